// Stand-in for NoHttp's JsonObjectRequest (com.yolanda.nohttp.rest; not served): the reply is parsed into an
// org.json.JSONObject; a reply that is not a JSON object fails the request.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.RequestMethod;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class JsonObjectRequest extends Request<JSONObject> {

    public JsonObjectRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    protected JSONObject parseResponse(byte[] body) throws Exception {
        return new JSONObject(new String(body, StandardCharsets.UTF_8));
    }
}
