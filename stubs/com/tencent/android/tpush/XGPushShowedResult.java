// Stand-in for the Tencent XG push SDK's XGPushShowedResult (push cloud client, not served as a jar): a notification
// that was shown.
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private String title;
    private String content;

    @Override
    public String toString() {
        return "XGPushShowedResult{title=" + title + ", content=" + content + "}";
    }
}
