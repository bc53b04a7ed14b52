/*
 * Shows an about screen. loadViewLayout sets the layout and a title bar with the about title, and
 * initView fills the version text view with the version name returned by VerifyUtil for this
 * activity.
 */
package ray.wisdomgo.ui.activity;

import android.widget.TextView;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.util.VerifyUtil;

public class AboutActivity extends BaseActivity {
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_about);
        setTitleBarView(true, getResources().getString(R.string.about), false, "");
    }

    @Override
    protected void initView() {
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        tvVersion.setText(VerifyUtil.getVersionName(this));
    }
}
