/*
 * Presents a remote-control pad for one video device and turns each button press into a control
 * keyword sent with ICSControl.ctrlDevice for that device's id. The device comes from the "info"
 * argument. When the stored abilities include both a poweron and a poweroff control, the power
 * button toggles a locally tracked state and its icon. In that case a Handler-driven loop also
 * polls the device status every five seconds to keep the state in step. Polling starts in onResume
 * or when the fragment is shown again. Each reply, whether success or failure, reschedules the
 * next run only while this fragment is resumed and is the visible child of
 * RoomVideoFragment.INSTANCE.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.model.ics.ICSStatus;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ListUtils;

import java.util.List;

public class RoomVideoXiaomiFragment extends RoomVideoBaseFragment implements View.OnClickListener {

    private TextView mPowerBtn;
    private TextView mBackBtn;
    private TextView mMenuBtn;
    private TextView mHomeBtn;
    private ImageView mVolUpBtn;
    private ImageView mVolDownBtn;
    private ImageView mUpBtn;
    private ImageView mDownBtn;
    private ImageView mLeftBtn;
    private ImageView mRightBtn;
    private ImageView mOkBtn;

    /**
     * Set only from the "info" argument; every click and every status query reads its device id.
     */
    private Device mDevice;

    /**
     * Both must be non-null for the power toggle, its icon and the status polling to be used; if
     * either is missing, the power button sends the plain "power" keyword instead.
     */
    private Ability mOnAbility;// 电源开属性
    private Ability mOffAbility;// 电源关属性

    /**
     * Last known power state, "poweron" or "poweroff". It starts as off, so the first toggle press
     * sends "poweron", and each status poll overwrites it with the device's reported value.
     */
    private String mPowerState = "poweroff";

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (getArguments() != null) {
            mDevice = (Device) getArguments().getSerializable("info");
        }

        // Without a device there is nothing to control, so no view is created and the listeners
        // and ability lookups below are skipped.
        if (mDevice == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.fram_room_video_xiaomi, null);

        mPowerBtn = (TextView) view.findViewById(R.id.video_power_btn);
        mBackBtn = (TextView) view.findViewById(R.id.video_back_btn);
        mMenuBtn = (TextView) view.findViewById(R.id.video_menu_btn);
        mHomeBtn = (TextView) view.findViewById(R.id.video_home_btn);
        mVolUpBtn = (ImageView) view.findViewById(R.id.video_vol_up_btn);
        mVolDownBtn = (ImageView) view.findViewById(R.id.video_vol_down_btn);
        mUpBtn = (ImageView) view.findViewById(R.id.video_up_btn);
        mDownBtn = (ImageView) view.findViewById(R.id.video_down_btn);
        mLeftBtn = (ImageView) view.findViewById(R.id.video_left_btn);
        mRightBtn = (ImageView) view.findViewById(R.id.video_right_btn);
        mOkBtn = (ImageView) view.findViewById(R.id.video_ok_btn);

        mPowerBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mMenuBtn.setOnClickListener(this);
        mHomeBtn.setOnClickListener(this);
        mVolUpBtn.setOnClickListener(this);
        mVolDownBtn.setOnClickListener(this);
        mUpBtn.setOnClickListener(this);
        mDownBtn.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);

        // Each lookup matches the device's mainframe code and id with the "ctl" type and one
        // keyword; the database is disposed straight away because these two abilities are all this
        // fragment reads from it.
        AbilityDB db = new AbilityDB();
        mOnAbility = db.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweron");
        mOffAbility = db.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweroff");
        db.dispose();

        return view;
    }

    public Device getDevice() {
        return mDevice;
    }

    @Override
    public void onClick(View v) {
        // Every press gives haptic feedback before its command is sent.
        vibrate();

        switch (v.getId()) {
            case R.id.video_power_btn:
                // Default keyword for devices lacking the paired abilities. With both present it
                // becomes the state to switch to: for example, a recorded "poweroff" sends
                // "poweron", records it and redraws the icon.
                String state = "power";
                if (mOnAbility != null && mOffAbility != null) {
                    if (mPowerState == "poweroff") {
                        state = "poweron";
                        mPowerState = "poweron";
                    } else {
                        state = "poweroff";
                        mPowerState = "poweroff";
                    }
                    setPower();
                }

                // The state is changed locally before any reply arrives; the next status poll
                // replaces it with whatever the device reports.
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), state);

                break;
            case R.id.video_back_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "back");
                break;
            case R.id.video_menu_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "menu");
                break;
            case R.id.video_home_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "home");
                break;
            case R.id.video_vol_up_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "volup");
                break;
            case R.id.video_vol_down_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "voldown");
                break;
            case R.id.video_play_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "play");
                break;
            case R.id.video_pause_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "suspeed");
                break;
            case R.id.video_fastback_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "fastback");
                break;
            case R.id.video_fastgo_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "fastgo");
                break;
            case R.id.video_down_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "down");
                break;
            case R.id.video_left_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "left");
                break;
            case R.id.video_right_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "right");
                break;
            case R.id.video_up_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "up");
                break;
            case R.id.video_ok_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "ok");
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mOnAbility != null && mOffAbility != null) {
            // mIsVisible belongs to the base class. Removing any pending runnable before posting
            // keeps a single polling chain, and the 1 ms delay runs the first query almost at once
            // on the handler's thread.
            mIsVisible = true;
            mSelStatusHan.removeCallbacks(selStatusRun);
            mSelStatusHan.postDelayed(selStatusRun, 1);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment again restarts polling, because refreshSelStatusRun stops
        // rescheduling while another fragment is the visible one.
        if (!hidden && mOnAbility != null && mOffAbility != null) {
            mSelStatusHan.removeCallbacks(selStatusRun);
            mSelStatusHan.postDelayed(selStatusRun, 1);
        }
    }

    /**
     * Redraws the power button's top drawable from mPowerState: the on-to-off selector when on,
     * the off-to-on selector otherwise.
     */
    private void setPower() {
        // Resources are read through the host activity, and this can be reached from an async
        // reply after the screen has closed, so a detached or finishing host skips the redraw.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mPowerState == "poweron") {
            Drawable icon = getResources().getDrawable(R.drawable.video_ctrl_power_on2off_selector);
            // setCompoundDrawables needs explicit bounds, so the drawable's minimum size is used
            // as its bounds.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            mPowerBtn.setCompoundDrawables(null, icon, null, null);

        } else {
            Drawable icon = getResources().getDrawable(R.drawable.video_ctrl_power_off2on_selector);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            mPowerBtn.setCompoundDrawables(null, icon, null, null);
        }
    }

    /**
     * Created when the fragment is constructed, so it posts to the looper of the thread that
     * builds the fragment; it carries both the first query and every five-second repeat.
     */
    private Handler mSelStatusHan = new Handler();
    /**
     * One status query: runs task 7 for this single device, then updates mPowerState and the icon
     * from the reply.
     */
    Runnable selStatusRun = new Runnable() {

        @Override
        public void run() {

            // The task takes an array of device ids; it holds only this device, so the reply's
            // first entry is the one read.
            int[] devs = {mDevice.getDeviceId()};
            ICSAsyncTaskManager.getInstance().executeTask(7, getActivity(), new ICSAsyncTaskManager.AsyncTaskListener() {
                @Override
                public void onSuccessListener(Object result) {

                    // Rescheduling comes first, so an empty or unusable reply does not end the
                    // polling chain.
                    refreshSelStatusRun();

                    List<ICSDevicesStatus.ICSDeviceStatus> devstaus = ((ICSDevicesStatus) result).getDevstatus();
                    if (!ListUtils.isEmpty(devstaus)) {
                        List<ICSStatus> stas = devstaus.get(0).getStatus();
                        if (!ListUtils.isEmpty(stas)) {
                            for (int i = 0; i < stas.size(); i++) {
                                // Only the "power" entry matters: other entries are skipped and
                                // the loop stops at the first power entry. A value of "poweron"
                                // sets on, and any other value sets "poweroff".
                                if (!stas.get(i).getAbility().equals("power")) {
                                    continue;
                                } else {
                                    if (stas.get(i).getValue().equals("poweron")) {
                                        mPowerState = "poweron";
                                    } else {
                                        mPowerState = "poweroff";
                                    }
                                }
                                break;
                            }
                            // Runs even when no power entry was found; the icon then just re-shows
                            // the current state.
                            setPower();
                        }
                    }

                }

                @Override
                public void onFailListener(Object result) {
                    // A failed query still schedules the next attempt, so polling keeps going
                    // after errors.
                    refreshSelStatusRun();
                }
            }, new Object[]{devs});
        }
    };

    /**
     * Cancels any pending query and queues the next one in 5000 ms, but only while the fragment is
     * resumed, its activity is alive and RoomVideoFragment reports this instance as its visible
     * fragment. Otherwise the chain stops until onResume or onHiddenChanged posts again.
     */
    public void refreshSelStatusRun() {
        mSelStatusHan.removeCallbacks(selStatusRun);
        if (isResumed() && getActivity() != null && !getActivity().isFinishing()) {
            if (RoomVideoFragment.INSTANCE != null
                    && RoomVideoFragment.INSTANCE.getVisibleFragment() != null
                    && RoomVideoFragment.INSTANCE.getVisibleFragment() == this) {
                mSelStatusHan.postDelayed(selStatusRun, 5 * 1000);
            }
        }
    }
}
