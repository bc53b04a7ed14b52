// Stand-in for the Baidu route planning service's transit answer: the routes found, fastest first.
// Parcelable as the app passes it.
package com.baidu.mapapi.search.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteResult extends SearchResult implements Parcelable {
    final List<TransitRouteLine> lines;

    TransitRouteResult() {
        lines = new ArrayList<>();
    }

    public List<TransitRouteLine> getRouteLines() {
        return lines;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(error.name());
        dest.writeTypedList(lines);
    }

    public static final Creator<TransitRouteResult> CREATOR = new Creator<TransitRouteResult>() {
        @Override
        public TransitRouteResult createFromParcel(Parcel in) {
            TransitRouteResult result = new TransitRouteResult();
            result.error = ERRORNO.valueOf(in.readString());
            in.readTypedList(result.lines, TransitRouteLine.CREATOR);
            return result;
        }

        @Override
        public TransitRouteResult[] newArray(int size) {
            return new TransitRouteResult[size];
        }
    };
}
