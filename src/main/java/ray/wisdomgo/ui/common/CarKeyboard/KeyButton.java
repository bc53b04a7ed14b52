/*
 * A plain Button subclass whose type marks the keys of the plate keyboard, letting ControllerAbout
 * find them in a layout. Its three constructors only forward to Button, including the one that
 * layout inflation uses.
 */
package ray.wisdomgo.ui.common.CarKeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 车牌键盘的按键，按键文字即输入的字符
 */
public class KeyButton extends Button {

	public KeyButton(Context context) {
		super(context);
	}

	public KeyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
