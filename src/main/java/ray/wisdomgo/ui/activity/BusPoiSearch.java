/*
 * Lets the user type a bus line name and opens BusLineActivity for it, passing on the city
 * received in the "city" extra. initView sets up a one-tab ButtonBarView, and tabClick only
 * records the chosen position. The back view finishes the screen.
 */
package ray.wisdomgo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.ui.common.ButtonBarView;
import ray.wisdomgo.util.AppToast;

public class BusPoiSearch extends BaseActivity implements ButtonBarView.TabClickListener {
    private ButtonBarView barView;
    private AutoCompleteTextView tv_queryStation;
    private int curPosition = 0;
    private String city;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_bus_poi);
        setTitleBarView(true,getResources().getString(R.string.bus),false,"");
    }

    @Override
    protected void initView() {
        city = getIntent().getStringExtra("city");
        barView = (ButtonBarView) findViewById(R.id.bar_view);
        tv_queryStation = (AutoCompleteTextView) findViewById(R.id.tv_query_station);
        findViewById(R.id.tv_query_back).setOnClickListener(this);
        findViewById(R.id.tv_query).setOnClickListener(this);
        barView.setButtonBarSize(1);
        barView.setTextBar(getResources().getString(R.string.bus_road),"","");
        barView.setInterListener(this);
    }

    /**
     * Re-initialises the bar at the tapped position and stores it in curPosition, which nothing
     * else in this class reads.
     */
    @Override
    public void tabClick(int position) {
        barView.init(position);
        if(curPosition != position){
            curPosition = position;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_query_back:
                finish();
                break;
            case R.id.tv_query:
                String station = tv_queryStation.getText().toString();
                // Empty input shows a prompt instead of opening the line screen.
                if(station.length() == 0||station == null){
                    AppToast.ShowToast("请输入公交线路");
                }else {
                    // Sends the same extras as the station list in BusDetailActivity: "name"
                    // carries the line and "city" scopes the lookup.
                    Intent intent = new Intent(this,BusLineActivity.class);
                    intent.putExtra("name",station);
                    intent.putExtra("city",city);
                    startActivity(intent);
                }
                break;
        }
    }


}
