// Stand-in for the Baidu navigation SDK's settings: keeps the values the app gives.
package com.baidu.navisdk.adapter;

import android.os.Bundle;

/**
 * Stored only: unlike the SDK's, these settings change nothing here.
 */
public class BNaviSettingManager {
    private static int showTotalRoadConditionBar;
    private static int voiceMode;
    private static int realRoadCondition;
    private static Bundle naviSdkParam;

    public static void setShowTotalRoadConditionBar(int mode) {
        showTotalRoadConditionBar = mode;
    }

    public static void setVoiceMode(int mode) {
        voiceMode = mode;
    }

    public static void setRealRoadCondition(int mode) {
        realRoadCondition = mode;
    }

    public static void setNaviSdkParam(Bundle param) {
        naviSdkParam = param;
    }
}
