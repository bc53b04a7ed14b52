/*
 * Shows parking records as list rows, each filled from one DetailInfo with its garage, car number,
 * berth, entry time, duration and an amount. The tab index set through setPosition decides which
 * amount is shown and whether the payment method appears, so the caller sets it before the list is
 * drawn or redrawn. Amounts and entry time are parsed from the record's values before display.
 */
package ray.wisdomgo.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ray.wisdomgo.R;
import ray.wisdomgo.entity.response.DetailInfo;
import ray.wisdomgo.ui.common.ComType;
import ray.wisdomgo.util.DateUtil;

public class ParkDetailAdapter extends BaseAdapter {
    private Context context;
    private List<DetailInfo> list;
    /**
     * Defaults to 0, which takes the same path as any value other than 1 or 2: the paid amount
     * with the payment method.
     */
    private int curPosition;

    public ParkDetailAdapter(Context context, List<DetailInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setPosition(int curPosition) {
        this.curPosition = curPosition;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_parking_detail, null);

            holder = new ViewHolder();
            holder.tv_garage = (TextView) convertView.findViewById(R.id.tv_garage);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_carNumber = (TextView) convertView.findViewById(R.id.tv_carNumber);
            holder.tv_landMark = (TextView) convertView.findViewById(R.id.tv_landMark);
            holder.tv_timeIn = (TextView) convertView.findViewById(R.id.tv_time_in);
            holder.tv_payType = (TextView) convertView.findViewById(R.id.tv_payType);
            holder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DetailInfo info = list.get(position);
        // Tab 1 shows the arrears without a payment method, tab 2 shows the arrears with the
        // method, and any other tab shows the payment with the method. Each branch sets the
        // method's visibility, so a recycled row does not keep its state from another tab.
        if (curPosition == 1) {
            // The amount is divided by 100 for display, e.g. 1250 shows as "¥ 12.5".
            holder.tv_money.setText("¥ " + Double.valueOf(info.getArrears()) / 100);
            holder.tv_payType.setVisibility(View.GONE);
        } else if (curPosition == 2) {
            holder.tv_money.setText("¥ " + Double.valueOf(info.getArrears()) / 100);
            holder.tv_payType.setVisibility(View.VISIBLE);
            holder.tv_payType.setText("支付方式: " + ComType.getTypeName(info.getPayType()));
        } else {
            holder.tv_money.setText("¥ " + Double.valueOf(info.getPayment()) / 100);
            holder.tv_payType.setVisibility(View.VISIBLE);
            holder.tv_payType.setText("支付方式: " + ComType.getTypeName(info.getPayType()));
        }
        holder.tv_garage.setText(info.getGarageName());
        holder.tv_carNumber.setText("车牌: " + info.getCarNumber());
        holder.tv_landMark.setText("泊位: " + info.getLandmark());
        // The entry time is parsed as a long before DateUtil formats it, so it must be a
        // whole-number value.
        holder.tv_timeIn.setText("驶入: " + DateUtil.longToString(Long.valueOf(info.getEnterTime())));
        holder.tv_duration.setText("时长: " + info.getDuration());

        return convertView;
    }

    private static class ViewHolder {
        private TextView tv_money;
        private TextView tv_garage;
        private TextView tv_carNumber;
        private TextView tv_landMark;
        private TextView tv_timeIn;
        private TextView tv_payType;
        private TextView tv_duration;
    }
}
