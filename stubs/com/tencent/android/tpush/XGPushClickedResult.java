// Stand-in for the XG push service (com.tencent.android.tpush; not served): a plain stand-in. The result of a
// click on (or a swipe-delete of) a push notification.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    public static final int NOTIFACTION_CLICKED_TYPE = 0;
    public static final int NOTIFACTION_DELETED_TYPE = 2;

    private final int actionType;

    public XGPushClickedResult(int actionType) {
        this.actionType = actionType;
    }

    public int getActionType() {
        return actionType;
    }
}
