/*
 * Shows one fresh-air device's power, fan-speed and CO2/PM2.5 readings, and sends control commands
 * for it. onCreateView loads the device named by the "id" argument, and init reads its abilities
 * to decide which speed buttons appear. A device with subType 2, or with both poweron and poweroff
 * abilities, is polled through selStatusRun every 5 seconds while the fragment is visible. Each
 * reply updates mAirFloor and the readings, and setStauts then redraws the power icon, speed
 * buttons and gauges from that shared state. Other devices only get a single "power" toggle
 * command and are not polled.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.AirFloor;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.model.ics.ICSStatus;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.widget.FreshAirArcProgressBarView;

import java.util.ArrayList;
import java.util.List;

public class RoomLavoFreshAirFragment extends BaseFragment implements View.OnClickListener {
    private FreshAirArcProgressBarView mCo2ArcProgressBar;
    private FreshAirArcProgressBarView mPm25ArcProgressBar;

    private TextView mPowerBtn;
    private TextView mFreshAirVolume1;
    private TextView mFreshAirVolume2;
    private TextView mFreshAirVolume3;
    private TextView mFreshAirVolume4;
    private Device mFreshAir;
    private AirFloor mAirFloor;
    /**
     * Created with the fragment, so it runs selStatusRun on that thread's looper; every scheduling
     * path removes pending callbacks first, keeping at most one poll queued.
     */
    private Handler mSelStatusHan = new Handler();
    /**
     * CO2 gauge range in ppm; init gives the arc this range in tenths (35..200), and setAirQuality
     * uses it to work out the colour fraction.
     */
    private int mCo2MinVal = 350;
    private int mCo2MaxVal = 2000;

    /**
     * PM2.5 gauge range; the arc gets it in tenths (0..50).
     */
    private int mPmMinVal = 0;
    private int mPmMaxVal = 500;

    /**
     * Looked up once in init; when both are present, the device is treated as having explicit
     * on/off commands and is polled.
     */
    private Ability mOnAbility;
    private Ability mOffAbility;
    /**
     * Last readings received; they persist between polls, so a reply without a co2 or pm entry
     * keeps the previous value.
     */
    private int mCo2;
    private int mPm;
    
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fram_room_lavo_fresh_air, null);
        mCo2ArcProgressBar = (FreshAirArcProgressBarView)view.findViewById(R.id.co2_arc_pro_bar);
        mPm25ArcProgressBar = (FreshAirArcProgressBarView)view.findViewById(R.id.pm25_arc_pro_bar);
        mPowerBtn = (TextView)view.findViewById(R.id.power_btn);
        mFreshAirVolume1 = (TextView)view.findViewById(R.id.room_fresh_air_volume_1);
        mFreshAirVolume2 = (TextView)view.findViewById(R.id.room_fresh_air_volume_2);
        mFreshAirVolume3 = (TextView)view.findViewById(R.id.room_fresh_air_volume_3);
        mFreshAirVolume4 = (TextView)view.findViewById(R.id.room_fresh_air_volume_4);
        mPowerBtn.setOnClickListener(this);

        // getArguments() must be non-null; a missing "id" falls back to 0.
        int id = getArguments().getInt("id", 0);

        DeviceDB deviceDB = new DeviceDB();

        List<Device> devices = deviceDB.getLavoFreshAir(ConnMfManager.getLast().getMainframeCode(), id);
        deviceDB.dispose();

        // With no matching device, no view is returned and init is skipped, so the other fields
        // stay unset.
        if (!ListUtils.isEmpty(devices)) {
            mFreshAir = devices.get(0);
            init();
            return view;
        } else {
            return null;
        }
    }
    
    private void init() {
        // Starting state is off with automatic speed, so the first draw shows the device off until
        // a poll reports otherwise.
        mAirFloor = new AirFloor();
        mAirFloor.setPower("poweroff");
        mAirFloor.setSpeed("autosp");
        
        // The arc scale is in tenths of the raw units; setAirQuality passes each reading divided
        // by 10 to match.
        mCo2ArcProgressBar.setMinMaxValue(mCo2MinVal / 10, mCo2MaxVal / 10);
        mCo2ArcProgressBar.setProgressColor(getResources().getColor(R.color.color_28ffc5));

        mCo2ArcProgressBar.setTitleText("CO2");
        mCo2ArcProgressBar.setUnitText("ppm");

        mPm25ArcProgressBar.setMinMaxValue(mPmMinVal / 10, mPmMaxVal / 10);
        mPm25ArcProgressBar.setProgressColor(getResources().getColor(R.color.color_ffde28));

        mPm25ArcProgressBar.setTitleText("PM2.5");
        mPm25ArcProgressBar.setUnitText("\u03bcg/m\u00b3");
        
        // Gauges start in their off state; setAirQuality opens them only once power reads
        // "poweron".
        mCo2ArcProgressBar.close();
        mPm25ArcProgressBar.close();

        
        AbilityDB abilityDB = new AbilityDB();
        mOnAbility = abilityDB.getAbilitiesByKey(mFreshAir.getMainframeCode(), mFreshAir.getDeviceId(), "ctl", "poweron");
        mOffAbility = abilityDB.getAbilitiesByKey(mFreshAir.getMainframeCode(), mFreshAir.getDeviceId(), "ctl", "poweroff");
        Ability strongAbility = abilityDB.getAbilitiesByKey(mFreshAir.getMainframeCode(), mFreshAir.getDeviceId(), "ctl", "strong");
        Ability middleAbility = abilityDB.getAbilitiesByKey(mFreshAir.getMainframeCode(), mFreshAir.getDeviceId(), "ctl", "middle");
        Ability weakAbility = abilityDB.getAbilitiesByKey(mFreshAir.getMainframeCode(), mFreshAir.getDeviceId(), "ctl", "weak");
        Ability autospAbility = abilityDB.getAbilitiesByKey(mFreshAir.getMainframeCode(), mFreshAir.getDeviceId(), "ctl", "autosp");
        abilityDB.dispose();
        
        // Buttons are filled in the fixed order strong, middle, weak, autosp, skipping missing
        // abilities. For example, a device with only middle and autosp gets button 1 = middle and
        // button 2 = autosp, and buttons 3 and 4 stay hidden.
        List<String> speedList = new ArrayList<String>();
        
        if (strongAbility != null) {
            speedList.add("strong");
        }
        if (middleAbility != null) {
            speedList.add("middle");
        }
        if (weakAbility != null) {
            speedList.add("weak");
        }
        if (autospAbility != null) {
            speedList.add("autosp");
        }
        
        mFreshAirVolume1.setVisibility(View.INVISIBLE);
        mFreshAirVolume2.setVisibility(View.INVISIBLE);
        mFreshAirVolume3.setVisibility(View.INVISIBLE);
        mFreshAirVolume4.setVisibility(View.INVISIBLE);
        
        for (int i = 0; i < speedList.size(); i++) {
            if (i == 0) {
                mFreshAirVolume1.setVisibility(View.VISIBLE);
                // The tag holds the speed command string; ctrlSpeed sends it and setSpeed matches
                // the reported speed against it.
                mFreshAirVolume1.setTag(speedList.get(i));
                initVolumeText(mFreshAirVolume1, speedList.get(i));
            } else if (i == 1) {
                mFreshAirVolume2.setVisibility(View.VISIBLE);
                mFreshAirVolume2.setTag(speedList.get(i));
                initVolumeText(mFreshAirVolume2, speedList.get(i));
            } else if (i == 2) {
                mFreshAirVolume3.setVisibility(View.VISIBLE);
                mFreshAirVolume3.setTag(speedList.get(i));
                initVolumeText(mFreshAirVolume3, speedList.get(i));
            } else if (i == 3) {
                mFreshAirVolume4.setVisibility(View.VISIBLE);
                mFreshAirVolume4.setTag(speedList.get(i));
                initVolumeText(mFreshAirVolume4, speedList.get(i));
            }
        }

        mFreshAirVolume1.setOnClickListener(this);
        mFreshAirVolume2.setOnClickListener(this);
        mFreshAirVolume3.setOnClickListener(this);
        mFreshAirVolume4.setOnClickListener(this);
    }
    
    /**
     * Unknown types leave the button text unchanged.
     */
    private void initVolumeText(TextView view, String type) {
        if ("strong".equals(type)) {
            view.setText(R.string.room_fresh_air_volume_strong);
        } else if ("middle".equals(type)) {
            view.setText(R.string.room_fresh_air_volume_middle);
        } else if ("weak".equals(type)) {
            view.setText(R.string.room_fresh_air_volume_weak);
        } else if ("autosp".equals(type)) {
            view.setText(R.string.room_fresh_air_volume_autosp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.power_btn:
                // Explicit on/off devices flip the locally tracked power state and redraw at once
                // with -1 placeholder readings. The real values arrive with the next poll.
                if (mFreshAir.getSubType() == 2 || (mOnAbility != null && mOffAbility != null)) {
                    if (mAirFloor.getPower().equals("poweron")) {
                        close();
                    } else {
                        open();
                    }
                    // Runs after open/close have updated mAirFloor, so the new power state is what
                    // gets drawn.
                    setStauts(-1, -1);
                } else {
                    // Toggle-only devices get the single "power" command; their power state is not
                    // tracked here.
                    ctrlPower();
                }
                break;
            case R.id.room_fresh_air_volume_1:
            case R.id.room_fresh_air_volume_2:
            case R.id.room_fresh_air_volume_3:
            case R.id.room_fresh_air_volume_4:
                ctrlSpeed(v);
                break;
            default:
                break;
        }
    }

    /**
     * Resets all four buttons to the normal selector look, then highlights the one whose id
     * matches. Passing 0, as setSpeed does for an empty speed, matches none and leaves every
     * button unselected.
     */
    private void changeVolume(int id) {
        mFreshAirVolume1.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
        mFreshAirVolume2.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
        mFreshAirVolume3.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
        mFreshAirVolume4.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
        mFreshAirVolume1.setTextColor(getResources().getColorStateList(R.color.room_curtain_btn_text_color_selector));
        mFreshAirVolume2.setTextColor(getResources().getColorStateList(R.color.room_curtain_btn_text_color_selector));
        mFreshAirVolume3.setTextColor(getResources().getColorStateList(R.color.room_curtain_btn_text_color_selector));
        mFreshAirVolume4.setTextColor(getResources().getColorStateList(R.color.room_curtain_btn_text_color_selector));

        switch (id) {
            case R.id.room_fresh_air_volume_1:
                mFreshAirVolume1.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
                mFreshAirVolume1.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.room_fresh_air_volume_2:
                mFreshAirVolume2.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
                mFreshAirVolume2.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.room_fresh_air_volume_3:
                mFreshAirVolume3.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
                mFreshAirVolume3.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.room_fresh_air_volume_4:
                mFreshAirVolume4.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
                mFreshAirVolume4.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
    }

    /**
     * Greys all four speed buttons; setSpeed uses it whenever power is not "poweron".
     */
    private void disable() {
        mFreshAirVolume1.setBackgroundResource(R.drawable.room_curtain_btn_bg_dis);
        mFreshAirVolume2.setBackgroundResource(R.drawable.room_curtain_btn_bg_dis);
        mFreshAirVolume3.setBackgroundResource(R.drawable.room_curtain_btn_bg_dis);
        mFreshAirVolume4.setBackgroundResource(R.drawable.room_curtain_btn_bg_dis);
        
        mFreshAirVolume1.setTextColor(getResources().getColor(R.color.color_cbcbcb));
        mFreshAirVolume2.setTextColor(getResources().getColor(R.color.color_cbcbcb));
        mFreshAirVolume3.setTextColor(getResources().getColor(R.color.color_cbcbcb));
        mFreshAirVolume4.setTextColor(getResources().getColor(R.color.color_cbcbcb));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mIsCreated) {
            if (mFreshAir.getSubType() == 2 || (mOnAbility != null && mOffAbility != null)) {
                mSelStatusHan.removeCallbacks(selStatusRun);
                mSelStatusHan.postDelayed(selStatusRun, 1);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mIsVisible && mIsCreated) {
            if (mFreshAir.getSubType() == 2 || (mOnAbility != null && mOffAbility != null)) {
                mSelStatusHan.removeCallbacks(selStatusRun);
                mSelStatusHan.postDelayed(selStatusRun, 1);
            }
        }
    }

    /**
     * Picks the power icon from the tracked power state; any value other than "poweron" counts as
     * off.
     */
    private void setPower() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (mAirFloor.getPower().equals("poweron")) {
            Drawable drawable = getResources().getDrawable(R.drawable.video_ctrl_power_on2off_selector);
            // setCompoundDrawables draws using the drawable's own bounds, so they must be set
            // first or the icon will not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mPowerBtn.setCompoundDrawables(null, drawable, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.video_ctrl_power_off2on_selector);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mPowerBtn.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * Sends the toggle command. refreshSelStatusRun only reschedules polling for devices that pass
     * the same subType/ability check used elsewhere.
     */
    public void ctrlPower() {
        ICSControl.ctrlDevice(getActivity(), mFreshAir.getDeviceId(), "power");
        refreshSelStatusRun();
    }

    private void ctrlSpeed(View view) {
        // On explicit-power devices, speed taps are ignored while off. Toggle-only devices keep
        // the initial "poweroff" state, so they fall through and always send the speed.
        if (mAirFloor.getPower().equals("poweroff")) {
            if (mFreshAir.getSubType() == 2 || (mOnAbility != null && mOffAbility != null)) {
                return;
            }
        }
        int id = view.getId();
        // The button is highlighted and the local speed updated before the command goes out, so
        // the UI responds before the next poll confirms it.
        changeVolume(id);
        String type = (String)view.getTag();
        if (!TextUtils.isEmpty(type)) {
            mAirFloor.setSpeed(type);
            ICSControl.ctrlDevice(getActivity(), mFreshAir.getDeviceId(), type);
            refreshSelStatusRun();
        }
    }

    /**
     * Maps the reported speed string to the button carrying the same tag. A speed matching no tag
     * leaves the current highlight unchanged.
     */
    private void setSpeed() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (mAirFloor.getPower().equals("poweron")) {
            if (TextUtils.isEmpty(mAirFloor.getSpeed())) {
                changeVolume(0);
            } else {
                if (mAirFloor.getSpeed().equals(mFreshAirVolume1.getTag())) {
                    changeVolume(R.id.room_fresh_air_volume_1);
                } else if (mAirFloor.getSpeed().equals(mFreshAirVolume2.getTag())) {
                    changeVolume(R.id.room_fresh_air_volume_2);
                } else if (mAirFloor.getSpeed().equals(mFreshAirVolume3.getTag())) {
                    changeVolume(R.id.room_fresh_air_volume_3);
                } else if (mAirFloor.getSpeed().equals(mFreshAirVolume4.getTag())) {
                    changeVolume(R.id.room_fresh_air_volume_4);
                }
            }
        } else {
            disable();
        }
    }

    private void setAirQuality(int co2, int pm) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (mAirFloor.getPower().equals("poweron")) {
            
            int color = getResources().getColor(R.color.color_28ffc5);
            // Fraction of the CO2 range; for example, co2 = 1000 gives (1000 - 350) / 1650 ≈ 0.39,
            // which is yellow. Red starts at about 1456 ppm (0.67) and yellow at about 911 ppm
            // (0.34).
            double progress = (co2 - mCo2MinVal) * 1.0f / (mCo2MaxVal - mCo2MinVal);
            if (progress >= 0.67) {
                color = getResources().getColor(R.color.color_ff2852);
            } else if (progress >= 0.34) {
                color = getResources().getColor(R.color.color_ffde28);
            }
            // Passes the raw reading and the reading in tenths, matching the tenths scale set in
            // init.
            mCo2ArcProgressBar.open(co2, co2 / 10, color);
            
            color = getResources().getColor(R.color.color_28ffc5);
            // PM2.5 uses fixed thresholds instead of a fraction: below 75 stays green, 75 to 149
            // is yellow, and 150 or more is red.
            if (pm >= 150) {
                color = getResources().getColor(R.color.color_ff2852);
            } else if (pm >= 75) {
                color = getResources().getColor(R.color.color_ffde28);
            }
            mPm25ArcProgressBar.open(pm, pm / 10, color);
        } else {
            mCo2ArcProgressBar.close();
            mPm25ArcProgressBar.close();
        }
    }
    
    /**
     * Sends the command and pushes the next poll 5 seconds out, then sets the local power state so
     * the redraw onClick does next shows the device as on.
     */
    public void open() {
        ICSControl.ctrlDevice(getActivity(), mFreshAir.getDeviceId(), "poweron");
        refreshSelStatusRun();
        
        mAirFloor.setPower("poweron");
    }
    
    /**
     * Same sequence as open, with the local state set to off.
     */
    public void close() {
        ICSControl.ctrlDevice(getActivity(), mFreshAir.getDeviceId(), "poweroff");
        refreshSelStatusRun();
        
        mAirFloor.setPower("poweroff");
    }

    /**
     * Every draw step reads mAirFloor, so it must be current before this is called. Power goes
     * first, then speed, whose enablement depends on power, then the gauges.
     */
    private void setStauts(int co2, int pm) {
        if (!mIsVisible) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        setPower();
        setSpeed();
        setAirQuality(co2, pm);
    }

    Runnable selStatusRun = new Runnable() {
        // The device id travels inside an int array wrapped in the task's Object[] parameters; it
        // is refreshed on every run in case mFreshAir changed.
        int[] id = new int[1];

        @Override
        public void run() {
            id[0] = mFreshAir.getDeviceId();
            
            ICSAsyncTaskManager.getInstance().executeTask(7,
                    getActivity(),
                    new ICSAsyncTaskManager.AsyncTaskListener() {

                        @Override
                        public void onSuccessListener(Object obj) {

                            // The next poll is scheduled before the reply is parsed, so polling
                            // continues even when the reply holds no device status.
                            refreshSelStatusRun();

                            ICSDevicesStatus status = (ICSDevicesStatus) obj;

                            List<ICSDevicesStatus.ICSDeviceStatus> deviceStatusList = status.getDevstatus();

                            if (ListUtils.isEmpty(deviceStatusList)) {
                                return;
                            }

                            // Only the first device entry in the reply is read.
                            List<ICSStatus> statusList = deviceStatusList.get(0).getStatus();

                            if (ListUtils.isEmpty(statusList)) {
                                return;
                            }

                            for (int i = 0; i < statusList.size(); i++) {
                                // Entries are matched by ability name; unrecognised abilities are
                                // ignored, and co2 and pm values are parsed as integers.
                                if (statusList.get(i).getAbility().equals("power")) {
                                    mAirFloor.setPower(statusList.get(i).getValue());
                                }
                                if (statusList.get(i).getAbility().equals("speed")) {
                                    mAirFloor.setSpeed(statusList.get(i).getValue());
                                }
                                if (statusList.get(i).getAbility().equals("co2")) {
                                    mCo2 = Integer.parseInt(statusList.get(i).getValue());
                                }
                                if (statusList.get(i).getAbility().equals("pm")) {
                                    mPm = Integer.parseInt(statusList.get(i).getValue());
                                }
                            }

                            setStauts(mCo2, mPm);
                            
                        }

                        @Override
                        public void onFailListener(Object obj) {
                            // A failed request still schedules the next attempt 5 seconds later,
                            // so polling keeps retrying.
                            refreshSelStatusRun();
                        }
                    }, new Object[]{id});
        }
    };

    /**
     * Removing pending callbacks before posting keeps a single poll queued. Returning early while
     * hidden or finishing stops the loop until setUserVisibleHint or onViewCreated restarts it.
     */
    public void refreshSelStatusRun() {
        if (mFreshAir.getSubType() == 2 || (mOnAbility != null && mOffAbility != null)) {
            mSelStatusHan.removeCallbacks(selStatusRun);
            
            if (!mIsVisible) {
                return;
            }
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            mSelStatusHan.postDelayed(selStatusRun, 5000);
        }
    }
}
