/*
 * Ticket screen with three tabs for unused, used and expired tickets. The title bar view reports
 * taps through tabClick, which redraws the bar for the tapped tab and records it in curPosition.
 */
package ray.wisdomgo.ui.activity;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.ui.common.TitleBarView;

/**
 * Description: 车票界面,未使用，已使用，已过期三个界面
 */

public class TicketActivity extends BaseActivity implements TitleBarView.TabClickListener {
    private TitleBarView titleBarView;
    private int curPosition = 0;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_ticket);
        setTitleBarView(true, getString(R.string.ticket), false, "");
    }

    @Override
    protected void initView() {
        titleBarView = (TitleBarView) findViewById(R.id.title_barView);
        titleBarView.setTextBar("未使用", "已使用", "已过期");
        titleBarView.setInterListener(this);
    }

    @Override
    public void tabClick(int position) {
        titleBarView.init(position);
        // curPosition starts at 0 and changes only when a different tab is tapped.
        if (curPosition != position) {
            curPosition = position;
        }
    }
}
