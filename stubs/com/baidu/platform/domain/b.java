// Stand-in for the Baidu SDK's service-address table: d() gives the place-suggestion service address.
package com.baidu.platform.domain;

public interface b {
    String d();
}
