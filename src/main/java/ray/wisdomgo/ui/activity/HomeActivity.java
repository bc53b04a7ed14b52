/*
 * Home screen with a parking status card, a horizontal row of service shortcuts and a left drawer.
 * On each resume it reads the stored login flag. When logged in, it starts location, registers a
 * local receiver for parking refresh broadcasts, and posts a version check and a current-parking
 * request; responseListener answers both, keyed by what values 1 and 0. When logged out, it shows
 * the roadside-parking prompt, and every tap leads to LoginActivity. Good location fixes are saved
 * to shared preferences. A newer server version starts an APK download either at once or after a
 * confirm dialog.
 */
package ray.wisdomgo.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.entity.request.CommonHeader;
import ray.wisdomgo.entity.request.DataHeader;
import ray.wisdomgo.entity.response.ParkingInfo;
import ray.wisdomgo.nohttp.CallServer;
import ray.wisdomgo.nohttp.HttpListener;
import ray.wisdomgo.ui.baidu.service.LocationService;
import ray.wisdomgo.ui.broadcast.ApkDownLoader;
import ray.wisdomgo.ui.common.FlipDot;
import ray.wisdomgo.ui.dialog.ConfirmCancelDialog;
import ray.wisdomgo.util.AppLog;
import ray.wisdomgo.util.AppToast;
import ray.wisdomgo.util.Constant;
import ray.wisdomgo.util.DateUtil;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.util.SharedUtil;
import ray.wisdomgo.util.VerifyUtil;

public class HomeActivity extends BaseActivity {
	private FlipDot flipDot;
	private DrawerLayout mDrawerLayout;
	private GridView gridView;
	// 当前停车信息
	private List<ParkingInfo> mList;
	private TextView tv_parking, tv_landmark, tv_duration;
	private Button btn_park;
	private LinearLayout ll_park;
	private LocationService locService;
	// 接受推送消息
	private IntentFilter mIntentFilter;
	private MessageBackReciver mReciver;
	// 发送本地消息的类
	private LocalBroadcastManager mLocalBroadcastManager;

	// 是否登陆标记
	private boolean isLogin;

