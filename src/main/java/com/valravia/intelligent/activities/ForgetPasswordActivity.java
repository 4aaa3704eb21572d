/*
 * Resets a forgotten password through two server calls that share the phone field. Getting a code
 * checks the phone length, disables the link and requests a code; on success a Runnable that runs
 * once a second counts down from 60 on the link and re-enables it at the end. Confirming checks
 * all four fields, then sends the phone, the MD5 hash of the new password and the code, and on
 * success opens the final registration step with an "action" flag.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.JavaUtil;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText mPhone;            // 手机号
    private EditText mVerCode;          // 验证码
    private EditText mPwd;              // 登录密码
    private EditText mConfirmPwd;       // 确认密码
    private TextView mGetVcode;         // 获取验证码
    private Button mConfirm;            // 确定按钮
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Seconds left in the resend countdown; the Runnable decrements it and sets it back to 60 when
     * it runs out.
     */
    private int mCountTime = 60;         // 获取验证码计时器倒计时时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        setTitleBackground(R.color.white);
        setTitleText(R.string.title_forget_password);
        onBack(this);

        mPhone = (EditText) findViewById(R.id.phone);
        mVerCode = (EditText) findViewById(R.id.verification_code);
        mPwd = (EditText) findViewById(R.id.password);
        mConfirmPwd = (EditText) findViewById(R.id.confirm_password);

        mGetVcode = (TextView) findViewById(R.id.get_vcode);

        mConfirm = (Button) findViewById(R.id.confirm_btn);
        mConfirm.setOnClickListener(this);

        mGetVcode.setOnClickListener(this);

        initHandler();
    }

    private void initHandler() {
        mHandler = new Handler();
        mRunnable = new Runnable() {

            @Override
            public void run() {
                // Each run shows the current value and schedules the next run a second later, so
                // the link reads 60 down to 1 over 60 seconds; the run at 0 restores the hint,
                // re-enables the link and does not reschedule, which ends the loop.
                if (mCountTime < 1) {
                    mCountTime = 60;
                    mGetVcode.setText(R.string.register_get_vcode_hint);
                    mGetVcode.setClickable(true);
                } else {
                    mGetVcode.setText(getString(R.string.register_get_vcode, mCountTime));
                    mGetVcode.setClickable(false);
                    mHandler.postDelayed(mRunnable, 1000);
                    mCountTime--;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // With this activity passed to onBack, the title's left button reaches this case and opens
        // the login screen before closing this one.
        case R.id.title_left_btn:
            showActivity(LoginActivity.class);
            finish();
            break;
        case R.id.confirm_btn:
            if (checkInput()) {
                ServerAsyncTaskManager.getInstance().executeTask(6, mContext,
                        new ServerAsyncTaskManager.AsyncTaskListener() {

                            @Override
                            public void onSuccessListener(BaseModel object) {
                                Intent intent = new Intent();
                                intent.putExtra("action", true);
                                intent.setClass(mContext, RegisterStep5Activity.class);
                                showActivity(intent);
                                finish();
                            }

                            @Override
                            public void onFailListener(BaseModel object) {
                                if (object != null) {
                                    AndroidUtil.showErrorToast(mContext, object.getCode());
                                } else {
                                    AndroidUtil.showToast(mContext, R.string.server_connection_failure);
                                }
                            }
                        }, mPhone.getText().toString().trim(), JavaUtil.makeMD5(mPwd.getText().toString().trim()),
                        mVerCode.getText().toString().trim());
            }
            break;

        case R.id.get_vcode:
            // The phone needs at least 11 characters after trimming, the same rule checkInput
            // applies.
            if (!TextUtils.isEmpty(mPhone.getText().toString().trim())
                    && mPhone.getText().toString().trim().length() >= 11) {
                // The link is disabled before the request so repeated taps cannot send several
                // requests; the failure path turns it back on, while on success the countdown
                // keeps it off until it ends.
                mGetVcode.setClickable(false);
                ServerAsyncTaskManager.getInstance().executeTask(5, mContext,
                        new ServerAsyncTaskManager.AsyncTaskListener() {

                            @Override
                            public void onSuccessListener(BaseModel object) {
                                mHandler.post(mRunnable);
                            }

                            @Override
                            public void onFailListener(BaseModel object) {
                                mGetVcode.setClickable(true);
                                if (object != null) {
                                    AndroidUtil.showErrorToast(mContext, object.getCode());
                                } else {
                                    AndroidUtil.showToast(mContext, R.string.server_connection_failure);
                                }
                            }
                        }, mPhone.getText().toString().trim(), 2);
            } else {
                AndroidUtil.showToast(mContext, R.string.register_error_phone);
            }
            break;
        }

    }

    @Override
    protected void onDestroy() {
        // Removing pending runs stops the countdown from posting into a destroyed activity.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    /**
     * Checks the fields in order and stops at the first failure with one toast: phone at least 11
     * characters, code at least 6, password at least 8 and accepted by checkEditTextInputNotHanzi,
     * then a confirmation equal to the trimmed password. For example, phone "13800000000" with
     * code "123" stops at the code toast without checking the passwords.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(mPhone.getText().toString().trim())
                || mPhone.getText().toString().trim().length() < 11) {
            AndroidUtil.showToast(mContext, R.string.register_error_phone);
            return false;
        }
        if (TextUtils.isEmpty(mVerCode.getText().toString().trim())
                || mVerCode.getText().toString().trim().length() < 6) {
            AndroidUtil.showToast(mContext, R.string.register_error_vcode);
            return false;
        }
        if (TextUtils.isEmpty(mPwd.getText().toString().trim())
                || mPwd.getText().toString().trim().length() < 8) {
            AndroidUtil.showToast(mContext, R.string.register_empty_error_password);
            return false;
        }
        if (!AndroidUtil.checkEditTextInputNotHanzi(mPwd)) {
            AndroidUtil.showToast(mContext, R.string.register_error_password);
            return false;
        }
        if (TextUtils.isEmpty(mConfirmPwd.getText().toString().trim())
                || !mConfirmPwd.getText().toString().trim().equals(mPwd.getText().toString().trim())) {
            AndroidUtil.showToast(mContext, R.string.register_error_confirm_password);
            return false;
        }
        return true;
    }
}
