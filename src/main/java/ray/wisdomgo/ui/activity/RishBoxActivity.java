/*
 * Shows the act_rish_box layout under a title bar titled from the rish_box string resource, with
 * no behaviour of its own.
 */
package ray.wisdomgo.ui.activity;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;

public class RishBoxActivity extends BaseActivity {

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.act_rish_box);
	}

	@Override
	protected void initView() {
		setTitleBarView(true, getResources().getString(R.string.rish_box), false, "");
	}
}
