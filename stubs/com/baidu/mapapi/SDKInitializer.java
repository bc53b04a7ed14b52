// Stand-in for the Baidu map SDK's initialiser (native engine and key check): records the application
// context; positions are in bd09ll.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static CoordType getCoordType() {
        return coordType;
    }
}
