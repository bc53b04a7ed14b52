/*
 * Edits a nickname. The field is prefilled from the launching intent's "nickname" extra, and on
 * confirm the text goes back to the caller in the same extra with result code 1.
 */
package ray.wisdomgo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;

/**
 * 修改昵称
 */
public class NicknameActivity extends BaseActivity {

	private EditText et_nickname;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.act_nick_name);
		setTitleBarView(true, getResources().getString(R.string.nick_name),
				false, "");
	}

	@Override
	protected void initView() {
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		findViewById(R.id.btn_sure).setOnClickListener(this);

		Intent intent = getIntent();
		String nickname = intent.getStringExtra("nickname");
		// A missing extra gives null, which leaves the field empty.
		et_nickname.setText(nickname);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_sure:
				String nickname = et_nickname.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("nickname", nickname);
				// Callers must test for result code 1, not RESULT_OK (-1). The text is returned as
				// typed, even when empty.
				setResult(1, intent);
				finish();

				break;

		}
	}
}
