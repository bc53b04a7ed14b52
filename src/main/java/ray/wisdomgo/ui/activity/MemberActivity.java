/*
 * Shows the member screen, whose title-bar "+" action only shows a coming-soon toast.
 */
package ray.wisdomgo.ui.activity;

import android.view.View;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.util.AppToast;

/**
 * 我的--会员
 */

public class MemberActivity extends BaseActivity {

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.act_member);
		setTitleBarView(true, getString(R.string.vip), true, "+");

	}

	@Override
	protected void initView() {
	}

	@Override
	public void onClick(View v) {
		// Lets the base class handle the click before this screen's own cases.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_titlebar_right:
				AppToast.ShowToast("敬请期待");

				break;

		}
	}
}
