/*
 * Lists the step-by-step instructions of one transit route line received by intent, under a header
 * that shows the start and end labels. initView copies each step's instruction text, in route
 * order, into a string list and shows it through a plain one-line-per-row ArrayAdapter.
 */
package ray.wisdomgo.ui.activity;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.ArrayList;
import java.util.List;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;

/**
 * Description:公交路线详情页
 */
public class RoutLineDetailActivity extends BaseActivity {
    private TransitRouteLine transitRouteLine;
    private ListView mListView;

    protected void loadViewLayout() {
        setContentView(R.layout.act_rout_line_detail);
        setTitleBarView(true, getResources().getString(R.string.rout_detail), false, "");
    }

    protected void initView() {
        transitRouteLine = getIntent().getParcelableExtra("transitRouteLine");
        String start = getIntent().getStringExtra("start");
        String end = getIntent().getStringExtra("end");
        mListView = ((ListView) findViewById(R.id.list_rout_detail));
        TextView tv_title = ((TextView) findViewById(R.id.tv_title));
        TextView tv_terminal = ((TextView) findViewById(R.id.tv_terminal));
        tv_title.setText(start);
        tv_terminal.setText(end);
        List<String> list = new ArrayList<>();
        // Produces one row per step, in the order the route line returns them; a route with an
        // empty step list gives an empty list view.
        for (TransitRouteLine.TransitStep step : transitRouteLine.getAllStep()) {
            list.add(step.getInstructions());
        }
        mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list));
    }
}
