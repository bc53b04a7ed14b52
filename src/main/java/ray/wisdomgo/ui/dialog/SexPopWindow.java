/*
 * Shows a popup with one NumberPicker that cycles between the two strings in sex, plus a button.
 * The picker's index is tracked in selectedIndex. Clicking the button dismisses the popup and
 * passes the chosen string to InfoInterface, if one is set. An initial string equal to an entry
 * preselects it; any other value leaves index 0.
 */
package ray.wisdomgo.ui.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import ray.wisdomgo.R;
import ray.wisdomgo.util.VerifyUtil;

public class SexPopWindow extends PopupWindow implements View.OnClickListener {
	private NumberPicker mStart;

	private Context mContext;
	private int selectedIndex;
	private String mSex;
	private String[] sex = { "男", "女" };
	private Button mButton;
	private InfoInterface mCallback;

	public SexPopWindow(Context context, String sex) {
		super(context);
		this.mContext = context;
		this.mSex = sex;
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_select_sex, null);
		setContentView(view);
		initView(view);
	}

	private void initView(View view) {
		// 设置window的大小
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置window可触摸
		this.setFocusable(false);
		this.setTouchable(true);
		// dismisswindow
		this.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗体外部可触摸
		this.setOutsideTouchable(true);

		mButton = (Button) view.findViewById(R.id.button);
		mStart = (NumberPicker) view.findViewById(R.id.start);
		// The range 0–1 matches the two-entry array, so the displayed values cover every index.
		mStart.setMaxValue(1);
		mStart.setMinValue(0);
		mStart.setDisplayedValues(sex);
		mStart.setOnValueChangedListener(onStartChangedListener);
		mButton.setOnClickListener(this);

		// Matching is exact. A null, empty or unmatched value keeps the picker and selectedIndex
		// at 0.
		if (!VerifyUtil.isEmpty(mSex)) {
			for (int i = 0; i < sex.length; i++) {
				if (mSex.equals(sex[i])) {
					mStart.setValue(i);
					selectedIndex = i;
				}
			}
		}
	}

	private NumberPicker.OnValueChangeListener onStartChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			selectedIndex = newVal;
			// The returned string is discarded; only selectedIndex matters here.
			getStart();
		}
	};

	public String getStart() {
		return sex[selectedIndex];
	}

	public interface InfoInterface {
		public void setString(String str);
	}

	public void setInfoInterface(InfoInterface inter) {
		mCallback = inter;
	}

	@Override
	public void onClick(View v) {
		// The text is read before dismissing, then handed to the callback.
		String txt = getStart();
		dismiss();
		if (mCallback != null) {
			mCallback.setString(txt);
		}
	}
}
