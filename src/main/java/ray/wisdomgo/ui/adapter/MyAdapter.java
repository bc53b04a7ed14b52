/*
 * Backs a four-row account menu in which each row pairs a fixed title with an icon and opens a
 * screen when tapped. Row 0 also shows the bound car number set through setCarNumber, or a
 * not-bound label when it is empty. Each tap reads the stored "is_login" flag. When the flag is
 * false every row opens the login screen instead, and only when it is true does each row open its
 * own screen. The context must be an Activity, because rows are inflated with its layout inflater
 * and screens are started from it.
 */
package ray.wisdomgo.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import ray.wisdomgo.R;
import ray.wisdomgo.ui.activity.AddCarActivity;
import ray.wisdomgo.ui.activity.BillActivity;
import ray.wisdomgo.ui.activity.LoginActivity;
import ray.wisdomgo.ui.activity.ParkRecordActivity;
import ray.wisdomgo.ui.activity.PwdManageActivity;
import ray.wisdomgo.ui.common.ItemView;
import ray.wisdomgo.util.SharedUtil;
import ray.wisdomgo.util.VerifyUtil;

public class MyAdapter extends BaseAdapter {
    private Context context;
    /**
     * Titles and icons are read by the same index, and getCount uses only the titles, so both
     * arrays must stay the same length. The click switch maps indices 0 to 3 onto screens in this
     * same order.
     */
    private String[] leftTitle = {"绑定车辆", "账单明细", "停车记录", "密码管理"};
    private int[] ivServeRight = {R.drawable.iv_binding, R.drawable.iv_bill, R.drawable.iv_record, R.drawable.iv_password};

    private String carNumber;

    public MyAdapter(Context context) {
        this.context = context;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    @Override
    public int getCount() {
        return leftTitle.length;
    }

    @Override
    public Object getItem(int position) {
        return leftTitle[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.view_item, null);

            holder = new ViewHolder();
            holder.item_view = (ItemView) convertView.findViewById(R.id.item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only row 0 shows right-hand text; a car number that VerifyUtil.isEmpty judges empty
        // shows the not-bound label instead.
        if (position == 0) {
            if (VerifyUtil.isEmpty(carNumber)) {
                holder.item_view.setRightText("未绑定");
            } else {
                holder.item_view.setRightText(carNumber);

            }
        }
        holder.item_view.setLeftText(leftTitle[position]);
        holder.item_view.setIcon(ivServeRight[position], -1);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read on each tap, not when the row is bound, so logging in or out
                // takes effect without redrawing the list.
                boolean isLogin = SharedUtil.getPreferBool("is_login", false);
                Intent intent = new Intent();
                if (!isLogin) {
                    intent.setClass(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    switch (position) {
                        case 0:
                            intent.setClass(context, AddCarActivity.class);
                            context.startActivity(intent);
                            break;
                        case 1:
                            intent.setClass(context, BillActivity.class);
                            context.startActivity(intent);
                            break;
                        case 2:
                            intent.setClass(context, ParkRecordActivity.class);
                            context.startActivity(intent);
                            break;
                        case 3:
                            intent.setClass(context, PwdManageActivity.class);
                            context.startActivity(intent);
                            break;
                    }
                }
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        private ItemView item_view;
    }
}
