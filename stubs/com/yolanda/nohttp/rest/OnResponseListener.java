// Stand-in for NoHttp's OnResponseListener (com.yolanda.nohttp.rest; not served): called on the main thread.
package com.yolanda.nohttp.rest;

public interface OnResponseListener<T> {

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
