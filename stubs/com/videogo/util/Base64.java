// Stand-in for the EZVIZ Open SDK's Base64 (camera cloud SDK, not served and needing native libraries):
// decodes Base64 text with android.util.Base64 (line breaks and spaces are skipped; bad input throws
// IllegalArgumentException).
package com.videogo.util;

public class Base64 {
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
