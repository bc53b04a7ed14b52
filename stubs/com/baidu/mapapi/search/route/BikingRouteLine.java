// Stand-in for the Baidu route planning service's cycling route: its distance (m) and duration (s).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.Collections;

public class BikingRouteLine extends RouteLine<RouteStep> {
    BikingRouteLine(int distance, int duration) {
        super(distance, duration, Collections.<RouteStep>emptyList());
    }
}
