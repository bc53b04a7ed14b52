/*
 * Shows a short toast from code that holds no Context: each public call adds LENGTH_SHORT, the
 * private overloads add BaseApplication's context, and Toast.makeText builds and shows it, with
 * one chain for literal text and one for a string resource id.
 */
package ray.wisdomgo.util;

import android.content.Context;
import android.widget.Toast;

import ray.wisdomgo.base.BaseApplication;

public class AppToast {
    private AppToast() {
	}

	public static void ShowToast(String text) {
		ShowToast(text, Toast.LENGTH_SHORT);
	}

    private static void ShowToast(String text, int style) {
		ShowToast(BaseApplication.getContext(), text, style);
	}

    private static void ShowToast(Context context, String text, int style) {
		Toast.makeText(context, text, style).show();
	}
	
	public static void ShowToast(int resId) {
		ShowToast(resId, Toast.LENGTH_SHORT);
	}

    private static void ShowToast(int resId, int style) {
		ShowToast(BaseApplication.getContext(), resId, style);
	}

    private static void ShowToast(Context context, int resId, int style) {
		Toast.makeText(context, resId, style).show();
	}

}
