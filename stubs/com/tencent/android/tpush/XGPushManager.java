// Stand-in for the Tencent XG push SDK's XGPushManager (push cloud client, not served as a jar): the push cloud
// cannot be reached, so this device is never registered there and unregistering has nothing to undo.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
    public static void unregisterPush(Context context) {
    }
}
