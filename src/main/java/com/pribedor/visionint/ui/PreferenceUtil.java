package com.pribedor.visionint.ui;

import android.content.Context;

import com.pribedor.visionint.common.HvApp;
import com.valravia.intelligent.manager.SharedPrefManager;

/**
 * Intercom settings, kept in the app's "preferences" file beside the mox_band flag.
 */
public class PreferenceUtil {

    /**
     * Returns defValue while the application is not running yet or the key is not set.
     */
    public static String getString(String key, String defValue) {
        Context context = HvApp.getApplication();
        if (context == null) {
            return defValue;
        }
        return SharedPrefManager.getSharedPreferences(context).getString(key, defValue);
    }
}
