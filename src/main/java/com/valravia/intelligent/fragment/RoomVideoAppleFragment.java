/*
 * Shows a remote-control pad for the Device passed under the "info" argument and turns each button
 * press into a command keyword sent through ICSControl.ctrlDevice. The power button flips the
 * locally held mPowerState, redraws its icon and sends "poweron" or "poweroff". When both power
 * abilities exist, onResume and onHiddenChanged start a poll on mSelStatusHan. selStatusRun runs
 * async task 7 for the device id and copies the reported "power" status into mPowerState and the
 * icon. Both of its callbacks call refreshSelStatusRun, which queues the next poll 5 seconds later
 * only while this fragment is resumed and is the visible child of RoomVideoFragment.INSTANCE.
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

/**
 * Apple类
 * 
 */
@SuppressLint("InflateParams")
public class RoomVideoAppleFragment extends RoomVideoBaseFragment implements View.OnClickListener{
	private TextView mPowerBtn;
	private ImageView mPlayPauseBtn,mUpBtn,mDownBtn,mLeftBtn,mRightBtn,mOkBtn,mMenuBtn;
	private Device mDevice;
	/**
	 * Only the literals "poweron" and "poweroff" are ever stored here, and the checks compare them
	 * with ==, so any new assignment must use the same literals.
	 */
	private String mPowerState = "poweroff";
	/**
	 * Both stay null unless AbilityDB has "ctl" entries with these keywords for this device; both
	 * being non-null shows the power button and enables polling.
	 */
	private Ability mOnAbility, mOffAbility;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		if(this.getArguments() != null) {
			mDevice = (Device) getArguments().getSerializable("info");
		}
		// With no device the abilities stay null, so onResume and onHiddenChanged never start the
		// poll that dereferences mDevice.
		if(mDevice == null) {
			return null;
		}

