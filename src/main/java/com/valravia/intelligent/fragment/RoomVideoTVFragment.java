/*
 * Acts as a TV remote: it reads a Device from the "info" argument, inflates the remote layout and
 * routes every button through onClick, which sends one command string per button to the device
 * through ICSControl.ctrlDevice. onCreateView also loads the device's power-on and power-off
 * abilities, its custom "ctl" abilities and its custom "const" abilities from AbilityDB, and the
 * custom ones feed the advanced dialog. When both power abilities exist, onResume and
 * onHiddenChanged start a status poll (selStatusRun). Each poll result updates mPowerState and
 * redraws the power icon via setPower, and refreshSelStatusRun queues the next poll every 5
 * seconds while this fragment stays the visible one.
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
import com.valravia.intelligent.dialog.VideoTVSeniroDialog;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.model.ics.ICSStatus;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ListUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * <p>Description: 电视</p>
 * @category Fragment
 */
public class RoomVideoTVFragment extends RoomVideoBaseFragment implements View.OnClickListener {

	/**
	 * Set only from the "info" argument; when it is null no view is built and every other field
	 * stays unset.
	 */
	private Device mDevice;

	private TextView mPowerBtn;
	private TextView mBackBtn;
	private TextView mMenuBtn;
	private TextView mHomeBtn;
	private ImageView mVolUpBtn;
	private ImageView mVolDownBtn;
	private ImageView mChUpBtn;
	private ImageView mChDownBtn;
	private ImageView mUpBtn;
	private ImageView mDownBtn;
	private ImageView mLeftBtn;
	private ImageView mRightBtn;
	private ImageView mOkBtn;
	private ImageView mMuteBtn;
	private ImageView mSeniorBtn;

