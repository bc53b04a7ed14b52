// Stand-in for the Baidu route planning service's route node: a named or unnamed point of a route.
package com.baidu.mapapi.search.core;

public class RouteNode {
    private final String title;

    public RouteNode(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
