/*
 * Receives the outcome of a typed request through onSucceed or onFailed, each given the request's
 * what code and its Response.
 */
package ray.wisdomgo.nohttp;

import com.yolanda.nohttp.rest.Response;

public interface HttpListener<T> {
    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
