// Stand-in for the XG push service (com.tencent.android.tpush; not served): a plain stand-in. The result of a
// registration, handed to XGPushBaseReceiver.onRegisterResult; the app reads nothing from it.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
