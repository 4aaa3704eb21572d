/*
 * Collects feedback as typed text or as a recorded voice clip. Holding the speak button starts
 * recording to one fixed file, shows a volume dialog fed by an amplitude polling loop, and starts
 * a 60 s countdown. Releasing the button and the countdown running out both end in the timer's
 * onFinish, which stops the recording and sizes a clip bar from the clip's length. Tapping the bar
 * plays or stops the clip with an animated icon, and a long press hides it. The mUpdateUI flag is
 * the shared switch that keeps the polling loop alive while recording.
 */
package com.valravia.intelligent.activities;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.dialog.FeedbackRecordDialog;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.Constant;
import com.valravia.intelligent.utils.MediaRecordFunc;
import com.valravia.intelligent.utils.ScreenUtil;

/**
 * Description:意见与反馈
 *
 */

@SuppressLint("ClickableViewAccessibility")
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener
        , View.OnTouchListener, View.OnLongClickListener{
    private ImageView mMicrophone;          //实现从键盘输入状态与语音输入状态的切换的按钮
    private Button mSpeak;                  //语音输入按钮、
    private EditText mFeedbackET;           //意见与反馈输入框
    private LinearLayout mFeedbackVoiceBg;  //语音条背景布局
    private ImageView mVoicePlayIV;         //播放语音按钮
    private ImageView mVoiceDelIV;          //被删除语音按钮
    private FeedbackRecordDialog mDialog;   //话筒动画对话框
    private CountDownTimer mCountDownTimer;
    private AnimationDrawable mAnimationDrawable;
    /**
     * Limit in milliseconds; it is both the countdown's total and the point at which recording is
     * forced to stop.
     */
    private int mMaxRecordTime = 60 * 1000;//最长录音时间
    /**
     * True only between a successful start of recording and its stop; the volume polling
     * reschedules itself only while this is true, and onDestroy uses it to decide whether a
     * recording still needs stopping.
     */
    private boolean mUpdateUI;//是否需要更新话筒状态
    /**
     * Each recording overwrites this one file and playback always reads from it, so only the
     * latest clip is kept.
     */
    private final String mPath = Constant.getPath(Constant.Path.DEFAULT_DATA_MIXING_RECORD) + "/record.amr";//文件保存路径
    /**
     * One player lives as long as the activity: it is reset before each use and released in
     * onDestroy.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    private MediaRecordFunc mRecord;        //语音录制

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitleText(R.string.title_feedback);
        onBack();


        showTitleRightTextBtn(this);

        mMicrophone = (ImageView) findViewById(R.id.microphone_btn);
        mSpeak = (Button) findViewById(R.id.speak_btn);
        mFeedbackET = (EditText) findViewById(R.id.feedback_et);
        mFeedbackVoiceBg = (LinearLayout) findViewById(R.id.feedback_voice_bg);
        mVoicePlayIV = (ImageView) findViewById(R.id.voice_play_iv);
        mVoiceDelIV = (ImageView) findViewById(R.id.voice_del_iv);

        mMicrophone.setOnClickListener(this);
        mFeedbackET.setOnFocusChangeListener(this);
        mFeedbackVoiceBg.setOnClickListener(this);
        mFeedbackVoiceBg.setOnLongClickListener(this);
        //设置键盘回车键的点击事件
        mFeedbackET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event.getKeyCode() == 66 表示当前点击的键盘按键为键盘回车键
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        mSpeak.setOnTouchListener(this);


        //录制限制时间倒计时器
        mCountDownTimer = new CountDownTimer(mMaxRecordTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.i("CountDownTimer", millisUntilFinished + "");
                //显示前10s倒计时
                long currentTime = millisUntilFinished / 1000;
                if(currentTime <= 10 && mDialog != null && mDialog.isShowing()){
                    mDialog.setHintText(getString(R.string.feedback_time_remaining,currentTime + ""));
                }

            }

            @Override
            public void onFinish() {
                Log.i("CountDownTimer", "onFinish");
                //录听结束，保存录制信息，弹出View显示录制结果
                if(mRecord != null){
                    mRecord.stopRecordAndFile();
                    // Clearing the flag ends the amplitude polling loop at its next run.
                    mUpdateUI = false;
                    try{
                        mMediaPlayer.reset();
                        mMediaPlayer.setDataSource(mPath);
                        mMediaPlayer.prepare();
                        // Whole seconds of the clip times 10 give a width in dp, clamped to
                        // 70..250: a 3 s clip gives 30 and is widened to 70, a 12 s clip gives
                        // 120, and anything over 25 s is held at 250.
                        int time = mMediaPlayer.getDuration() / 1000;
                        int voiceLenth = time * 10;
                        //设置语音布局长度
                        if(voiceLenth < 70){
                            voiceLenth = 70;
                        }else if(voiceLenth > 250){
                            voiceLenth = 250;
                        }
                        mFeedbackVoiceBg.getLayoutParams().width = ScreenUtil.dip2px(voiceLenth);
                        mFeedbackVoiceBg.requestLayout();
                        mFeedbackVoiceBg.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        };

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.microphone_btn:
                // Switching to voice mode clears the text field's focus and hides the keyboard;
                // focusing the field again switches back through onFocusChange.
                if(mSpeak.getVisibility() == View.GONE){
                    mSpeak.setVisibility(View.VISIBLE);
                    mMicrophone.setVisibility(View.GONE);
                    mFeedbackET.clearFocus();
                    AndroidUtil.hideSoftInput(mContext,mMicrophone);

                }
                break;
            case R.id.feedback_voice_bg:

                try {
                    // Tapping the bar toggles: while playing it stops playback and restores the
                    // static icon, otherwise it reloads the file and plays from the start.
                    if(mMediaPlayer.isPlaying()){
                        mMediaPlayer.stop();
                        if (mAnimationDrawable.isRunning()) {
                            mAnimationDrawable.stop();
                            mVoicePlayIV.setImageResource(R.drawable.voiceplay_3);
                        }
                    }else{
                        // The player may still hold an earlier or stopped source, and MediaPlayer
                        // only accepts setDataSource in the idle state that reset returns it to.
                        mMediaPlayer.reset();
                        mMediaPlayer.setDataSource(mPath);
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                        mVoicePlayIV.setImageResource(R.drawable.anim_feedback_voice);
                        mAnimationDrawable = (AnimationDrawable) mVoicePlayIV.getDrawable();
                        mAnimationDrawable.start();

                        // When playback ends on its own, the animation stops and the static icon
                        // returns, the same as on a manual stop.
                        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if (mAnimationDrawable.isRunning()) {
                                    mAnimationDrawable.stop();
                                    mVoicePlayIV.setImageResource(R.drawable.voiceplay_3);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }

    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        //焦点转移到输入框，则图标变化
        if(v == mFeedbackET && hasFocus){
            mSpeak.setVisibility(View.GONE);
            mMicrophone.setVisibility(View.VISIBLE);
        }

    }

    @Override
    /**
     * 语音输入按钮点击事件
     */
    public boolean onTouch(View v, MotionEvent event) {
        //录制语音前提条件
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                Log.i("onTouch", "ACTION_DOWN");
                // Each press starts a new recording; an up or a cancel event ends it.
                initRecord();

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                stopRecord();
                Log.i("onTouch","ACTION_UP---ACTION_CANCEL");
                break;

            default:
                break;

        }
        // Returning true consumes every touch on the speak button, so the later up or cancel event
        // also arrives here.
        return true;
    }

    @Override
    /**
     * 长按隐藏语音条
     */
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_voice_bg:
                // INVISIBLE keeps the bar's space in the layout, unlike GONE, and the clip file is
                // left in place.
                mFeedbackVoiceBg.setVisibility(View.INVISIBLE);
                break;
        }
        return true;
    }

    private void initRecord(){
        // A new dialog is made for each press; if starting the recording does not succeed, the
        // dialog stays open without timer or polling until the release closes it.
        mDialog = new FeedbackRecordDialog(mContext, R.style.FeedbackRecordDialog);
        mDialog.show();
        mRecord = MediaRecordFunc.getInstance();
        // 1000 表示开始录制成功
        if(1000 == mRecord.startRecordAndFile(mPath)){
            mUpdateUI = true;
            mCountDownTimer.start();
            updateMicStatus();
        }
    }



    private final Handler mHandler = new Handler();
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };

    /**
     * Polling interval in milliseconds for the microphone level.
     */
    private int SPACE = 100;// 间隔取样时间

    /**
     * 频率检测，以显示动画
     */
    private void updateMicStatus () {
        if (mRecord != null) {
            // Amplitude becomes decibels as 20·log10, so an amplitude of 1000 gives 60 dB; values
            // of 1 or below are shown as 0.
            double ratio = mRecord.getAmplitude();
            double db = 0;
            if (ratio > 1){
                db = 20 * Math.log10(ratio);
            }
            if(mUpdateUI){
                if(mDialog != null && mDialog.isShowing()){
                    mDialog.showVolume(db);
                }
                // Posts itself again every SPACE ms, so the loop runs until a check finds
                // mUpdateUI false.
                mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
            }
        }
    }

    private void stopRecord(){
        //关闭语音录制对话框，停止倒计时
        if(mDialog != null && mDialog.isShowing()){
            mDialog.cancel();
        }
        // Calling onFinish directly makes an early release stop and measure the recording the same
        // way the time limit does; cancel then keeps the timer from firing onFinish again later.
        mCountDownTimer.onFinish();
        mCountDownTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        // Before destruction the countdown is cancelled, a recording still running is stopped, the
        // polling loop is ended and the player is released.
        mCountDownTimer.cancel();
        if (mUpdateUI && mRecord != null) {
            mRecord.stopRecordAndFile();
        }
        mUpdateUI = false;
        mHandler.removeCallbacks(mUpdateMicStatusTimer);
        mMediaPlayer.release();
        super.onDestroy();
    }

}
