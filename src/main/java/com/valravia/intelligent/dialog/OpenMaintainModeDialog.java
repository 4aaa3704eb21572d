/*
 * Collects a phone number for opening maintain mode, with OK and Cancel buttons. On OK, the
 * trimmed input must be at least 11 characters long before it is passed to the listener; shorter
 * input only shows an error toast. The dialog cannot be cancelled by back or outside taps, and
 * neither button dismisses it, so the listener must close it.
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
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ScreenUtil;

public class OpenMaintainModeDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private OnOpenMaintainModeDialogClickListener mListener;

    private EditText mMaintainPhone;
    private TextView mOKBtn,mCancelBtn;

    public OpenMaintainModeDialog(Context context) {
        super(context, R.style.ConfirmDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_open_maintain_mode);
        Window window = getWindow();
        WindowManager.LayoutParams params =  window.getAttributes();

        // Uses the same full-width, transparent-background window setup as the other dialogs here.
        params.width = ScreenUtil.getScreenWidth();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(0x0000));

        // With back and outside taps ignored, the listener's button callbacks are the only exit.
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
                    // The length is measured after trimming. For example, "  1234567890 " trims to
                    // 10 characters, which is below 11, so the toast shows and the listener is not
                    // called. The check runs only when a listener is set.
                    if (mMaintainPhone.getText().toString().trim().length() < 11) {
                        AndroidUtil.showToast(mContext,R.string.dialog_open_maintain_mode_error);
                    }else {
                        mListener.onOKBtnClick(this, mMaintainPhone.getText().toString().trim());
                    }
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
     * phoneNo is the trimmed text and always has at least 11 characters when this is called.
     */
    public interface OnOpenMaintainModeDialogClickListener {
        void onOKBtnClick(Dialog dialog,String phoneNo);
        void onCancelBtnClick(Dialog dialog);
    }
}
