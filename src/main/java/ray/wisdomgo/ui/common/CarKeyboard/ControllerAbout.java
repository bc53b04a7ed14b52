/*
 * Collects every KeyButton under a view tree, depth-first in child order, so the keyboard's keys
 * can be wired up together.
 */
package ray.wisdomgo.ui.common.CarKeyboard;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 控件相关
 */
public class ControllerAbout {

	/**
	 * 递归取得布局中所有的 KeyButton
	 *
	 * @param view 根布局
	 */
	public static List<KeyButton> getAllChildViews(View view) {
		List<KeyButton> list = new ArrayList<>();
		// A KeyButton is treated as a leaf; other non-group views contribute nothing, so a plain
		// view returns an empty list.
		if (view instanceof KeyButton) {
			list.add((KeyButton) view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				list.addAll(getAllChildViews(group.getChildAt(i)));
			}
		}
		return list;
	}
}
