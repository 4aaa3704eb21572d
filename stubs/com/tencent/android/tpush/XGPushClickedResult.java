// Stand-in for the Tencent XG push SDK's XGPushClickedResult (push cloud client, not served as a jar): a notification
// action (0 opened, 2 cleared) with the notification's custom content.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private long actionType;
    private String customContent;

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult{actionType=" + actionType + ", customContent=" + customContent + "}";
    }
}
