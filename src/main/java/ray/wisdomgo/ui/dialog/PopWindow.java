/*
 * Thin PopupWindow subclass. One constructor passes content and size straight through. The other
 * sizes the window to the screen width minus 40 pixels and wraps the height. It also makes the
 * window focusable and closable by outside touches over a transparent background.
 */
package ray.wisdomgo.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopWindow extends PopupWindow {

	public PopWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public PopWindow(Context context, View view) {
		super(view);
		setContentView(view);
		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕信息
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		setWidth(dm.widthPixels - 40);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Color 0 is fully transparent.
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);
		setOutsideTouchable(true);
		update();
	}
}
