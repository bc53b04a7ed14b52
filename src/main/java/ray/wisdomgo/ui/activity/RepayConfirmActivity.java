/*
 * Confirms and pays a parking charge or an arrears repayment, with the flow chosen by the integer
 * "flag" intent extra: flag 1 fetches the exit charge from the server, while flags 2, 4 and the
 * default read the amount from extras. The user picks a row in the pay-way list, which is stored
 * as payType. The pay button then leads to a balance payment behind a six-digit password dialog,
 * to an online payment whose config is fetched first, or straight to settlement when payType is
 * -1. Most calls go through CallServer with a request code that responseListener switches on, and
 * account info is refetched on every resume.
 */
package ray.wisdomgo.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ray.wisdomgo.R;
import ray.wisdomgo.alipay.Alipay;
import ray.wisdomgo.alipay.AuthResult;
import ray.wisdomgo.alipay.PayResult;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.entity.request.DataHeader;
import ray.wisdomgo.entity.request.ParkingExit;
import ray.wisdomgo.entity.request.RequestCarRePay;
import ray.wisdomgo.entity.response.DetailInfo;
import ray.wisdomgo.entity.response.ExitInfo;
import ray.wisdomgo.entity.response.OnlineInfo;
import ray.wisdomgo.entity.response.UserInfo;
import ray.wisdomgo.nohttp.CallServer;
import ray.wisdomgo.nohttp.HttpListener;
import ray.wisdomgo.ui.adapter.ItemPayWayAdapter;
import ray.wisdomgo.ui.common.GridPasswordView;
import ray.wisdomgo.ui.common.PasswordType;
import ray.wisdomgo.ui.dialog.ConfirmCancelDialog;
import ray.wisdomgo.util.AppLog;
import ray.wisdomgo.util.AppToast;
import ray.wisdomgo.util.Constant;
import ray.wisdomgo.util.DateUtil;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.util.SharedUtil;
import ray.wisdomgo.util.VerifyUtil;
import ray.wisdomgo.wxpay.Constants;
import ray.wisdomgo.wxpay.WeiXinPay;

public class RepayConfirmActivity extends BaseActivity {
	AlertDialog dialog;

