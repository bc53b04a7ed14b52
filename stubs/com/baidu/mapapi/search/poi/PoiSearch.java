// Stand-in for the Baidu place search service (remote): answers from the places table (com/baidu/places.json)
// by keyword (the kind, a part of the name, or for bus stops a line they serve), city or centre and radius
// (great-circle metres), and page; the answer reaches the listener on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.PlaceTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        List<PlaceTable.Place> found = new ArrayList<>();
        if (option.location != null) {
            for (PlaceTable.Place p : PlaceTable.places()) {
                if (matches(p, option.keyword) && DistanceUtil.getDistance(option.location, p.location) <= option.radius) {
                    found.add(p);
                }
            }
        }
        // Only distance_from_near_to_far reorders the places in this stub, and any other sort type
        // keeps the places table's order, whereas the Baidu service ranks comprehensive results
        // itself.
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(found, new Comparator<PlaceTable.Place>() {
                @Override
                public int compare(PlaceTable.Place a, PlaceTable.Place b) {
                    return Double.compare(DistanceUtil.getDistance(option.location, a.location),
                            DistanceUtil.getDistance(option.location, b.location));
                }
            });
        }
        deliver(page(found, option.pageNum, option.pageCapacity));
        return true;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<PlaceTable.Place> found = new ArrayList<>();
        Set<String> otherCities = new LinkedHashSet<>();
        // A keyword equal to the name of a line in the city gives that line's stops as bus
        // stations in this stub, whereas the Baidu service answers such a search with the line
        // itself as a BUS_LINE or SUBWAY_LINE place.
        for (PlaceTable.Line line : PlaceTable.lines()) {
            if (line.name.equals(option.keyword) && line.city.equals(option.city)) {
                found.addAll(line.stops); // a line's stops, in their order along it
            }
        }
        if (found.isEmpty()) {
            for (PlaceTable.Place p : PlaceTable.places()) {
                if (matches(p, option.keyword)) {
                    if (p.city.equals(option.city)) {
                        found.add(p);
                    } else {
                        otherCities.add(p.city);
                    }
                }
            }
        }
        PoiResult result = page(found, option.pageNum, option.pageCapacity);
        if (found.isEmpty() && !otherCities.isEmpty()) {
            result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
            for (String city : otherCities) {
                CityInfo info = new CityInfo();
                info.city = city;
                result.suggestCities.add(info);
            }
        }
        deliver(result);
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static boolean matches(PlaceTable.Place p, String keyword) {
        if (keyword == null || keyword.isEmpty()) {
            return false;
        }
        if (keyword.equals(p.kind) || p.name.contains(keyword)) {
            return true;
        }
        for (PlaceTable.Line line : PlaceTable.linesAt(p)) {
            if (line.name.equals(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static PoiResult page(List<PlaceTable.Place> found, int pageNum, int pageCapacity) {
        PoiResult result = new PoiResult();
        int from = pageNum * pageCapacity;
        if (from >= found.size()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        result.pois = new ArrayList<>();
        for (PlaceTable.Place p : found.subList(from, Math.min(found.size(), from + pageCapacity))) {
            result.pois.add(toPoiInfo(p));
        }
        return result;
    }

    private static PoiInfo toPoiInfo(PlaceTable.Place p) {
        PoiInfo info = new PoiInfo();
        info.name = p.name;
        info.city = p.city;
        info.location = p.location;
        if (p.isBusStop()) {
            info.type = PoiInfo.POITYPE.BUS_STATION;
            StringBuilder lines = new StringBuilder();
            for (PlaceTable.Line line : PlaceTable.linesAt(p)) {
                lines.append(lines.length() > 0 ? ";" : "").append(line.name);
            }
            info.address = lines.toString();
        } else {
            info.type = PoiInfo.POITYPE.POINT;
            info.address = p.address;
        }
        return info;
    }

    private void deliver(final PoiResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }
}
