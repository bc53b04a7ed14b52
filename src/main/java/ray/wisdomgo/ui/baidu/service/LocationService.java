/*
 * Wraps one Baidu LocationClient configured for BD09LL coordinates, with address and location
 * description, requesting a fix every 3000 ms. Listeners registered here receive results between
 * start and stop.
 */
package ray.wisdomgo.ui.baidu.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：百度坐标，带地址和位置描述，每3秒定位一次，直到stop
 */
public class LocationService {
    private LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType(Utils.CoorType_BD09LL);
        option.setScanSpan(3000);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        client.setLocOption(option);
    }

    public boolean registerListener(BDLocationListener listener) {
        // A null listener is refused and reported as false instead of being passed to the client.
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    public void start() {
        // Checking isStarted makes repeated start calls harmless; stop uses the same check.
        if (!client.isStarted()) {
            client.start();
        }
    }

    public void stop() {
        if (client.isStarted()) {
            client.stop();
        }
    }
}
