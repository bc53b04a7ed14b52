// Stand-in for the Baidu route planning service's walking route: its distance (m) and duration (s).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.Collections;

public class WalkingRouteLine extends RouteLine<RouteStep> {
    WalkingRouteLine(int distance, int duration) {
        super(distance, duration, Collections.<RouteStep>emptyList());
    }
}
