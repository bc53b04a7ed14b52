// Stand-in for the XG push service (com.tencent.android.tpush; not served): a plain stand-in. Tells that a
// notification was shown, handed to XGPushBaseReceiver.onNotifactionShowedResult; the app reads nothing from it.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
