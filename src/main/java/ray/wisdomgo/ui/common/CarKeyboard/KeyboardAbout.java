/*
 * Stops the system soft keyboard from opening for a given EditText and hides it if it is already
 * shown, while the field stays focusable.
 */
package ray.wisdomgo.ui.common.CarKeyboard;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 键盘相关
 */
public class KeyboardAbout {

	/**
	 * 不让系统软键盘为此输入框弹出（光标仍可用）
	 */
	public static void hidethisboard(Context context, EditText editText) {
		editText.setShowSoftInputOnFocus(false);
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Hiding uses the field's window token, so it applies to the window the field is
			// attached to.
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
}
