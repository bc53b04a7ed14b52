/*
 * Shows the parking-news screen. initView only makes the ll_no layout visible, and no news content
 * is loaded or bound.
 */
package ray.wisdomgo.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;

/**
 * 停车场--停车新闻
 */

public class NewsActivity extends BaseActivity {

	private LinearLayout ll_no;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.act_news);
		setTitleBarView(true, getResources().getString(R.string.park_news),
				false, "");
	}

	@Override
	protected void initView() {
		ll_no = (LinearLayout) findViewById(R.id.ll_no);

		ll_no.setVisibility(View.VISIBLE);
	}

}
