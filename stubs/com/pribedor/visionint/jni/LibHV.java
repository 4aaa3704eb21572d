// Stand-in for LibHV, a JNI class of the door-intercom SDK whose methods live in the native library hv_native (not
// here). MoxIsInsMode answers false, and RGConvertURL hands the address back unchanged.
package com.pribedor.visionint.jni;

public class LibHV {
    private static LibHV sInstance;

    private LibHV() {
    }

    public static synchronized LibHV getInstance() {
        if (sInstance == null) {
            sInstance = new LibHV();
        }
        return sInstance;
    }

    public boolean MoxIsInsMode() {
        return false;
    }

    public String RGConvertURL(String url) {
        return url;
    }
}
