// Stand-in for NoHttp's Request (com.yolanda.nohttp.rest; not served): url, method, timeouts, a JSON body and
// cancellation; the subclass turns the reply bytes into the result.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.RequestMethod;

public abstract class Request<T> {

    private final String url;
    private final RequestMethod requestMethod;
    private int connectTimeout = 10 * 1000;
    private int readTimeout = 10 * 1000;
    private String requestBody;
    private volatile boolean canceled;

    protected Request(String url, RequestMethod requestMethod) {
        this.url = url;
        this.requestMethod = requestMethod;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /** The body, sent as Content-Type application/json;charset=utf-8. */
    public void setDefineRequestBodyForJson(String jsonBody) {
        this.requestBody = jsonBody;
    }

    /** A canceled request is not sent if still waiting, and its result is not delivered. */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    String url() {
        return url;
    }

    RequestMethod getRequestMethod() {
        return requestMethod;
    }

    int getConnectTimeout() {
        return connectTimeout;
    }

    int getReadTimeout() {
        return readTimeout;
    }

    String getRequestBody() {
        return requestBody;
    }

    /** Turns the reply body into the result; throws when it can't. */
    protected abstract T parseResponse(byte[] body) throws Exception;
}
