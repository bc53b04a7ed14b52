/*
 * Base for the app's screens: onCreate records the activity in a static field, then calls
 * loadViewLayout and initView in that order, so subclasses set the content view in the first and
 * look up views in the second. setTitleBarView needs the three title bar views in the layout.
 * onClick closes the page for the left title button, and subclasses that override onClick call
 * super first to keep that.
 */
package ray.wisdomgo.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ray.wisdomgo.R;

/**
 * 所有页面的基类：onCreate 中先 loadViewLayout 再 initView；标题栏（common_title_bar）左侧返回键关闭页面
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	/** 当前页面（最近创建或恢复的页面），销毁后为 null */
	private static BaseActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		loadViewLayout();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
	}

	@Override
	protected void onDestroy() {
		// The field is cleared only when this page is still the current one, so destroying an
		// older page does not null out a newer one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/** 设置布局 */
	protected abstract void loadViewLayout();

	/** 初始化控件 */
	protected abstract void initView();

	/**
	 * 设置标题栏
	 */
	protected void setTitleBarView(boolean showLeft, String centerTitle, boolean showRight, String rightText) {
		View tvLeft = findViewById(R.id.tv_titlebar_left);
		TextView tvCenter = (TextView) findViewById(R.id.tv_titlebar_center);
		TextView tvRight = (TextView) findViewById(R.id.tv_titlebar_right);
		tvLeft.setVisibility(showLeft ? View.VISIBLE : View.GONE);
		if (showLeft) {
			tvLeft.setOnClickListener(this);
		}
		tvCenter.setText(centerTitle);
		tvRight.setVisibility(showRight ? View.VISIBLE : View.GONE);
		tvRight.setText(rightText);
		if (showRight) {
			tvRight.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			finish();
			break;
		}
	}

	public static BaseActivity getInstance() {
		return instance;
	}
}
