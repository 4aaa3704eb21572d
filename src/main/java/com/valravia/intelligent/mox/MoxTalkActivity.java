/*
 * Incoming intercom call screen. onCreate registers a receiver for talk acks and starts ring and
 * vibration. onResume builds the pick-up, hang-up and unlock controls and shows up to four door
 * views from the SDK's door count. SDK broadcasts drive the screen: pickup swaps layouts,
 * imagefresh posts a message whose handler pulls the latest frame, and hangup or callend post a
 * finish message. mTalkStart makes sure the hang-up reaches the SDK once, whether it comes from
 * the button, the finish message or onDestroy.
 */
package com.valravia.intelligent.mox;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valravia.intelligent.R;
import com.valravia.intelligent.utils.AndroidPermissionUtil;
import com.valravia.intelligent.utils.AndroidUtil;
import com.pribedor.sdk.VisionTalk;

import java.util.ArrayList;
import java.util.Timer;

public class MoxTalkActivity extends Activity {
    private ImageView imgVideo;
    private ImageButton ivPickUp;
    private VisionTalk mVisionTalk;
    private static String TAG = "MoxTalkActivity";
    private boolean mTalkStart = false;
    /**
     * Holds the last frame fetched; each refresh replaces it.
     */
    private Bitmap bmVideo = null;//要显示视频的图片
    private static final int MSG_FRESH_VIDEO = 0; //此消息把接收到的一帧的视频图片显示出来
    private static final int MSG_FINISH = 1;//通话结束
    /**
     * The Handler is built without a Looper, so it binds to the thread that creates the activity,
     * the main thread, and every view change here runs there.
     */
    public Handler mMessageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FRESH_VIDEO:
                    // The frame is pulled from the SDK rather than carried by the broadcast. A
                    // null result leaves the previous image on screen.
                    bmVideo = mVisionTalk.TalkGetVideoBitmap(); //返回视频帧画面
                    if( bmVideo != null ){
                        imgVideo.setImageBitmap(bmVideo);
                    }
                    break;
                case MSG_FINISH:
                    // The hang-up is sent before finish; the onDestroy that follows finds
                    // mTalkStart false and sends none again.
                    talkFinish();
                    finish();
                    break;
            }
        }
    };
    private Timer timerVideo = null;
    private BroadcastReceiver mReceiver = null; //广播接收器；
    private ArrayList<String> mDoorList = null;
    private ImageButton btnDoor1, btnDoor2, btnDoor3, btnDoor4;
    private View mPlayLoyout;
    private View mCallinLoyout;
    private View mPickUpLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mox_talking);
        // Registered here and unregistered in onDestroy. The pair must stay matched, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        regirsterIntentFilter(); // 注册通话广播
        mVisionTalk = VisionTalk.getInstance(); //获取通话管理的入口
        timerVideo = new Timer();
        // 播放来电震动与铃声
        vibrateAndPlayRing();
    }
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        // Views are looked up and listeners set again on every resume, so coming back to the
        // screen rebuilds the controls.
        TextView ps = findViewById(R.id.talking_overlay_title);
        ps.setText(getString(R.string.mox_talk_is_call_in, mVisionTalk.GetRemoteName())); //显示来电或去电
        imgVideo = findViewById(R.id.img_video);
        imgVideo.setVisibility(View.VISIBLE);
        ivPickUp = findViewById(R.id.pick_up);
        mPlayLoyout = findViewById(R.id.mox_player_layout);
        mCallinLoyout = findViewById(R.id.mox_call_in_layout);
        mPickUpLayout = findViewById(R.id.mox_pick_up_layout);
        updateShowMenus();
        // 当前页面的状态
        mVisionTalk.SetUIStatus(true);
        // Set to true on every resume, which arms talkFinish to send a hang-up.
        mTalkStart = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ( mReceiver != null ) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if ( timerVideo != null ) {
            timerVideo.cancel();
            timerVideo = null;
        }
        talkFinish();
        //恢复状态为 不在当前页面
        mVisionTalk.SetUIStatus(false);
        // 清理来电震动与铃声
        cancelVibrateAndPlayRing();
    }

    private void updateShowMenus(){
        int doorCount = mVisionTalk.GetDoorCount(); //获取门禁机数量
        Log.d(TAG,"doorCount="+doorCount);
        ClearMenuView(); //清除所有控件。刷新下显示的控件
        CreatePickUPView();
        CreateHangUPView();
        // All four unlock listeners are set whatever the door count; the count only decides which
        // door views are made visible.
        CreateUnlockView();
        // For example, a count of 2 shows door1 and door2, 0 or less shows none, and anything
        // above 4 shows four. Door views are never hidden here, so the rest keep their layout
        // visibility.
        if ( doorCount > 0  ) {
            ((LinearLayout) findViewById(R.id.door1_view)).setVisibility(View.VISIBLE);
        }
        if ( doorCount > 1 ) {
            ((LinearLayout) findViewById(R.id.door2_view)).setVisibility(View.VISIBLE);
        }
        if( doorCount > 2 ) {
            ((LinearLayout) findViewById(R.id.door3_view)).setVisibility(View.VISIBLE);
        }
        if( doorCount > 3  ) {
            ((LinearLayout) findViewById(R.id.door4_view)).setVisibility(View.VISIBLE);
        }
    }
    // 可将dp转换为px
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * 设置“接听”控件
     */
    private void CreatePickUPView(){
        // Made visible again because ClearMenuView hid it just before.
        mPickUpLayout.setVisibility(View.VISIBLE);
        ivPickUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 停止震动与铃声
                cancelVibrateAndPlayRing();
                // The ring stops before the permission check. If the result is not 1 the call is
                // not answered, and the user must press again after granting.
                int result = AndroidPermissionUtil.requestSystemAlertWindowPermission(v.getContext());
                if (result == 1) {//有权限
                    mVisionTalk.PickUp();  //接听
                    mPickUpLayout.setVisibility(View.GONE);
                    // After pick-up, the volume keys adjust the ring stream.
                    setVolumeControlStream(AudioManager.STREAM_RING);
                }
            }
        });
    }
    /**
     *设置“挂断”控件
     */
    private void CreateHangUPView() {
        ImageButton ivHangUp = findViewById(R.id.hang_up);
        ivHangUp.setVisibility(View.VISIBLE);
        ivHangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {  //挂断
                // Only the hang-up is sent. The screen stays open until the SDK's hangup or
                // callend broadcast posts the finish message.
                talkFinish(); //结束通话
            }
        });
    }
    /**
     * 设置“开锁”控件
     */
    private void CreateUnlockView(){
        //设置门禁1
        btnDoor1 = (ImageButton) findViewById(R.id.btnDoor1);
        btnDoor1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Door indexes start at 0, so btnDoor1 unlocks door 0 and btnDoor4 door 3.
                mVisionTalk.DoorUnlock(0);
            }
        });
        //设置门禁2
        btnDoor2 = (ImageButton) findViewById(R.id.btnDoor2);
        btnDoor2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mVisionTalk.DoorUnlock(1);
            }
        });
        //设置门禁3
        btnDoor3 = (ImageButton) findViewById(R.id.btnDoor3);
        btnDoor3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mVisionTalk.DoorUnlock(2);
            }
        });
        //设置门禁4
        btnDoor4 = (ImageButton) findViewById(R.id.btnDoor4);
        btnDoor4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mVisionTalk.DoorUnlock(3);
            }
        });
    }
    /**
     * 清除所有控件。刷新下显示的控件
     */
    private void ClearMenuView(){
        ((ImageButton) findViewById(R.id.hang_up)).setVisibility(View.GONE);
        // Both are hidden and then made visible again by the Create calls in updateShowMenus; the
        // door views are not reset.
        mPickUpLayout.setVisibility(View.GONE);
    }

    // 注册Android intent过滤，用于过滤后台服务中对应的事件
    private void regirsterIntentFilter() {
        // The null check keeps a second call from registering another receiver.
        if ( mReceiver == null ) {
            mReceiver = new MyBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pribedor.ack.talking.hangup");//挂机
            filter.addAction("com.pribedor.ack.talking.pickup");//接听
            filter.addAction("com.pribedor.ack.talking.callend");//结束通话
            filter.addAction("com.pribedor.ack.talking.countdown");//倒计时
            filter.addAction("com.pribedor.ack.talking.unlock_ok");//开锁成功
            filter.addAction("com.pribedor.ack.talking.unlock_faild");//开锁失败
            filter.addAction("com.pribedor.ack.talking.nobody.answer");//无人接听
            filter.addAction("com.pribedor.ack.talking.imagefresh");//视频帧刷新
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mReceiver, filter);
            }
        }
    }
    // 结束对讲
    private void talkFinish(){
        // The flag makes repeated calls send HanupUp only once until the next resume sets it
        // again.
        if( mTalkStart ) {
            mVisionTalk.HanupUp();
            mTalkStart = false;
        }
    }

    private void sendFinishMessage() {
        // Posting defers the finish until onReceive has returned, and runs it on the handler's
        // thread.
        Message msg = new Message();
        msg.what = MSG_FINISH;
        mMessageHandler.sendMessage(msg);
    }

    private void sendVideoRefreshMessage() {
        Message msg = new Message();
        msg.what = MSG_FRESH_VIDEO;
        mMessageHandler.sendMessage(msg);
    }

    private void vibrateAndPlayRing() {
        AndroidUtil.vibrate(this,new long[]{0, 1000, 1000, 1000, 3000},1);
        AndroidUtil.playRing(this);
    }

    private void cancelVibrateAndPlayRing() {
        AndroidUtil.virateCancle(this);
        AndroidUtil.stopRing();
    }

    /**
     * This is an inner class so it can use the activity's fields. The pickup branch needs onResume
     * to have run, since the layout fields are assigned there.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // hangup and callend both close the screen. countdown, unlock_faild and nobody.answer
            // only log, and unlock_ok only shows a toast.
            if (action.equals("com.pribedor.ack.talking.hangup")) {
                Log.d(TAG, "ACTION_TALKING_HANGUP");
                sendFinishMessage();
            }
            else if (action.equals("com.pribedor.ack.talking.pickup")) {
                Log.d(TAG, "ACTION_TALKING_PICKUP");
                mPlayLoyout.setVisibility(View.VISIBLE);
                mCallinLoyout.setVisibility(View.GONE);
            }
            else if (action.equals("com.pribedor.ack.talking.countdown")) {
                Log.d(TAG, "ACTION_TALKING_COUNTDOWN");
            }
            else if(action.equals("com.pribedor.ack.talking.unlock_ok")) {
                Toast.makeText(context, R.string.mox_talk_unlock_ok, Toast.LENGTH_SHORT).show();
            }
            else if(action.equals("com.pribedor.ack.talking.unlock_faild")) {
                Log.d(TAG, "ACTION_TALKING_UNLOCK_FAILD");
            }
            else if (action.equals("com.pribedor.ack.talking.callend")) {
                Log.d(TAG, "ACTION_TALKING_CALLEND");
                sendFinishMessage();
            }
            else if (action.equals("com.pribedor.ack.talking.nobody.answer")) {
                Log.d(TAG, "ACTION_TALKING_NOBODY_ANSWER");
            }
            else if ( action.equals("com.pribedor.ack.talking.imagefresh") ) {
                // Video refresh is handed to the handler, which fetches the frame and sets it on
                // the image view.
                sendVideoRefreshMessage();
            }
        }
    }
}
