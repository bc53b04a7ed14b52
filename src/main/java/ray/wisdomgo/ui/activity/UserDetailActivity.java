/*
 * Displays the user's nickname, sex and birth date from the UserInfo extra and lets each one be
 * edited: the nickname through NicknameActivity's result, and sex and birth through bottom pop-up
 * windows. Every edit goes to modifyInfo, which posts a JSON body holding only the changed field
 * and remembers which row and text it concerns. The shared response listener writes that
 * remembered text into the row only when the server's status is 200. Other statuses go to
 * VerifyUtil.systemStatus, and network failures show a toast.
 */
package ray.wisdomgo.ui.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.entity.request.RequestModifyInfo;
import ray.wisdomgo.entity.response.UserInfo;
import ray.wisdomgo.nohttp.CallServer;
import ray.wisdomgo.nohttp.HttpListener;
import ray.wisdomgo.ui.common.ItemView;
import ray.wisdomgo.ui.dialog.DatePopWindow;
import ray.wisdomgo.ui.dialog.SexPopWindow;
import ray.wisdomgo.util.AppToast;
import ray.wisdomgo.util.DateUtil;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.util.URLRoot;
import ray.wisdomgo.util.VerifyUtil;

/**
 * 个人资料：昵称、性别、出生日期，修改后提交 /account/modify_info
 */
public class UserDetailActivity extends BaseActivity {

	private ItemView item_nickname;
	private ItemView item_sex;
	private ItemView item_birth;
	// 提交中的修改：成功后显示在对应的行
	private ItemView modifyItem;
	/**
	 * Text to show in modifyItem once the server confirms; each modifyInfo call overwrites both
	 * fields, so only the latest pending change is remembered.
	 */
	private String modifyText;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.act_user_detail);
		setTitleBarView(true, getString(R.string.user_detail), false, "");
	}

	@Override
	protected void initView() {
		item_nickname = (ItemView) findViewById(R.id.item_nickname);
		item_sex = (ItemView) findViewById(R.id.item_sex);
		item_birth = (ItemView) findViewById(R.id.item_birth);
		item_nickname.setLeftText(getString(R.string.nick_name));
		item_sex.setLeftText(getString(R.string.sex));
		item_birth.setLeftText(getString(R.string.birth));
		item_nickname.setOnClickListener(this);
		item_sex.setOnClickListener(this);
		item_birth.setOnClickListener(this);

		// Missing info, or a null field, leaves that row's right text unset; sex 1 shows "男" and
		// any other non-null value shows "女".
		UserInfo info = (UserInfo) getIntent().getSerializableExtra("info");
		if (info != null) {
			if (info.getNickname() != null) {
				item_nickname.setRightText(info.getNickname());
			}
			if (info.getSex() != null) {
				item_sex.setRightText(info.getSex() == 1 ? "男" : "女");
			}
			if (info.getBirth() != null) {
				item_birth.setRightText(DateUtil.longToString2(info.getBirth()));
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.item_nickname:
				Intent intent = new Intent(this, NicknameActivity.class);
				intent.putExtra("nickname", item_nickname.getRightText());
				// Request code 1 links this launch to the check in onActivityResult.
				startActivityForResult(intent, 1);
				break;
			case R.id.item_sex:
				SexPopWindow sexPopWindow = new SexPopWindow(this, item_sex.getRightText());
				sexPopWindow.setInfoInterface(new SexPopWindow.InfoInterface() {
					@Override
					public void setString(String str) {
						// The chosen label becomes the displayed text; "男" is sent as 1 and
						// anything else as 2.
						modifyInfo(item_sex, str, null, "男".equals(str) ? 1 : 2, null);
					}
				});
				sexPopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				break;
			case R.id.item_birth:
				DatePopWindow datePopWindow = new DatePopWindow(this, item_birth.getRightText());
				datePopWindow.setInfoInterface(new DatePopWindow.InfoInterface() {
					@Override
					public void onDateChanged(int year, int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, hence the + 1: monthOfYear 0 and dayOfMonth 5
						// end the string with "-01-05". The same string is shown in the row and
						// converted to the long sent as birth.
						String birth = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
						modifyInfo(item_birth, birth, null, null, DateUtil.stringToLong(birth));
					}
				});
				datePopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result with resultCode 1 and non-null data is applied; any other return changes
		// nothing.
		if (requestCode == 1 && resultCode == 1 && data != null) {
			String nickname = data.getStringExtra("nickname");
			// The nickname is both the display text and the only non-null field of the request.
			modifyInfo(item_nickname, nickname, nickname, null, null);
		}
	}

	//修改资料，只提交改动的一项
	private void modifyInfo(ItemView item, String text, String nickname, Integer sex, Long birth) {
		// Records the target row and text before sending so the listener knows what to update.
		// Null arguments mark fields that are not being changed, and the third RequestModifyInfo
		// argument is always null here.
		modifyItem = item;
		modifyText = text;
		Request<JSONObject> request = NoHttp.createJsonObjectRequest(URLRoot.MODIFY_INFO, RequestMethod.POST);
		request.setConnectTimeout(30 * 1000);
		request.setReadTimeout(20 * 1000);
		request.setDefineRequestBodyForJson(EncryptUtil.toString(new RequestModifyInfo(nickname, sex, null, birth)));
		CallServer.getRequestInstance().add(this, 0, request, responseListener, true, true);
	}

	private HttpListener<JSONObject> responseListener = new HttpListener<JSONObject>() {
		@Override
		public void onSucceed(int what, Response<JSONObject> response) {
			try {
				// status is read from the JSON body; a body without "status" throws JSONException,
				// which is printed and leaves the row unchanged.
				int status = response.get().getInt("status");
				if (status == 200) {
					modifyItem.setRightText(modifyText);
					AppToast.ShowToast("修改成功");
				} else {
					VerifyUtil.systemStatus(UserDetailActivity.this, status);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailed(int what, Response<JSONObject> response) {
			// A failed request leaves the row showing its old value.
			AppToast.ShowToast("修改失败");
		}
	};
}