	/**
	 * Parallel to drawables: index i pairs one label with one icon. The same index picks the
	 * destination in IconAdapter's click switch, so the three must stay in the same order.
	 */
	private int[] titleNames = { R.string.recharge, R.string.repay, R.string.my, R.string.battery, R.string.bicycle,
			R.string.bus, R.string.toilet };
	private int[] drawables = { R.drawable.iv_recha, R.drawable.iv_repay, R.drawable.iv_atm, R.drawable.iv_battery,
			R.drawable.iv_bike, R.drawable.iv_bus, R.drawable.iv_go };
	private String carNumber;
	private int flag=0;
	private boolean isFirstSlide=true;
	private int sensorStatus=0;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.act_park);
	}

	@Override
	protected void initView() {
		//获得侧滑控件
		mDrawerLayout=(DrawerLayout)findViewById(R.id.drawerLayout);
		gridView = (GridView) findViewById(R.id.gridView);
		tv_parking = (TextView) findViewById(R.id.tv_parking);
		tv_landmark = (TextView) findViewById(R.id.tv_landmark);
		tv_duration = (TextView) findViewById(R.id.tv_duration);
		btn_park = (Button) findViewById(R.id.btn_park);
		ll_park = (LinearLayout) findViewById(R.id.ll_park);
		
		// This activity is the listener; onClick below routes by view id and sends logged-out
		// users to login.
		btn_park.setOnClickListener(this);
		findViewById(R.id.ll_parking).setOnClickListener(this);
		findViewById(R.id.ll_new).setOnClickListener(this);

		setGridView();

		// Builds the broadcast manager, action filter and receiver that onResume registers and
		// onPause unregisters.
		initService();
		// 开启权限检测
		if (Build.VERSION.SDK_INT >= 23) {
			String[] permissions = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
			boolean permission = VerifyUtil.checkPermission(HomeActivity.this, permissions);
			if (permission) {
				// 实例化定位服务类
				locService = new LocationService(getApplicationContext());
				locService.registerListener(listener);
				initService();
			}
		} else {
			// 实例化定位服务类
			locService = new LocationService(getApplicationContext());
			locService.registerListener(listener);
			initService();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 判断是否登陆的标记
		isLogin = SharedUtil.getPreferBool("is_login", false);
		if (isLogin) {
			// 开启定位
			if (locService != null) locService.start();
			mLocalBroadcastManager.registerReceiver(mReciver, mIntentFilter);
			// 版本检测
			versionCheck();
			// 获取当前停车信息
			currentInfo();
		} else {
			// Logged-out card state, the same as the no-parking branch in responseListener;
			// removing the card listener keeps it from opening details.
			btn_park.setVisibility(View.VISIBLE);
			tv_duration.setVisibility(View.GONE);
			tv_parking.setText("路边停车");
			tv_parking.setTextColor(getResources().getColor(R.color.common_grey_one));
			tv_landmark.setText("路边临时占道停车");
			ll_park.setOnClickListener(null);
		}

		// 此处用于统计到达推送页面相关信息
		XGPushClickedResult click = XGPushManager.onActivityStarted(HomeActivity.this);
		if (click != null) {// 判断是否来自信鸽的打开方式
			if (!isTaskRoot()) {// 判断该Activity是否为任务根Activity
				// finish旧的任务栈界面
				finish();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case Constant.REQUEST_PERMISSION:
			// Walks each result in order. A denied permission whose rationale should be shown is
			// requested again through VerifyUtil, and the method returns before calling super. A
			// granted result creates the location service once, guarded by the null check.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
					if (showRequestPermission) {
						VerifyUtil.checkPermission(HomeActivity.this, permissions[i]);
						return;
					}
				} else if (locService == null) {
					// 实例化定位服务类
					locService = new LocationService(getApplicationContext());
					locService.registerListener(listener);
					initService();
				}
			}
			break;
		default:
			break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (locService != null) locService.unregisterListener(listener);
		// Stopped only when logged in, matching onResume, which starts location only in that case.
		if (isLogin && locService != null) {
			// 关闭定位
			locService.stop();
		}
	}

	@Override
	protected void onPause() {
		// 统计推送信息
		super.onPause();
		mLocalBroadcastManager.unregisterReceiver(mReciver);
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the relaunching intent so later getIntent calls see it rather than the first
		// launch intent.
		setIntent(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		if (!isLogin) {
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		} else {
			switch (v.getId()) {
			// The card listener is set only after the parking response has data. The text "查看详情"
			// is set only when there are several records, so the text tells one car from many.
			case R.id.ll_park:
				// 多辆车时进入列表，否则进入详情
				if (tv_duration.getText().toString().equals("查看详情")) {
					intent.setClass(this, ParkingCarActivity.class);
					intent.putExtra("list", (Serializable) mList);
					startActivity(intent);
				} else {
					intent.setClass(this, ParkDetailActivity.class);
					intent.putExtra("parkingInfo", mList.get(0));
					startActivity(intent);
				}
				break;
			case R.id.btn_park:
				intent.setClass(this, ParkCarActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_new:
				intent.setClass(this, NewsActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_parking:
				intent.setClass(this, MapActivity.class);
				intent.putExtra("position", Constant.PARKING);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Toggles the left drawer. Opening also unlocks it, so it can be swiped closed afterwards.
	 */
	public void clickMenu(View view){
		if(!mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
			isFirstSlide=false;
			mDrawerLayout.openDrawer(Gravity.LEFT);
			//解除锁定
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
		}else{
			isFirstSlide=true;
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		}
	}
	
	private BDLocationListener listener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Network, offline and GPS fixes count as success. Location is stopped after the first
			// good fix, so each start yields one stored fix, and latitude and longitude are
			// narrowed to float for storage. Error types show a toast; other types are ignored.
			if (location != null && (location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation
					|| location.getLocType() == BDLocation.TypeGpsLocation)) {
				locService.stop();
				SharedUtil.setPreferFloat("local_latitude", (float) location.getLatitude());
				SharedUtil.setPreferFloat("local_longitude", (float) location.getLongitude());
				SharedUtil.setPreferStr("local_location", location.getAddress().address);
				AppLog.Log(location.getAddress().address);
			} else if (location == null) {
				return;
			} else if (location.getLocType() == BDLocation.TypeServerError) {
				AppToast.ShowToast("服务端网络定位失败");
			} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
				AppToast.ShowToast("网络不同导致定位失败，请检查网络是否通畅");
			} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
				AppToast.ShowToast("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
			}
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {

		}
	};

	private void initService() {
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.android.action.PKTK");
		mReciver = new MessageBackReciver();
	}
	
	/** 设置gridView的位置，大小 */
	private void setGridView() {
		// Worked example: with 7 items, 80 dp each and density 2.0, the width is 7 × 84 × 2 = 1176
		// px, each column is 160 px, and the height is 100 dp. Every item sits in one row.
		int size = titleNames.length;
		int length = 80;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// The extra 4 dp per item in (length + 4) leaves room for the spacing between columns.
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, VerifyUtil.dip2px(this, 100));
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth);
		gridView.setHorizontalSpacing(8);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setNumColumns(size);
		IconAdapter adapter = new IconAdapter();
		gridView.setAdapter(adapter);
		final LinearLayout vpDot = (LinearLayout) findViewById(R.id.ll_dot);
		// The dot row always has two dots, independent of the grid size, with the first selected.
		flipDot = new FlipDot(this, 2, vpDot);
		flipDot.setSeletion(0);
	}

	// 定义内部gridView显示项的内容设置类
	private class IconAdapter extends BaseAdapter {
		public int getCount() {
			return titleNames.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			HolderView holder;
			// Inflates a row only when no recycled view is given, and keeps its child views in a
			// tag so later binds skip findViewById.
			if (convertView == null) {
				holder = new HolderView();
				convertView = LayoutInflater.from(getApplication()).inflate(R.layout.view_item_home, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			holder.tv_title.setText(titleNames[position]);
			holder.iv_bg.setImageResource(drawables[position]);
			// The listener is replaced on every bind so the captured position matches the row now
			// shown.
			convertView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent();
					if (!isLogin) {
						intent.setClass(HomeActivity.this, LoginActivity.class);
						startActivity(intent);
					} else {
						// Positions 3 to 5 all open MapActivity and differ only in the category
						// extra. Position 6 opens the route map.
						switch (position) {
						case 0:
							intent.setClass(HomeActivity.this, RechargeActivity.class);
							break;
						case 1:
							intent.setClass(HomeActivity.this, RepayActivity.class);
							break;
						case 2:
							intent.setClass(HomeActivity.this, MyActivity.class);
							break;
						case 3:
							intent.setClass(HomeActivity.this, MapActivity.class);
							intent.putExtra("position", Constant.BATTERY);
							break;
						case 4:
							intent.setClass(HomeActivity.this, MapActivity.class);
							intent.putExtra("position", Constant.BICYCLE);
							break;
						case 5:
							intent.setClass(HomeActivity.this, MapActivity.class);
							intent.putExtra("position", Constant.BUS);
							break;
						case 6:
							intent.setClass(HomeActivity.this, MapRoutActivity.class);
							break;
						default:
							break;
						}
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

		private class HolderView {
			private TextView tv_title;
			private ImageView iv_bg;
		}
	}

	// 接收停车信息刷新广播的接收器
	private class MessageBackReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is handled, the same one the filter registers. It refreshes the
			// card via currentInfo.
			if (intent.getAction().equals("com.android.action.PKTK")) {
				// 加载停车信息
				currentInfo();
			}
		}
	}

	// 弹窗提示
	private void tipDialog(String content, final int flag, final String md5) {
		// The dialog's confirm callback starts the download only when flag is 1; cancel does
		// nothing. Here flag is the parameter, not the field.
		ConfirmCancelDialog confirmCancelDialog = new ConfirmCancelDialog(HomeActivity.this, new ConfirmCancelDialog.GoOther() {

			@Override
			public void go(final String reason, int position) {
				if (flag == 1) {
					// 开启apk下载
					ApkDownLoader loader = new ApkDownLoader(HomeActivity.this, true, md5);
					// Posts the CommonHeader as JSON and passes the loader the md5 from the
					// version response.
					loader.execute("http://203.0.113.10:8888/customerApp-1.0/common/upgrade", JSON.toJSONString(new CommonHeader(HomeActivity.this)));
				}
			}

			@Override
			public void cancel() {
			}
		}, content, null, 1);
		confirmCancelDialog.show();
	}

	// 版本检测
	private void versionCheck() {
		// Sent with what = 1, so responseListener handles the result in case 1. Timeouts are 30 s
		// to connect and 20 s to read.
		Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://203.0.113.10:8888/customerApp-1.0/common/version_check", RequestMethod.POST);
		request.setConnectTimeout(30000);
		request.setReadTimeout(20000);
		// 设置请求的实体json参数
		request.setDefineRequestBodyForJson(EncryptUtil.toString(new CommonHeader(HomeActivity.this)));
		CallServer.getRequestInstance().add(HomeActivity.this, 1, request, responseListener, true, false);
	}

	// 获取当前停车信息
	public void currentInfo() {
		// Sent with what = 0, which responseListener handles in case 0. This request is also
		// re-sent on every PKTK broadcast.
		Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://203.0.113.10:8888/customerApp-1.0/parking/current_info", RequestMethod.POST);
		request.setConnectTimeout(30000);
		request.setReadTimeout(20000);
		// 设置请求的实体json参数
		request.setDefineRequestBodyForJson(EncryptUtil.toString(new DataHeader()));
		CallServer.getRequestInstance().add(HomeActivity.this, 0, request, responseListener, true, false);
	}

	/**
	 * 回调对象，接受请求结果
	 */
	private HttpListener<JSONObject> responseListener = new HttpListener<JSONObject>() {
		@Override
		public void onSucceed(int what, Response<JSONObject> response) {
			try {
				JSONObject jsonObject = response.get();
				// Any status other than 200 goes to VerifyUtil.systemStatus. A JSON error is
				// printed, and the screen stays as it was.
				int status = jsonObject.getInt("status");
				if (status == 200) {
					switch (what) {
					case 0:
						// The presence of the information key switches the card to the parking
						// state; without it, the card returns to the logged-out prompt.
						boolean isExit = response.get().has("information");
						if (isExit) {
							mList = JSON.parseArray(response.get().getString("information"), ParkingInfo.class);
							btn_park.setVisibility(View.GONE);
							tv_duration.setVisibility(View.VISIBLE);
							tv_parking.setText("正在停车");
							tv_parking.setTextColor(getResources().getColor(R.color.common_bg_red));
							ll_park.setOnClickListener(HomeActivity.this);
							// 多辆车查看详情
							if (mList.size() == 1) {
								tv_landmark.setText("停车泊位: " + mList.get(0).getLandmark());
								long startTime = mList.get(0).getEnterTime();
								long endTime = mList.get(0).getNowTime();
								tv_duration.setText("停车时长: " + DateUtil.stoppedTimeCalc(startTime, endTime));
							} else {
								tv_landmark.setText("车辆数: " + mList.size() + " 辆");
								tv_duration.setText("查看详情");
							}
						} else {
							btn_park.setVisibility(View.VISIBLE);
							tv_duration.setVisibility(View.GONE);
							tv_parking.setText("路边停车");
							tv_parking.setTextColor(getResources().getColor(R.color.common_grey_one));
							tv_landmark.setText("路边临时占道停车");
							ll_park.setOnClickListener(null);
						}
						break;
					case 1:
						// 获取更新信息
						boolean isSure = response.get().has("information");
						if (isSure) {
							JSONObject jb = new JSONObject(response.get().getString("information"));
							String versionCode = jb.getString("version");
							// Example: with installed version 5 and server version "6", 5 < 6, so
							// an update follows. Restriction 1 downloads at once; any other value
							// asks first.
							if (VerifyUtil.getVersionCode(HomeActivity.this) < Integer.valueOf(versionCode)) {
								final int restriction = jb.getInt("restriction");
								final String md5 = jb.getString("md5");
								// 是否强制更新
								if (restriction == 1) {
									ApkDownLoader loader = new ApkDownLoader(HomeActivity.this, true, md5);
									loader.execute("http://203.0.113.10:8888/customerApp-1.0/common/upgrade", JSON.toJSONString(new CommonHeader(HomeActivity.this)));
								} else {
									tipDialog("发现新版本，确定要更新？", 1, md5);
								}
							}
						}
						break;
					default:
						break;
					}
				} else {
					VerifyUtil.systemStatus(HomeActivity.this, status);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailed(int what, Response<JSONObject> response) {
		}
	};
}
