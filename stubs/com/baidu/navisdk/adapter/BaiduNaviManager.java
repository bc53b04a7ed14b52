// Stand-in for the Baidu navigation SDK's engine (native, with key check and voice): init calls its listener
// back (initFailed when the app folder is missing); launchNavigator plans between the nodes given and calls
// onJumpToNavigator for two or more good positions, onRoutePlanFailed otherwise. No guidance is rendered.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;

import java.io.File;
import java.util.List;

public class BaiduNaviManager {
    private static final BaiduNaviManager instance = new BaiduNaviManager();
    private static boolean inited;

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    public interface TTSPlayStateListener {
        void playStart();

        void playEnd();
    }

    public static class TTSPlayMsgType {
        public static final int PLAY_START_MSG = 1;
        public static final int PLAY_END_MSG = 2;
    }

    private BaiduNaviManager() {
    }

    public static BaiduNaviManager getInstance() {
        return instance;
    }

    public static boolean isNaviInited() {
        return inited;
    }

    /** ttsCallback: an outer voice player; the stand-in speaks nothing */
    public void init(Activity activity, String sdcardRootPath, String appFolderName, NaviInitListener listener,
                     Object ttsCallback, Handler ttsHandler, TTSPlayStateListener ttsListener) {
        listener.initStart();
        listener.onAuthResult(0, "");
        // Authorisation here always reports status 0 with an empty message; the real engine checks
        // the app key.
        if (sdcardRootPath != null && new File(sdcardRootPath, appFolderName).isDirectory()) {
            inited = true;
            listener.initSuccess();
        } else {
            listener.initFailed();
        }
    }

    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
                                   RoutePlanListener listener) {
        if (!inited) {
            return false;
        }
        boolean good = nodes != null && nodes.size() >= 2;
        for (int i = 0; good && i < nodes.size(); i++) {
            good = isGood(nodes.get(i));
        }
        if (good) {
            listener.onJumpToNavigator();
        } else {
            listener.onRoutePlanFailed();
        }
        return good;
    }

    private static boolean isGood(BNRoutePlanNode node) {
        return node != null && Math.abs(node.getLatitude()) <= 90 && Math.abs(node.getLongitude()) <= 180
                && !(node.getLatitude() == 0 && node.getLongitude() == 0);
    }
}
