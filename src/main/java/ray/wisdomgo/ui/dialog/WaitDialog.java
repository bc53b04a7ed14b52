/*
 * Shows a spinner progress dialog with a fixed title and a request-in-progress message. Because
 * cancelable is off, the back key cannot close it, so callers must dismiss it themselves.
 */
package ray.wisdomgo.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class WaitDialog extends ProgressDialog {

	public WaitDialog(Context context) {
		super(context);
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setTitle("提示");
		setMessage("正在请求，请稍候…");
		setCancelable(false);
	}
}
