/*
 * Funnels NoHttp requests through one shared queue and wraps each caller's listener so an optional
 * waiting dialog shows while the request runs. getRequestInstance lazily creates the single
 * instance under a lock. add builds a HttpResponseListener, which shows the dialog at once,
 * cancels the request if the user cancels the dialog, and closes the dialog before passing success
 * or failure to the callback with the caller's what value.
 */
package ray.wisdomgo.nohttp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

import ray.wisdomgo.ui.dialog.WaitDialog;

/**
 * 请求队列（单例）：isLoading 时显示等待框，canCancel 时取消等待框即取消请求；结果在主线程交给 HttpListener
 */
public class CallServer {

	private static CallServer callServer;

	private RequestQueue requestQueue;

	private CallServer() {
		requestQueue = NoHttp.newRequestQueue();
	}

	public synchronized static CallServer getRequestInstance() {
		if (callServer == null) {
			callServer = new CallServer();
		}
		return callServer;
	}

	public <T> void add(Context context, int what, Request<T> request, HttpListener<T> callback,
			boolean canCancel, boolean isLoading) {
		// what is passed through unchanged, letting one listener tell several requests apart.
		requestQueue.add(what, request, new HttpResponseListener<T>(context, request, callback, canCancel, isLoading));
	}

	private static class HttpResponseListener<T> implements OnResponseListener<T> {

		private WaitDialog mWaitDialog;
		private HttpListener<T> callback;

		HttpResponseListener(Context context, final Request<T> request, HttpListener<T> callback,
				boolean canCancel, boolean isLoading) {
			this.callback = callback;
			// 只有未关闭的 Activity 能显示等待框
			if (isLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
				mWaitDialog = new WaitDialog(context);
				mWaitDialog.setCancelable(canCancel);
				mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						request.cancel();
					}
				});
				mWaitDialog.show();
			}
		}

		@Override
		public void onSucceed(int what, Response<T> response) {
			dismissDialog();
			// A null callback is allowed; the dialog is still dismissed.
			if (callback != null)
				callback.onSucceed(what, response);
		}

		@Override
		public void onFailed(int what, Response<T> response) {
			dismissDialog();
			if (callback != null)
				callback.onFailed(what, response);
		}

		private void dismissDialog() {
			// isShowing guards against dismissing a dialog the user has already cancelled.
			if (mWaitDialog != null && mWaitDialog.isShowing()) {
				mWaitDialog.dismiss();
			}
		}
	}
}
