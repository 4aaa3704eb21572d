/*
 * Lazily created single instance that forwards biometric checks to a BiometricPromptManager, built
 * fresh from the given Activity on every call.
 */
package com.valravia.intelligent.utils;

import android.app.Activity;

import com.nestia.biometriclib.BiometricPromptManager;

public class FingerprintUtil {
    private static FingerprintUtil mInstance;

    private FingerprintUtil() {
    }

    public static FingerprintUtil getInstance() {
        if (mInstance == null) {
            mInstance = new FingerprintUtil();
        }
        return mInstance;
    }

    public boolean isBiometricPromptEnable(Activity activity) {
        BiometricPromptManager manager = BiometricPromptManager.from(activity);
        // A null manager from BiometricPromptManager.from counts as biometrics being unavailable.
        return manager != null && manager.isBiometricPromptEnable();
    }

    public void authenticate(Activity activity, BiometricPromptManager.OnBiometricIdentifyCallback callback) {
        // Builds another manager for the activity and passes the callback through unchanged.
        BiometricPromptManager.from(activity).authenticate(callback);
    }
}
