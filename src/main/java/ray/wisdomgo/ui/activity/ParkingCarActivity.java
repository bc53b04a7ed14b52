/*
 * Shows a list of parked cars that the launching Intent passes in, and opens a detail screen for
 * the entry the user taps. initView reads the "list" extra into mList, and ParkAdapter then uses
 * it for its count, items and rows. Each row shows the plate, the berth and a parking duration
 * computed from the entry's enter and current times. Tapping a row sends that same ParkingInfo on
 * as the "parkingInfo" extra.
 */
package ray.wisdomgo.ui.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.entity.response.ParkingInfo;
import ray.wisdomgo.util.DateUtil;

/**
 * 停车列表页
 */
public class ParkingCarActivity extends BaseActivity {

    /**
     * Filled once in initView from the "list" extra and only read afterwards; the adapter indexes
     * it directly, so it must be set before the ListView asks for rows.
     */
    private List<ParkingInfo> mList;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_parking_car);
        setTitleBarView(true, getResources().getString(R.string.park_list), false, "");
    }

    @Override
    protected void initView() {
        // findViewById depends on the layout applied in loadViewLayout being in place before this
        // runs.
        ListView mListView = (ListView) findViewById(R.id.parking_listview);
        // The cast is unchecked: whatever Serializable the sender stored under "list" is taken to
        // be a List of ParkingInfo.
        mList = (List<ParkingInfo>) getIntent().getSerializableExtra("list");
        ParkAdapter adapter = new ParkAdapter();
        mListView.setAdapter(adapter);
    }

    //适配器
    private class ParkAdapter extends BaseAdapter {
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
            // View holder: a recycled row keeps its three TextViews in its tag, so findViewById
            // runs only when a row is first inflated.
            HolderView holder;
            if (convertView == null) {
                holder = new HolderView();
                convertView = LayoutInflater.from(getApplication()).inflate(R.layout.view_parking_item, null);
                holder.tv_parking = (TextView) convertView.findViewById(R.id.tv_parking);
                holder.tv_landmark = (TextView) convertView.findViewById(R.id.tv_landmark);
                holder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }
            final ParkingInfo info = mList.get(position);
            holder.tv_parking.setText(info.getCarNumber());
            holder.tv_landmark.setText("停车泊位: " + info.getLandmark());
            // Both times come from the same ParkingInfo record rather than from the device clock
            // at draw time.
            long startTime = info.getEnterTime();
            long endTime = info.getNowTime();
            holder.tv_duration.setText("停车时长: " + DateUtil.stoppedTimeCalc(startTime, endTime));
            // The listener is replaced on every bind, so a recycled row opens the entry it now
            // shows, not the one it showed before; the final local info is what the click handler
            // captures.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(ParkingCarActivity.this, ParkDetailActivity.class);
                    intent.putExtra("parkingInfo", info);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    private class HolderView {
        private TextView tv_parking;
        private TextView tv_landmark;
        private TextView tv_duration;
    }

}
