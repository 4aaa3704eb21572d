/*
 * Acts as a remote for a set-top box: it reads a Device from the "info" argument, inflates the box
 * layout and has onClick send one command string per button through ICSControl.ctrlDevice. Only
 * the power-on and power-off abilities are loaded from AbilityDB. When both exist, the power
 * button toggles between "poweron" and "poweroff", and a status poll starts on resume or when the
 * fragment is shown again. Each poll result updates mPowerState and the power icon through
 * setPower, and refreshSelStatusRun repeats the poll every 5 seconds while this fragment is the
 * one RoomVideoFragment.INSTANCE reports as visible.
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
 * 
 * <p>Description: 天猫盒子</p>
 * @category Fragment
 */
public class RoomVideoTianmaoFragment extends RoomVideoBaseFragment implements View.OnClickListener {

	/**
	 * Comes only from the "info" argument; if it is null, onCreateView builds no view and the
	 * other fields stay unset.
	 */
	private Device mDevice;

	private TextView mPowerBtn;
	private TextView mBackBtn;
	private TextView mMenuBtn;
	private TextView mHomeBtn;
	private TextView mVoiceBtn;
	private ImageView mVolUpBtn;
	private ImageView mVolDownBtn;
	private ImageView mMBtn;
	private ImageView mUpBtn;
	private ImageView mDownBtn;
	private ImageView mLeftBtn;
	private ImageView mRightBtn;
	private ImageView mOkBtn;

