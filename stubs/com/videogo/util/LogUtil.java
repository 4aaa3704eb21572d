// Stand-in for the EZVIZ Open SDK's LogUtil (camera cloud SDK, not served and needing native libraries):
// log lines go to android.util.Log.
package com.videogo.util;

import android.util.Log;

public class LogUtil {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