		View mContentView = inflater.inflate(R.layout.fram_room_video_apple, null);
		mPowerBtn = (TextView) mContentView.findViewById(R.id.video_power_btn);
		mPlayPauseBtn = (ImageView) mContentView.findViewById(R.id.video_play_pause_btn);
		mUpBtn = (ImageView) mContentView.findViewById(R.id.video_up_btn);
		mDownBtn = (ImageView) mContentView.findViewById(R.id.video_down_btn);
		mLeftBtn = (ImageView) mContentView.findViewById(R.id.video_left_btn);
		mRightBtn = (ImageView) mContentView.findViewById(R.id.video_right_btn);
		mOkBtn = (ImageView) mContentView.findViewById(R.id.video_ok_btn);
		mMenuBtn = (ImageView) mContentView.findViewById(R.id.video_menu_btn);
		AbilityDB abilityDB = new AbilityDB();
		mOnAbility = abilityDB.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweron");
		mOffAbility = abilityDB.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweroff");
		if(mOnAbility != null && mOffAbility != null) {
			mPowerBtn.setVisibility(View.VISIBLE);
		}else {
			mPowerBtn.setVisibility(View.INVISIBLE);
		}
		mPowerBtn.setOnClickListener(this);
		mPlayPauseBtn.setOnClickListener(this);
		mUpBtn.setOnClickListener(this);
		mDownBtn.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		mMenuBtn.setOnClickListener(this);
		return mContentView;
	}
	
	public Device getDevice() {
		return mDevice;
	}

	
	@Override
	public void onClick(View v) {
		vibrate();
		switch (v.getId()) {
		case R.id.video_menu_btn: //菜单
			ctrl("menu");
			break;
		case R.id.video_up_btn:
			ctrl("up");
			break;
		case R.id.video_down_btn:
			ctrl("down");
			break;
		case R.id.video_left_btn:
			ctrl("left");
			break;
		case R.id.video_right_btn:
			ctrl("right");
			break;
		case R.id.video_ok_btn:
			ctrl("ok");
			break;
		case R.id.video_play_pause_btn:
			ctrl("play");
			break;
		case R.id.video_power_btn: //开关机
			// Toggles optimistically: from "poweroff" a tap stores "poweron", shows the on2off
			// icon and sends "poweron"; the next poll overwrites the state with what the device
			// reports.
			if(mPowerState == "poweroff") {
				mPowerState = "poweron";
				setPower();
				ctrl("poweron");
			}else {
				mPowerState = "poweroff";
				setPower();
				ctrl("poweroff");
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * 设备控制命令发送方法
	 */
	private void ctrl(String ctrl){
		ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), ctrl);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mOnAbility != null && mOffAbility != null) {
			mIsVisible = true;
			// Removing before posting keeps at most one poll pending; the 1 ms delay runs the
			// first poll on the next handler turn.
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Like onResume, this restarts polling only when both power abilities exist.
		if(!hidden && mOnAbility != null && mOffAbility != null) {
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}
	
	//设置开关机图标
	private void setPower() {
		// Poll callbacks can arrive after the activity is gone, so the icon is only touched while
		// it is alive.
		if(getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if(mPowerState == "poweron") {
			Drawable drawable = getResources().getDrawable(R.drawable.video_ctrl_power_on2off_selector);
			// setCompoundDrawables needs bounds already set, so the drawable is sized to its own
			// minimum width and height.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			mPowerBtn.setCompoundDrawables(null, drawable, null, null);
		}else {
			Drawable drawable = getResources().getDrawable(R.drawable.video_ctrl_power_off2on_selector);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			mPowerBtn.setCompoundDrawables(null, drawable, null, null);
		}
	}
	
	/**
	 * 定时查询设备状态 RUNNABLE
	 */
	private Handler mSelStatusHan = new Handler();
	Runnable selStatusRun = new Runnable() {
		@Override
		public void run() {
			// The single id is wrapped as Object[]{ids} so the int array reaches the task as one
			// argument.
			int ids[] = {mDevice.getDeviceId()};
			ICSAsyncTaskManager.getInstance().executeTask(7,
					getActivity(),
					new ICSAsyncTaskManager.AsyncTaskListener() {
				
				@Override
				public void onSuccessListener(Object obj) {
					// Rescheduling before parsing queues the next poll even when the reply holds
					// no power entry.
					refreshSelStatusRun();
					ICSDevicesStatus devsStatus = (ICSDevicesStatus) obj;
					List<ICSDevicesStatus.ICSDeviceStatus> devstatus = devsStatus.getDevstatus();
					// Only the first device entry is read, matching the one id sent; the first
					// "power" entry decides, and any value other than "poweron" counts as off.
					// setPower runs even when no power entry is found, redrawing the current
					// state.
					if(!ListUtils.isEmpty(devstatus)) {
						List<ICSStatus> status = devstatus.get(0).getStatus();
						if(!ListUtils.isEmpty(status)) {
							for(int i = 0; i < status.size(); i++) {
								if(!status.get(i).getAbility().equals("power")) {
									continue;
								}
								String value = status.get(i).getValue();
								if(value.equals("poweron")) { //开机
									mPowerState = "poweron";
								}else { //关机
									mPowerState = "poweroff";
								}
								break;
							}
							setPower();
						}
					}
				}
				
				@Override
				public void onFailListener(Object obj) {
					// A failed query still reschedules, so polling continues after errors.
					refreshSelStatusRun();
				}
			},new Object[]{ids});

		}
	};
	
	public void refreshSelStatusRun() {
		mSelStatusHan.removeCallbacks(selStatusRun);
		// Without a new post the chain stops here until onResume or onHiddenChanged restarts it,
		// for example after the fragment is paused or while another child of RoomVideoFragment is
		// visible.
		if(!isResumed() || getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if(RoomVideoFragment.INSTANCE != null && RoomVideoFragment.INSTANCE.getVisibleFragment() != null) {
			if(RoomVideoFragment.INSTANCE.getVisibleFragment() == this) {
				mSelStatusHan.postDelayed(selStatusRun, 5000);//每隔5秒刷新一次房间设备状态
			}
		}
	}
	
}
