/*
 * Shows a dialog where the user picks one of seven fixed panel colors, each with an integer code
 * from 0x00 to 0x06. A tap on a swatch goes through onClick to changeColor, which stores the code
 * in mColor and updates the check marks, the small preview and the R/G/B labels; onClick then
 * passes that code to the listener. chooseColor maps a code back to a swatch id and reuses
 * changeColor to preselect it without calling the listener. The view fields are only filled in
 * onCreate, so chooseColor must not be called before the dialog has been created, for example by
 * show().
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

/**
 * Handles its own clicks: the seven swatches and the close button all use this instance as their
 * listener.
 */
public class HuyinPanelColorChangeDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private OnHuyinPanelColorClickListener mListener;

    private ImageView mCloseBtn;
    private ImageView mColorSmall;
    private TextView mColorR,mColorG,mColorB;

    private View mWhiteChecked,mRedChecked,mGreenChecked,mBlueChecked,mYellowChecked,mCyanChecked,mFuchsineChecked;

    /**
     * Code of the current selection. It starts at 0x00, the white code, but no check mark is
     * visible until changeColor runs.
     */
    private int mColor = 0x00;

    public HuyinPanelColorChangeDialog(Context context) {
        super(context, R.style.ConfirmDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_huyin_panel_coloe_change);
        Window window = getWindow();
        WindowManager.LayoutParams params =  window.getAttributes();

        // Widens the window to the full screen width so the layout, not the dialog theme, decides
        // the visible margins.
        params.width = ScreenUtil.getScreenWidth();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        // A ColorDrawable of 0x0000 has zero alpha, so the default window frame is hidden and only
        // the layout draws.
        window.setBackgroundDrawable(new ColorDrawable(0x0000));

        initViewAndListenerAndData();
    }

    /**
     * The clickable swatch views and the check-mark overlays are separate views. Only the swatches
     * get the click listener; the overlays are just shown or hidden by changeColor.
     */
    private void initViewAndListenerAndData() {
        mCloseBtn = (ImageView) findViewById(R.id.dialog_close_btn);

        mWhiteChecked = findViewById(R.id.huyin_panel_color_white_checked);
        mRedChecked = findViewById(R.id.huyin_panel_color_red_checked);
        mGreenChecked = findViewById(R.id.huyin_panel_color_green_checked);
        mBlueChecked = findViewById(R.id.huyin_panel_color_blue_checked);
        mYellowChecked = findViewById(R.id.huyin_panel_color_yellow_checked);
        mCyanChecked = findViewById(R.id.huyin_panel_color_cyan_checked);
        mFuchsineChecked = findViewById(R.id.huyin_panel_color_fuchsine_checked);

        mColorSmall = (ImageView)findViewById(R.id.dialog_huyin_color_small);
        mColorR = (TextView) findViewById(R.id.dialog_huyin_color_r);
        mColorG = (TextView) findViewById(R.id.dialog_huyin_color_g);
        mColorB = (TextView) findViewById(R.id.dialog_huyin_color_b);

        findViewById(R.id.huyin_panel_color_white).setOnClickListener(this);
        findViewById(R.id.huyin_panel_color_red).setOnClickListener(this);
        findViewById(R.id.huyin_panel_color_green).setOnClickListener(this);
        findViewById(R.id.huyin_panel_color_blue).setOnClickListener(this);
        findViewById(R.id.huyin_panel_color_yellow).setOnClickListener(this);
        findViewById(R.id.huyin_panel_color_cyan).setOnClickListener(this);
        findViewById(R.id.huyin_panel_color_fuchsine).setOnClickListener(this);

        mCloseBtn.setOnClickListener(this);
    }

    public void setListener(OnHuyinPanelColorClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The close button does not dismiss the dialog itself; the listener has to. With no
        // listener set, both the swatch taps and the close button still run changeColor where
        // applicable but notify nobody.
        switch (v.getId()) {

            case R.id.huyin_panel_color_white:
            case R.id.huyin_panel_color_red:
            case R.id.huyin_panel_color_green:
            case R.id.huyin_panel_color_blue:
            case R.id.huyin_panel_color_yellow:
            case R.id.huyin_panel_color_cyan:
            case R.id.huyin_panel_color_fuchsine:

                // changeColor must run first so mColor already holds the new code. For example,
                // tapping red sets mColor to 0x01, and onColorChanged then receives 0x01.
                changeColor(v.getId());
                if (mListener != null) {
                    mListener.onColorChanged(this,mColor);
                }
                break;

            case R.id.dialog_close_btn:
                if (mListener != null) {
                    mListener.onCancelBtnClick(this);
                }
                break;

        }
    }

    /**
     * Every check mark is hidden first, so at most one is visible afterwards. An id that matches
     * no case leaves all of them hidden and mColor unchanged.
     */
    private void changeColor(int viewId) {
        mWhiteChecked.setVisibility(View.GONE);
        mRedChecked.setVisibility(View.GONE);
        mGreenChecked.setVisibility(View.GONE);
        mBlueChecked.setVisibility(View.GONE);
        mYellowChecked.setVisibility(View.GONE);
        mCyanChecked.setVisibility(View.GONE);
        mFuchsineChecked.setVisibility(View.GONE);

        switch (viewId) {
            // White uses code 0x00 and shows 255/255/255; each case below pairs its code with the
            // matching RGB text, e.g. yellow is 0x04 with 255/255/0.
            case R.id.huyin_panel_color_white:
                mColor = 0x00;
                mWhiteChecked.setVisibility(View.VISIBLE);
                mColorSmall.setImageResource(R.drawable.huyin_panel_color_white_small);
                mColorR.setText("255");
                mColorG.setText("255");
                mColorB.setText("255");
                break;
            case R.id.huyin_panel_color_red:
                mRedChecked.setVisibility(View.VISIBLE);
                mColor = 0x01;
                mColorSmall.setImageResource(R.drawable.huyin_panel_color_red_small);
                mColorR.setText("255");
                mColorG.setText("0");
                mColorB.setText("0");
                break;
            case R.id.huyin_panel_color_green:
                mGreenChecked.setVisibility(View.VISIBLE);
                mColor = 0x02;
                mColorSmall.setImageResource(R.drawable.huyin_panel_color_green_small);
                mColorR.setText("0");
                mColorG.setText("255");
                mColorB.setText("0");
                break;
            case R.id.huyin_panel_color_blue:
                mBlueChecked.setVisibility(View.VISIBLE);
                mColor = 0x03;
                mColorSmall.setImageResource(R.drawable.huyin_panel_color_blue_small);
                mColorR.setText("0");
                mColorG.setText("0");
                mColorB.setText("255");
                break;
            case R.id.huyin_panel_color_yellow:
                mYellowChecked.setVisibility(View.VISIBLE);
                mColor = 0x04;
                mColorSmall.setImageResource(R.drawable.huyin_panel_color_yellow_small);
                mColorR.setText("255");
                mColorG.setText("255");
                mColorB.setText("0");
                break;
            case R.id.huyin_panel_color_cyan:
                mCyanChecked.setVisibility(View.VISIBLE);
                mColor = 0x05;
                mColorSmall.setImageResource(R.drawable.huyin_panel_color_cyan_small);
                mColorR.setText("0");
                mColorG.setText("255");
                mColorB.setText("255");
                break;
            case R.id.huyin_panel_color_fuchsine:
                mFuchsineChecked.setVisibility(View.VISIBLE);
                mColor = 0x06;
                mColorSmall.setImageResource(R.drawable.huyin_panel_color_fuchsine_small);
                mColorR.setText("255");
                mColorG.setText("0");
                mColorB.setText("255");
                break;

        }
    }

    /**
     * 显示选择颜色
     * @param color
     */
    public void chooseColor(int color) {
        // Codes outside 0x00..0x06 match no case, so the current selection and mColor stay as they
        // are.
        switch (color) {
            case 0x00:
                changeColor(R.id.huyin_panel_color_white);
                break;
            case 0x01:
                changeColor(R.id.huyin_panel_color_red);
                break;
            case 0x02:
                changeColor(R.id.huyin_panel_color_green);
                break;
            case 0x03:
                changeColor(R.id.huyin_panel_color_blue);
                break;
            case 0x04:
                changeColor(R.id.huyin_panel_color_yellow);
                break;
            case 0x05:
                changeColor(R.id.huyin_panel_color_cyan);
                break;
            case 0x06:
                changeColor(R.id.huyin_panel_color_fuchsine);
                break;
        }
    }

    /**
     * Callbacks for the host. Neither callback dismisses the dialog, so the implementation decides
     * when to close it.
     */
    public interface OnHuyinPanelColorClickListener {
        void onColorChanged(Dialog dialog, int color);
        void onCancelBtnClick(Dialog dialog);
    }
}