	private Ability mOnAbility;
	private Ability mOffAbility;
	/**
	 * Only ever assigned the literal "poweron" or "poweroff"; starts as off until the first poll
	 * or power tap.
	 */
	private String mPowerState = "poweroff";
	/**
	 * Bound to the thread that creates the fragment; all polling runs are posted through it.
	 */
	private Handler mSelStatusHan = new Handler();

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if(getArguments() != null){
			mDevice = (Device) getArguments().getSerializable("info");
		}
		// With no device no view is returned, and the power abilities stay null, so onResume never
		// starts polling.
		if(mDevice == null){
			return null;
		}
		// 加载布局
		View view = inflater.inflate(R.layout.fram_room_video_tianmao, null);
		// 初始化控件
		mPowerBtn = (TextView) view.findViewById(R.id.video_power_btn);
		mBackBtn = (TextView) view.findViewById(R.id.video_back_btn);
		mMenuBtn = (TextView) view.findViewById(R.id.video_menu_btn);
		mHomeBtn = (TextView) view.findViewById(R.id.video_home_btn);
		mVoiceBtn = (TextView) view.findViewById(R.id.video_voice_btn);
		mVolUpBtn = (ImageView) view.findViewById(R.id.video_vol_up_btn);
		mVolDownBtn = (ImageView) view.findViewById(R.id.video_vol_down_btn);
		mMBtn = (ImageView) view.findViewById(R.id.video_tianmao_m_btn);
		mUpBtn = (ImageView) view.findViewById(R.id.video_up_btn);
		mDownBtn = (ImageView) view.findViewById(R.id.video_down_btn);
		mLeftBtn = (ImageView) view.findViewById(R.id.video_left_btn);
		mRightBtn = (ImageView) view.findViewById(R.id.video_right_btn);
		mOkBtn = (ImageView) view.findViewById(R.id.video_ok_btn);
		// 初始化事件
		mPowerBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mMenuBtn.setOnClickListener(this);
		mHomeBtn.setOnClickListener(this);
		mVoiceBtn.setOnClickListener(this);
		mVolUpBtn.setOnClickListener(this);
		mVolDownBtn.setOnClickListener(this);
		mMBtn.setOnClickListener(this);
		mUpBtn.setOnClickListener(this);
		mDownBtn.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		// 获取能力
		AbilityDB mDB = new AbilityDB();
		// Both abilities must be present for the toggle and the status poll; either one missing
		// turns the power button into a single "power" command.
		mOnAbility = mDB.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweron");
		mOffAbility = mDB.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweroff");
		// Closes the database once both lookups are done; the results are kept in the fields.
		mDB.dispose();
		return view;
	}
	
	public Device getDevice(){
		return mDevice;
	}

	@Override
	public void onClick(View arg0) {
		// Every click vibrates first, whatever the button id.
		vibrate();
		switch (arg0.getId()) {
		case R.id.video_power_btn:
			// Used as is when either power ability is missing; the icon then never changes.
			String action = "power";
			if(this.mOnAbility != null && this.mOffAbility != null){
				// Toggles the local state before sending, e.g. "poweron" sends "poweroff" and
				// shows the off-to-on icon; a later poll replaces it with the reported state.
				if(this.mPowerState == "poweroff"){
					action = "poweron";
					this.mPowerState = "poweron";
				} else {
					action = "poweroff";
					this.mPowerState = "poweroff";
				}
				this.setPower();
			}
			ICSControl.ctrlDevice(getActivity(), this.mDevice.getDeviceId(), action);
			break;
		case R.id.video_back_btn:
			ICSControl.ctrlDevice(getActivity(), this.mDevice.getDeviceId(), "back");
			break;
		case R.id.video_menu_btn:
			ICSControl.ctrlDevice(getActivity(), this.mDevice.getDeviceId(), "menu");
			break;
		case R.id.video_home_btn:
			ICSControl.ctrlDevice(getActivity(), this.mDevice.getDeviceId(), "home");
			break;
		case R.id.video_voice_btn:
			ICSControl.ctrlDevice(getActivity(), this.mDevice.getDeviceId(), "voice");
			break;
		case R.id.video_vol_up_btn:
			ICSControl.ctrlDevice(getActivity(), this.mDevice.getDeviceId(), "volup");
			break;
		case R.id.video_vol_down_btn:
			ICSControl.ctrlDevice(getActivity(), this.mDevice.getDeviceId(), "voldown");
			break;
		case R.id.video_tianmao_m_btn:
			ICSControl.ctrlDevice(getActivity(), this.mDevice.getDeviceId(), "m");
			break;
		case R.id.video_up_btn:
			ICSControl.ctrlDevice(getActivity(), this.mDevice.getDeviceId(), "up");
			break;
		case R.id.video_down_btn:
			ICSControl.ctrlDevice(getActivity(), this.mDevice.getDeviceId(), "down");
			break;
		case R.id.video_left_btn:
			ICSControl.ctrlDevice(getActivity(), this.mDevice.getDeviceId(), "left");
			break;
		case R.id.video_right_btn:
			ICSControl.ctrlDevice(getActivity(), this.mDevice.getDeviceId(), "right");
			break;
		case R.id.video_ok_btn:
			ICSControl.ctrlDevice(getActivity(), this.mDevice.getDeviceId(), "ok");
			break;
		case R.id.video_fastback_btn:
			ICSControl.ctrlDevice(getActivity(), this.mDevice.getDeviceId(), "fastback");
			break;
		case R.id.video_fastgo_btn:
			ICSControl.ctrlDevice(getActivity(), this.mDevice.getDeviceId(), "fastgo");
			break;
		case R.id.video_pause_btn:
			ICSControl.ctrlDevice(getActivity(), this.mDevice.getDeviceId(), "suspeed");
			break;
		case R.id.video_play_btn:
			ICSControl.ctrlDevice(getActivity(), this.mDevice.getDeviceId(), "play");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clearing before posting keeps at most one run queued; the 1 ms delay defers the first
		// poll out of onResume.
		if(this.mOnAbility != null && this.mOffAbility != null){
			mIsVisible = true;
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Restarts polling when shown again, with the same ability check that onResume makes.
		if(!hidden && this.mOnAbility != null && this.mOffAbility != null){
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}
	
	/**
	 * 定时获取当前的状态
	 */
	Runnable selStatusRun = new Runnable() {
		
		@Override
		public void run() {
			// The device id goes in a one-element array passed as task 7's only argument.
			int[] deviceList = new int[1];
			deviceList[0] = mDevice.getDeviceId();
			ICSAsyncTaskManager.getInstance().executeTask(7, getActivity(), new ICSAsyncTaskManager.AsyncTaskListener() {
				@Override
				public void onSuccessListener(Object obj) {
					// Reschedules before reading the result, so success and failure both keep the
					// poll going.
					refreshSelStatusRun();
					List<ICSDevicesStatus.ICSDeviceStatus> list = ((ICSDevicesStatus) obj).getDevstatus();
					// 判断返回结果非空
					if(!ListUtils.isEmpty(list)){
						// Only the first entry is used, as one device was requested.
						List<ICSStatus> statusList = list.get(0).getStatus();
						// 判断返回结果非空
						if(!ListUtils.isEmpty(statusList)){
							// Takes the first "power" entry; any value other than "poweron" means
							// off. With no such entry the state is kept, and the icon is still
							// redrawn.
							for(int i = 0; i < statusList.size(); i++){
								if(statusList.get(i).getAbility().equals("power")){
									if(statusList.get(i).getValue().equals("poweron")){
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
				public void onFailListener(Object obj) {
					refreshSelStatusRun();
				}
			}, new Object[]{deviceList});
		}
	};
	
	/**
	 * Returns early without an attached, live activity, since the drawables come from
	 * getResources. Bounds must be set by hand because setCompoundDrawables uses them unchanged.
	 */
	private void setPower(){
		if(getActivity() == null || getActivity().isFinishing()){
			return;
		}
		if(this.mPowerState == "poweron"){
			Drawable drawable= getResources().getDrawable(R.drawable.video_ctrl_power_on2off_selector);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mPowerBtn.setCompoundDrawables(null, drawable, null, null);
		} else {
			Drawable drawable= getResources().getDrawable(R.drawable.video_ctrl_power_off2on_selector);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mPowerBtn.setCompoundDrawables(null, drawable, null, null);
		}
	}
	
	/**
	 * Always removes the pending run; it reposts after 5000 ms only while resumed, the activity is
	 * alive and this fragment is the visible one, so hiding or pausing ends the poll loop.
	 */
	public void refreshSelStatusRun(){
		mSelStatusHan.removeCallbacks(selStatusRun);
		if(!isResumed() || getActivity()==null || getActivity().isFinishing()){
			return;
		}
		if(RoomVideoFragment.INSTANCE != null && RoomVideoFragment.INSTANCE.getVisibleFragment() != null){
			if(RoomVideoFragment.INSTANCE.getVisibleFragment() == this){
				mSelStatusHan.postDelayed(selStatusRun, 5000);
			}
		}
	}

}
