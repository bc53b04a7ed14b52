// Stand-in for NoHttp's RequestMethod (com.yolanda.nohttp; not served): the HTTP methods the app uses.
package com.yolanda.nohttp;

public enum RequestMethod {
    POST
}
