/*
 * A Dialog without a title bar whose content is a view supplied by the caller; the view is kept
 * for subclasses.
 */
package ray.wisdomgo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 对话框基类：无标题，内容为传入的 view
 */
public class BaseDialog extends Dialog {

	protected View view;

	public BaseDialog(Context context, View view, ViewGroup.LayoutParams params) {
		super(context);
		// The title feature must be requested before content is set, hence this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.view = view;
		setContentView(view, params);
	}
}
