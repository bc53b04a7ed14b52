/*
 * Builds the query for a suggestion search when the object is constructed, passing keys and values
 * to `a.a`: the keyword under "q", the city under "region", an optional location, the city-limit
 * flag as text, and fixed "from" and "output" values.
 */
package com.baidu.platform.core.f;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.platform.comapi.util.CoordTrans;

public class d extends com.baidu.platform.base.d {
    public d(SuggestionSearchOption suggestionSearchOption) {
        a(suggestionSearchOption);
    }

    private void a(SuggestionSearchOption suggestionSearchOption) {
        a.a("q", suggestionSearchOption.mKeyword);
        a.a("region", suggestionSearchOption.mCity);
        if (suggestionSearchOption.mLocation != null) {
            LatLng latLng = new LatLng(suggestionSearchOption.mLocation.latitude, suggestionSearchOption.mLocation.longitude);
            // A location is added only when mLocation is non-null. Under the GCJ02 setting it is
            // converted with CoordTrans.gcjToBaidu first; otherwise the copied values go out
            // unchanged.
            if (SDKInitializer.getCoordType() == CoordType.GCJ02) {
                latLng = CoordTrans.gcjToBaidu(latLng);
            }
            // Latitude comes first, joined by a comma, so 39.9 and 116.4 give "39.9,116.4".
            a.a("location", latLng.latitude + "," + latLng.longitude);
        }
        // The key is written in both branches, as either "true" or "false".
        if (suggestionSearchOption.mCityLimit) {
            a.a("city_limit", "true");
        } else {
            a.a("city_limit", "false");
        }
        a.a("from", "android_map_sdk");
        a.a("output", "json");
    }

    @Override
    public String a(com.baidu.platform.domain.b domain) {
        return domain.d();
    }
}
