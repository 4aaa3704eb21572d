// Stand-in for the nestia biometric library's BiometricPromptManager (a small helper library, not a published
// artifact): shows the system BiometricPrompt (Android 9+) and maps its results to OnBiometricIdentifyCallback.
// Availability comes from BiometricManager (Android 10+) or FingerprintManager (Android 9).
package com.nestia.biometriclib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

public class BiometricPromptManager {
    private static final int ERROR_NOT_AVAILABLE = -1;

    public interface OnBiometricIdentifyCallback {
        void onSucceeded();

        void onFailed();

        void onError(int code, String reason);

        void onCancel();
    }

    private final Activity activity;
    private CancellationSignal cancellationSignal;

    private BiometricPromptManager(Activity activity) {
        this.activity = activity;
    }

    public static BiometricPromptManager from(Activity activity) {
        return new BiometricPromptManager(activity);
    }

    @SuppressWarnings("deprecation")
    public boolean isBiometricPromptEnable() {
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                BiometricManager manager = activity.getSystemService(BiometricManager.class);
                return manager != null && manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                        == BiometricManager.BIOMETRIC_SUCCESS;
            }
            if (Build.VERSION.SDK_INT == 29) {
                BiometricManager manager = activity.getSystemService(BiometricManager.class);
                return manager != null && manager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
            }
            if (Build.VERSION.SDK_INT == 28
                    && activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
                FingerprintManager manager = activity.getSystemService(FingerprintManager.class);
                return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
            }
        } catch (SecurityException e) {
            return false;
        }
        return false;
    }

    public void authenticate(final OnBiometricIdentifyCallback callback) {
        // Below Android 9 this stub only reports an error, while the library falls back to its own
        // fingerprint dialog built on FingerprintManager from Android 6.
        if (Build.VERSION.SDK_INT < 28) {
            callback.onError(ERROR_NOT_AVAILABLE, "biometric prompt needs Android 9 or later");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPrompt(callback);
            }
        });
    }

    private void showPrompt(final OnBiometricIdentifyCallback callback) {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        final boolean[] done = new boolean[1];
        BiometricPrompt prompt = new BiometricPrompt.Builder(activity)
                .setTitle("指纹验证")
                .setDescription("请验证指纹以登录")
                .setNegativeButton("取消", activity.getMainExecutor(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!done[0]) {
                            done[0] = true;
                            signal.cancel();
                            callback.onCancel();
                        }
                    }
                })
                .build();
        try {
            prompt.authenticate(signal, activity.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    if (!done[0]) {
                        done[0] = true;
                        callback.onSucceeded();
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    if (!done[0]) {
                        callback.onFailed();
                    }
                }

                @Override
                public void onAuthenticationError(int code, CharSequence message) {
                    if (done[0]) {
                        return;
                    }
                    done[0] = true;
                    if (code == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED
                            || code == BiometricPrompt.BIOMETRIC_ERROR_CANCELED
                            || code == 13) { // BIOMETRIC_ERROR_NEGATIVE_BUTTON
                        callback.onCancel();
                    } else {
                        callback.onError(code, message == null ? "" : message.toString());
                    }
                }
            });
        } catch (RuntimeException e) {
            if (!done[0]) {
                done[0] = true;
                callback.onError(ERROR_NOT_AVAILABLE, String.valueOf(e.getMessage()));
            }
        }
    }
}
