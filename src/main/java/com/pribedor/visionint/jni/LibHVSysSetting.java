/*
 * Reads and writes Android system settings for brightness, sound effects and screen-off timeout
 * through a statically held ContentResolver, and forwards other settings to native string
 * key-value calls. The Context is static and must be set with setContext before the first
 * getInstance, because getInstance takes the resolver from it. The resolver is fetched once and
 * then reused. Each getter returns a fixed default when the system setting is absent instead of
 * throwing.
 */
package com.pribedor.visionint.jni;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;

public class LibHVSysSetting {
    private static final String TAG = "LibHVSysSetting";

    public static final int SOUND_EFFECTS_DISABLED = 0;
    public static final int SOUND_EFFECTS_ENABLED = 1;

    public static final String KEY_ALARM_VOL = "ALARM_VOL";
    public static final String KEY_RING_VOL = "RING_VOL";
    public static final String KEY_TALKING_VOL = "TALKING_VOL";
    public static final String KEY_NOTIFY_RING_TONE = "NOTIFY_RING_TONE";
    public static final String KEY_ALARM_TONE = "ALARM_TONE";
    public static final String KEY_CALL_OUT_TONE = "CALL_OUT_TONE";
    public static final String KEY_CALL_IN_TONE = "CALL_IN_TONE";
    public static final String KEY_DOOR_TONE = "DOOR_TONE";
    public static final String KEY_EXIT_TONE = "EXIT_TONE";
    public static final String KEY_ENTRY_TONE = "ENTRY_TONE";

    public static final String KEY_BRIGHTNESS = "BRIGHTNESS";
    public static final String KEY_SCREEN_SAVER = "SCREEN_SAVER";
    public static final String KEY_SCREEN_OFF = "SCREEN_OFF";

    public static final String KEY_IP_SERVER = "IP_SERVER";
    public static final String KEY_IP_LOCAL = "IP_LOCAL";
    public static final String KEY_IP_GATEWAY = "IP_GATEWAY";
    public static final String KEY_IP_MASK = "IP_MASK";
    public static final String KEY_IP_LOCAL_2 = "IP_LOCAL_2";
    public static final String KEY_IP_GATEWAY_2 = "IP_GATEWAY_2";
    public static final String KEY_IP_MASK_2 = "IP_MASK_2";
    public static final String KEY_NET_DNS_1 = "NET_DNS_1";
    public static final String KEY_NET_DNS_2 = "NET_DNS_2";
    public static final String KEY_MOBILE_REGISTED = "MOBILE_REGISTED";
    public static final String KEY_MOBILE_TYPE = "MOBILE_TYPE";
    /**
     * The constant name and its string differ here, and the string DOWNLOAD_FILE_NAME is what any
     * caller passes on.
     */
    public static final String KEY_DOWNLOAD_FILE = "DOWNLOAD_FILE_NAME"; //FILE_NAME
    public static final String KEY_CUSTOM = "CUSTOM_KEY_FUN";

    public static final String KEY_SETTING_KEY_DEV_TYPE = "QR_DEV_TYPE"; //QR_DEV_TYPE

    /**
     * Unlike the KEY_ constants, these hold readable text with spaces rather than upper-case key
     * names.
     */
    public static final String FUN_NULL = "None";
    public static final String FUN_CALL_GM = "call gm";
    public static final String FUN_CALL_INSIGHT = "call insight";

    public static final String KEY_INSC_ENABLE = "INSC_ENABLE";

    public static final String KEY_VCA_LOGIN_NAME = "VCA_LOGIN_NAME";
    public static final String KEY_VCA_LOGIN_PASSWORD = "VCA_LOGIN_PASSWORD";
    public static final String KEY_VCA_LOGIN_ATUO = "VCA_LOGIN_AUTO";

    public static final int VALUE_VCA_FIXED = 0;
    public static final int VALUE_VCA_MOBILE = 1;

    private static LibHVSysSetting sInstance;

    /**
     * Held statically for the life of the process, so whatever Context is passed stays referenced
     * until it is replaced.
     */
    private static Context mContext;
    private static ContentResolver CR;

    private LibHVSysSetting() {
    }

    public static LibHVSysSetting getInstance() {
        if (sInstance == null) {
            sInstance = new LibHVSysSetting();

        }
        // Filled only on the first call that finds it null. If setContext has not run, getContext
        // returns null and this line throws a NullPointerException.
        if (CR == null)
            CR = getContext().getContentResolver();
        return sInstance;
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    public int getScreenBrightness() {
        int get_const_screen_brightness = 0;
        try {
            // Android stores brightness as 0 to 255. If the setting is absent, the caught
            // exception leaves the result at 0.
            get_const_screen_brightness = Settings.System.getInt(CR,
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            Exception ex = new Exception(e.toString());
        }
        return  get_const_screen_brightness;
    }

    public void setScreenBrightness(int value) {
        // Writing system settings needs the app to hold permission to modify them, and the boolean
        // that putInt returns is not used.
        Settings.System.putInt(CR,
                Settings.System.SCREEN_BRIGHTNESS,
                value);
    }

    public int getSoundEffert() {
        // Starts at -1, so a missing setting returns a value distinct from SOUND_EFFECTS_DISABLED
        // (0) and SOUND_EFFECTS_ENABLED (1).
        int get_const_sound_effert = -1;
        try {
            get_const_sound_effert = Settings.System.getInt(CR, Settings.System.SOUND_EFFECTS_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            Exception ex = new Exception(e.toString());
        }
        return  get_const_sound_effert;
    }

    public void setSoundEffert(int value) {
        Settings.System.putInt(CR,
                Settings.System.SOUND_EFFECTS_ENABLED,
                value);
    }

    /**
     * The timeout is in milliseconds, so 30 seconds is passed as 30000.
     */
    public void setScreenOFFTimeout(int timeoutMills) {
        Settings.System.putInt(CR, Settings.System.SCREEN_OFF_TIMEOUT,
                timeoutMills);
    }

    public int getScreenOFFTimeout() {
        // Stays 0 when the setting is absent, so callers cannot tell a missing value from a zero
        // timeout.
        int get_const_time_out = 0;
        try {
            get_const_time_out =  Settings.System.getInt(CR,
                    Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            Exception ex = new Exception(e.toString());
        }
        return get_const_time_out;
    }

    /**
     * getValue and setValue work on plain strings with no Java-side check on key or value, and
     * setValue reports its result as a boolean.
     */
    public native String getValue(String key);

    public native boolean setValue(String key, String value);

    public native ArrayList<String> getRingToneList(String key);

}
