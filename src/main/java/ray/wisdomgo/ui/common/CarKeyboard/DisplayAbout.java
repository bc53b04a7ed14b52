/*
 * Reads the pixel height of the activity's default display from its DisplayMetrics.
 */
package ray.wisdomgo.ui.common.CarKeyboard;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕相关
 */
public class DisplayAbout {

	/**
	 * 屏幕高度（像素）
	 */
	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
}
