/*
 * Fills each row of a transit-route result list and makes the row open a route detail screen.
 * getView reuses a cached holder, then, when the adapter type is Constant.TRANSIT_ROUTE, derives
 * the trip duration, the boarding stop, the chain of lines ridden, the total stops and the total
 * walking distance by parsing each step's instruction text. The start and end labels set through
 * setPosition(String, String) are read at bind time and copied into each row's click intent, so
 * they should be set before the list is shown.
 */
package ray.wisdomgo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.List;

import ray.wisdomgo.R;
import ray.wisdomgo.ui.activity.RoutLineDetailActivity;
import ray.wisdomgo.util.Constant;

/**
 * 公交查询路线结果适配器
 */

public class RoutLineAdapter extends BaseAdapter {
    private Context context;
    /**
     * Selects which branch of getView fills the row; only Constant.TRANSIT_ROUTE has a branch
     * here.
     */
    private int type;
    private List<? extends RouteLine> mList;
    private int timePosition, disPosition;
    /**
     * Copied into every row intent under "start" and "end"; null until setPosition(String, String)
     * is called.
     */
    private String start, end;

    public RoutLineAdapter(Context context, List<? extends RouteLine> mList, int type) {
        this.context = context;
        this.mList = mList;
        this.type = type;
    }

    public void setPosition(int timePositin, int disPosition) {
        this.timePosition = timePositin;
        this.disPosition = disPosition;
    }

    /**
     * Values are read during each getView call, so rows rebound after this call carry the new
     * labels.
     */
    public void setPosition(String start, String end) {
        this.start = start;
        this.end = end;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        HolderView holder = null;

        // Inflates only when there is no recycled row; the holder is stored in the view tag so
        // later binds skip the findViewById lookups.
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_rout_line, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
            holder.tv_detail_1 = (TextView) convertView.findViewById(R.id.tv_detail_1);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);

            convertView.setTag(holder);

        } else {
            holder = (HolderView) convertView.getTag();
        }
        String str;
        // A fresh intent is built on each bind so the row's click listener captures the route for
        // this position and not one from a recycled row.
        final Intent intent = new Intent();
        switch (type) {
            // 公交路线
            case Constant.TRANSIT_ROUTE:
                TransitRouteLine lineInfo = (TransitRouteLine) mList.get(position);
                String route = "";
                String time = "";
                String km = "";
                int busStation = 0;
                // getDuration is treated as seconds and truncated by integer division; for
                // example, 4500 gives 4500/3600 = 1 hour and 4500%3600/60 = 15 minutes, so
                // "1小时15分钟", while 2999 gives 49 minutes.
                int
                        timeLength =
                        lineInfo.getDuration();
                if (timeLength < 3600) {
                    time = (timeLength / 60) + "分钟";
                } else {
                    time = (timeLength / 3600) + "小时" + (timeLength % 3600 / 60) + "分钟";
                }
                int dis = 0;
                String upCar;
                // The boarding stop is the first step's entrance title, or the second step's when
                // the first title is null; the step list must be non-empty, and must have a second
                // step in that case.
                if (lineInfo.getAllStep().get(0).getEntrance().getTitle() == null) {
                    upCar = lineInfo.getAllStep().get(1).getEntrance().getTitle();
                } else {
                    upCar = lineInfo.getAllStep().get(0).getEntrance().getTitle();
                }
                // Each step's instruction is scanned; a riding step adds a line name and a stop
                // count, a walking step adds meters, and a step matching both adds to both.
                for (TransitRouteLine.TransitStep lineStep : lineInfo.getAllStep()) {
                    str = lineStep.getInstructions();
                    if (str.contains("乘坐")) {
                        // For "乘坐12路,经过5站" stat is 5, so substring(2, 5) gives "12路" and the count
                        // is read from index 8 up to the first "站" at 9, giving 5; that text must
                        // be digits or Integer.valueOf throws.
                        int
                                stat =
                                str.indexOf(
                                        ",经过");
                        route += str.substring(2, stat) + "->";
                        busStation += Integer.valueOf(str.substring(stat + 3, str.indexOf("站")));
                    }
                    if (str.contains("步行")) {
                        // For "步行300米" start_ is 0 and stop is 5, so substring(2, 5) gives 300
                        // meters added to dis.
                        int
                                start_ =
                                str.indexOf(
                                        "步行");
                        int stop = str.indexOf("米");
                        dis += Integer.valueOf(str.substring(start_ + 2, stop));
                    }
                }
                // Under 1000 meters the value is shown in meters; otherwise it is shown in
                // kilometers with one decimal, so 850 gives "850米" and 2300 gives "2.3公里".
                if (dis < 1000) {
                    km = dis + "米";
                } else {
                    km = String.format("%.1f", (float) dis / 1000) + "公里";
                }
                // Drops the trailing "->"; a walk-only plan has none.
                route = route.substring(0, Math.max(0, route.lastIndexOf("->")));
                holder.tv_detail.setText(route);
                holder.tv_detail_1.setText(busStation + "站" + " . " + upCar + "上车");
                holder.tv_time.setText(time);
                holder.tv_distance.setText("步行" + km);
                // The whole route line travels in the intent, so the detail screen gets the steps
                // without searching again.
                intent.setClass(context, RoutLineDetailActivity.class);
                intent.putExtra("transitRouteLine", lineInfo);
                intent.putExtra("start", start);
                intent.putExtra("end", end);
                break;
            default:
                break;
        }
        // The listener is set on every bind, which replaces the one left from the row's previous
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches one row's TextViews; it lives in the row view's tag.
     */
    private static class HolderView {
        private TextView tv_title, tv_detail, tv_detail_1, tv_time, tv_distance;

    }

}
