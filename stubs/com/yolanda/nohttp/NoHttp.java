// Stand-in for NoHttp (com.yolanda.nohttp, the HTTP client the app calls; not served on any registry): the entry
// point. Requests are JSON-object requests over java.net.HttpURLConnection; a RequestQueue runs them.
package com.yolanda.nohttp;

import android.content.Context;

import com.yolanda.nohttp.rest.JsonObjectRequest;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

import org.json.JSONObject;

public class NoHttp {

    private static Context sContext;

    /** Must run (BaseApplication.onCreate) before a queue is made. */
    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /** A queue that runs its requests on 3 worker threads and answers on the main thread. */
    public static RequestQueue newRequestQueue() {
        if (sContext == null) {
            throw new IllegalStateException("NoHttp.initialize(Context) has not been called");
        }
        return new RequestQueue(3);
    }

    public static Request<JSONObject> createJsonObjectRequest(String url, RequestMethod requestMethod) {
        return new JsonObjectRequest(url, requestMethod);
    }
}