	private Ability mOnAbility;
	private Ability mOffAbility;
	private List<Ability> mCustomAbilities;
	/**
	 * Maps each const keyword starting with "custom" to its sigtype; if a keyword repeats, the row
	 * read last wins.
	 */
	private HashMap<String, String> mCustomConstAbilities;
	/**
	 * Holds the power state as last toggled locally or reported by polling; it is only ever
	 * assigned the literal "poweron" or "poweroff", the same literals onClick and setPower compare
	 * against.
	 */
	private String mPowerState = "poweroff";
	/**
	 * Built on the first advanced-button tap and reused for every later tap.
	 */
	private VideoTVSeniroDialog mDetailDialog;
	/**
	 * Created with the thread that builds the fragment, so selStatusRun and its rescheduling run
	 * on that thread.
	 */
	private Handler mSelStatusHan = new Handler();

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if(getArguments() != null){
			mDevice = (Device) getArguments().getSerializable("info");
		}
		// Returning null leaves mOnAbility and mOffAbility null, which also keeps onResume from
		// starting the status poll.
		if(mDevice == null){
			return null;
		}
		// 加载布局
		View view = inflater.inflate(R.layout.fram_room_video_tv, null);
		// 初始化控件
		mPowerBtn = (TextView) view.findViewById(R.id.video_power_btn);
		mBackBtn = (TextView) view.findViewById(R.id.video_back_btn);
		mMenuBtn = (TextView) view.findViewById(R.id.video_menu_btn);
		mHomeBtn = (TextView) view.findViewById(R.id.video_home_btn);
		mVolUpBtn = (ImageView) view.findViewById(R.id.video_vol_up_btn);
		mVolDownBtn = (ImageView) view.findViewById(R.id.video_vol_down_btn);
		mChUpBtn = (ImageView) view.findViewById(R.id.video_ch_up_btn);
		mChDownBtn = (ImageView) view.findViewById(R.id.video_ch_down_btn);
		mUpBtn = (ImageView) view.findViewById(R.id.video_up_btn);
		mDownBtn = (ImageView) view.findViewById(R.id.video_down_btn);
		mLeftBtn = (ImageView) view.findViewById(R.id.video_left_btn);
		mRightBtn = (ImageView) view.findViewById(R.id.video_right_btn);
		mOkBtn = (ImageView) view.findViewById(R.id.video_ok_btn);
		mMuteBtn = (ImageView) view.findViewById(R.id.video_mute_btn);
		mSeniorBtn = (ImageView) view.findViewById(R.id.video_senior_btn);
		// 初始化事件
		mPowerBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mMenuBtn.setOnClickListener(this);
		mHomeBtn.setOnClickListener(this);
		mVolUpBtn.setOnClickListener(this);
		mVolDownBtn.setOnClickListener(this);
		mChUpBtn.setOnClickListener(this);
		mChDownBtn.setOnClickListener(this);
		mUpBtn.setOnClickListener(this);
		mDownBtn.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		mMuteBtn.setOnClickListener(this);
		mSeniorBtn.setOnClickListener(this);
		// 获取能力
		AbilityDB mDB = new AbilityDB();
		// The power button acts as a two-state toggle, and status polling runs, only when both of
		// these lookups return an ability.
		mOnAbility = mDB.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweron");
		mOffAbility = mDB.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweroff");
		// "custom%" is a LIKE pattern, matching every ctl keyword that starts with "custom".
		mCustomAbilities = mDB.getAbilitiesByLike(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "custom%");
		// 获取常态能力
		List<Ability> constAbilities = mDB.getAbilitiesByLike(mDevice.getMainframeCode(), mDevice.getDeviceId(), "const", "custom%");
		mCustomConstAbilities = new HashMap<String, String>();
		for(int i = 0; i < constAbilities.size(); i++){
			mCustomConstAbilities.put(constAbilities.get(i).getKeyword(), constAbilities.get(i).getSigtype());
		}
		// The database is released before returning; the abilities already read stay in the
		// fields.
		mDB.dispose();
		return view;
	}
	
	public Device getDevice(){
		return mDevice;
	}

	@Override
	public void onClick(View arg0) {
		// Vibrates on every click, including ids the switch does not handle.
		vibrate();
		switch (arg0.getId()) {
		case R.id.video_power_btn:
			// Fallback when either power ability is missing: the device gets the generic "power"
			// command and the icon is left unchanged.
			String action = "power";
			if(this.mOnAbility != null && this.mOffAbility != null){
				// Flips local state before sending, so the icon changes at once; e.g. state
				// "poweroff" sends "poweron" and shows the on-to-off icon, and the next poll
				// overwrites this with whatever the device reports.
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
		case R.id.video_vol_up_btn:
			ICSControl.ctrlDevice(getActivity(), this.mDevice.getDeviceId(), "volup");
			break;
		case R.id.video_vol_down_btn:
			ICSControl.ctrlDevice(getActivity(), this.mDevice.getDeviceId(), "voldown");
			break;
		case R.id.video_ch_up_btn:
			ICSControl.ctrlDevice(getActivity(), this.mDevice.getDeviceId(), "chup");
			break;
		case R.id.video_ch_down_btn:
			ICSControl.ctrlDevice(getActivity(), this.mDevice.getDeviceId(), "chdown");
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
		case R.id.video_mute_btn:
			ICSControl.ctrlDevice(getActivity(), this.mDevice.getDeviceId(), "mute");
			break;
		case R.id.video_senior_btn:
			// 显示高级控制面板
			if(mDetailDialog == null){
				mDetailDialog = new VideoTVSeniroDialog(getActivity(), R.style.ConfirmDialog, mDevice, mCustomAbilities, mCustomConstAbilities);
			}
			// Skips show() while the dialog is already open, so repeated taps do not reopen it.
			if(!mDetailDialog.isShowing()){
				mDetailDialog.show();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// removeCallbacks first so a run already pending is not queued twice; the 1 ms delay makes
		// the first poll run on a later pass of the message loop instead of inside onResume.
		if(this.mOnAbility != null && this.mOffAbility != null){
			mIsVisible = true;
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Restarts polling when shown again. Like onResume, this is gated on the power
		// abilities.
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
			// The task receives a one-element array holding this device's id, wrapped as its
			// single argument.
			int[] deviceList = new int[1];
			deviceList[0] = mDevice.getDeviceId();
			ICSAsyncTaskManager.getInstance().executeTask(7, getActivity(), new ICSAsyncTaskManager.AsyncTaskListener() {
				@Override
				public void onSuccessListener(Object obj) {
					// The next poll is queued before the result is read, on success as well as on
					// failure.
					refreshSelStatusRun();
					List<ICSDevicesStatus.ICSDeviceStatus> list = ((ICSDevicesStatus) obj).getDevstatus();
					// 判断返回结果非空
					if(!ListUtils.isEmpty(list)){
						// Only the first entry is read, since the request named a single device.
						List<ICSStatus> statusList = list.get(0).getStatus();
						// 判断返回结果非空
						if(!ListUtils.isEmpty(statusList)){
							// Stops at the first "power" entry; any value other than "poweron"
							// counts as off. With no power entry the state is unchanged, but
							// setPower still redraws the icon.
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
	 * Skipped when the activity is gone or finishing, because getResources needs an attached
	 * fragment. Bounds are set to the drawable's minimum size since setCompoundDrawables draws
	 * with the bounds as given.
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
	 * Cancels any pending poll, then reposts it 5000 ms later only if the fragment is resumed, its
	 * activity is alive and RoomVideoFragment.INSTANCE reports this fragment as visible. Otherwise
	 * polling stops until onResume or onHiddenChanged starts it again.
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
