/*
 * Shows a first-launch consent dialog with a confirm button, a cancel button, and a text carrying
 * two tappable links that open pages in an in-app web view. onCreate lays out a full-width,
 * centred window, then wires the buttons and rewrites the policy text into spans. Each button
 * calls the optional OnConfirmListener and then dismisses the dialog. A caller that needs to react
 * must therefore set the listener before the user taps.
 */
package com.valravia.intelligent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.WebViewActivity;
import com.valravia.intelligent.utils.ScreenUtil;

public class FirstOpenDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private TextView mCancelBtn;
    private TextView mOkBtn;

    private TextView mPolicyText;

    private FirstOpenDialog.OnConfirmListener listener;

    public void setListener(FirstOpenDialog.OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();

        void onCancel();
    }

    public FirstOpenDialog(Context context) {
        super(context, R.style.ConfirmDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_first_open);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_bottom_enter_exit);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.width = ScreenUtil.getScreenWidth();
        window.setAttributes(params);
        // A color drawable of 0 is fully transparent, so only the layout's own background is
        // drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        initViewAndListenerAndData();
    }

    private void initViewAndListenerAndData() {
        mOkBtn = (TextView) findViewById(R.id.dialog_ok_btn);
        mCancelBtn = (TextView) findViewById(R.id.dialog_cancel_btn);
        mPolicyText = (TextView) findViewById(R.id.first_open_service_policy_text);

        mOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        // setPolicy reads the text already set in the layout, so it must run after mPolicyText has
        // been found.
        setPolicy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancel_btn:
                if (listener != null) {
                    listener.onCancel();
                }
                // The dialog is dismissed whether or not a listener is set.
                dismiss();
                break;
            case R.id.dialog_ok_btn:
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 隐私政策
     */
    private void setPolicy() {
        // The link titles are located inside the layout's own string, so the spans follow that
        // text; editing the string resource changes where, and whether, the titles are found.
        String content = mPolicyText.getText().toString();
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(content);

        int registerAgreementIndex = content.indexOf("《用户服务协议》");
        // The privacy title is searched only from offset 50 onward, so any earlier occurrence of
        // it is skipped.
        int servicePolicyIndex = content.indexOf("《隐私政策》", 50);

        // End offsets are exclusive. The agreement title is 8 characters, so a match at 12 gives a
        // span from 12 to 20. The privacy title is 6 characters long.
        int registerAgreementEndIndex = registerAgreementIndex + "《用户服务协议》".length();
        int servicePolicyEndIndex = servicePolicyIndex + "《隐私政策》".length();

        // A tap opens WebViewActivity with the page address in the "info" extra. updateDrawState
        // paints the link in the app's link color and underlines it.
        ClickableSpan registerAgreementClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                /*跳转平台*/
                Intent intent = new Intent();
                intent.setClass(mContext, WebViewActivity.class);
                intent.putExtra("info", "https://download.app-vendor.example/static/xy/service_agreement.html");
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.color_6b93cb));
                ds.setUnderlineText(true);
            }
        };

        ClickableSpan servicePolicyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                /*跳转平台*/
                Intent intent = new Intent();
                intent.setClass(mContext, WebViewActivity.class);
                intent.putExtra("info", "https://download.app-vendor.example/static/xy/privacy_policy.html");
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.color_6b93cb));
                ds.setUnderlineText(true);
            }
        };

        mSpannableStringBuilder.setSpan(registerAgreementClickableSpan,
                registerAgreementIndex, registerAgreementEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannableStringBuilder.setSpan(servicePolicyClickableSpan,
                servicePolicyIndex, servicePolicyEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A transparent highlight stops a tapped link from showing a coloured background.
        mPolicyText.setHighlightColor(Color.TRANSPARENT);
        mPolicyText.setText(mSpannableStringBuilder);
        // LinkMovementMethod routes taps on the text to the ClickableSpan handlers; without it the
        // spans would only draw.
        mPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
