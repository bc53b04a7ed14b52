/*
 * Receives the WeChat Pay result: onCreate and onNewIntent hand the incoming intent to the WeChat
 * API, which calls back onResp. On a successful payment a dialog is shown, and the "flag" value in
 * shared preferences picks which request goes to the server, carrying the stored "payCount" and,
 * for flags 3 and 4, the stored "recordId". Both server calls report to the same responseListener,
 * which checks the JSON "status" field.
 */
package com.beldevo.ruili.parking.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.beldevo.ruili.parking.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.entity.request.RequestCarRePay;
import ray.wisdomgo.nohttp.CallServer;
import ray.wisdomgo.nohttp.HttpListener;
import ray.wisdomgo.util.AppToast;
import ray.wisdomgo.util.SharedUtil;
import ray.wisdomgo.util.VerifyUtil;
import ray.wisdomgo.wxpay.Constants;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	/**
	 * A status of 200 shows a success toast and closes the activity. Any other status goes to
	 * VerifyUtil.systemStatus with this activity as context. A reply without an integer "status"
	 * only prints the stack trace.
	 */
	private HttpListener<JSONObject> responseListener = new HttpListener<JSONObject>() {
		@Override
		public void onSucceed(int what, Response<JSONObject> response) {
			try {
				int status = response.get().getInt("status");
				if (status == 200) {
					AppToast.ShowToast("补缴成功");
					finish();
				} else {
					VerifyUtil.systemStatus(WXPayEntryActivity.this, status);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailed(int what, Response<JSONObject> response) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The instance is kept in the field because onNewIntent dispatches later intents through
		// the same api.
		api = WXAPIFactory.createWXAPI(this, Constants.getAppId());
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent keeps getIntent returning the newest intent before it is dispatched.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {}

	@Override
	public void onResp(BaseResp resp) {
		// 5: WeChat pay result
		if (resp.getType() == 5) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_tip);

			// errCode 0 means success. Any other code only shows the failure message and sends no
			// request.
			if (resp.errCode == 0) {
				builder.setMessage(getString(R.string.pay_result_callback_msg, "支付成功"));
				int flag = SharedUtil.getPreferInt("flag", 0);
				int payCount = SharedUtil.getPreferInt("payCount", 0);	//缴费金额
				// Flag 2 repays with no record id, 3 repays for the stored record, and 4 submits a
				// settlement for it. Any other flag sends nothing. All three calls pass payType 3.
				// Long.valueOf throws NumberFormatException if the stored recordId is not a
				// number.
				if(flag == 2) {
					carRepay(null, payCount, 3, null);	//微信补缴
				}else if(flag == 3) {
					String recordId = SharedUtil.getPreferStr("recordId");	//recordId
					carRepay(null, payCount, 3, Long.valueOf(recordId));	//微信补缴
				}else if(flag == 4) {
					String recordId = SharedUtil.getPreferStr("recordId");	//recordId
					supSettlement(null, payCount, 3, Long.valueOf(recordId));	//微信补缴提交
				}
			} else {
				builder.setMessage(getString(R.string.pay_result_callback_msg, "支付失败"));
			}
			builder.show();
			// The activity finishes right after showing the dialog. Any server reply is handled
			// later by responseListener.
			finish();
		}
	}

	/**
	 * 补缴提交
	 * @param pwd
	 * @param repayment
	 * @param payType
	 * @param recordId
	 */
	private void supSettlement(String pwd, int repayment, int payType, Long recordId) {
		// The RequestCarRePay fields are serialized to JSON with fastjson and sent as the POST
		// body, with a 30 s connect timeout and a 20 s read timeout.
		String url = "http://203.0.113.10:8888/customerApp-1.0/parking/sup_settlement";
		RequestCarRePay requestCarRepay = new RequestCarRePay(pwd, repayment, payType, recordId);
		Request<JSONObject> requestOrder = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
		requestOrder.setConnectTimeout(30000);
		requestOrder.setReadTimeout(20000);
		requestOrder.setDefineRequestBodyForJson(JSON.toJSONString(requestCarRepay));
		CallServer.getRequestInstance().add(BaseActivity.getInstance(), 0, requestOrder, responseListener, true, true);
	}

	/**
	 * 请求线上补缴
	 */
	private void carRepay(String pwd, int repayment, int payType, Long recordId) {
		String url = "http://203.0.113.10:8888/customerApp-1.0/parking/repay";
		RequestCarRePay requestCarRepay = new RequestCarRePay(pwd, repayment, payType, recordId);
		Request<JSONObject> requestOrder = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
		requestOrder.setConnectTimeout(30000);
		requestOrder.setReadTimeout(20000);
		requestOrder.setDefineRequestBodyForJson(JSON.toJSONString(requestCarRepay));
		// Queued through CallServer with request code 0, the same as supSettlement, so
		// responseListener cannot tell the two replies apart.
		CallServer.getRequestInstance().add(BaseActivity.getInstance(), 0, requestOrder, responseListener, true, true);
	}
}
