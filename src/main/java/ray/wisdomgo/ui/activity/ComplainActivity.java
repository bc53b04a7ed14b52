/*
 * Support page that shows a phone number in tv_phone and opens the dialer with it when btn_call is
 * tapped; the back button is handled by the super.onClick call.
 */
package ray.wisdomgo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;

/**
 * 客服：显示客服电话，点击拨打
 */
public class ComplainActivity extends BaseActivity {

	private TextView tv_phone;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.act_complain);
		setTitleBarView(true, getString(R.string.complain), false, "");
	}

	@Override
	protected void initView() {
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		findViewById(R.id.btn_call).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_call:
				// ACTION_DIAL only fills in the dialer, so no call is placed without the user.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_phone.getText())));
				break;
		}
	}
}
