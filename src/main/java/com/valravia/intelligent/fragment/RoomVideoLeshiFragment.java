/*
 * Implements a remote-control screen for the device passed in the fragment arguments under "info",
 * turning each tap on a navigation, power or playback button into a named command sent through
 * ICSControl.ctrlDevice. When the device has both "poweron" and "poweroff" ctl abilities, the
 * power button toggles a local power state and icon. A Handler then polls the device status, first
 * 1 ms after resume or unhide, then every 5 seconds while this fragment is resumed and visible in
 * RoomVideoFragment.INSTANCE. Each poll result rewrites mPowerState and redraws the icon through
 * setPower.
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

public class RoomVideoLeshiFragment extends RoomVideoBaseFragment implements View.OnClickListener {

	private TextView									mPowerBtn, mBackBtn, mMenuBtn, mHomeBtn;
	private ImageView									mUpBtn, mDownBtn, mLeftBtn, mRightBtn, mOkBtn;
	private Device										mDevice;
	private Ability										mOnAbility, mOffAbility;
	/**
	 * Holds "poweron" or "poweroff"; taps flip it right away and each successful poll overwrites
	 * it.
	 */
	private String										mPowerState		= "poweroff";

	private Handler										mSelStatusHan	= new Handler();
	/**
	 * Requests status for a one-element id array; both callbacks call refreshSelStatusRun first,
	 * so rescheduling happens before the response is parsed.
	 */
	Runnable											selStatusRun	= new Runnable() {
																			@Override
																			public void run() {
																				int[] ids = { mDevice.getDeviceId() };
																				ICSAsyncTaskManager.getInstance().executeTask(7, getActivity(), new ICSAsyncTaskManager.AsyncTaskListener() {
																					@Override
																					public void onSuccessListener(Object response) {
																						refreshSelStatusRun();
																						ICSDevicesStatus devStatus = (ICSDevicesStatus) response;
																						List<ICSDevicesStatus.ICSDeviceStatus> mICsDevStatus = devStatus.getDevstatus();
																						// Only the first device entry is read and the loop
																						// stops at the first "power" status; any value but
																						// "poweron" means off. setPower runs even if no
																						// power entry is present.
																						if (!ListUtils.isEmpty(mICsDevStatus)) {
																							List<ICSStatus> statuses = mICsDevStatus.get(0).getStatus();
																							if (!ListUtils.isEmpty(statuses)) {
																								for (int i = 0; i < statuses.size(); i++) {
																									if (statuses.get(i).getAbility().equals("power")) {
																										if (statuses.get(i).getValue().equals("poweron")) {
																											mPowerState = "poweron";
																										} else {
																											mPowerState = "poweroff";
																										}
																										break;
																									}
																								}
																								setPower();
																							}
																						}
																					}

																					@Override
																					public void onFailListener(Object response) {
																						refreshSelStatusRun();
																					}
																				}, (Object) ids);
																			}
																		};

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Bundle args = getArguments();
		if (null != args) {
			mDevice = (Device) args.getSerializable("info");
		}
		// Without a device no view is built and the button fields stay null.
		if (null == mDevice) {
			return null;
		}
		View root = inflater.inflate(R.layout.fram_room_video_leshi, null);
		mPowerBtn = (TextView) root.findViewById(R.id.video_power_btn);
		mBackBtn = (TextView) root.findViewById(R.id.video_back_btn);
		mMenuBtn = (TextView) root.findViewById(R.id.video_menu_btn);
		mHomeBtn = (TextView) root.findViewById(R.id.video_home_btn);
		mUpBtn = (ImageView) root.findViewById(R.id.video_up_btn);
		mDownBtn = (ImageView) root.findViewById(R.id.video_down_btn);
		mLeftBtn = (ImageView) root.findViewById(R.id.video_left_btn);
		mRightBtn = (ImageView) root.findViewById(R.id.video_right_btn);
		mOkBtn = (ImageView) root.findViewById(R.id.video_ok_btn);
		mPowerBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mMenuBtn.setOnClickListener(this);
		mHomeBtn.setOnClickListener(this);
		mUpBtn.setOnClickListener(this);
		mDownBtn.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);

		AbilityDB abilityDb = new AbilityDB();
		// Both lookups must return a value to enable the power toggle and status polling.
		mOnAbility = abilityDb.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweron");
		mOffAbility = abilityDb.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweroff");
		abilityDb.dispose();

		return root;
	}

	public Device getDevice() {
		return mDevice;
	}

	@Override
	public void onClick(View mView) {
		vibrate();
		String ability = "";
		switch (mView.getId()) {
		case R.id.video_power_btn:
			ability = "power";
			if (mOnAbility != null && mOffAbility != null) {
				// With both abilities the sent command is the opposite of the current state and
				// the state flips immediately: "poweron" sends "poweroff" and shows the off2on
				// icon. Otherwise the plain "power" command goes out and the state is unchanged.
				ability = (mPowerState == "poweroff" ? "poweron" : "poweroff");
				mPowerState = (mPowerState == "poweroff" ? "poweron" : "poweroff");
				setPower();
			}
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), ability);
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
		case R.id.video_up_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "up");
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
		case R.id.video_ok_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "ok");
			break;
		case R.id.video_fastback_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "fastback");
			break;
		case R.id.video_fastgo_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "fastgo");
			break;
		case R.id.video_play_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "play");
			break;
		case R.id.video_pause_btn:
			// The command string is sent exactly as written here.
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "suspeed");
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Polling starts only when toggling is possible; removing callbacks first prevents
		// duplicate queued polls across repeated resumes.
		if (mOnAbility != null && mOffAbility != null) {
			mIsVisible = true;
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Restarts polling on every reveal when both power abilities exist.
		if (!hidden && mOnAbility != null && mOffAbility != null) {
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}

	/**
	 * Returns early when the fragment has no live activity, since getResources needs an attached
	 * fragment.
	 */
	private void setPower() {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (mPowerState == "poweron") {
			Drawable topDrawable = getResources().getDrawable(R.drawable.video_ctrl_power_on2off_selector);
			// setCompoundDrawables uses the drawable's existing bounds, so they are set to its
			// minimum size before attaching.
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
			mPowerBtn.setCompoundDrawables(null, topDrawable, null, null);
		} else {
			Drawable topDrawable = getResources().getDrawable(R.drawable.video_ctrl_power_off2on_selector);
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
			mPowerBtn.setCompoundDrawables(null, topDrawable, null, null);
		}
	}

	/**
	 * Clears any pending poll and queues the next one 5 seconds out, but only while this fragment
	 * is resumed, its activity is alive, and RoomVideoFragment.INSTANCE reports it as the visible
	 * fragment.
	 */
	public void refreshSelStatusRun() {
		mSelStatusHan.removeCallbacks(selStatusRun);
		// Returning here leaves no poll queued, so polling stays stopped until onResume or
		// onHiddenChanged posts selStatusRun again.
		if (!isResumed() || getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (null != RoomVideoFragment.INSTANCE && null != RoomVideoFragment.INSTANCE.getVisibleFragment() && RoomVideoFragment.INSTANCE.getVisibleFragment() == this) {
			mSelStatusHan.postDelayed(selStatusRun, 5 * 1000);
		}
	}
}
