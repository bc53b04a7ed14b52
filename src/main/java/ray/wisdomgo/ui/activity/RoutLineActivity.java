/*
 * Shows a transit route search result passed in by intent. The start and end labels fill two text
 * views, and each route line of the result becomes a row built by RoutLineAdapter, which also
 * receives the route type and both labels. loadViewLayout sets the layout and title bar, and
 * initView reads the extras afterwards.
 */
package ray.wisdomgo.ui.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.route.TransitRouteResult;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.ui.adapter.RoutLineAdapter;
import ray.wisdomgo.util.Constant;

/**
 * Description:公交汽车路线规划结果页面
 */

public class RoutLineActivity extends BaseActivity {
    private TransitRouteResult transitRouteResult;
    private ListView mListView;
    private int type;

    protected void loadViewLayout() {
        setContentView(R.layout.act_rout_line);
        setTitleBarView(true, getResources().getString(R.string.rout_plan), false, "");
    }

    protected void initView() {
        transitRouteResult = getIntent().getParcelableExtra("result");
        // When the caller sent no "type" extra, this falls back to Constant.TRANSIT_ROUTE, and the
        // adapter receives the value unchanged.
        type = getIntent().getIntExtra("type", Constant.TRANSIT_ROUTE);
        String start = getIntent().getStringExtra("startPoint");
        String end = getIntent().getStringExtra("endPoint");
        mListView = ((ListView) findViewById(R.id.list_rout));
        TextView tv_startPoint = ((TextView) findViewById(R.id.tv_startPoint));
        TextView tv_endPoint = ((TextView) findViewById(R.id.tv_endPoint));
        tv_startPoint.setText(start);
        tv_endPoint.setText(end);
        RoutLineAdapter adapter = new RoutLineAdapter(this, transitRouteResult.getRouteLines(),type);
        // The adapter gets the endpoint labels separately from the route lines.
        adapter.setPosition(start, end);
        mListView.setAdapter(adapter);
    }
}
