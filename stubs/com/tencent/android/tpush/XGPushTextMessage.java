// Stand-in for the Tencent XG push SDK's XGPushTextMessage (push cloud client, not served as a jar): a pass-through
// message with its title and custom content (JSON text).
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private String title;
    private String customContent;

    public String getTitle() {
        return title;
    }

    public String getCustomContent() {
        return customContent;
    }
}
