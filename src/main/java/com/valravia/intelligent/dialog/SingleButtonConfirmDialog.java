/*
 * Shows a centered, full-width message box with a title and one OK button that dismisses it. The
 * title string is copied into its view when the dialog is first created. Back and outside touches
 * don't close it.
 */
package com.valravia.intelligent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.utils.ScreenUtil;

/**
 * 单个按钮的提示框
 */
public class SingleButtonConfirmDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView mTitle;
    private String mTitleText;
    private TextView mOKBtn;

    /**
     * Leaves the title unset; setTitleText must be called before the dialog is first shown.
     */
    public SingleButtonConfirmDialog(Context context) {
        super(context, R.style.ConfirmDialog);
        mContext = context;
    }

    public SingleButtonConfirmDialog(Context context, int theme, int id) {
        super(context, theme);
        mContext = context;
        // Resolves the string resource at construction, so the title is fixed here.
        mTitleText = mContext.getResources().getString(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_single_btn_confirm);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full screen width; the transparent background leaves only the layout's drawing visible.
        lp.width = ScreenUtil.getScreenWidth();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        initViewAndListenerAndData();
    }

    private void initViewAndListenerAndData() {
        mTitle = (TextView) findViewById(R.id.dialog_title);
        mOKBtn = (TextView) findViewById(R.id.dialog_ok_btn);

        // The only place the text reaches the view, so setTitleText after the first show does not
        // change what is displayed.
        mTitle.setText(mTitleText);
        mOKBtn.setOnClickListener(this);
    }

    public void setTitleText(int id) {
        mTitleText = getContext().getResources().getString(id);
    }

    public void setTitleText(String title) {
        mTitleText = title;
    }

    @Override
    public void onClick(View view) {
        // OK is the only handled id; clicks from other views are ignored.
        switch (view.getId()) {
            case R.id.dialog_ok_btn:
                dismiss();
                break;
        }
    }
}
