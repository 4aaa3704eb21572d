/*
 * Shows a control panel for one projector, built from the Device passed in the "info" argument and
 * the control abilities stored for it in AbilityDB. onCreateView puts up to six input-source,
 * ratio or 3D keywords on buttons, and onClick sends the tapped keyword or a power command through
 * ICSControl.ctrlDevice. When the device has both poweron and poweroff abilities, a Handler loop
 * asks for the device status about every five seconds. The loop stores the power state and input
 * source it gets back, then redraws the power icon and the highlighted source button. It keeps
 * running only while this fragment is resumed and is the visible page of
 * RoomVideoFragment.INSTANCE.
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
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.model.ics.ICSStatus;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

//投影仪Fragment
public class RoomVideoProjectorFragment extends RoomVideoBaseFragment implements View.OnClickListener {
    private Device mDevice;
    private TextView mPowerBtn;
    private TextView mSourceBtn1;
    private TextView mSourceBtn2;
    private TextView mSourceBtn3;
    private TextView mSourceBtn4;
    private TextView mSourceBtn5;
    private TextView mSourceBtn6;
    /**
     * Starts as "poweroff", so when both power abilities exist the first tap on the power button
     * sends "poweron" before any status has arrived.
     */
    private String mPowerState = "poweroff";
    /**
     * Stays null until a status reply or a source click sets it, and while null setInput
     * highlights no button.
     */
    private String mInputSource;
    /**
     * Both lookups must return non-null for the power button to toggle and for status polling to
     * start.
     */
    private Ability mOnAbility;
    private Ability mOffAbility;

    /**
     * Returns null and builds no view when the "info" argument is missing. Otherwise it reads the
     * abilities, wires all seven buttons to onClick and fills the source buttons in the order
     * getCtlAbilities returns the abilities.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (this.getArguments() != null) {
            mDevice = (Device) this.getArguments().getSerializable("info");
        }
        if (mDevice == null) {
            return null;
        }

        View rootView = inflater.inflate(R.layout.fram_room_video_projector, null);

        mPowerBtn = (TextView) rootView.findViewById(R.id.video_power_btn);
        mSourceBtn1 = (TextView) rootView.findViewById(R.id.video_source_btn_1);
        mSourceBtn2 = (TextView) rootView.findViewById(R.id.video_source_btn_2);
        mSourceBtn3 = (TextView) rootView.findViewById(R.id.video_source_btn_3);
        mSourceBtn4 = (TextView) rootView.findViewById(R.id.video_source_btn_4);
        mSourceBtn5 = (TextView) rootView.findViewById(R.id.video_source_btn_5);
        mSourceBtn6 = (TextView) rootView.findViewById(R.id.video_source_btn_6);

        mPowerBtn.setOnClickListener(this);
        mSourceBtn1.setOnClickListener(this);
        mSourceBtn2.setOnClickListener(this);
        mSourceBtn3.setOnClickListener(this);
        mSourceBtn4.setOnClickListener(this);
        mSourceBtn5.setOnClickListener(this);
        mSourceBtn6.setOnClickListener(this);

        // The two power lookups and the control-ability list all use the same mainframe code and
        // device id, and dispose is called only after all three.
        AbilityDB abilityDB = new AbilityDB();
        mOnAbility = abilityDB.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(),
                "ctl", "poweron");
        mOffAbility = abilityDB.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(),
                "ctl", "poweroff");
        List<Ability> abilities = abilityDB.getCtlAbilities(mDevice.getMainframeCode(),
                mDevice.getDeviceId());
        abilityDB.dispose();
        // 只保留输入源、比例和3D相关的控制能力
        List<Ability> temp = new ArrayList<Ability>();
        // Power abilities are left out because the power button has its own handling. Any keyword
        // not named here gets no button.
        for (int i = 0; i < abilities.size(); i++) {
            if (abilities.get(i).getKeyword().equals("vga")) {
                temp.add(abilities.get(i));
            } else if (abilities.get(i).getKeyword().equals("hdmi")) {
                temp.add(abilities.get(i));
            } else if (abilities.get(i).getKeyword().equals("hdmi1")) {
                temp.add(abilities.get(i));
            } else if (abilities.get(i).getKeyword().equals("hdmi2")) {
                temp.add(abilities.get(i));
            } else if (abilities.get(i).getKeyword().equals("video")) {
                temp.add(abilities.get(i));
            } else if (abilities.get(i).getKeyword().equals("ratio")) {
                temp.add(abilities.get(i));
            } else if (abilities.get(i).getKeyword().equals("3d")) {
                temp.add(abilities.get(i));
            }
        }

        // The i-th kept ability goes to the i-th button, and a seventh or later ability gets none.
        // For example, kept [vga, hdmi1, ratio] gives button 1 "VGA", button 2 "HDMI1" and button
        // 3 the localized ratio label. Buttons 4 to 6 keep the visibility set in the layout and
        // have no tag.
        for (int i = 0; i < temp.size(); i++) {
            if (i == 0) {
                mSourceBtn1.setVisibility(View.VISIBLE);
                if (temp.get(i).getKeyword().equals("ratio")) {
                    mSourceBtn1.setText(R.string.room_video_ratio);
                } else {
                    mSourceBtn1.setText(temp.get(i).getKeyword().toUpperCase());
                }
                // The tag holds the raw lower-case keyword, which onClick sends as the command and
                // setInput matches against the reported input source.
                mSourceBtn1.setTag(temp.get(i).getKeyword());
            } else if (i == 1) {
                mSourceBtn2.setVisibility(View.VISIBLE);
                if (temp.get(i).getKeyword().equals("ratio")) {
                    mSourceBtn2.setText(R.string.room_video_ratio);
                } else {
                    mSourceBtn2.setText(temp.get(i).getKeyword().toUpperCase());
                }
                mSourceBtn2.setTag(temp.get(i).getKeyword());
            } else if (i == 2) {
                mSourceBtn3.setVisibility(View.VISIBLE);
                if (temp.get(i).getKeyword().equals("ratio")) {
                    mSourceBtn3.setText(R.string.room_video_ratio);
                } else {
                    mSourceBtn3.setText(temp.get(i).getKeyword().toUpperCase());
                }
                mSourceBtn3.setTag(temp.get(i).getKeyword());
            } else if (i == 3) {
                mSourceBtn4.setVisibility(View.VISIBLE);
                if (temp.get(i).getKeyword().equals("ratio")) {
                    mSourceBtn4.setText(R.string.room_video_ratio);
                } else {
                    mSourceBtn4.setText(temp.get(i).getKeyword().toUpperCase());
                }
                mSourceBtn4.setTag(temp.get(i).getKeyword());
            } else if (i == 4) {
                mSourceBtn5.setVisibility(View.VISIBLE);
                if (temp.get(i).getKeyword().equals("ratio")) {
                    mSourceBtn5.setText(R.string.room_video_ratio);
                } else {
                    mSourceBtn5.setText(temp.get(i).getKeyword().toUpperCase());
                }
                mSourceBtn5.setTag(temp.get(i).getKeyword());
            } else if (i == 5) {
                mSourceBtn6.setVisibility(View.VISIBLE);
                if (temp.get(i).getKeyword().equals("ratio")) {
                    mSourceBtn6.setText(R.string.room_video_ratio);
                } else {
                    mSourceBtn6.setText(temp.get(i).getKeyword().toUpperCase());
                }
                mSourceBtn6.setTag(temp.get(i).getKeyword());
            }
        }

        return rootView;
    }

    public Device getDevice() {
        return mDevice;
    }

    /**
     * vibrate runs on every click, even for ids that reach the default branch.
     */
    @Override
    public void onClick(View v) {
        vibrate();
        switch (v.getId()) {
            case R.id.video_power_btn:
                // Without both power abilities, the plain "power" command is sent and the local
                // state and icon are left unchanged.
                String command = "power";
                // 如果支持开/关我们才进行状态取反
                if (mOnAbility != null && mOffAbility != null) {
                    if (mPowerState == "poweroff") {
                        command = "poweron";
                        mPowerState = "poweron";
                    } else {
                        command = "poweroff";
                        mPowerState = "poweroff";
                    }
                    // The icon is updated at once from the guessed state, and the next status poll
                    // corrects it if the device disagrees.
                    setPower();
                }
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), command);
                break;
            case R.id.video_source_btn_1:
            case R.id.video_source_btn_2:
            case R.id.video_source_btn_3:
            case R.id.video_source_btn_4:
            case R.id.video_source_btn_5:
            case R.id.video_source_btn_6:
                // The tag is sent exactly as stored, with no check on whether it is empty.
                ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), (String) v.getTag());
                String inputSource = (String) v.getTag();
                // Ratio and 3D taps send their command but leave mInputSource alone, so the
                // highlight stays on the real source. Example: on HDMI1, tapping "ratio" keeps
                // HDMI1 highlighted.
                if (!TextUtils.isEmpty(inputSource) && !inputSource.equals("3d") && !inputSource.equals("ratio")) {
                    mInputSource = inputSource;
                }
                setInput();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 如果命令都不支持的话，就不发状态查询板子压力也小
        if (mOnAbility != null && mOffAbility != null) {
            // mIsVisible is inherited from RoomVideoBaseFragment and is set only on this resume
            // path.
            mIsVisible = true;
            // Removing first stops a second polling chain from starting if a run is already
            // queued. The 1 ms delay makes the first query run almost at once.
            mSelStatusHan.removeCallbacks(selStatusRun);
            mSelStatusHan.postDelayed(selStatusRun, 1);
        }
    }

    // 当隐藏状态改变时调用
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 如果隐藏状态变为显示时
        if (!hidden && mOnAbility != null && mOffAbility != null) {
            // Like onResume, this restarts polling only when both power abilities exist.
            mSelStatusHan.removeCallbacks(selStatusRun);
            mSelStatusHan.postDelayed(selStatusRun, 1);
        }
    }

    /**
     * Returns early when the activity is gone, because status replies can arrive after the
     * fragment is detached.
     */
    private void setPower() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (mPowerState == "poweron") {
            Drawable img_off = getResources().getDrawable(R.drawable.video_ctrl_power_on2off_selector);
            // setCompoundDrawables draws a drawable using its own bounds, so the bounds must be
            // set to the drawable's minimum size or nothing shows.
            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
            mPowerBtn.setCompoundDrawables(null, img_off, null, null);
        } else {
            Drawable img_on = getResources().getDrawable(R.drawable.video_ctrl_power_off2on_selector);
            img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
            mPowerBtn.setCompoundDrawables(null, img_on, null, null);
        }
    }

    /**
     * 根据当前状态列表设置显示输入源
     */
    private void setInput() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Every button is reset to its normal look first, so a source that was highlighted before
        // loses its highlight when the source changes.
        mSourceBtn1.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
        mSourceBtn1.setBackgroundResource(R.drawable.video_ctrl_projector_btn_bg_selector);
        mSourceBtn2.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
        mSourceBtn2.setBackgroundResource(R.drawable.video_ctrl_projector_btn_bg_selector);
        mSourceBtn3.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
        mSourceBtn3.setBackgroundResource(R.drawable.video_ctrl_projector_btn_bg_selector);
        mSourceBtn4.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
        mSourceBtn4.setBackgroundResource(R.drawable.video_ctrl_projector_btn_bg_selector);
        mSourceBtn5.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
        mSourceBtn5.setBackgroundResource(R.drawable.video_ctrl_projector_btn_bg_selector);
        mSourceBtn6.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
        mSourceBtn6.setBackgroundResource(R.drawable.video_ctrl_projector_btn_bg_selector);

        // 如果有和设备状态值相同的Tag就改变其颜色
        if (mSourceBtn1.getTag() != null && mSourceBtn1.getTag().equals(mInputSource)) {
            mSourceBtn1.setTextColor(getResources().getColor(R.color.white));
            mSourceBtn1.setBackgroundResource(R.drawable.video_ctrl_projector_btn_bg_sel);
        } else if (mSourceBtn2.getTag() != null && mSourceBtn2.getTag().equals(mInputSource)) {
            mSourceBtn2.setTextColor(getResources().getColor(R.color.white));
            mSourceBtn2.setBackgroundResource(R.drawable.video_ctrl_projector_btn_bg_sel);
        } else if (mSourceBtn3.getTag() != null && mSourceBtn3.getTag().equals(mInputSource)) {
            mSourceBtn3.setTextColor(getResources().getColor(R.color.white));
            mSourceBtn3.setBackgroundResource(R.drawable.video_ctrl_projector_btn_bg_sel);
        } else if (mSourceBtn4.getTag() != null && mSourceBtn4.getTag().equals(mInputSource)) {
            mSourceBtn4.setTextColor(getResources().getColor(R.color.white));
            mSourceBtn4.setBackgroundResource(R.drawable.video_ctrl_projector_btn_bg_sel);
        } else if (mSourceBtn5.getTag() != null && mSourceBtn5.getTag().equals(mInputSource)) {
            mSourceBtn5.setTextColor(getResources().getColor(R.color.white));
            mSourceBtn5.setBackgroundResource(R.drawable.video_ctrl_projector_btn_bg_sel);
        } else if (mSourceBtn6.getTag() != null && mSourceBtn6.getTag().equals(mInputSource)) {
            mSourceBtn6.setTextColor(getResources().getColor(R.color.white));
            mSourceBtn6.setBackgroundResource(R.drawable.video_ctrl_projector_btn_bg_sel);
        }
    }

    /**
     * 状态刷新
     */
    private Handler mSelStatusHan = new Handler();
    /**
     * Each run makes a single status request. The reply handlers call refreshSelStatusRun, which
     * queues the next run, so one pending run exists at a time.
     */
    Runnable selStatusRun = new Runnable() {
        @Override
        public void run() {
            // Only this device's id is requested, and the int array is wrapped in an Object[] as
            // the task's argument list.
            int[] deviceIds = {mDevice.getDeviceId()};
            ICSAsyncTaskManager.getInstance().executeTask(7,
                    getActivity(), new ICSAsyncTaskManager.AsyncTaskListener() {
                        @Override
                        public void onSuccessListener(Object result) {
                            // The next poll is scheduled before the reply is parsed, so the early
                            // returns on empty data below do not stop the loop.
                            refreshSelStatusRun();

                            ICSDevicesStatus devicesStatus = (ICSDevicesStatus) result;
                            List<ICSDevicesStatus.ICSDeviceStatus> devstatus = devicesStatus.getDevstatus();
                            if (ListUtils.isEmpty(devstatus)) {
                                return;
                            }

                            // Only the first device entry is read, matching the single id sent.
                            List<ICSStatus> status = devstatus.get(0).getStatus();
                            if (ListUtils.isEmpty(status)) {
                                return;
                            }

                            for (int i = 0; i < status.size(); i++) {
                                // A "power" value other than "poweron" counts as off. An
                                // "inputsource" value is stored unchanged, even when it matches no
                                // button tag.
                                if (status.get(i).getAbility().equals("power")) {
                                    if (status.get(i).getValue().equals("poweron")) {
                                        mPowerState = "poweron";
                                    } else {
                                        mPowerState = "poweroff";
                                    }
                                } else if (status.get(i).getAbility().equals("inputsource")) {
                                    mInputSource = status.get(i).getValue();
                                }
                            }

                            // Both views are redrawn even if the reply held neither ability, which
                            // just repaints the last known state.
                            setPower();
                            setInput();
                        }

                        @Override
                        public void onFailListener(Object result) {
                            // A failed request simply schedules the next attempt after the same
                            // delay, with no change to the state or views.
                            refreshSelStatusRun();
                        }
                    }, new Object[]{deviceIds});
        }
    };

    /**
     * Clears any queued run, then re-queues it with a 5000 ms delay only when this fragment is
     * resumed, its activity is alive and it is RoomVideoFragment's visible page. Otherwise polling
     * stops until onResume or onHiddenChanged posts it again.
     */
    public void refreshSelStatusRun() {
        mSelStatusHan.removeCallbacks(selStatusRun);
        if (!isResumed() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (RoomVideoFragment.INSTANCE != null && RoomVideoFragment.INSTANCE.getVisibleFragment() != null) {
            if (RoomVideoFragment.INSTANCE.getVisibleFragment() == this) {
                mSelStatusHan.postDelayed(selStatusRun, 5000);
            }
        }
    }
}
