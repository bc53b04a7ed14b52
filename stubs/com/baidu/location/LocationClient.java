// Stand-in for the Baidu location SDK's client (a device and remote service): reports the position that
// Android's LocationManager gives (last known GPS fix, else network fix; under Robolectric a test or the start
// sets it through ShadowLocationManager), taken as bd09ll, with the city and address of the nearest place of the
// places table (com/baidu/places.json, within 50 km). No position: TypeCriteriaException. Fixes reach the
// listeners on the main thread, then every scanSpan ms while started.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.PlaceTable;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final double MAX_PLACE_DISTANCE = 50000; // m

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(scan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            result.locType = BDLocation.TypeGpsLocation;
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                result.locType = BDLocation.TypeNetWorkLocation;
            }
        } catch (SecurityException e) {
            fix = null; // no location permission
        }
        if (fix == null) {
            result.locType = BDLocation.TypeCriteriaException;
            return result;
        }
        // Kept as given, whatever coordinate type the option names; the Baidu client returns the
        // fix in that type, gcj02 by default.
        result.latitude = fix.getLatitude();
        result.longitude = fix.getLongitude();
        LatLng here = new LatLng(fix.getLatitude(), fix.getLongitude());
        PlaceTable.Place nearest = PlaceTable.nearest(here);
        boolean known = nearest != null && DistanceUtil.getDistance(here, nearest.location) <= MAX_PLACE_DISTANCE;
        if (option.needAddress) {
            result.city = known ? nearest.city : null;
            result.address = new Address(known ? nearest.city + addressNear(here) : null);
        }
        if (option.needLocationDescribe && known) {
            result.locationDescribe = "在" + nearest.name + "附近";
        }
        return result;
    }

    /** the address of the nearest place that has one (bus stops have none) */
    private static String addressNear(LatLng here) {
        PlaceTable.Place best = null;
        for (PlaceTable.Place p : PlaceTable.places()) {
            if (p.address != null && (best == null
                    || DistanceUtil.getDistance(here, p.location) < DistanceUtil.getDistance(here, best.location))) {
                best = p;
            }
        }
        return best == null ? "" : best.address;
    }
}
