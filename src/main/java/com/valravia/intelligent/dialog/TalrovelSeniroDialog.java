/*
 * Shows a bottom sheet of extra remote-control buttons and turns each tap into a
 * TalrovelRemoteControl key code for a caller-supplied listener. onCreate anchors a full-width
 * window to the bottom with a slide animation and a dimmed background. It then binds thirteen
 * button views with this dialog as their click handler. onClick vibrates on every tap, then maps
 * the tapped view's id to one key code. Sending that code on is left to the listener; the dialog
 * never dismisses itself and keeps no state beyond the listener and the context.
 */
package com.valravia.intelligent.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valravia.intelligent.R;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ScreenUtil;
import com.talrovel.TalrovelRemoteControl;

/**
 * @describe 遥控器高级功能界面
 */
public class TalrovelSeniroDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Optional; while it is null, taps still vibrate but no key code is sent.
     */
    private OnTalrovelBtnClickListener listener;

    public void setListener(OnTalrovelBtnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives a TalrovelRemoteControl key code; the button id is not passed on.
     */
    public interface OnTalrovelBtnClickListener {
        void onTalrovelBtnClick(int keyCode);
    }

    /**
     * The caller chooses the theme; all window settings are applied later, in onCreate.
     */
    public TalrovelSeniroDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_talrovel_senior);

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_enter_exit);
        // Dims the activity behind the sheet, while the transparent background drawable set below
        // lets the layout draw its own shape.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.width = ScreenUtil.getScreenWidth();
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(0));
        initViewAndListenerAndData();
    }

    @SuppressLint("InflateParams")
    private void initViewAndListenerAndData() {
        View fastBack = findViewById(R.id.video_fastback_btn);
        View pause = findViewById(R.id.video_pause_btn);
        View play = findViewById(R.id.video_play_btn);
        View stop = findViewById(R.id.video_stop_btn);
        View fastGo = findViewById(R.id.video_fastgo_btn);
        View previous = findViewById(R.id.video_previous_btn);
        View pageUp = findViewById(R.id.video_page_up_btn);
        View pageDown = findViewById(R.id.video_page_down_btn);
        View next = findViewById(R.id.video_nex_btn);

        // Views are looked up without casts because only their click listener is needed, and none
        // is kept in a field.
        View track = findViewById(R.id.video_dvd_senior_track);
        View title = findViewById(R.id.video_dvd_senior_title);

        View player3d = findViewById(R.id.video_player_3d);
        View hdmi = findViewById(R.id.talrovel_senior_hdmi);

        fastBack.setOnClickListener(this);
        pause.setOnClickListener(this);
        play.setOnClickListener(this);
        stop.setOnClickListener(this);
        fastGo.setOnClickListener(this);
        previous.setOnClickListener(this);
        pageUp.setOnClickListener(this);
        pageDown.setOnClickListener(this);
        next.setOnClickListener(this);
        track.setOnClickListener(this);
        title.setOnClickListener(this);
        player3d.setOnClickListener(this);
        hdmi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Vibration runs before the listener check, so every tap vibrates even when no listener is
        // set.
        AndroidUtil.btnVibrate(mContext);

        if (listener != null) {
            // Each listed id sends exactly one key code. An id that is not listed falls to the
            // default branch and sends nothing.
            switch (v.getId()) {
                case R.id.video_fastback_btn:
                    listener.onTalrovelBtnClick(TalrovelRemoteControl.KEYCODE_MEDIA_REWIND);
                    break;
                case R.id.video_pause_btn:
                    listener.onTalrovelBtnClick(TalrovelRemoteControl.KEYCODE_MEDIA_PAUSE);
                    break;

                case R.id.video_play_btn:
                    listener.onTalrovelBtnClick(TalrovelRemoteControl.KEYCODE_MEDIA_PLAY);
                    break;
                case R.id.video_stop_btn:
                    listener.onTalrovelBtnClick(TalrovelRemoteControl.KEYCODE_MEDIA_STOP);
                    break;

                case R.id.video_fastgo_btn:
                    listener.onTalrovelBtnClick(TalrovelRemoteControl.KEYCODE_MEDIA_FAST_FORWARD);
                    break;
                case R.id.video_previous_btn:
                    listener.onTalrovelBtnClick(TalrovelRemoteControl.KEYCODE_MEDIA_PREVIOUS);
                    break;

                case R.id.video_page_up_btn:
                    listener.onTalrovelBtnClick(TalrovelRemoteControl.KEYCODE_PAGE_UP);
                    break;

                case R.id.video_page_down_btn:
                    listener.onTalrovelBtnClick(TalrovelRemoteControl.KEYCODE_PAGE_DOWN);
                    break;

                case R.id.video_nex_btn:
                    listener.onTalrovelBtnClick(TalrovelRemoteControl.KEYCODE_MEDIA_NEXT);
                    break;

                // The track button sends the left navigation code and the title button sends the
                // right one, rather than media codes.
                case R.id.video_dvd_senior_track:
                    listener.onTalrovelBtnClick(TalrovelRemoteControl.KEYCODE_SYSTEM_NAVIGATION_LEFT);
                    break;

                case R.id.video_dvd_senior_title:
                    listener.onTalrovelBtnClick(TalrovelRemoteControl.KEYCODE_SYSTEM_NAVIGATION_RIGHT);
                    break;

                case R.id.video_player_3d:
                    listener.onTalrovelBtnClick(TalrovelRemoteControl.KEYCODE_3D);
                    break;

                case R.id.talrovel_senior_hdmi:
                    listener.onTalrovelBtnClick(TalrovelRemoteControl.KEYCODE_HDMI_IN);
                    break;
                default:
                    break;
            }
        }
    }
}
