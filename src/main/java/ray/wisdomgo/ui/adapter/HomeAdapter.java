/*
 * Drives a fixed six-tile home list: each row takes the title, tip and image at the same index of
 * three parallel resource arrays, and gets a click listener that opens a map screen. Index 5 opens
 * the route screen with no extras. Every other index opens the general map screen and passes its
 * index as the "position" extra, so that screen's reading of each index must match the order of
 * these arrays.
 */
package ray.wisdomgo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ray.wisdomgo.R;
import ray.wisdomgo.ui.activity.MapActivity;
import ray.wisdomgo.ui.activity.MapRoutActivity;

public class HomeAdapter extends BaseAdapter {
    private Context context;
    /**
     * The three arrays are parallel and must keep the same length and order, because getCount uses
     * only this one while getView reads all three by the same position.
     */
    private int[] titleNames = {R.string.parking, R.string.bus, R.string.bicycle, R.string.atm, R.string.battery, R.string.toilet};
    private int[] tips = {R.string.parking_tip, R.string.bus_tip, R.string.bicycle_tip, R.string.atm_tip, R.string.battery_tip, R.string.toilet_tip};
    private int[] drawables = {R.drawable.iv_park, R.drawable.iv_bus, R.drawable.iv_bike, R.drawable.iv_atm, R.drawable.iv_battery, R.drawable.iv_toilet};

    public HomeAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getCount() {
        return titleNames.length;
    }

    @Override
    public Object getItem(final int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holder;
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_home, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
            holder.iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        holder.tv_title.setText(titleNames[position]);
        holder.tv_tip.setText(tips[position]);
        holder.iv_bg.setImageResource(drawables[position]);
        // The listener is replaced on every bind, so a recycled row always opens the screen for
        // its current position, not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (position == 5) {
                    intent.setClass(context, MapRoutActivity.class);
                } else {
                    intent.setClass(context, MapActivity.class);
                    intent.putExtra("position", position);
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private static class HolderView {
        private TextView tv_title;
        private TextView tv_tip;
        private ImageView iv_bg;
    }
}
