/*
 * Builds a dialog from one layout and switches its look by an integer flag: 1 shows a tip message,
 * 2 a single-choice list of strings, 3 a success status, 4 a failure status, and 5 a tip message
 * with no cancel button. Tapping a list row records its text and position in fields. The confirm
 * button reads those fields and passes them to the GoOther callback; cancel calls the callback's
 * cancel. Both buttons then dismiss the dialog.
 */
package ray.wisdomgo.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import ray.wisdomgo.R;
import ray.wisdomgo.util.VerifyUtil;

public class ConfirmCancelDialog extends BaseDialog implements View.OnClickListener {

	private Context context;
	private TextView tv_dlg_title, tv_dlg_content;
	private Button btnCancle;

	private GoOther goOther;

	private int selectedPosition;
	private String selectedText, content, title;

	private List<String> list;
	private int flag;

	public ConfirmCancelDialog(Context context, GoOther goOther,
			String content, List<String> list, int flag) {
		// The width comes from 280.0F passed through VerifyUtil.dip2px, and the height wraps the
		// content.
		super(context, View.inflate(context, R.layout.dlg_confirm_cancle_style1,
				null), new ViewGroup.LayoutParams(VerifyUtil.dip2px(context, 280.0F),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		this.context = context;
		this.goOther = goOther;
		this.content = content;
		this.list = list;
		this.flag = flag;
		// initView reads content, list and flag, so these fields must be assigned before it runs.
		initView();
	}

	private void initView() {
		LinearLayout ll_1 = (LinearLayout) view.findViewById(R.id.ll_1);
		LinearLayout ll_2 = (LinearLayout) view.findViewById(R.id.ll_2);
		tv_dlg_title = (TextView) view.findViewById(R.id.tv_dlg_title);
		tv_dlg_content = (TextView) view.findViewById(R.id.tv_dlg_content);
		TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
		TextView tv_tip = (TextView) view.findViewById(R.id.tv_tip);
		ImageView iv_status = (ImageView) view.findViewById(R.id.iv_status);
		ListView listView = (ListView) view.findViewById(R.id.listview);

		view.findViewById(R.id.btn_confirm).setOnClickListener(this);
		btnCancle = (Button) view.findViewById(R.id.btn_cancel);
		btnCancle.setOnClickListener(this);

		tv_dlg_content.setText(content);

		// Any flag outside 1–5 matches no branch, so only the content text is set and every
		// section keeps its visibility from the layout.
		if (flag == 1) {
			ll_1.setVisibility(View.VISIBLE);
			tv_dlg_content.setVisibility(View.VISIBLE);
			tv_dlg_title.setText(context.getString(R.string.app_tip));

		} else if (flag == 2) {
			// The first entry is preselected so that confirming without a tap reports item 0,
			// which matches selectedPosition's default of 0. A null or empty list throws here.
			selectedText = list.get(0).toString();
			tv_dlg_title.setText(context.getString(R.string.title_car));
			ll_1.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			// 选择车辆
			ArrayAdapter adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_single_choice, list);
			listView.setAdapter(adapter);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setSelection(0);
			// Row 0 is checked so the radio mark agrees with the preselected selectedText.
			listView.setItemChecked(0, true);
			listView.setSelected(true);
			listView.setOnItemClickListener(onItemClickListener);

		} else if (flag == 3) {
			ll_2.setVisibility(View.VISIBLE);
			tv_tip.setVisibility(View.VISIBLE);
			tv_status.setText("停车成功");
			iv_status.setImageResource(R.drawable.iv_park_ok);
		} else if (flag == 4) {
			ll_2.setVisibility(View.VISIBLE);
			tv_tip.setVisibility(View.GONE);
			iv_status.setImageResource(R.drawable.iv_park_fail);
			// A null content falls back to the built-in failure message; otherwise the caller's
			// text replaces it.
			if (content == null)
				tv_status.setText("停车失败\n请重新停车或联系管理员");
			else
				tv_status.setText(content);
		} else if (flag == 5) {
			ll_1.setVisibility(View.VISIBLE);
			tv_dlg_content.setVisibility(View.VISIBLE);
			tv_dlg_title.setText(context.getString(R.string.app_tip));
			// Only the confirm button is offered, so the cancel path of GoOther is never reached
			// by a button in this mode.
			btnCancle.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// Outside flag 2, selectedText stays null and the position stays 0.
			goOther.go(selectedText, selectedPosition);
			dismiss();
			break;
		case R.id.btn_cancel:
			goOther.cancel();
			dismiss();
			break;
		}
	}

	/**
	 * The row view is cast to TextView, which holds for
	 * android.R.layout.simple_list_item_single_choice rows. Its text and position become the
	 * values sent on confirm.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView tv = (TextView) view;
			selectedText = tv.getText().toString();
			selectedPosition = position;
		}
	};

	public interface GoOther {
		public void go(String text, int position);

		public void cancel();
	}
}
