// Stand-in for the Baidu place suggestion service (remote): the query is built by the request class
// com.baidu.platform.core.f.d (q, region, location, city_limit) and answered from the places table
// (com/baidu/places.json): places whose names hold q, those of the region first (only those when city_limit),
// then nearest to the location if one was given; at most 10. The answer reaches the listener on the main thread.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.PlaceTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SuggestionSearch {
    private static final int MAX_RESULTS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        Map<String, String> query = new com.baidu.platform.core.f.d(option).params();
        final String q = query.get("q");
        final String region = query.get("region");
        boolean cityLimit = "true".equals(query.get("city_limit"));
        final LatLng near = parse(query.get("location"));
        List<PlaceTable.Place> found = new ArrayList<>();
        for (PlaceTable.Place p : PlaceTable.places()) {
            if (q != null && !q.isEmpty() && p.name.contains(q) && (!cityLimit || p.city.equals(region))) {
                found.add(p);
            }
        }
        Collections.sort(found, new Comparator<PlaceTable.Place>() {
            @Override
            public int compare(PlaceTable.Place a, PlaceTable.Place b) {
                int byCity = (a.city.equals(region) ? 0 : 1) - (b.city.equals(region) ? 0 : 1);
                if (byCity != 0 || near == null) {
                    return byCity;
                }
                return Double.compare(DistanceUtil.getDistance(near, a.location), DistanceUtil.getDistance(near, b.location));
            }
        });
        final SuggestionResult result = new SuggestionResult();
        for (PlaceTable.Place p : found.subList(0, Math.min(MAX_RESULTS, found.size()))) {
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = p.name;
            info.city = p.city;
            info.pt = p.location;
            result.suggestions.add(info);
        }
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        // The answer is built at once from the local table and only its delivery is posted,
        // whereas the SDK waits for its server's reply.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static LatLng parse(String latLng) {
        if (latLng == null) {
            return null;
        }
        String[] parts = latLng.split(",");
        return new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
    }
}
