/*
 * Shows a full-screen recording overlay with a hint text and a row of volume bars that a caller
 * updates while recording. The constructor stores the context, and onCreate sizes the window to
 * the screen and binds the views. setHintText and showVolume may only be called after onCreate,
 * because both use fields that initView fills in.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.utils.ScreenUtil;

public class FeedbackRecordDialog extends Dialog {

    private Context mContext;

    private TextView mHintText;
    private ImageView mVolume1;
    private ImageView mVolume2;
    private ImageView mVolume3;
    private ImageView mVolume4;
    private ImageView mVolume5;
    private ImageView mVolume6;

    public FeedbackRecordDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because the platform rejects
        // window features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_record);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width and height both come from ScreenUtil, so the window covers the whole screen
        // instead of wrapping the layout.
        params.width = ScreenUtil.getScreenWidth();
        params.height = ScreenUtil.getScreenHeight();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(0x59000000));
        initView();
    }

    /**
     * Every view field is null until this runs from onCreate.
     */
    private void initView() {
        mHintText = (TextView) findViewById(R.id.hint_text);
        mVolume1 = (ImageView) findViewById(R.id.volume_1);
        mVolume2 = (ImageView) findViewById(R.id.volume_2);
        mVolume3 = (ImageView) findViewById(R.id.volume_3);
        mVolume4 = (ImageView) findViewById(R.id.volume_4);
        mVolume5 = (ImageView) findViewById(R.id.volume_5);
        mVolume6 = (ImageView) findViewById(R.id.volume_6);
    }

    public void setHintText(String text) {
        mHintText.setText(text);
    }

    /**
     * Bar 1 is never touched here, so it keeps its layout visibility. The other five bars are
     * hidden first, then shown cumulatively by threshold. For example, a volume of 72 passes 60,
     * 65 and 70, so bars 2 to 4 show. A volume of exactly 60 shows none of them, because each test
     * is strict.
     */
    public void showVolume(double volume) {
        mVolume2.setVisibility(View.INVISIBLE);
        mVolume3.setVisibility(View.INVISIBLE);
        mVolume4.setVisibility(View.INVISIBLE);
        mVolume5.setVisibility(View.INVISIBLE);
        mVolume6.setVisibility(View.INVISIBLE);
        if (volume > 60) mVolume2.setVisibility(View.VISIBLE);
        if (volume > 65) mVolume3.setVisibility(View.VISIBLE);
        if (volume > 70) mVolume4.setVisibility(View.VISIBLE);
        if (volume > 75) mVolume5.setVisibility(View.VISIBLE);
        if (volume > 85) mVolume6.setVisibility(View.VISIBLE);
    }

}
