/*
 * Collects the final registration details (phone number, SMS verification code and password) and
 * submits them together with the User carried over from the earlier steps. Requesting a code
 * validates the phone number and the agreement checkbox, then starts a 60-second countdown on the
 * main-thread Handler that keeps the code button disabled until the count runs out. Confirming
 * runs checkPrivacy and then checkInput, which write the phone, the password digest and any
 * default profile fields into the shared user field before task 4 sends it. On success it opens
 * RegisterStep5Activity. setPolicy turns two terms in the consent text into links that open
 * WebViewActivity.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.User;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.JavaUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RegisterStep4Activity extends BaseActivity implements View.OnClickListener {

    private EditText mPhone;
    private EditText mVerCode;
    private EditText mPwd;
    private EditText mConfirmPwd;
    private TextView mGetVcode;
    private Button mConfirm;
    private TextView mSignIn;
    /**
     * Starts as an empty User and is replaced by the one from the intent. checkInput then fills in
     * this object, and the registration task sends it.
     */
    private User user = new User();
    private CheckBox registerCheckBox;
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Seconds left in the code countdown. The runnable decrements it and resets it to 60 once it
     * drops below 1.
     */
    private int mCountTime = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step4);
        setTitleBackground(R.color.white);
        setTitleText(R.string.title_register);
        onBack(this);
        setNeedSecurity(false);
        mPhone = (EditText) findViewById(R.id.phone);
        mVerCode = (EditText) findViewById(R.id.verification_code);
        mPwd = (EditText) findViewById(R.id.password);
        mConfirmPwd = (EditText) findViewById(R.id.confirm_password);
        mGetVcode = (TextView) findViewById(R.id.get_vcode);
        mConfirm = (Button) findViewById(R.id.confirm_btn);
        mSignIn = (TextView) findViewById(R.id.register_signin_cp);
        registerCheckBox = (CheckBox) findViewById(R.id.register_check_box);
        // Steps 1-3 pass their User under "info", with the nickname, picture, sex and birthday.
        if (getIntent().getSerializableExtra("info") != null) {
            user = (User) getIntent().getSerializableExtra("info");
        }

        mConfirm.setOnClickListener(this);
        mGetVcode.setOnClickListener(this);
        initHandler();
        setPolicy();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick, so the runnable cannot update mGetVcode after the
        // activity is gone.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    private void initHandler() {
        mHandler = new Handler();
        // The runnable reposts itself every 1000 ms while mCountTime is at least 1. Starting from
        // 60, the button shows 60, 59 … 1. On the next tick the count is 0, so the button text and
        // clickability are restored and the count is reset for the next request, about 60 seconds
        // after the start.
        mRunnable = new Runnable() {

            @Override
            public void run() {
                if (mCountTime < 1) {
                    mCountTime = 60;
                    mGetVcode.setText(R.string.register_get_vcode_hint);
                    mGetVcode.setClickable(true);
                } else {
                    mGetVcode.setText(getString(R.string.register_get_vcode, mCountTime));
                    mGetVcode.setClickable(false);
                    // The decrement comes after the label is set, so the value shown is the one
                    // before this tick.
                    mHandler.postDelayed(mRunnable, 1000);
                    mCountTime--;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                // The title's left button goes back to SplashActivity instead of returning to the
                // previous registration step.
                Intent intent = new Intent();
                intent.setClass(mContext, SplashActivity.class);
                showActivity(intent);
                finish();
                break;
            case R.id.get_vcode:
                // Needs a non-empty trimmed number of at least 11 characters. The same rule is
                // checked again in checkInput.
                if(TextUtils.isEmpty(mPhone.getText().toString().trim()) || mPhone.getText().toString().trim().length()<11){
                    AndroidUtil.showToast(mContext, R.string.register_error_phone);
                } else {
                    if (!checkPrivacy()) {
                        return;
                    }
                    // Disabling the button before the request blocks repeated taps while it is in
                    // flight. The failure callback enables it again. On success the countdown
                    // keeps it disabled.
                    mGetVcode.setClickable(false);
                    // task 5: request a verification code, action 1: register
                    ServerAsyncTaskManager.getInstance().executeTask(5,
                            mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
                                @Override
                                public void onSuccessListener(BaseModel result) {
                                    // Starts the countdown immediately. Each tick then schedules
                                    // the next one.
                                    mHandler.post(mRunnable);
                                }

                                @Override
                                public void onFailListener(BaseModel result) {
                                    mGetVcode.setClickable(true);
                                    // A null result means no server reply was parsed, so a generic
                                    // connection message is shown instead of the server's error
                                    // code.
                                    if (result != null) {
                                        AndroidUtil.showErrorToast(mContext, result.getCode());
                                    } else {
                                        AndroidUtil.showToast(mContext, R.string.server_connection_failure);
                                    }
                                }
                            }, mPhone.getText().toString().trim(), 1);
                }
                break;
            case R.id.confirm_btn:
                // Because of short-circuiting, the consent check runs first. checkInput is skipped
                // if the box is unchecked, and user is not updated in that case. checkInput must
                // run before executeTask, because it fills in the phone and password that are
                // sent.
                if (checkPrivacy() && checkInput()) {
                    // task 4: submit the registration
                    ServerAsyncTaskManager.getInstance().executeTask(4, mContext,
                            new ServerAsyncTaskManager.AsyncTaskListener() {
                                @Override
                                public void onSuccessListener(BaseModel result) {
                                    showActivity(RegisterStep5Activity.class);
                                    // Closing this screen keeps the registration steps out of the
                                    // back stack once registration has succeeded.
                                    finish();
                                }

                                @Override
                                public void onFailListener(BaseModel result) {
                                    if (result != null) {
                                        AndroidUtil.showErrorToast(mContext, result.getCode());
                                    } else {
                                        AndroidUtil.showToast(mContext, R.string.server_connection_failure);
                                    }
                                }
                            },user,mVerCode.getText().toString().trim());
                }
                break;
        }
    }

    /**
     * Checks the fields in order and stops at the first failure with its own toast. Fields already
     * written to user stay set even if a later check fails. The phone, code and password lengths
     * (at least 11, 6 and 8 characters after trimming) are minimums only.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(mPhone.getText().toString().trim()) || mPhone.getText().toString().trim().length()<11) {
            AndroidUtil.showToast(mContext, R.string.register_error_phone);
            return false;
        } else {
            // The phone is stored as soon as it passes, so the default nickname below can read it
            // back.
            user.setPhone(mPhone.getText().toString().trim());
        }

        if (TextUtils.isEmpty(mVerCode.getText().toString().trim()) || mVerCode.getText().toString().trim().length()<6) {
            AndroidUtil.showToast(mContext, R.string.register_error_vcode);
            return false;
        }

        if (TextUtils.isEmpty(mPwd.getText().toString().trim()) || mPwd.getText().toString().trim().length()<8) {
            AndroidUtil.showToast(mContext, R.string.register_empty_error_password);
            return false;
        }else if(!AndroidUtil.checkEditTextInputNotHanzi(mPwd)){
            AndroidUtil.showToast(mContext, R.string.register_error_password);
            return false;
        }

        // Both fields are compared after trimming, so spaces around either entry do not cause a
        // mismatch.
        if (TextUtils.isEmpty(mConfirmPwd.getText().toString().trim()) || !mConfirmPwd.getText().toString().trim().equals(mPwd.getText().toString().trim())) {
            AndroidUtil.showToast(mContext, R.string.register_error_confirm_password);
            return false;
        } else {
            // Only the value returned by JavaUtil.makeMD5 is kept on the user, never the typed
            // password.
            user.setPassword(JavaUtil.makeMD5(mConfirmPwd.getText().toString().trim()));
            // Without a User from steps 1-3 the nickname, sex and birthday take their defaults.
            if (getIntent().getSerializableExtra("info") == null) {
                // The nickname is built from the R.string.user text, an underscore and the last
                // four digits of the phone. For example, 13800001234 gives "<user text>_1234". The
                // 11-character minimum checked above keeps the substring in range.
                user.setNickname(getResources().getString(R.string.user)+"_"+user.getPhone().substring(user.getPhone().length()-4,user.getPhone().length()));
                user.setSex(User.USER_SEX_MALE);
                // The default birthday is today's date on the device, formatted as year-month-day
                // with zero padding.
                SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
                String date=format.format(new Date(System.currentTimeMillis()));
                user.setBirthday(date);
            }
        }

        return true;
    }

    /**
     * Shows the consent reminder when the box is unchecked. The return value is just the checkbox
     * state, so callers decide whether to stop.
     */
    private boolean checkPrivacy() {
        if (!registerCheckBox.isChecked()) {
            AndroidUtil.showToast(mContext,
                    R.string.register_signin_confirm);
        }
        return registerCheckBox.isChecked();
    }

    /** 设置协议内容 **/
    private void setPolicy() {
        // The spans are placed by searching the text already shown in mSignIn, so they depend on
        // that text containing the searched terms.
        String str = mSignIn.getText().toString();
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        int index1;
        int index2;
        int index1_last;
        int index2_last;
        // In Chinese, each link covers the four characters of the matched term. Otherwise the
        // spans are 17 and 14 characters long, starting where "software" and "privacy" begin.
        if (AndroidUtil.isZh(mContext)) {
            index1 = str.indexOf("服务协议");
            index2 = str.indexOf("隐私政策");
            index1_last = index1 + 4;
            index2_last = index2 + 4;
        } else {
            index1 = str.indexOf("software");
            index2 = str.indexOf("privacy");
            index1_last = index1 + 17;
            index2_last = index2 + 14;
        }
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, WebViewActivity.class);
                intent.putExtra("info", "https://download.example/static/xy/service_agreement.html");
                showActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Colouring and underlining the text in updateDrawState makes the two spans look
                // like links without changing the rest of the text.
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_6b93cb));
                ds.setUnderlineText(true);
            }
        }, index1, index1_last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, WebViewActivity.class);
                intent.putExtra("info", "https://download.example/static/xy/privacy_policy.html");
                showActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_6b93cb));
                ds.setUnderlineText(true);
            }
        }, index2, index2_last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight stops the default background flash when a link is tapped.
        mSignIn.setHighlightColor(Color.TRANSPARENT);
        mSignIn.setText(style);
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan handlers.
        // Without it the spans would render but not respond.
        mSignIn.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
