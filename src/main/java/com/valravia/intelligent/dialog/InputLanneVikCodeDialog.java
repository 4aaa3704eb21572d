/*
 * Asks for one line of text in an edit field with OK and Cancel buttons. On OK, the trimmed text
 * is passed to the listener as phoneNo without any length or format check. Back and outside taps
 * are disabled, and neither button dismisses the dialog, so the listener has to close it.
 */
package com.valravia.intelligent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.utils.ScreenUtil;

public class InputLanneVikCodeDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private OnOpenMaintainModeDialogClickListener mListener;

    private EditText mMaintainPhone;
    private TextView mOKBtn,mCancelBtn;

    public InputLanneVikCodeDialog(Context context) {
        super(context, R.style.ConfirmDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_ez_video_code);
        Window window = getWindow();
        WindowManager.LayoutParams params =  window.getAttributes();

        // The window spans the screen width and has a transparent background, so only the layout's
        // own drawing is seen.
        params.width = ScreenUtil.getScreenWidth();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(0x0000));

        // With cancel disabled, the buttons are the only way to leave, which makes the listener's
        // dismiss calls mandatory.
        setCancelable(false);

        initViewAndListenerAndData();
    }

    private void initViewAndListenerAndData() {
        mOKBtn = (TextView) findViewById(R.id.dialog_ok_btn);
        mCancelBtn = (TextView) findViewById(R.id.dialog_cancel_btn);
        mMaintainPhone = (EditText) findViewById(R.id.maintain_phone);

        mOKBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    public void setListener(OnOpenMaintainModeDialogClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_ok_btn:
                if (mListener != null) {
                    // Leading and trailing spaces are removed, so an all-blank entry arrives as an
                    // empty string.
                    mListener.onOKBtnClick(this,mMaintainPhone.getText().toString().trim());
                }
                break;
            case R.id.dialog_cancel_btn:
                if (mListener != null) {
                    mListener.onCancelBtnClick(this);
                }
                break;
        }

    }

    /**
     * If no listener is set, both buttons do nothing and the dialog cannot be closed.
     */
    public interface OnOpenMaintainModeDialogClickListener {
        void onOKBtnClick(Dialog dialog,String phoneNo);
        void onCancelBtnClick(Dialog dialog);
    }
}
