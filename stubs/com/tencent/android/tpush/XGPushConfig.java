// Stand-in for the XG push service (com.tencent.android.tpush; not served): a plain stand-in. Its configuration:
// only the debug switch is kept; this stand-in logs nothing either way.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    private static boolean debug;

    public static void enableDebug(Context context, boolean debugMode) {
        debug = debugMode;
    }
}
