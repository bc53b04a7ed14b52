// Stand-in for the Baidu navigation SDK's log switch.
package com.baidu.navisdk.adapter;

public class BNOuterLogUtil {
    private static boolean logOn;

    public static void setLogSwitcher(boolean on) {
        // Only stored; nothing is logged either way.
        logOn = on;
    }
}
