// Stand-in for the Baidu search servers' place data: loads the places table (com/baidu/places.json on the
// classpath) that the search, route and location stand-ins answer from.
package com.baidu.platform.comapi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceTable {
    public static final String BUS_STOP = "公交站";

    public static final class Place {
        public final String kind, name, city, address;
        public final LatLng location;

        Place(String kind, String name, String city, String address, LatLng location) {
            this.kind = kind;
            this.name = name;
            this.city = city;
            this.address = address;
            this.location = location;
        }

        public boolean isBusStop() {
            return BUS_STOP.equals(kind);
        }
    }

    public static final class Line {
        public final String name, city;
        public final List<Place> stops;

        Line(String name, String city, List<Place> stops) {
            this.name = name;
            this.city = city;
            this.stops = stops;
        }
    }

    private static List<Place> places;
    private static List<Line> lines;

    private PlaceTable() {
    }

    public static synchronized List<Place> places() {
        load();
        return places;
    }

    public static synchronized List<Line> lines() {
        load();
        return lines;
    }

    /** the lines that stop at this place, in table order */
    public static List<Line> linesAt(Place stop) {
        List<Line> result = new ArrayList<>();
        for (Line line : lines()) {
            if (line.stops.contains(stop)) {
                result.add(line);
            }
        }
        return result;
    }

    /** the nearest place, or null when the table is empty */
    public static Place nearest(LatLng point) {
        Place best = null;
        for (Place p : places()) {
            if (best == null || DistanceUtil.getDistance(point, p.location) < DistanceUtil.getDistance(point, best.location)) {
                best = p;
            }
        }
        return best;
    }

    private static void load() {
        if (places != null) {
            return;
        }
        try (InputStream in = PlaceTable.class.getResourceAsStream("/com/baidu/places.json")) {
            if (in == null) {
                throw new IllegalStateException("com/baidu/places.json is not on the classpath");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            JSONObject root = new JSONObject(out.toString("UTF-8"));
            List<Place> ps = new ArrayList<>();
            JSONArray arr = root.getJSONArray("places");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                ps.add(new Place(o.getString("kind"), o.getString("name"), o.getString("city"),
                        o.optString("address", null), new LatLng(o.getDouble("lat"), o.getDouble("lng"))));
            }
            List<Line> ls = new ArrayList<>();
            arr = root.getJSONArray("lines");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                JSONArray names = o.getJSONArray("stops");
                List<Place> stops = new ArrayList<>();
                for (int j = 0; j < names.length(); j++) {
                    for (Place p : ps) {
                        if (p.isBusStop() && p.name.equals(names.getString(j)) && p.city.equals(o.getString("city"))) {
                            stops.add(p);
                        }
                    }
                }
                ls.add(new Line(o.getString("name"), o.getString("city"), Collections.unmodifiableList(stops)));
            }
            places = Collections.unmodifiableList(ps);
            lines = Collections.unmodifiableList(ls);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read com/baidu/places.json", e);
        }
    }
}
