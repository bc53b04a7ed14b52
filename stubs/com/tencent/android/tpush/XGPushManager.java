// Stand-in for the XG push service (com.tencent.android.tpush; not served): a plain stand-in. It records the
// account the app registers, and tells an activity opened from a notification click (its intent carries
// EXTRA_CLICKED_ACTION_TYPE) by answering onActivityStarted with an XGPushClickedResult.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class XGPushManager {

    /** Intent extra (int action type) put on the intent an activity is opened with by a notification click. */
    public static final String EXTRA_CLICKED_ACTION_TYPE = "com.tencent.android.tpush.clicked_action_type";

    private static String registeredAccount;

    /** Binds the device to the account ("" binds it to no account). */
    public static void registerPush(Context context, String account) {
        registeredAccount = account;
    }

    /** Unbinds the account if it is the one bound. */
    public static void delAccount(Context context, String account) {
        if (account != null && account.equals(registeredAccount)) {
            registeredAccount = null;
        }
    }

    /** The account last bound by registerPush; null if none or after delAccount. */
    public static String getRegisteredAccount() {
        return registeredAccount;
    }

    /** The click that opened the activity, reported once; null if it was not opened from a notification. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra(EXTRA_CLICKED_ACTION_TYPE)) {
            return null;
        }
        int actionType = intent.getIntExtra(EXTRA_CLICKED_ACTION_TYPE, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE);
        intent.removeExtra(EXTRA_CLICKED_ACTION_TYPE);
        return new XGPushClickedResult(actionType);
    }

    /** The service's page statistics; nothing to record here. */
    public static void onActivityStoped(Activity activity) {
    }
}
