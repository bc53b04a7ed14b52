/*
 * Shows a list of driving, walking or cycling route plans, and picks the layout of each row from
 * the route type given at construction. The list must hold route lines of the class that matches
 * that type, because each row is cast to it. Each route line's duration in seconds and distance in
 * metres become short readable strings. Driving rows show a numbered title, put time and distance
 * in separate fields and highlight the row given to setPosition. Walking and cycling rows hide
 * those fields and put time and distance together on one line.
 */
package ray.wisdomgo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.List;

import ray.wisdomgo.R;
import ray.wisdomgo.util.Constant;

public class MapRout1Adapter extends BaseAdapter {
    private Context context;
    private List<? extends RouteLine> mList;
    /**
     * Index of the highlighted driving row; it starts at 0, so the first plan is highlighted until
     * setPosition is called.
     */
    private int pos;
    private int type;

    public MapRout1Adapter(Context context, List<? extends RouteLine> mList, int type) {
        this.context = context;
        this.mList = mList;
        this.type = type;
    }

    public void setPosition(int pos) {
        this.pos = pos;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_map_rout1, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        // A type other than the three route constants matches no case, so the row is returned with
        // whatever text it was inflated or recycled with.
        switch (type) {
            case Constant.DRIVING_ROUTE:
                // Both fields are made visible here because the walking and cycling cases hide
                // them.
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.tv_distance.setVisibility(View.VISIBLE);
                DrivingRouteLine info = (DrivingRouteLine) mList.get(position);
                holder.tv_title.setText("方案" + (position + 1));
                int dis = info.getDistance();
                int time = info.getDuration();
                String buffer, distance;
                // Under an hour only whole minutes are shown, e.g. 90 seconds gives 1 minute.
                // Otherwise hours and leftover minutes are shown, e.g. 4500 gives 4500 / 3600 = 1
                // hour and 4500 % 3600 / 60 = 15 minutes. Integer division drops any remaining
                // seconds.
                if (time < 3600) {
                    buffer = time / 60 + "分钟";
                } else {
                    buffer = time / 3600 + "小时" + time % 3600 / 60 + "分钟";
                }
                // Under 1000 metres the raw integer is shown; from 1000 up it is converted to
                // kilometres with one decimal, e.g. 2345 becomes 2.3.
                if (dis < 1000) {
                    distance = dis + "米";
                } else {
                    distance = String.format("%.1f", dis / 1000f) + "公里";
                }
                // Both branches set every colour and the background, so a recycled row loses the
                // highlight of the plan it showed before.
                if (pos == position) {
                    holder.ll.setBackgroundResource(R.drawable.shape_bg_blue);
                    holder.tv_title.setTextColor(context.getResources().getColor(R.color.white));
                    holder.tv_title.setBackgroundColor(context.getResources().getColor(R.color.set_blue));
                    holder.tv_time.setTextColor(context.getResources().getColor(R.color.set_blue));
                    holder.tv_distance.setTextColor(context.getResources().getColor(R.color.set_blue));
                } else {
                    holder.ll.setBackgroundResource(R.drawable.shape_bg_grey_1);
                    holder.tv_title.setTextColor(context.getResources().getColor(R.color.common_grey_one));
                    holder.tv_title.setBackgroundColor(context.getResources().getColor(R.color.bg_grey));
                    holder.tv_time.setTextColor(context.getResources().getColor(R.color.content_black));
                    holder.tv_distance.setTextColor(context.getResources().getColor(R.color.common_grey_one));
                }
                holder.tv_time.setText(buffer);
                holder.tv_distance.setText(distance);
                break;
            case Constant.WALKING_ROUTE:
                holder.tv_title.setVisibility(View.GONE);
                holder.tv_distance.setVisibility(View.GONE);
                WalkingRouteLine walkInfo = (WalkingRouteLine) mList.get(position);
                int walkTime = walkInfo.getDuration();
                int walkDis = walkInfo.getDistance();
                String distance1, buffer1;
                if (walkTime < 3600) {
                    buffer1 = walkTime / 60 + "分钟";
                } else {
                    buffer1 = walkTime / 3600 + "小时" + walkTime % 3600 / 60 + "分钟";
                }
                if (walkDis < 1000) {
                    distance1 = walkDis + "米";
                } else {
                    distance1 = String.format("%.1f", walkDis / 1000f) + "公里";
                }
                // Walking rows put time and distance on one line, separated by two spaces, because
                // the distance field is hidden.
                holder.tv_time.setText(buffer1 + "  " + distance1);
                break;
            case Constant.BIKING_ROUTE:
                holder.tv_title.setVisibility(View.GONE);
                holder.tv_distance.setVisibility(View.GONE);
                BikingRouteLine bikeInfo = (BikingRouteLine) mList.get(position);
                int bikeTime = bikeInfo.getDuration();
                int bikeDis = bikeInfo.getDistance();
                String distance2, buffer2;
                if (bikeTime < 3600) {
                    buffer2 = bikeTime / 60 + "分钟";
                } else {
                    buffer2 = bikeTime / 3600 + "小时" + bikeTime % 3600 / 60 + "分钟";
                }
                if (bikeDis < 1000) {
                    distance2 = bikeDis + "米";
                } else {
                    distance2 = String.format("%.1f", bikeDis / 1000f) + "公里";
                }
                // Cycling uses the same time and distance formatting as walking.
                holder.tv_time.setText(buffer2 + "  " + distance2);
                break;
        }

        return convertView;
    }

    private static class HolderView {
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_distance;
        private LinearLayout ll;

    }
}
