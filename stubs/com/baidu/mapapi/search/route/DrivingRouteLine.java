// Stand-in for the Baidu route planning service's driving route: its distance (m) and duration (s).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.Collections;

public class DrivingRouteLine extends RouteLine<RouteStep> {
    DrivingRouteLine(int distance, int duration) {
        super(distance, duration, Collections.<RouteStep>emptyList());
    }
}
