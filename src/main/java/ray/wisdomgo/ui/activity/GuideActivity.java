/*
 * Shows a full-screen guide pager built from the drawable array, with a dot indicator, then moves
 * on to the home screen. The move happens either when the user taps the enter button on the last
 * page or when a two-second timer, started while that page is built, runs out. Both paths end in
 * enterHome, which starts HomeActivity and finishes this activity. onResume and onPause report
 * visibility to the push library, and a launch from a push click closes this instance when it is
 * not the task root.
 */
package ray.wisdomgo.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.ui.adapter.ViewPagerAdapter;
import ray.wisdomgo.ui.common.FlipDot;

public class GuideActivity extends BaseActivity {
	// 导航图资源
	private int[] ivGuide= {R.drawable.iv_guide};
	private ViewPager vp_start_guide;
	private LinearLayout vpDot;
	private int totalPage;
	/**
	 * Written by onPageSelected and read by onPageScrolled to decide which dot to highlight.
	 */
	private int currentPage=0;

	@Override
	protected void loadViewLayout() {
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.act_guide);
	}

	@Override
	protected void initView() {
		vp_start_guide=(ViewPager)findViewById(R.id.vp_start_guide);
		vpDot=(LinearLayout)findViewById(R.id.vp_dot);
		initViewPager();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 此处用于统计到达推送页面相关信息
		XGPushClickedResult click = XGPushManager.onActivityStarted(GuideActivity.this);
		if (click != null) {// 判断是否来自信鸽的打开方式
			if (!isTaskRoot()) {// 判断该Activity是否为任务根Activity
				// finish旧的任务栈界面
				finish();
			}
		}
	}

	@Override
	protected void onPause() {
		// 统计推送信息
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}
	
	// 为ViewPager填入数据
	private void initViewPager() {
		List<View> listViews = new ArrayList<View>();
		totalPage=ivGuide.length;
		// FlipDot gets the page count and the dot container; setSeletion later marks the dot for a
		// given index.
		final FlipDot flipDot=new FlipDot(this, totalPage, vpDot);
		for (int i = 0; i <totalPage; i++) {
			View	view = getLayoutInflater().inflate(R.layout.common_iv, null);
			ImageView iv_common=(ImageView)view.findViewById(R.id.iv_common);
			iv_common.setImageResource(ivGuide[i]);
			// 最后一个页面加载按钮和计时器
			if(i==totalPage-1){
				// Runs 2000 ms with 1000 ms ticks. It starts as soon as initView builds the pages,
				// not when the user reaches this page.
				final TimeCount timeCount=new TimeCount(2000,1000);
				timeCount.start();
				Button btn_common_enter=(Button)view.findViewById(R.id.btn_common_enter);
				btn_common_enter.setVisibility(View.VISIBLE);
				btn_common_enter.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//事件终止
						timeCount.cancel();
						enterHome();
					}
				});
			}
			listViews.add(view);
		}
		
		ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter();
		viewPagerAdapter.setList(listViews);
		vp_start_guide.setAdapter(viewPagerAdapter);
		vp_start_guide.setCurrentItem(currentPage);
		flipDot.setSeletion(currentPage);
		
		// 页面滑动时更新小圆点
		vp_start_guide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				currentPage=position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// A nonzero pixel offset means a drag is under way. The dot follows currentPage,
				// which onPageSelected has already updated by then.
				if(positionOffsetPixels!=0){
					flipDot.setSeletion(currentPage);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Skips the jump when the activity is already finishing, for example after the enter
			// button was tapped.
			if (!isFinishing()) enterHome();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

		}
	}
	
	/**
	 * Starts the home screen and finishes the guide, so Back from home does not return here.
	 */
	private void enterHome(){
		Intent intent = new Intent(GuideActivity.this, HomeActivity.class);
		startActivity(intent);
		GuideActivity.this.finish();
	}
}
