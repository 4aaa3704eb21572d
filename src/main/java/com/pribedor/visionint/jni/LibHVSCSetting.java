/*
 * Exposes password check, read and write through native calls keyed by an int password type, with
 * a lazily created shared instance.
 */
package com.pribedor.visionint.jni;

public class LibHVSCSetting {
    private static LibHVSCSetting sInstance;
    
    /**
     * Type codes are consecutive ints from 0 to 7, with no Java-side check on the psw_type
     * argument.
     */
    public static final int None            = 0;
    public static final int SECURITY_ALARM  = 1;
    public static final int DURESS          = 2;
    public static final int ADMIN           = 3;
    public static final int DOOR_ACCESS     = 4;
    public static final int TECHNICAL_SUPPORT   = 5;
    public static final int VCA_APK   = 6;
    public static final int VCA_NOT_APK   = 7;


    public static LibHVSCSetting getInstance() {
        if (sInstance == null) {
            sInstance = new LibHVSCSetting();
        }

        return sInstance;
    }

    public native boolean checkPassword(int psw_type, String psw);
    
    public native String getPassword(int psw_type);
    
    public native boolean setPassword(int psw_type, String psw);
}
