/*
 * A remote-control screen for one networked device: key presses are serialized to JSON and sent
 * over a shared TCP connection. The device comes from the "info" argument, and its IP and port are
 * used to connect on resume or when the screen is shown again. The connection callbacks keep the
 * isConnected flag and start or stop a 15-second heartbeat. Replies are parsed, and any failure
 * shows a toast. Keys picked in the senior dialog go through the same send path as the on-screen
 * buttons.
 */
package com.valravia.intelligent.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.dialog.TalrovelSeniroDialog;
import com.valravia.intelligent.utils.AndroidUtil;
import com.google.gson.Gson;
import com.talrovel.TalrovelInfo;
import com.talrovel.TalrovelMsg;
import com.talrovel.TalrovelReceive;
import com.talrovel.TalrovelRemoteControl;
import com.talrovel.TalrovelTcp;

import java.util.Timer;
import java.util.TimerTask;

public class RoomTalrovelFragment extends BaseFragment implements View.OnClickListener, TalrovelTcp.OnTalrovelCallback, TalrovelSeniroDialog.OnTalrovelBtnClickListener {

    private TextView mPowerBtn;
    private TextView mBackBtn;
    private TextView mMenuBtn;
    private TextView mHomeBtn;
    private TextView mSetupBtn;
    private ImageView mVolUpBtn;
    private ImageView mVolDownBtn;
    private ImageView mMuteBtn;
    private ImageView mUpBtn;
    private ImageView mDownBtn;
    private ImageView mLeftBtn;
    private ImageView mRightBtn;
    private ImageView mOkBtn;

    private TextView mSeniorBtn;

