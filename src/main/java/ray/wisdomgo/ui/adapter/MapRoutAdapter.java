/*
 * Shows public-transit route plans as list rows, each built by parsing the text instructions of
 * the plan's steps rather than structured fields. For every step, a ride instruction adds the line
 * name to an arrow-joined chain and its stop count to a total. A walk instruction adds its metres
 * to the walking distance. The row then shows the chain, the total time, the stop count and the
 * walk. Only the transit route type fills a row, and the row chosen with setPosition gets the blue
 * background.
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
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.List;

import ray.wisdomgo.R;
import ray.wisdomgo.util.Constant;

public class MapRoutAdapter extends BaseAdapter {
    private Context context;
    private List<? extends RouteLine> mList;
    private int pos;
    private int type;

    public MapRoutAdapter(Context context, List<? extends RouteLine> mList, int type) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.view_map_rout, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
            holder.tv_station = (TextView) convertView.findViewById(R.id.tv_station);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        switch (type) {
            case Constant.TRANSIT_ROUTE:

                TransitRouteLine lineInfo = (TransitRouteLine) mList.get(position);
                holder.tv_title.setText("方案" + (position + 1));
                // road collects line names joined by arrows, station sums stops across all rides,
                // and walkDis sums walked metres; all three start from zero for each row.
                String road = "", buffer, distance;
                double walkDis = 0;
                int station = 0, time;
                time = lineInfo.getDuration();
                if (time < 3600) {
                    buffer = time / 60 + "分钟";
                } else {
                    buffer = time / 3600 + "小时" + time % 3600 / 60 + "分钟";
                }
                for (TransitRouteLine.TransitStep step : lineInfo.getAllStep()) {
                    String instruction = step.getInstructions();
                    // For a step such as "乘坐12路,经过5站", the name is the text from index 2 up to
                    // ",经过" (here "12路"). The count is the text 3 characters after that marker up
                    // to the first "站" (here 5). The step must contain both markers in that order
                    // for substring to succeed.
                    if (instruction.contains("乘坐")) {
                        int index = instruction.indexOf(",经过");
                        road += instruction.substring(2, index) + "->";
                        station = station + Integer.valueOf(instruction.substring(index + 3, instruction.indexOf("站")));
                    }
                    if (instruction.contains("步行")) {
                        // For "步行300米" the number between "步行" and the first "米" is parsed, giving
                        // 300.
                        int walkIndex = instruction.indexOf("步行");
                        int meterIndex = instruction.indexOf("米");
                        walkDis += Double.valueOf(instruction.substring(walkIndex + 2, meterIndex));
                    }
                }
                // Because walkDis is a double, short walks show a decimal, e.g. 300 gives
                // "300.0米", while 1500 gives "1.5公里".
                if (walkDis < 1000) {
                    distance = walkDis + "米";
                } else {
                    distance = String.format("%.1f", (float) walkDis / 1000) + "公里";
                }
                // drop the trailing arrow; a walk-only plan has none
                int arrowIndex = road.lastIndexOf("->");
                if (arrowIndex >= 0) {
                    road = road.substring(0, arrowIndex);
                }
                holder.tv_station.setText(road);
                holder.tv_detail.setText(buffer + " . " + station + "站 . " + "步行" + distance);
                if (pos == position) {
                    holder.ll.setBackgroundResource(R.drawable.shape_bg_blue);
                } else {
                    holder.ll.setBackgroundResource(R.drawable.shape_bg_grey_1);
                }
                break;
        }

        return convertView;
    }

    private static class HolderView {
        private TextView tv_title;
        private TextView tv_detail;
        private TextView tv_station;
        private LinearLayout ll;

    }
}
