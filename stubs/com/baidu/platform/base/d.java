// Stand-in for the Baidu SDK's search-request base: keeps the query parameters that a request class
// (the project's com.baidu.platform.core.f.d) fills, for the search stand-ins to answer from.
package com.baidu.platform.base;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class d {
    protected final Params a = new Params();

    /** the request's service address on the given domain */
    public abstract String a(com.baidu.platform.domain.b domain);

    public Map<String, String> params() {
        return a.values;
    }

    public static class Params {
        final Map<String, String> values = new LinkedHashMap<>();

        public Params a(String key, String value) {
            values.put(key, value);
            return this;
        }
    }
}
