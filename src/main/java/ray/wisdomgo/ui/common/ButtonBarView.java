/*
 * A three-tab bar inflated from a layout, in which each tab is a TextView with an underline View.
 * The tabs and underlines are kept in two parallel lists at indices 0 to 2. Tapping a tab reports
 * its index to the TabClickListener, while init(position) only recolours the tabs, so the caller
 * decides when the highlight moves. The selected tab gets blue text and a blue underline, and the
 * others get grey text and a white underline.
 */
package ray.wisdomgo.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ray.wisdomgo.R;

public class ButtonBarView extends LinearLayout implements View.OnClickListener{

	private TabClickListener  listener = null;

	private LinearLayout ll_1;
	private LinearLayout ll_2;
	private LinearLayout ll_3;

	/**
	 * Parallel to viewlists: index i holds the text of tab i, and the same index in viewlists
	 * holds its underline.
	 */
	private List<TextView> lists;
	private List<View> viewlists;
	private TextView tv_bar_one;
	private TextView tv_bar_two;
	private TextView tv_bar_thr;

	public ButtonBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}


	public ButtonBarView(Context context) {
		super(context);
		initView();
	}

	private void initView(){
		LayoutInflater.from(getContext()).inflate(R.layout.view_button_bar, this);
		ll_1 = (LinearLayout)findViewById(R.id.ll_1);
		ll_2 = (LinearLayout)findViewById(R.id.ll_2);
		ll_3 = (LinearLayout)findViewById(R.id.ll_3);
		lists = new ArrayList<TextView>();
		viewlists = new ArrayList<View>();
		tv_bar_one = (TextView)findViewById(R.id.tv_bar_one);
		tv_bar_two = (TextView)findViewById(R.id.tv_bar_two);
		tv_bar_thr = (TextView)findViewById(R.id.tv_bar_thr);
		View view_line_one = (View)findViewById(R.id.view_line_one);
		View view_line_two = (View)findViewById(R.id.view_line_two);
		View view_line_thr = (View)findViewById(R.id.view_line_thr);
		lists.add(tv_bar_one);
		lists.add(tv_bar_two);
		lists.add(tv_bar_thr);
		viewlists.add(view_line_one);
		viewlists.add(view_line_two);
		viewlists.add(view_line_thr);

		for (int i = 0; i < lists.size(); i++) {
			lists.get(i).setOnClickListener(this);
		}
		// The first tab starts highlighted.
		init(0);
	}

	/**
	 * Only sets containers visible and never hides one, so calling with 2 after 3 leaves ll_3 as
	 * it was. Any size other than 2 or 3 shows just ll_1.
	 */
	public void setButtonBarSize(int size){
		if(size==2){
			ll_1.setVisibility(View.VISIBLE);
			ll_2.setVisibility(View.VISIBLE);
		}else if(size==3){
			ll_1.setVisibility(View.VISIBLE);
			ll_2.setVisibility(View.VISIBLE);
			ll_3.setVisibility(View.VISIBLE);
		}else{
			ll_1.setVisibility(View.VISIBLE);
		}
	}

	public void setTextBar(String one,String two,String thr){
		tv_bar_one.setText(one);
		tv_bar_two.setText(two);
		tv_bar_thr.setText(thr);
	}

	public interface TabClickListener {
		public void tabClick(int id);
	}

	/**
	 * Must be set before any tab is tapped, because onClick calls the listener without checking
	 * it.
	 */
	public void setInterListener(TabClickListener listener){
		this.listener = listener;
	}

	public void onClick(View v) {
		// Tab ids map to indices 0, 1 and 2; a click does not move the highlight by itself.
		switch (v.getId()) {
		case R.id.tv_bar_one:
			listener.tabClick(0);
			break;
		case R.id.tv_bar_two:
			listener.tabClick(1);
			break;
		case R.id.tv_bar_thr:
			listener.tabClick(2);
			break;
		default:
			break;
		}
	}

	public void init(int position) {
		chooseItem(position);
	}
	
	/**
	 * Positions 0 and 1 select those tabs. Every other value, such as 2, 5 or -1, selects the
	 * third tab.
	 */
	private void chooseItem(int position){
		if(position==0){
			lists.get(0).setTextColor(getResources().getColor(R.color.common_bg_blue_btn));
			viewlists.get(0).setBackgroundResource(R.color.common_bg_blue_btn);
			lists.get(1).setTextColor(getResources().getColor(R.color.common_grey_one));
			viewlists.get(1).setBackgroundResource(R.color.white);
			lists.get(2).setTextColor(getResources().getColor(R.color.common_grey_one));
			viewlists.get(2).setBackgroundResource(R.color.white);
		}else if(1==position){
			lists.get(0).setTextColor(getResources().getColor(R.color.common_grey_one));
			viewlists.get(0).setBackgroundResource(R.color.white);
			lists.get(1).setTextColor(getResources().getColor(R.color.common_bg_blue_btn));
			viewlists.get(1).setBackgroundResource(R.color.common_bg_blue_btn);
			lists.get(2).setTextColor(getResources().getColor(R.color.common_grey_one));
			viewlists.get(2).setBackgroundResource(R.color.white);
		}else{
			lists.get(2).setTextColor(getResources().getColor(R.color.common_bg_blue_btn));
			viewlists.get(2).setBackgroundResource(R.color.common_bg_blue_btn);
			lists.get(1).setTextColor(getResources().getColor(R.color.common_grey_one));
			viewlists.get(1).setBackgroundResource(R.color.white);
			lists.get(0).setTextColor(getResources().getColor(R.color.common_grey_one));
			viewlists.get(0).setBackgroundResource(R.color.white);
		}
	}
}
