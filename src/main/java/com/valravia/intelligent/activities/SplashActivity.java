/*
 * Entry screen that offers register, login, a second login mode and a demo login, over a
 * background picture animated by AndroidPicMoveUtil. The picture area is sized in onCreate. The
 * animator is built once in the first onResume, started there and stopped in onPause, so it runs
 * only while the screen is in front. The demo path fills SharedUserManager and ConnMfManager with
 * fixed values and then runs a server task whose success opens MainActivity.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.Mainframe;
import com.valravia.intelligent.model.User;
import com.valravia.intelligent.utils.AndroidPicMoveUtil;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ScreenUtil;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    private View mRegister;
    private View mLogin;
    private View mPublicLogin;
    private View mLoginDemo;

    private AndroidPicMoveUtil mPicMoveUtil;
    private ImageView mBgPic;
    private View mBgPicLayout;
    private int mLayoutWidth;
    private int mLayoutHeight;

    /**
     * Passed to AndroidPicMoveUtil together with the picture area size.
     */
    private long animaDirection = 20000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setNeedSecurity(false);
        mRegister = findViewById(R.id.register_btn);
        mLogin = findViewById(R.id.login_btn);
        mPublicLogin = findViewById(R.id.public_login_btn);
        mLoginDemo = findViewById(R.id.login_demo_btn);
        mBgPic = (ImageView) findViewById(R.id.bg_pic);
        mBgPicLayout = findViewById(R.id.bg_pic_layout);

        mLayoutWidth = ScreenUtil.getScreenWidth();
        // The picture area spans the full screen width and half of the height left after the
        // status bar; for a 1920-pixel screen with a 72-pixel status bar it is (1920 - 72) / 2 =
        // 924 pixels tall.
        mLayoutHeight = (ScreenUtil.getScreenHeight() - AndroidUtil
                .getStatusBarHeight()) / 2;
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(mLayoutWidth,
                mLayoutHeight);
        mBgPicLayout.setLayoutParams(layoutParam);

        mRegister.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mPublicLogin.setOnClickListener(this);
        mLoginDemo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        // Each navigation button finishes the splash after starting the next screen, so back does
        // not return here; the demo button waits for its server task instead.
        case R.id.register_btn:
            showActivity(RegisterStep4Activity.class);
            finish();

            break;
        case R.id.login_btn:
            showActivity(LoginActivity.class);
            finish();
            break;
        case R.id.public_login_btn:
            intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            // The same LoginActivity opens in its other mode through the boolean "action" extra.
            intent.putExtra("action", true);
            showActivity(intent);
            finish();
            break;
        case R.id.login_demo_btn:
            demoLogin();
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Built on the first resume only, after onCreate has set mLayoutWidth and mLayoutHeight;
        // later resumes just restart the same animator.
        if (null == mPicMoveUtil) {
            mPicMoveUtil = new AndroidPicMoveUtil(this,
                    1,mBgPic,animaDirection, mLayoutWidth,
                    mLayoutHeight, "drawable://2131231575");
        }
        mPicMoveUtil.startMove();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPicMoveUtil != null)
            mPicMoveUtil.stopMove();
    }


    private void demoLogin() {
        User user = new User();
        user.setNickname("演示用户");
        user.setPhone("00000000000");
        SharedUserManager.setUser(user);

        Mainframe.MainframeInfo info = new Mainframe.MainframeInfo();
        info.setMainframeCode("P00000000000000");
        info.setAdminName("demoadmin");
        info.setAdminPassword("password");
        info.setLocalAddress("0.0.0.0");
        info.setInternetAddress("0.0.0.0");
        info.setLocalPort(443);
        info.setInternetPort(443);
        info.setMainframeName("演示主机");

        // The user and mainframe are stored before the server task runs, so both are already in
        // place when it starts.
        ConnMfManager.setLast(info);

        getDemoIcsConfig();
    }

    private void getDemoIcsConfig() {
        ServerAsyncTaskManager.getInstance().executeTask(-1, mContext,
                new ServerAsyncTaskManager.AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(BaseModel result) {
                        showActivity(MainActivity.class);
                        finish();
                    }

                    @Override
                    public void onFailListener(BaseModel result) {
                        // On failure the splash stays open, while the demo user and mainframe set
                        // above remain stored.
                        AndroidUtil.showToast(mContext, R.string.server_connection_failure);
                    }
                });
    }

}
