/*
 * Shows the start point of a navigation route: the route node passed in the Intent supplies the
 * name and coordinates that fill two text views.
 */
package ray.wisdomgo.ui.activity;

import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;

/**
 * Description:导航页，显示导航起点
 */
public class NaviGuideActivity extends BaseActivity {
    /**
     * Route node read from the "routePlanNode" extra; initView uses it directly, so the starting
     * Intent must carry it.
     */
    private BNRoutePlanNode mBNRoutePlanNode;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_navi_guide);
        setTitleBarView(true, getResources().getString(R.string.navi_guide), false, "");
    }

    @Override
    protected void initView() {
        mBNRoutePlanNode = (BNRoutePlanNode) getIntent().getSerializableExtra("routePlanNode");
        TextView tv_start = (TextView) findViewById(R.id.tv_start);
        TextView tv_location = (TextView) findViewById(R.id.tv_location);
        tv_start.setText(mBNRoutePlanNode.getName());
        // Latitude comes first and each value has six decimals, e.g. 39.9 and 116.4 show as
        // "39.900000, 116.400000".
        tv_location.setText(String.format("%.6f, %.6f", mBNRoutePlanNode.getLatitude(), mBNRoutePlanNode.getLongitude()));
    }
}
