/*
 * Shows a full-screen launch image and then, after a one-second pause on a background thread,
 * decides which screen comes next. On the first open it adds a home-screen shortcut and shows a
 * policy dialog: confirming records agreement and continues, and cancelling closes the activity.
 * Continuing sends a user with id 0 or no last mainframe code to SplashActivity. Otherwise the
 * user goes to MainActivity, straight away or, when finger login is on, after a biometric prompt
 * succeeds. A biometric error or cancel finishes the activity, and onFailed does nothing.
 */
package com.valravia.intelligent.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.db.LocalDeviceDB;
import com.valravia.intelligent.dialog.FirstOpenDialog;
import com.valravia.intelligent.manager.AppManager;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedPrefManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.utils.FingerprintUtil;
import com.nestia.biometriclib.BiometricPromptManager;

/**
 * 启动页
 */
public class InitActivity extends BaseActivity implements BiometricPromptManager.OnBiometricIdentifyCallback {
    Context mContext;
    private static final String TAG = "InitActivity";
    private static final int REQUEST_CODE = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate and before init calls setContentView, so the
        // launch image covers the whole screen, status bar included.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        mContext = this;
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        ImageView imageView = new ImageView(mContext);
        imageView.setBackgroundResource(R.drawable.star_page);
        setContentView(imageView);

        // A stored user id of 0 or an empty last mainframe code means no login, the same test
        // checkPermissionsAndStart uses to pick SplashActivity.
        if (SharedUserManager.getUser().getId() != 0 && !TextUtils.isEmpty(ConnMfManager.getLast().getMainframeCode())) {
            LocalDeviceDB db = new LocalDeviceDB();
            db.getByType(ConnMfManager.getLastMainframeCode(), 3);
            db.dispose();
        }

        // The pause runs on a new thread so the UI thread stays free to draw the image. The dialog
        // is built inside runOnUiThread because it must be created on the UI thread.
        new Thread(() -> {
            try {
                Thread.sleep(1000);
                if (SharedPrefManager.isFirstOpen(mContext)) {
                    //桌面快捷方式创建
                    AppManager.addShortcut(mContext, InitActivity.class);
                    ((Activity) mContext).runOnUiThread(() -> {
                        FirstOpenDialog dialog = new FirstOpenDialog(mContext);
                        dialog.setListener(new FirstOpenDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                SharedPrefManager.agreePolicy(mContext);
                                checkPermissionsAndStart();
                            }

                            @Override
                            public void onCancel() {
                                ((Activity) mContext).finish();
                            }
                        });
                        dialog.show();
                    });
                } else {
                    checkPermissionsAndStart();
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void checkPermissionsAndStart() {
        // Either missing value sends the user to SplashActivity, and this activity finishes so
        // back does not return to the launch image.
        if (SharedUserManager.getUser().getId() == 0 || TextUtils.isEmpty(ConnMfManager.getLast().getMainframeCode())) {
            Intent i = new Intent();
            i.setClass(mContext, SplashActivity.class);
            startActivity(i);
            ((Activity) mContext).finish();
        } else {
            // With finger login on, MainActivity opens only from onSucceeded.
            if (ConnMfManager.getFingerLogin()) {
                startFingerprint();
            } else {
                startMainActivity();
            }
        }
    }

    private void startMainActivity() {
        Intent i = new Intent();
        i.setClass(mContext, MainActivity.class);
        startActivity(i);
        ((Activity) mContext).finish();
    }

    private void startFingerprint() {
        // The activity is passed as both the host and the callback, so the result arrives in
        // onSucceeded, onFailed, onError or onCancel below.
        FingerprintUtil.getInstance().authenticate(this, this);
    }

    @Override
    public void onSucceeded() {
        startMainActivity();
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onError(int code, String reason) {
        // An error closes the launch screen without opening MainActivity.
        finish();
    }

    @Override
    public void onCancel() {
        finish();
    }
}
