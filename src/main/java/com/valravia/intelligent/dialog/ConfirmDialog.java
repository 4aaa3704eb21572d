/*
 * Shows a centered, non-cancelable prompt with a title and two buttons, stretched to the screen
 * width. Callers set the title, the button texts, an OK text color and an
 * OnConfirmDialogClickListener before show(), and onCreate applies the stored values to the views.
 * The title setters also update a view that has already been built, but the button text and color
 * setters only store values, so they work only when called before onCreate. Each button click is
 * passed to the listener along with the dialog, and the dialog never dismisses itself.
 */
package com.valravia.intelligent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.utils.ScreenUtil;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    /**
     * The flag marks whether colorId should override the layout's OK text color, because every int
     * is a valid color and cannot mean "unset".
     */
    private boolean setColor = false;
    private int colorId;

    private TextView mTitle;
    private TextView mOKBtn;
    private TextView mCancelBtn;

    /**
     * These texts wait here until initViewAndListenerAndData runs; a null or empty button text
     * keeps the label from the layout.
     */
    private String mTitleText;
    private String mOKBtnText;
    private String mCancelBtnText;

    private OnConfirmDialogClickListener mListener;

    //常用构造函数
    public ConfirmDialog(Context context) {
        super(context, R.style.ConfirmDialog);
        this.mContext = context;
    }

    public ConfirmDialog(Context context, int theme, int titleId) {
        super(context, theme);
        this.mContext = context;
        // The title is resolved at once, so titleId must be a valid string resource or getString
        // throws Resources.NotFoundException.
        this.mTitleText = this.mContext.getResources().getString(titleId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before setContentView, because Android rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_confirm);

        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtil.getScreenWidth();

        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The back key and outside touches do not close the dialog; only a dismiss call from code
        // does.
        this.setCancelable(false);

        initViewAndListenerAndData();

    }

    private void initViewAndListenerAndData() {
        mTitle = (TextView) findViewById(R.id.dialog_title);
        mOKBtn = (TextView) findViewById(R.id.dialog_ok_btn);
        mCancelBtn = (TextView) findViewById(R.id.dialog_cancel_btn);

        // The title is set whether or not it was given, so a null title leaves the view empty.
        mTitle.setText(mTitleText);

        if (!TextUtils.isEmpty(mCancelBtnText)) {
            mCancelBtn.setText(mCancelBtnText);
        }

        if (!TextUtils.isEmpty(mOKBtnText)) {
            mOKBtn.setText(mOKBtnText);
        }

        if (setColor) {
            // colorId is passed straight to setTextColor, so it is used as a color value.
            mOKBtn.setTextColor(colorId);
        }

        mOKBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    public void setTitleText(int id) {
        this.mTitleText = getContext().getResources().getString(id);
        // Before onCreate mTitle is null, so the text is only stored and applied later in
        // initViewAndListenerAndData.
        if (null != mTitle) {
            mTitle.setText(mTitleText);
        }
    }

    public void setTitleText(String titleText) {
        this.mTitleText = titleText;
        if (null != mTitle) {
            mTitle.setText(mTitleText);
        }
    }

    public void setCancelBtnText(int id) {
        this.mCancelBtnText = getContext().getResources().getString(id);
    }

    public void setCancelBtnText(String text) {
        this.mCancelBtnText = text;
    }

    public void setOKBtnText(int id) {
        this.mOKBtnText = getContext().getResources().getString(id);
    }

    public void setOKBtnText(String text) {
        this.mOKBtnText = text;
    }

    public void setOKBtnTextCole(int id) {
        setColor = true;
        colorId = id;
    }

    public void setListener(OnConfirmDialogClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, clicks do nothing, and because the dialog is not cancelable it
        // stays open until the caller dismisses it.
        switch (view.getId()) {
            case R.id.dialog_ok_btn:
                if (null != mListener) {
                    mListener.onOKBtnClick(this);
                }
                break;
            case R.id.dialog_cancel_btn:
                if (null != mListener) {
                    mListener.onCancelBtnClick(this);
                }
                break;
        }
    }

    /**
     * 按钮的点击事件监听器
     */
    public interface OnConfirmDialogClickListener {

        /**
         * The handler receives the clicked dialog so it can dismiss it.
         */
        void onOKBtnClick(Dialog dialog);

        void onCancelBtnClick(Dialog dialog);

    }

}
