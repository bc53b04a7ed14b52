/*
 * Draws a bar of up to three tabs, each a label with an indicator line beneath it, and reports the
 * tapped tab to a TabClickListener as index 0, 1 or 2. Tapping only reports the index; the
 * highlight changes only when init is called, so it follows a tap only if the caller passes the
 * index to init. The first tab is highlighted on creation.
 */
package ray.wisdomgo.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ray.wisdomgo.R;

public class TitleBarView extends LinearLayout implements View.OnClickListener {
    private TextView tv_bar_one;
    private TextView tv_bar_two;
    private TextView tv_bar_thr;
    private LinearLayout ll_thr;

    private View view_bar_one;
    private View view_bar_two;
    private View view_bar_thr;


    /**
     * 标签点击监听
     */
    private TabClickListener listener = null;

    public TitleBarView(Context context) {
        super(context);
        initView();
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Inflates the tab layout into this view itself, so the lookups below search its children;
        // init(0) then marks the first tab.
        LayoutInflater.from(getContext()).inflate(R.layout.view_title_bar, this);
        ll_thr = (LinearLayout) findViewById(R.id.ll_thr);
        tv_bar_one = (TextView) findViewById(R.id.tv_bar_one);
        tv_bar_two = (TextView) findViewById(R.id.tv_bar_two);
        tv_bar_thr = (TextView) findViewById(R.id.tv_bar_thr);
        view_bar_one = findViewById(R.id.view_bar_one);
        view_bar_two = findViewById(R.id.view_bar_two);
        view_bar_thr = findViewById(R.id.view_bar_thr);
        tv_bar_one.setOnClickListener(this);
        tv_bar_two.setOnClickListener(this);
        tv_bar_thr.setOnClickListener(this);
        init(0);
    }

    /**
     * 设置标题的名字
     *
     * @param one
     * @param two
     * @param thr
     */
    public void setTextBar(String one, String two, String thr) {
        tv_bar_one.setText(one);
        tv_bar_two.setText(two);
        tv_bar_thr.setText(thr);
    }

    /**
     * 设置标题的个数
     *
     * @param size 2或3
     */
    public void setBarSize(int size) {
        // Only 2 has an effect: it hides the third label and its container. Any other value leaves
        // all three tabs as they are, and nothing here shows the third tab again.
        if (size == 2) {
            tv_bar_thr.setVisibility(GONE);
            ll_thr.setVisibility(GONE);
        }
    }

    /**
     * 设置回调接口
     *
     * @param listener
     */
    public void setInterListener(TabClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Tab ids map to indices 0 to 2 in layout order; any other id is ignored.
        switch (view.getId()) {
            case R.id.tv_bar_one:
                listener.tabClick(0);
                break;
            case R.id.tv_bar_two:
                listener.tabClick(1);
                break;
            case R.id.tv_bar_thr:
                listener.tabClick(2);
                break;
        }
    }

    /**
     * 接口方法
     */
    public interface TabClickListener {
        void tabClick(int position);
    }

    /**
     * Public entry for choosing the highlighted tab; it only recolours and does not call the
     * listener.
     */
    public void init(int position) {
        chooseItem(position);
    }

    /**
     * The chosen tab gets blue text and a blue indicator, and the others get grey text and a
     * non-blue indicator. Any position other than 0 or 1, including negatives, selects the third
     * tab.
     */
    private void chooseItem(int position) {
        if (position == 0) {
            tv_bar_one.setTextColor(getResources().getColor(R.color.set_blue));
            view_bar_one.setBackgroundColor(getResources().getColor(R.color.set_blue));
            tv_bar_two.setTextColor(getResources().getColor(R.color.common_grey_one));
            view_bar_two.setBackgroundColor(getResources().getColor(R.color.bg_grey));
            tv_bar_thr.setTextColor(getResources().getColor(R.color.common_grey_one));
            view_bar_thr.setBackgroundColor(getResources().getColor(R.color.bg_grey));
        } else if (1 == position) {
            tv_bar_one.setTextColor(getResources().getColor(R.color.common_grey_one));
            view_bar_one.setBackgroundColor(getResources().getColor(R.color.bg_grey));
            tv_bar_two.setTextColor(getResources().getColor(R.color.set_blue));
            view_bar_two.setBackgroundColor(getResources().getColor(R.color.set_blue));
            tv_bar_thr.setTextColor(getResources().getColor(R.color.common_grey_one));
            view_bar_thr.setBackgroundColor(getResources().getColor(R.color.bg_grey));
        } else {
            tv_bar_one.setTextColor(getResources().getColor(R.color.common_grey_one));
            view_bar_one.setBackgroundColor(getResources().getColor(R.color.white));
            tv_bar_two.setTextColor(getResources().getColor(R.color.common_grey_one));
            view_bar_two.setBackgroundColor(getResources().getColor(R.color.bg_grey));
            tv_bar_thr.setTextColor(getResources().getColor(R.color.set_blue));
            view_bar_thr.setBackgroundColor(getResources().getColor(R.color.set_blue));
        }
    }
}