	private ListView listview;
	private ItemPayWayAdapter adapter;
	private TextView tv_sup_garage;
	private TextView tv_sup_money;
	private Button btnPay;
	/**
	 * Selected pay way: 0 is balance, 1 "alipay" and 2 "wechat", as onClick reads them;
	 * resultHandle sets -1 to settle with no choice; the initial -2 matches no branch, so the pay
	 * button does nothing until a row is picked or -1 is set.
	 */
	private int payType = -2;
	/**
	 * Account balance in yuan, converted from the cent value in the account info reply and shown
	 * in the password dialog.
	 */
	private double balance;
	/**
	 * Copied from account info; 0 makes the pay button open the set-password prompt instead of the
	 * password dialog.
	 */
	private int hasPwd;
	/**
	 * Record passed in for every flag except 1 and 2; its record id goes with repay and settlement
	 * requests.
	 */
	private DetailInfo info;
	private String carNumber;
	private String landmark;
	/**
	 * Taken from the parking info reply and sent back with the exit settlement request.
	 */
	private String exitTime;
	/**
	 * Set by resultHandle; values 6, 11, 12, 13, 15 and 16 skip the pay list and pick the last
	 * argument of the exit settlement.
	 */
	private int vipType;
	/**
	 * Flow selector from the intent; any value other than 1, 2 or 4 takes the arrears path.
	 */
	private int flag;
	/**
	 * Amount in yuan for display and every payment call; repay and settlement calls turn it into
	 * whole cents with Math.round, so 12.5 becomes 1250.
	 */
	private double payCount;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.act_repay_confirm);
	}

	@Override
	protected void initView() {
		tv_sup_garage = (TextView) findViewById(R.id.tv_sup_garage);
		tv_sup_money = (TextView) findViewById(R.id.tv_sup_money);
		listview = (ListView) findViewById(R.id.listview_sup);
		btnPay = (Button) findViewById(R.id.btn_sup_pay);
		btnPay.setOnClickListener(this);

		// A missing extra defaults to 0, which falls through to the arrears branch.
		flag = getIntent().getIntExtra("flag", 0);
		if (flag == 1) {
			setTitleBarView(true, "停车缴费", false, "");
			carNumber = getIntent().getStringExtra("carNumber");
			landmark = getIntent().getStringExtra("landMark");
			// Garage name, amount and pay-list visibility are filled in later by resultHandle when
			// the request-code-1 reply arrives.
			getParkingInfo();
		} else if (flag == 2) {
			setTitleBarView(true, getResources().getString(R.string.total_repay), false, "");
			// The total is taken as yuan directly, while the record amounts below arrive in cents.
			payCount = getIntent().getDoubleExtra("totalAmounts", 0);
			carNumber = getIntent().getStringExtra("carNumber");
			tv_sup_garage.setText("账号  " + SharedUtil.getPreferStr("user_phone"));
			tv_sup_money.setText("补缴  ¥ " + payCount);
			listview.setVisibility(View.VISIBLE);
		} else if (flag == 4) {
			setTitleBarView(true, "补缴缴费", false, "");
			info = getIntent().getParcelableExtra("detailInfo");
			tv_sup_garage.setText("车场  " + info.getGarageName());
			// The payable is divided by 100, so a payable of 1250 shows as 12.5.
			tv_sup_money.setText("补缴  ¥ " + Double.valueOf(info.getPayable()) / 100);
			listview.setVisibility(View.VISIBLE);
			payCount = Double.valueOf(info.getPayable()) / 100;
		} else {
			setTitleBarView(true, getResources().getString(R.string.repay), false, "");
			info = getIntent().getParcelableExtra("detailInfo");
			tv_sup_garage.setText("车场  " + info.getGarageName());
			tv_sup_money.setText("补缴  ¥ " + Double.valueOf(info.getArrears()) / 100);
			listview.setVisibility(View.VISIBLE);
			payCount = Double.valueOf(info.getArrears()) / 100;
		}

		adapter = new ItemPayWayAdapter(this);
		listview.setAdapter(adapter);
		// Row clicks only record the choice; payment starts from the pay button.
		listview.setOnItemClickListener(itemClickListener);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the password-setup screen refreshes hasPwd and
		// the balance.
		getUserInfo();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.btn_sup_pay) {
			// Balance payment needs a trade password; without one the user is offered the setup
			// screen.
			if (payType == 0) {
				if (hasPwd == 0) {
					tipDialog();
				} else {
					pwdDialog();
				}
			} else if (payType == 1) {
				onlineInfo("alipay");
			} else if (payType == 2) {
				onlineInfo("wechat");
			} else if (payType == -1) {
				// Settles with no pay-way choice: flag 1 goes through the parking exit call, the
				// other flags repay or settle with pay type 0.
				if (flag == 1) {
					if (vipType == 13 || vipType == 11 || vipType == 12 || vipType == 15 || vipType == 6
							|| vipType == 16) {
						// Vip types map to the last exit argument: 16 stays 16, 6 stays 6, and 11,
						// 12, 13 and 15 all send 11, so vipType 13 sends 11.
						if (vipType == 16) {
							accountRemainPay(null, payCount,2,16);
						} else if (vipType == 6) {
							accountRemainPay(null, payCount, 2, 6);
						} else {
							accountRemainPay(null, payCount, 2, 11);
						}
					} else {
						accountRemainPay(null, payCount, 2,0);
					}
				} else if (flag == 2) {
					// Flag 2 repays the account total, so no record id is sent.
					carRepay(null, (int) Math.round(payCount * 100), 0,null);
				} else if (flag == 4) {
					supSettlement(null, (int) Math.round(payCount * 100), 0, info.getRecordId());
				} else {
					carRepay(null, (int) Math.round(payCount * 100), 0, info.getRecordId());
				}
			}
		}
	}

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;

	/**
	 * Receives results posted by the Alipay object that alipayShow hands this handler to; msg.obj
	 * carries the result map.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// A "9000" status reports the payment to the server with pay type 2, using the
				// same flag routing as onClick, then finishes without waiting for that reply.
				if (TextUtils.equals(resultStatus, "9000")) {
					if (flag == 1) {
						accountRemainPay(null, payCount, 2, 2);
					} else if (flag == 2) {
						carRepay(null, (int) Math.round(payCount * 100), 2, null);
					} else if (flag == 4) {
						supSettlement(null, (int) Math.round(payCount * 100), 2, info.getRecordId());
					} else {
						carRepay(null, (int) Math.round(payCount * 100), 2, info.getRecordId());
					}
					AppToast.ShowToast("支付成功");
					finish();
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					AppToast.ShowToast("支付失败");
				}
				break;
			}
			case SDK_AUTH_FLAG: {
				@SuppressWarnings("unchecked")
				AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
				String resultStatus = authResult.getResultStatus();

				// 判断resultStatus 为“9000”且result_code
				// 为“200”则代表授权成功
				if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
					AppToast.ShowToast("授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
				} else {
					// 其他状态值则为授权失败
					AppToast.ShowToast("授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
				}
				break;
			}
			default:
				break;
			}
		};
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
			// The list position is the pay type itself, so the adapter's row order must match the
			// 0, 1, 2 meanings onClick uses.
			payType = position;
			adapter.setSelectItem(position);
			adapter.notifyDataSetChanged();
		}
	};

	private void alipayShow(int parterId) {
		// Reads the seller from Constant, so onlineConfigJson must store the fetched config first;
		// the third argument joins the user phone, parterId and company code with commas, and the
		// amount is payCount in yuan as text.
		Alipay alipay = new Alipay(this, mHandler, Constant.getSELLER(), "账户缴费",
				SharedUtil.getPreferStr("user_phone") + "," + parterId + "," + Constant.COMPANY_CODE,
				String.valueOf(payCount), DateUtil.longToString(System.currentTimeMillis()));
		alipay.payV2();
	}

	private void tipDialog() {
		// Opens PwdPaySetActivity on confirm; onResume then refetches account info, so hasPwd is
		// current when the user returns.
		final ConfirmCancelDialog confirmCancelDialog = new ConfirmCancelDialog(this, new ConfirmCancelDialog.GoOther() {
			@Override
			public void go(String text, int position) {
				startActivity(new Intent(RepayConfirmActivity.this, PwdPaySetActivity.class));
			}

			@Override
			public void cancel() {
			}
		}, "您还未设置支付密码，为了账户安全请前往设置！", null, 1);
		confirmCancelDialog.setCanceledOnTouchOutside(false);
		confirmCancelDialog.show();
	}

	/**
	 * 输入密码对话框
	 */
	private void pwdDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Kept in a field so the password listener and the back-icon listener can dismiss it.
		dialog = builder.create();
		View view = getLayoutInflater().inflate(R.layout.view_pwd, null);
		TextView tv_menoy = (TextView) view.findViewById(R.id.tv_menoy);
		TextView tv_balance = (TextView) view.findViewById(R.id.tv_balance);
		view.findViewById(R.id.iv_back).setOnClickListener(onClickListener);
		GridPasswordView gridpassword = (GridPasswordView) view.findViewById(R.id.password);
		// Reaching six digits fires passlistener.onMaxLength, which submits the payment.
		gridpassword.setPasswordLength(6);
		gridpassword.setPasswordType(PasswordType.NUMBER);
		gridpassword.setPasswordVisibility(false);// 设置是否显示。
		gridpassword.setOnPasswordChangedListener(passlistener);
		tv_menoy.setText("¥ " + payCount);
		tv_balance.setText("零钱（可用余额 ¥" + balance + "）");
		dialog.setView(view);
		dialog.setCanceledOnTouchOutside(false);
		if (dialog.isShowing()) {
			dialog.dismiss();
		} else {
			dialog.show();
		}
	}

	/**
	 * 解析支付参数
	 * @param list
	 * @param target
	 */
	private void onlineConfigJson(List<OnlineInfo> list, String target) {
		if (target.equals("alipay")) {
			for (OnlineInfo listInfo : list) {
				// Each entry gets its own decryption key: the company code padded by fullCode to
				// 10, an underscore and the entry's key type, hashed with MD5, with characters 8
				// to 23 kept and upper-cased for a 16-character key.
				String k = VerifyUtil.fullCode(Constant.COMPANY_CODE, 10) + "_" + listInfo.getKeyType();
				k = EncryptUtil.getMD5(k).substring(8, 24).toUpperCase();
				// Decoded values go into static setters on Constant, which alipayShow reads; keys
				// not listed here are ignored.
				if (listInfo.getKey().equals("partner")) {
					String decode = EncryptUtil.AESDncode(k, listInfo.getValue());
					Constant.setPARTNER(decode);
					AppLog.Log("partner: " + decode);
				}
				if (listInfo.getKey().equals("seller")) {
					String decode = EncryptUtil.AESDncode(k, listInfo.getValue());
					Constant.setSELLER(decode);
					AppLog.Log("seller: " + decode);
				}
				if (listInfo.getKey().equals("appid")) {
					String decode = EncryptUtil.AESDncode(k, listInfo.getValue());
					Constant.setAppId(decode);
					AppLog.Log("appid: " + decode);
				}
				if (listInfo.getKey().equals("rsa_private")) {
					String decode = EncryptUtil.AESDncode(k, listInfo.getValue());
					Constant.setRsaPrivate(decode);
				}
			}
			// The payment starts only after the whole list has been applied.
			alipayShow(0);
		} else if (target.equals("wechat")) {
			// Same per-entry key derivation as the alipay branch, with results stored through the
			// Constants static setters.
			for (OnlineInfo listInfo : list) {
				String k = VerifyUtil.fullCode(Constant.COMPANY_CODE, 10) + "_" + listInfo.getKeyType();
				k = EncryptUtil.getMD5(k).substring(8, 24).toUpperCase();
				if (listInfo.getKey().equals("appid")) {
					String decode = EncryptUtil.AESDncode(k, listInfo.getValue());
					Constants.setAppId(decode);
					AppLog.Log("appid: " + decode);
				}
				if (listInfo.getKey().equals("mchid")) {
					String decode = EncryptUtil.AESDncode(k, listInfo.getValue());
					Constants.setMchId(decode);
					AppLog.Log("mchid: " + decode);
				}
				if (listInfo.getKey().equals("apikey")) {
					String decode = EncryptUtil.AESDncode(k, listInfo.getValue());
					Constants.setApiKey(decode);
				}
			}
			Intent intent = new Intent(this, WeiXinPay.class);
			// WeiXinPay receives the amount in yuan and a "temp" marker, which is 0 for the
			// parking exit flow and 2 otherwise.
			intent.putExtra("wxpay", payCount);

			if (flag == 1) {
				intent.putExtra("temp","0");
			}else {
				intent.putExtra("temp","2");
				// For repay flows the flag, the amount in cents and the record id (empty with no
				// record) go into shared preferences, since this activity finishes right after
				// starting the next screen.
				SharedUtil.setPreferInt("flag", flag);
				SharedUtil.setPreferInt("payCount", (int) Math.round(payCount*100));
				SharedUtil.setPreferStr("recordId", info == null ? "" : String.valueOf(info.getRecordId()));
			}

			startActivity(intent);
			finish();
		}
	}

	/**
	 * 解析出场信息
	 *
	 * @param info
	 */
	private void resultHandle(ExitInfo info) {
		// vipType and exitTime are kept for the later exit settlement from onClick or the password
		// dialog.
		vipType = info.getVipType();
		String arrearsName = info.getGarageName();
		exitTime = info.getExitTime();
		tv_sup_garage.setText("车场  " + arrearsName);
		payCount = info.getPayable();
		// These vip types skip the pay list: payType becomes -1, so the pay button settles
		// directly.
		if (vipType == 13 || vipType == 11 || vipType == 12 || vipType == 15 || vipType == 6 || vipType == 16) {
			payType = -1;
			listview.setVisibility(View.GONE);
			if (vipType == 16) {
				// 不显示到期时间
			} else if (vipType == 6) {
				String endDate = info.getEndDate();
				tv_sup_money.setText("特殊车辆  " + endDate);
			} else {
				String endDate = info.getEndDate();
				tv_sup_money.setText("VIP  " + endDate);
			}
			btnPay.setText("免费驶出");
		} else {
			double payable = info.getPayable();
			double prepay = info.getPrepaid();
			// A prepaid amount at least equal to payable sets payType to -1 and hides the list,
			// e.g. payable 5.0 with prepaid 5.0 or 6.0; with prepaid 3.0 the list shows and a pay
			// way must be chosen.
			if (prepay > payable) {
				payType = -1;
				listview.setVisibility(View.GONE);
				btnPay.setText("免费驶出");
			} else if (prepay == payable) {
				payType = -1;
				listview.setVisibility(View.GONE);
				btnPay.setText("免费驶出");
			} else {
				listview.setVisibility(View.VISIBLE);
				btnPay.setText("驶出");
			}
			tv_sup_money.setText("车费  " + payable + "元");
		}
	}

	/**
	 * 补缴缴费
	 *
	 * @param utilPassword
	 * @param payment
	 */
	private void supSettlement(String utilPassword, int payment, int paytype, Long recordId) {
		// Request code 2 shares the repay reply handling in responseListener, where status 200
		// means success.
		String url = "http://203.0.113.10:8888/customerApp-1.0/parking/sup_settlement";
		RequestCarRePay requestCarRePay = new RequestCarRePay(utilPassword, payment, paytype,recordId);
		Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
		// Every request here uses a 30-second connect and 20-second read timeout.
		request.setConnectTimeout(30 * 1000);
		request.setReadTimeout(20 * 1000);
		request.setDefineRequestBodyForJson(JSON.toJSONString(requestCarRePay));
		CallServer.getRequestInstance().add(this, 2, request, responseListener, true, true);
	}

	/**
	 * 账户信息
	 */
	public void getUserInfo() {
		String url = "http://203.0.113.10:8888/customerApp-1.0/account/account_info";
		Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
		request.setConnectTimeout(30 * 1000);
		request.setReadTimeout(20 * 1000);
		// The request-code-3 reply updates hasPwd, balance and the adapter.
		request.setDefineRequestBodyForJson(EncryptUtil.toString(new DataHeader()));
		CallServer.getRequestInstance().add(this, 3, request, responseListener, true, true);
	}

	/**
	 * 账户余额缴费/账户补缴
	 *
	 * @param utilPassword
	 * @param payment
	 */
	private void carRepay(String utilPassword, int payment, int paytype, Long recordId) {
		String url = "http://203.0.113.10:8888/customerApp-1.0/parking/repay";
		RequestCarRePay requestCarRePay = new RequestCarRePay(utilPassword, payment, paytype,recordId);
		Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
		request.setConnectTimeout(30 * 1000);
		request.setReadTimeout(20 * 1000);
		request.setDefineRequestBodyForJson(JSON.toJSONString(requestCarRePay));
		CallServer.getRequestInstance().add(this, 2, request, responseListener, true, true);
	}

	/**
	 * 获取停车费用信息
	 */
	private void getParkingInfo() {
		String url = "http://203.0.113.10:8888/customerApp-1.0/mobile/getExpenses";
		String phone = SharedUtil.getPreferStr("user_phone");
		ParkingExit parkingExit = new ParkingExit(phone, carNumber, landmark, null, null, null, null, null);
		Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
		request.setConnectTimeout(30 * 1000);
		request.setReadTimeout(20 * 1000);
		request.setDefineRequestBodyForJson(JSON.toJSONString(parkingExit));
		// Only phone, car number and landmark are sent; the request-code-1 reply goes to
		// resultHandle.
		CallServer.getRequestInstance().add(this, 1, request, responseListener, true, true);
	}

	/**
	 * 账户驶出
	 * @param utilPassword
	 * @param pay
	 * @param payStatus
	 * @param payType
	 */
	private void accountRemainPay(String utilPassword, double pay, int payStatus, int payType) {
		String url = "http://203.0.113.10:8888/customerApp-1.0/mobile/parkingExit";
		String phone = SharedUtil.getPreferStr("user_phone");
		// The payType parameter shadows the field, so the selected pay way is unchanged;
		// utilPassword is null unless the password dialog supplied its hash.
		ParkingExit parkingExit = new ParkingExit(phone, carNumber, landmark, "", exitTime, pay, payStatus, payType);
		parkingExit.setTradePwd(utilPassword);
		Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
		request.setConnectTimeout(30 * 1000);
		request.setReadTimeout(20 * 1000);
		request.setDefineRequestBodyForJson(JSON.toJSONString(parkingExit));
		// Request code 0: a "success" status finishes the activity, otherwise the server's
		// information text is shown.
		CallServer.getRequestInstance().add(this, 0, request, responseListener, true, true);
	}

	/**
	 * 获取支付信息
	 *
	 * @param type alipay:支付宝 wechat:微信
	 */
	public void onlineInfo(final String type) {
		String url = "http://203.0.113.10:8888/customerApp-1.0/account/online_info";
		Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
		request.setConnectTimeout(30 * 1000);
		request.setReadTimeout(20 * 1000);
		// The header JSON is spliced into a hand-built body with onlineType "mobile" and the given
		// target.
		request.setDefineRequestBodyForJson("{\"header\":" + EncryptUtil.toString(new DataHeader()) + ",\"onlineType\":\"mobile\",\"target\":\"" + type + "\"}");
		// Uses request code 1 but its own listener, so this reply never reaches resultHandle.
		CallServer.getRequestInstance().add(this, 1, request, new HttpListener<JSONObject>() {
			@Override
			public void onSucceed(int what, Response<JSONObject> response) {
				try {
					JSONObject object = response.get();
					int status = object.getInt("status");
					// A 200 status parses the information array into OnlineInfo entries and moves
					// on to payment; any other status is reported and the activity closes.
					if (status == 200) {
						List<OnlineInfo> infoList = JSON.parseArray(object.getString("information"), OnlineInfo.class);
						onlineConfigJson(infoList, type);
					} else {
						VerifyUtil.systemStatus(RepayConfirmActivity.this, status);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(int what, Response<JSONObject> response) {
			}
		}, true, true);
	}

	private GridPasswordView.OnPasswordChangedListener passlistener = new GridPasswordView.OnPasswordChangedListener() {
		@Override
		public void onChanged(String psw) {
		}

		@Override
		public void onMaxLength(String psw) {
			// Sends the upper-cased MD5 of the six digits with pay type 4, using the same flag
			// routing as onClick.
			if (psw.length() >= 6) {
				dialog.dismiss();
				String encryptPsw = EncryptUtil.getMD5(psw).toUpperCase();
				if (flag == 1) {
					accountRemainPay(encryptPsw, payCount, 2, 4);
				} else if (flag == 2) {
					carRepay(encryptPsw, (int) Math.round(payCount * 100), 4,null);
				} else if (flag == 4) {
					supSettlement(encryptPsw, (int) Math.round(payCount * 100), 4,info.getRecordId());
				}else {
					carRepay(encryptPsw, (int) Math.round(payCount * 100), 4,info.getRecordId());
				}

			}
		}
	};

	// 交易密码点击事件
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The back icon only closes the dialog and leaves payType as it is.
			dialog.dismiss();
		}
	};

	// 不重复的请求监听响应
	private HttpListener<JSONObject> responseListener = new HttpListener<JSONObject>() {
		@Override
		public void onSucceed(int what, Response<JSONObject> response) {
			// Request codes: 0 parking exit, 1 parking info, 2 repay and settlement, 3 account
			// info; codes 0 and 1 test a "success" string, while 2 and 3 test an integer 200.
			JSONObject object = response.get();
			switch (what) {
			case 0:
				try {
					String status = object.getString("status");
					if(status.equals("success")){
						AppToast.ShowToast("支付成功！");
						finish();
					}else {
						String information = object.getString("information");
						AppToast.ShowToast(information);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					String status = object.getString("status");
					// Parking info replies without "success" are ignored, leaving the amount
					// unset.
					if (status.equals("success")) {
						String data = object.getString("information");
						ExitInfo exitInfo = EncryptUtil.fromJson(data, ExitInfo.class);
						resultHandle(exitInfo);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					int status = object.getInt("status");
					if (status == 200) {
						AppToast.ShowToast("补缴成功");
						finish();
					} else {
						VerifyUtil.systemStatus(RepayConfirmActivity.this, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				try {
					int status = object.getInt("status");
					if (status == 200) {
						String data = object.getString("information");
						UserInfo userInfo = EncryptUtil.fromJson(data, UserInfo.class);
						hasPwd = userInfo.getHasPwd();
						// The balance arrives in cents, so 2380 becomes 23.8; the adapter gets
						// both the balance and payCount.
						balance = Double.valueOf(userInfo.getBalance()) / 100;
						adapter.setBalance(balance, payCount);
						adapter.notifyDataSetChanged();
					} else {
						VerifyUtil.systemStatus(RepayConfirmActivity.this, status);
						// A non-200 account reply is reported by systemStatus and closes the
						// screen.
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onFailed(int what, Response<JSONObject> response) {
		}
	};
}
