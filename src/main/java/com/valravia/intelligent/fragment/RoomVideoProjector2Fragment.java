/*
 * Drives the control panel of a projector with two HDMI inputs taken from the "info" fragment
 * argument, and sends a fixed command string through ICSControl for each button press.
 * onCreateView wires seven buttons and reads the device's "poweron" and "poweroff" control
 * abilities from AbilityDB, while the ratio button stays visible regardless. When both abilities
 * exist, the power button toggles mPowerState locally and a polling loop keeps it in line with the
 * device. onResume or re-showing posts selStatusRun, whose reply updates the state and icon, and
 * refreshSelStatusRun reposts it every 5 seconds while this instance is resumed and is
 * RoomVideoFragment.INSTANCE's visible fragment.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class RoomVideoProjector2Fragment extends BaseFragment implements View.OnClickListener {

    private TextView mPowerBtn;
    private TextView mHdmi1Btn;
    private TextView mHdmi2Btn;
    private TextView mVgaBtn;
    private TextView mVideoBtn;
    private TextView m3DBtn;
    private TextView mRatioBtn;

    /**
     * Filled in onCreateView; polling and the power toggle both require this and mOffAbility to be
     * non-null.
     */
    private Ability mOnAbility;
    private Ability mOffAbility;
    private Device mDevice;

    /**
     * Power state as this screen believes it, off at start; only the literals "poweron" and
     * "poweroff" are assigned, and onClick and setPower compare against those literals.
     */
    private String mPowerState = "poweroff";
    /**
     * Posts selStatusRun; a no-argument Handler uses the Looper of the thread creating the
     * fragment.
     */
    private Handler mSelStatusHan = new Handler();

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = null;

        // A missing Device argument leaves mDevice null, so no view is inflated and null is
        // returned.
        if (getArguments() != null) {
            mDevice = (Device) getArguments().getSerializable("info");
        }

        if (mDevice != null) {
            // The null root means the layout's root layout parameters are dropped, which is what
            // the InflateParams suppression covers.
            view = inflater.inflate(R.layout.fram_room_video_projector2, null);

            mPowerBtn = (TextView) view.findViewById(R.id.video_power_btn);
            mHdmi1Btn = (TextView) view.findViewById(R.id.video_source_hdmi1_btn);
            mHdmi2Btn = (TextView) view.findViewById(R.id.video_source_hdmi2_btn);
            mVgaBtn = (TextView) view.findViewById(R.id.video_source_vga_btn);
            mVideoBtn = (TextView) view.findViewById(R.id.video_source_video_btn);
            m3DBtn = (TextView) view.findViewById(R.id.video_source_3D_btn);
            mRatioBtn = (TextView) view.findViewById(R.id.video_source_ratio_btn);

            mPowerBtn.setOnClickListener(this);
            mHdmi1Btn.setOnClickListener(this);
            mHdmi2Btn.setOnClickListener(this);
            mVgaBtn.setOnClickListener(this);
            mVideoBtn.setOnClickListener(this);
            m3DBtn.setOnClickListener(this);
            mRatioBtn.setOnClickListener(this);

            AbilityDB adb = new AbilityDB();

            mOnAbility = adb.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl",
                    "poweron");

            mOffAbility = adb.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl",
                    "poweroff");

            // Released after both power lookups; no ratio lookup is made, so the ratio button is
            // never hidden.
            adb.dispose();

        }
        return view;
    }

    @SuppressWarnings("unused")
    public Device getDevice() {
        return mDevice;
    }

    @Override
    public void onClick(View v) {
        // Every button except power sends a constant command for this device id, including
        // separate "hdmi1" and "hdmi2" commands.
        switch (v.getId()) {
            case R.id.video_power_btn:
                // Used as is when either power ability is missing: the device gets "power" and the
                // local state and icon stay untouched.
                String power = "power";
                if (mOnAbility != null && mOffAbility != null) {
                    // Example: starting from "poweroff", a tap sends "poweron", stores "poweron"
                    // and switches the icon to the on2off selector before the next poll reports
                    // back.
                    if (mPowerState == "poweroff") {
                        power = "poweron";
                        mPowerState = "poweron";
                    } else {
                        power = "poweroff";
                        mPowerState = "poweroff";

                    }
                    setPower();
                }
                // Relies on mDevice being set, which holds whenever the buttons were inflated.
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), power);
                break;
            case R.id.video_source_vga_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "vga");
                break;
            case R.id.video_source_video_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "video");
                break;
            case R.id.video_source_3D_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "3d");
                break;
            case R.id.video_source_ratio_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "ratio");
                break;
            case R.id.video_source_hdmi1_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "hdmi1");
                break;
            case R.id.video_source_hdmi2_btn:
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "hdmi2");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling starts only for devices with both power abilities; others keep the plain "power"
        // button with a fixed icon.
        if (mOnAbility != null && mOffAbility != null) {
            mIsVisible = true;
            // Clearing any queued run before posting keeps a single pending poll, and the 1 ms
            // delay makes the first poll run almost at once.
            mSelStatusHan.removeCallbacks(selStatusRun);
            mSelStatusHan.postDelayed(selStatusRun, 1);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again restarts polling, like onResume only when both power
        // abilities exist. Hiding it posts nothing, and refreshSelStatusRun stops once another
        // fragment is visible.
        if (!hidden && mOnAbility != null && mOffAbility != null) {
            mSelStatusHan.removeCallbacks(selStatusRun);
            mSelStatusHan.postDelayed(selStatusRun, 1);

        }
    }

    /**
     * Picks the icon from mPowerState: on2off selector when "poweron", off2on selector in every
     * other case.
     */
    private void setPower(){
        // The fragment must still be attached to call getResources, so nothing is drawn if the
        // activity is null or finishing, as can happen when a poll reply arrives after leaving.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mPowerState == "poweron") {
                Drawable drawable = getResources().getDrawable(
                        R.drawable.video_ctrl_power_on2off_selector);
                // setCompoundDrawables keeps whatever bounds the drawable has, so they are sized
                // from its minimum width and height here or the icon would have zero-size bounds.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mPowerBtn.setCompoundDrawables(null, drawable, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(
                        R.drawable.video_ctrl_power_off2on_selector);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mPowerBtn.setCompoundDrawables(null, drawable, null, null);
            }
        }
    }


    /**
     * Single status request: runs task 7 through ICSAsyncTaskManager with the device id in an int
     * array and handles the outcome in the listener.
     */
    Runnable selStatusRun = new Runnable() {

        @Override
        public void run() {
            int[] id = {mDevice.getDeviceId()};
            ICSAsyncTaskManager.getInstance().executeTask(
                    7, getActivity(),
                    new ICSAsyncTaskManager.AsyncTaskListener() {

                        @Override
                        public void onSuccessListener(Object object) {
                            // The next poll is queued before the reply is parsed, so a reply that
                            // cannot be read still leaves the loop running.
                            refreshSelStatusRun();
                            ICSDevicesStatus devicestatus = (ICSDevicesStatus) object;
                            List<ICSDevicesStatus.ICSDeviceStatus> status = devicestatus.getDevstatus();

                            // Reads only the first device entry, since only one id was requested.
                            if (!ListUtils.isEmpty(status)) {
                                ICSDevicesStatus.ICSDeviceStatus devstatu = status.get(0);
                                List<ICSStatus> stas = devstatu.getStatus();
                                if (!ListUtils.isEmpty(stas)) {
                                    // Takes the first status entry named "power" and treats a
                                    // value ending in "1" as on, anything else as off. With no
                                    // power entry the state is kept and setPower just redraws the
                                    // current icon.
                                    for (int i = 0; i < stas.size(); i++) {
                                        if (!stas.get(i).getAbility().equals("power")) {
                                            continue;
                                        }
                                        if (stas.get(i).getValue().endsWith("1")) {
                                            mPowerState = "poweron";
                                        } else {
                                            mPowerState = "poweroff";
                                        }
                                        break;
                                    }
                                    setPower();
                                }
                            }
                        }

                        @Override
                        public void onFailListener(Object object) {
                            // Failures reschedule too, so polling survives an unsuccessful
                            // request.
                            refreshSelStatusRun();
                        }
                    }, new Object[]{id});
        }
    };

    /**
     * Drops any queued poll, then queues one 5 seconds ahead only if this fragment is resumed, its
     * activity is alive and not finishing, and RoomVideoFragment.INSTANCE names this instance as
     * its visible fragment; when any check fails the loop ends until onResume or onHiddenChanged
     * restarts it.
     */
    public void refreshSelStatusRun() {
        mSelStatusHan.removeCallbacks(selStatusRun);
        if (isResumed() && getActivity() != null && !getActivity().isFinishing() && RoomVideoFragment.INSTANCE != null
                && RoomVideoFragment.INSTANCE.getVisibleFragment() != null
                && RoomVideoFragment.INSTANCE.getVisibleFragment() == this) {
            mSelStatusHan.postDelayed(selStatusRun, 5 * 1000);
        }

    }

}