    private TalrovelInfo mDevice;
    TalrovelMsg mHeartbeatMsg;
    Timer mTimer = new Timer();
    private TimerTask mHeartbeatTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            mDevice = getArguments().getParcelable("info");
        }
        // Without a device argument no view is built and no listeners or callback are set up.
        if (mDevice == null) {
            return null;
        }
        v = inflater.inflate(R.layout.fram_room_talrovel, null);

        mPowerBtn = (TextView) v.findViewById(R.id.video_power_btn);
        mBackBtn = (TextView) v.findViewById(R.id.video_back_btn);
        mMenuBtn = (TextView) v.findViewById(R.id.video_menu_btn);
        mHomeBtn = (TextView) v.findViewById(R.id.video_home_btn);
        mSetupBtn = (TextView) v.findViewById(R.id.video_setup_btn);
        mVolUpBtn = (ImageView) v.findViewById(R.id.video_vol_up_btn);
        mVolDownBtn = (ImageView) v.findViewById(R.id.video_vol_down_btn);
        mMuteBtn = (ImageView) v.findViewById(R.id.video_mute_btn);
        mUpBtn = (ImageView) v.findViewById(R.id.video_up_btn);
        mDownBtn = (ImageView) v.findViewById(R.id.video_down_btn);
        mLeftBtn = (ImageView) v.findViewById(R.id.video_left_btn);
        mRightBtn = (ImageView) v.findViewById(R.id.video_right_btn);
        mOkBtn = (ImageView) v.findViewById(R.id.video_ok_btn);

        mSeniorBtn = (TextView) v.findViewById(R.id.video_senior_btn);

        mPowerBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mMenuBtn.setOnClickListener(this);
        mHomeBtn.setOnClickListener(this);
        mSetupBtn.setOnClickListener(this);
        mVolUpBtn.setOnClickListener(this);
        mVolDownBtn.setOnClickListener(this);
        mMuteBtn.setOnClickListener(this);
        mUpBtn.setOnClickListener(this);
        mDownBtn.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);

        mSeniorBtn.setOnClickListener(this);

        // Registers this fragment on the shared TCP singleton, so the connect, disconnect and
        // receive callbacks below reach it.
        TalrovelTcp.sharedCenter().setTalrovelCallback(this);

        // Built once and reused by every heartbeat tick; only its stamp changes per send.
        mHeartbeatMsg = new TalrovelMsg();
        mHeartbeatMsg.setMsg_id(101);
        mHeartbeatMsg.setParam("heartbeat");

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsCreated) {
            // The port is kept as a string, so Integer.parseInt throws NumberFormatException if it
            // is not numeric.
            TalrovelTcp.sharedCenter().connect(mDevice.getIp(), Integer.parseInt(mDevice.getPort()));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mIsCreated) {
            if (hidden) {
                TalrovelTcp.sharedCenter().disconnect();
            } else {
                // Reconnects only when the flag is false, so showing the screen again while still
                // linked opens no second connection.
                if (!isConnected) {
                    TalrovelTcp.sharedCenter().connect(mDevice.getIp(), Integer.parseInt(mDevice.getPort()));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the callback first so replies or disconnects that arrive late do not reach a
        // destroyed fragment. A cancelled Timer cannot schedule tasks again.
        TalrovelTcp.sharedCenter().setTalrovelCallback(null);
        mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Every click vibrates first, including the senior button and ids not handled by the
        // switch.
        vibrate();
        switch (v.getId()) {
            case R.id.video_back_btn:
                send(TalrovelRemoteControl.KEYCODE_BACK);
                break;
            case R.id.video_down_btn:
                send(TalrovelRemoteControl.KEYCODE_DPAD_DOWN);
                break;
            case R.id.video_home_btn:
                send(TalrovelRemoteControl.KEYCODE_HOME);
                break;
            case R.id.video_left_btn:
                send(TalrovelRemoteControl.KEYCODE_DPAD_LEFT);
                break;
            case R.id.video_menu_btn:
                send(TalrovelRemoteControl.KEYCODE_MENU);
                break;
            case R.id.video_mute_btn:
                send(TalrovelRemoteControl.KEYCODE_VOLUME_MUTE);
                break;
            case R.id.video_ok_btn:
                send(TalrovelRemoteControl.KEYCODE_DPAD_CENTER);
                break;
            case R.id.video_power_btn:
                send(TalrovelRemoteControl.KEYCODE_POWER);
                break;
            case R.id.video_right_btn:
                send(TalrovelRemoteControl.KEYCODE_DPAD_RIGHT);
                break;
            case R.id.video_senior_btn:
                // The dialog is created once, with this fragment as its listener, and reused on
                // later clicks.
                if (mDialog == null) {
                    mDialog = new TalrovelSeniroDialog(getActivity(), R.style.ConfirmDialog);
                    mDialog.setListener(this);
                }
                if (!mDialog.isShowing()) {
                    mDialog.show();
                }
                break;
            case R.id.video_setup_btn:
                send(TalrovelRemoteControl.KEYCODE_SETTINGS);
                break;
            case R.id.video_up_btn:
                send(TalrovelRemoteControl.KEYCODE_DPAD_UP);
                break;
            case R.id.video_vol_down_btn:
                send(TalrovelRemoteControl.KEYCODE_VOLUME_DOWN);
                break;
            case R.id.video_vol_up_btn:
                send(TalrovelRemoteControl.KEYCODE_VOLUME_UP);
                break;
            default:
                break;
        }
    }

    private void send(int keycode) {
        // Skips sending once the activity is gone or finishing, since replies would only toast
        // into a dead context.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        TalrovelMsg msg = new TalrovelMsg();
        msg.setMsg_id(230);
        msg.setParam(keycode);
        String jsonStr;
        // When disconnected, the key is not queued: the press only starts a reconnect and is lost.
        // The user must press again after onTalrovelConnnected.
        if (isConnected) {
            Gson gson = new Gson();
            // Each message is one JSON object ended by CRLF, which acts as the line delimiter on
            // the stream.
            jsonStr = gson.toJson(msg) + "\r\n";
            TalrovelTcp.sharedCenter().send(jsonStr);
        } else {
            TalrovelTcp.sharedCenter().connect(mDevice.getIp(), Integer.parseInt(mDevice.getPort()));
        }
    }

    private void heartbeatTimer() {
        // Cancelling the old task keeps repeated connect callbacks from stacking several
        // heartbeats on the same Timer.
        if (mHeartbeatTask != null) {
            mHeartbeatTask.cancel();
        }
        mHeartbeatTask = new TimerTask() {
            @Override
            public void run() {
                heartbeat();
            }
        };
        // The first beat fires 15000 ms after connecting, then every 15000 ms.
        mTimer.schedule(mHeartbeatTask, 15 * 1000, 15 * 1000);
    }

    private void heartbeat() {
        // Whole seconds since the epoch, cast to int. For example, 1700000000123 ms becomes
        // 1700000000.
        int stamp = (int) (System.currentTimeMillis() / 1000);
        mHeartbeatMsg.setStamp(stamp + "");
        Gson gson = new Gson();
        String jsonStr = gson.toJson(mHeartbeatMsg) + "\r\n";
        // Runs on the Timer's background thread, not the UI thread.
        TalrovelTcp.sharedCenter().send(jsonStr);
    }

    /**
     * Written by the connection callbacks and read by send and onHiddenChanged to decide between
     * sending and reconnecting.
     */
    private boolean isConnected;

    @Override
    public void onTalrovelConnnected() {
        isConnected = true;
        Log.i(RoomTalrovelFragment.class.getSimpleName(), "onTalrovelConnnected");
        heartbeatTimer();
    }

    @Override
    public void onTalrovelDisconnected(Exception e) {
        isConnected = false;
        // Nulling the task after cancelling lets heartbeatTimer start fresh on the next connect.
        // The exception argument is ignored.
        if (mHeartbeatTask != null) {
            mHeartbeatTask.cancel();
            mHeartbeatTask = null;
        }
    }

    @Override
    public void onTalrovelReceive(String msg) {
        Gson gson = new Gson();
        try {
            TalrovelReceive receive = gson.fromJson(msg, TalrovelReceive.class);
            // Any nonzero rval counts as a failed command.
            if (receive.getRval() != 0) {
                AndroidUtil.showToast(mContext, "控制失败！");
            }
        } catch (Exception e) {
            AndroidUtil.showToast(mContext, "控制失败！");
        }
    }

    /**
     * Created lazily in onClick.
     */
    TalrovelSeniroDialog mDialog;

    @Override
    public void onTalrovelBtnClick(int keyCode) {
        send(keyCode);
    }
}
