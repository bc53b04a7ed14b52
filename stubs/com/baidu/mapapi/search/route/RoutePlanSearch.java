// Stand-in for the Baidu route planning service (remote): builds routes from the nodes given. Transit: for each
// line of the city (places table, com/baidu/places.json), walk to its stop nearest the start, ride to its stop
// nearest the end, walk on (each walk at most 2000 m); driving, walking and cycling: the great-circle distance.
// Durations from average speeds. The answer reaches the listener on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.PlaceTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoutePlanSearch {
    private static final double MAX_WALK = 2000; // m
    private static final double WALK_SPEED = 1.2, BUS_SPEED = 5.0, BIKE_SPEED = 4.0, CAR_SPEED = 8.3; // m/s

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        final TransitRouteResult result = new TransitRouteResult();
        LatLng from = location(option.from), to = location(option.to);
        if (from != null && to != null) {
            // Each route rides a single line with no transfers, in either direction along its stop
            // list, whereas the SDK's transit search plans over the real network and offers routes
            // with transfers.
            for (PlaceTable.Line line : PlaceTable.lines()) {
                if (option.city == null || option.city.equals(line.city)) {
                    TransitRouteLine route = transitRoute(from, to, line);
                    if (route != null) {
                        result.lines.add(route);
                    }
                }
            }
        }
        Collections.sort(result.lines, new Comparator<TransitRouteLine>() {
            @Override
            public int compare(TransitRouteLine a, TransitRouteLine b) {
                return a.getDuration() - b.getDuration();
            }
        });
        if (result.lines.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        // The routes are built at once on the calling thread and only their delivery is posted,
        // whereas the SDK sends the query to its servers and answers when they reply.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetTransitRouteResult(result);
                }
            }
        });
        return true;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        int distance = distance(option.from, option.to);
        if (distance < 0) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            // Only one straight-line route with an empty step list is given here, as in
            // walkingSearch and bikingSearch, unlike the SDK's road routes with steps; e.g. 8300 m
            // gives round(8300 / 8.3) = 1000 s.
            result.lines.add(new DrivingRouteLine(distance, (int) Math.round(distance / CAR_SPEED)));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult result = new WalkingRouteResult();
        int distance = distance(option.from, option.to);
        if (distance < 0) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.lines.add(new WalkingRouteLine(distance, (int) Math.round(distance / WALK_SPEED)));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetWalkingRouteResult(result);
                }
            }
        });
        return true;
    }

    public boolean bikingSearch(BikingRoutePlanOption option) {
        final BikingRouteResult result = new BikingRouteResult();
        int distance = distance(option.from, option.to);
        if (distance < 0) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.lines.add(new BikingRouteLine(distance, (int) Math.round(distance / BIKE_SPEED)));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetBikingRouteResult(result);
                }
            }
        });
        return true;
    }

    private static LatLng location(PlanNode node) {
        return node == null ? null : node.location;
    }

    /** metres between the nodes, -1 when one is missing */
    private static int distance(PlanNode from, PlanNode to) {
        LatLng a = location(from), b = location(to);
        return a == null || b == null ? -1 : (int) Math.round(DistanceUtil.getDistance(a, b));
    }

    private static TransitRouteLine transitRoute(LatLng from, LatLng to, PlaceTable.Line line) {
        int on = nearestStop(line, from), off = nearestStop(line, to);
        if (on < 0 || on == off) {
            return null;
        }
        PlaceTable.Place onStop = line.stops.get(on), offStop = line.stops.get(off);
        long walkOn = Math.round(DistanceUtil.getDistance(from, onStop.location));
        long walkOff = Math.round(DistanceUtil.getDistance(offStop.location, to));
        if (walkOn > MAX_WALK || walkOff > MAX_WALK) {
            return null;
        }
        double ride = 0;
        for (int i = Math.min(on, off); i < Math.max(on, off); i++) {
            ride += DistanceUtil.getDistance(line.stops.get(i).location, line.stops.get(i + 1).location);
        }
        List<TransitRouteLine.TransitStep> steps = new ArrayList<>();
        if (walkOn > 0) {
            steps.add(new TransitRouteLine.TransitStep("步行" + walkOn + "米,到达" + onStop.name, new RouteNode(null)));
        }
        steps.add(new TransitRouteLine.TransitStep("乘坐" + line.name + ",经过" + Math.abs(off - on) + "站,到达" + offStop.name,
                new RouteNode(onStop.name)));
        if (walkOff > 0) {
            steps.add(new TransitRouteLine.TransitStep("步行" + walkOff + "米,到达终点", new RouteNode(offStop.name)));
        }
        int duration = (int) Math.round((walkOn + walkOff) / WALK_SPEED + ride / BUS_SPEED);
        return new TransitRouteLine((int) Math.round(walkOn + ride + walkOff), duration, steps);
    }

    private static int nearestStop(PlaceTable.Line line, LatLng point) {
        int best = -1;
        for (int i = 0; i < line.stops.size(); i++) {
            if (best < 0 || DistanceUtil.getDistance(point, line.stops.get(i).location)
                    < DistanceUtil.getDistance(point, line.stops.get(best).location)) {
                best = i;
            }
        }
        return best;
    }
}
