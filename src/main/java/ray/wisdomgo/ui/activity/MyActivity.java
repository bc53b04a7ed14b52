/*
 * Shows the account summary (phone, balance, points, avatar and car number) and sends taps on it
 * to the detail, recharge, member and ticket screens. Each resume reads the login flag from shared
 * preferences. When it is set, a JSON request goes out through CallServer, and responseListener
 * fills the views from the parsed UserInfo. The avatar is read from a cached JPEG named after the
 * stored phone number; if that file is missing, Task downloads it off the main thread and the
 * handler shows it and writes it to the cache. When logged out, the views are reset and most taps
 * open the login screen.
 */
package ray.wisdomgo.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.entity.request.DataHeader;
import ray.wisdomgo.entity.response.UserInfo;
import ray.wisdomgo.nohttp.CallServer;
import ray.wisdomgo.nohttp.HttpListener;
import ray.wisdomgo.ui.adapter.MyAdapter;
import ray.wisdomgo.util.AppToast;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.util.ImageUtils;
import ray.wisdomgo.util.SharedUtil;
import ray.wisdomgo.util.VerifyUtil;

/**
 * 我的
 */

public class MyActivity extends BaseActivity {

	private TextView tv_account;
	private TextView tv_balance;
	private TextView tv_points;
	private MyAdapter adapter;
	private UserInfo info;
	private ImageView iv_header;
	/**
	 * Refreshed in onResume. It gates onClick: without login, every tap except the title bar's
	 * left button opens LoginActivity.
	 */
	private boolean isLogin;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.act_my);
	}

	@Override
	protected void initView() {
		setTitleBarView(true, getString(R.string.my), false, "");
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_points = (TextView) findViewById(R.id.tv_points);
		iv_header = (ImageView) findViewById(R.id.iv_header);
		ListView listView_item = (ListView) findViewById(R.id.listview_item);

		findViewById(R.id.ll_icon).setOnClickListener(this);
		findViewById(R.id.tv_recharge).setOnClickListener(this);
		findViewById(R.id.tv_member).setOnClickListener(this);
		findViewById(R.id.tv_ticket).setOnClickListener(this);
		adapter = new MyAdapter(this);
		listView_item.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, not only on creation, so coming back from login or logout redraws
		// the screen.
		isLogin = SharedUtil.getPreferBool("is_login", false);
		if (isLogin)
			getUserInfo();
		else {
			tv_account.setText("立即登录");
			tv_balance.setText("");
			tv_points.setText("");
			iv_header.setImageResource(R.drawable.base_msg);
			// Resets the adapter's car number and redraws, so no earlier account's value stays on
			// screen.
			adapter.setCarNumber(null);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		// The left title-bar button passes even when logged out; its case below does nothing, so
		// only super.onClick acts on it.
		if (isLogin || v.getId() == R.id.tv_titlebar_left) {
			switch (v.getId()) {
				case R.id.ll_icon:
					intent.setClass(this, UserDetailActivity.class);
					// info stays null until a successful account_info response arrives.
					intent.putExtra("info", info);
					startActivity(intent);
					break;
				case R.id.tv_recharge:
					intent.setClass(this, RechargeActivity.class);
					startActivity(intent);
					break;
				case R.id.tv_member:
					intent.setClass(this, MemberActivity.class);
					startActivity(intent);
					break;
				case R.id.tv_ticket:
					intent.setClass(this, TicketActivity.class);
					startActivity(intent);
					break;

				case R.id.tv_titlebar_left:
					break;
			}
		} else {
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Downloads the avatar from the URL in params[0] on a background thread and hands the Bitmap,
	 * possibly null, to the handler as message 291.
	 */
	class Task extends AsyncTask<String, Integer, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			return GetImageInputStream(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			Message message = new Message();
			message.what = 291;
			message.obj = result;
			handler.sendMessage(message);
		}

	}

	/**
	 * For code 291 it shows the bitmap (a null clears the image) and writes it to the cache only
	 * when decoding succeeded.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 291:
					Bitmap bitmap = (Bitmap) msg.obj;
					iv_header.setImageBitmap(bitmap);
					if (bitmap != null)
						savaImage(bitmap);
					break;
			}
		}
	};

	/**
	 * Uses a 6-second connect timeout and decodes the stream with BitmapFactory; any exception or
	 * undecodable data yields null.
	 */
	public Bitmap GetImageInputStream(String imageurl) {
		URL url;
		HttpURLConnection connection = null;
		Bitmap bitmap = null;
		try {
			url = new URL(imageurl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(6000); // 超时设置
			connection.setDoInput(true);
			connection.setUseCaches(false); // 不使用缓存
			InputStream inputStream = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public void savaImage(Bitmap bitmap) {
		try {
			// The name is the stored phone plus "_photo_header". It must resolve to the ".jpg"
			// path that onSucceed checks under ImageUtils.getLocation(), or the avatar is
			// downloaded again on each resume.
			String p = ImageUtils.panduanPath(SharedUtil
					.getPreferStr("user_phone") + "_photo_header");
			FileOutputStream fileOutputStream = new FileOutputStream(p);
			// JPEG at quality 100, the highest setting.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					fileOutputStream);
			fileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getUserInfo() {
		// Connect timeout 30 s, read timeout 20 s.
		String url = "http://203.0.113.10:8888/customerApp-1.0/account/account_info";
		Request<JSONObject> request = NoHttp.createJsonObjectRequest(url,
				RequestMethod.POST);
		request.setConnectTimeout(30 * 1000);
		request.setReadTimeout(20 * 1000);

		DataHeader dataHeader = new DataHeader();
		// The body is a fresh DataHeader serialized by EncryptUtil.toString and sent as raw JSON.
		String dataJson = EncryptUtil.toString(dataHeader);
		request.setDefineRequestBodyForJson(dataJson);
		CallServer.getRequestInstance().add(this, 0, request, responseListener,
				true, true);

	}

	private HttpListener<JSONObject> responseListener = new HttpListener<JSONObject>() {

		@Override
		public void onSucceed(int what, Response<JSONObject> response) {
			try {
				JSONObject jsonObject = response.get();
				// Only status 200 fills the views; other codes go to VerifyUtil.systemStatus, and
				// a JSONException is just logged.
				int status = jsonObject.getInt("status");
				if (status == 200) {
					String information = jsonObject.getString("information");
					info = EncryptUtil.fromJson(information, UserInfo.class);
					tv_account.setText(info.getPhone());
					// The balance is divided by 100 as a double, e.g. 1234 becomes "余额：¥ 12.34".
					tv_balance.setText("余额：¥ "
							+ Double.valueOf(info.getBalance()) / 100);
					tv_points.setText("积分：" + info.getPoints());

					// An empty photo field falls back to the default drawable.
					if (!VerifyUtil.isEmpty(info.getPhoto())) {
						String path = ImageUtils.getLocation()
								+ SharedUtil
										.getPreferStr("user_phone")
								+ "_photo_header.jpg";
						
						// A cached file wins over the server copy. Only when it is missing is the
						// relative photo path appended to the server base URL and downloaded.
						if (ImageUtils.isPathExit(path)) {
							Bitmap bitmap = BitmapFactory.decodeFile(path);
							iv_header.setImageBitmap(bitmap);
						} else {
							new Task()
									.execute("http://203.0.113.10:8888/customerApp-1.0/" + info.getPhoto());
						}
					} else {
						iv_header.setImageResource(R.drawable.base_msg);
					}
					// The car number goes to the list adapter, which is then redrawn.
					adapter.setCarNumber(info.getCarNumber());
					adapter.notifyDataSetChanged();
				} else {
					VerifyUtil.systemStatus(MyActivity.this, status);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailed(int what, Response<JSONObject> response) {
			// On failure only a toast appears; the views keep their previous values.
			AppToast.ShowToast("获取失败");
		}
	};
}
