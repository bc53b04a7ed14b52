/*
 * Lists three payment choices. Row 0 is the wallet, whose text is built from the balance passed to
 * setBalance, and rows 1 and 2 take their title and description from two string-array resources.
 * The caller marks the chosen row with setSelectItem, and the wallet row cannot be clicked while
 * the arrears exceed the balance. The context must be an Activity, because rows are inflated
 * through its own layout inflater.
 */
package ray.wisdomgo.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ray.wisdomgo.R;

public class ItemPayWayAdapter extends BaseAdapter {

    private Context context;
    private String[] centerTitle, centerContent;
    /**
     * -1 matches no row, so no row shows the pressed mark until a choice is set.
     */
    private int selectItem = -1;
    private int[] resPay = {R.drawable.iv_wallet,
            R.drawable.iv_pay_alipay, R.drawable.iv_pay_weixin};
    private double balance;
    private double arrears;

    public ItemPayWayAdapter(Context context) {
        this.context = context;
        centerTitle = context.getResources().getStringArray(R.array.pay_way_title);
        centerContent = context.getResources().getStringArray(R.array.pay_way_content);
    }

    public void setBalance(double balance, double arrears) {
        this.balance = balance;
        this.arrears = arrears;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public boolean isEnabled(int position) {
        // The wallet row is disabled only when arrears is strictly greater than balance: with
        // balance 5.0 and arrears 8.0 it returns false, while equal values leave it enabled.
        if (position == 0) {
            if (arrears > balance) {
                return false;
            }
        }
        return super.isEnabled(position);
    }

    @Override
    public int getCount() {
        return resPay.length;
    }

    @Override
    public Object getItem(int position) {
        return resPay[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_pay_way, null);

            holder = new ViewHolder();
            holder.tv_center_up = (TextView) convertView.findViewById(R.id.tv_center_up);
            holder.tv_center_down = (TextView) convertView.findViewById(R.id.tv_center_down);
            holder.iv_item_right = (ImageView) convertView.findViewById(R.id.iv_item_right);
            holder.iv_item_left = (ImageView) convertView.findViewById(R.id.iv_item_left);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position == 0) {
            holder.tv_center_up.setText("余额");
            holder.tv_center_down.setText("可用余额：" + "¥" + balance);
        } else {
            // Rows 1 and 2 read array entries 0 and 1, so each string array needs at least two
            // items.
            holder.tv_center_up.setText(centerTitle[position - 1]);
            holder.tv_center_down.setText(centerContent[position - 1]);
        }
        holder.iv_item_left.setImageDrawable(context.getResources().getDrawable(resPay[position]));
        // Both branches set the right icon, so a recycled view never keeps a stale pressed mark.
        if (position == selectItem) {
            holder.iv_item_right.setImageResource(R.drawable.iv_pay_pressed);
        } else {
            holder.iv_item_right.setImageResource(R.drawable.iv_pay_normal);
        }
        return convertView;
    }

    public static class ViewHolder {
        private TextView tv_center_up, tv_center_down;
        private ImageView iv_item_right, iv_item_left;
    }
}
