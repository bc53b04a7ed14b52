// Stand-in for NoHttp's Response (com.yolanda.nohttp.rest; not served): the parsed result of a request, or the
// exception that failed it.
package com.yolanda.nohttp.rest;

public class Response<T> {

    private final T result;
    private final Exception exception;

    Response(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** The parsed reply; null when the request failed. */
    public T get() {
        return result;
    }

    /** Why the request failed (IO error, HTTP error code, unparsable reply); null on success. */
    public Exception getException() {
        return exception;
    }
}
