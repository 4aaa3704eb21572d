/*
 * Shows a DVD remote pad for the Device passed under the "info" argument; most buttons send a
 * fixed command keyword through ICSControl.ctrlDevice, and the senior button opens a
 * VideoDVDSeniroDialog built from the device's custom abilities. The power button sends "poweron"
 * or "poweroff" and redraws its icon when both power abilities exist, and a plain "power"
 * otherwise. With both abilities, onResume and onHiddenChanged set mPolling and start selStatusRun
 * on mSelStatusHan. selStatusRun queries the power state and, through refreshSelStatusRun,
 * reschedules itself every 5 seconds; onPause clears mPolling and cancels the pending poll, which
 * ends the chain.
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
import com.valravia.intelligent.dialog.VideoDVDSeniroDialog;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.model.ics.ICSStatus;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ListUtils;

import java.util.HashMap;
import java.util.List;

/**
 * DVD类
 * 
 */
@SuppressLint("InflateParams")
public class RoomVideoDVDFragment extends RoomVideoBaseFragment implements
		View.OnClickListener {
	private TextView mPowerBtn;
	private TextView mBackBtn;
	private TextView mMenuBtn;
	private TextView mHomeBtn;
	private TextView mInOutBtn;
	private TextView mPlayBtn;
	private TextView mPauseBtn;
	private TextView mStopBtn;
	private ImageView mVolUpBtn;
	private ImageView mVolDownBtn;
	private TextView mMuteBtn;
	private TextView mSeniorBtn;
	private ImageView mUpBtn;
	private ImageView mDownBtn;
	private ImageView mLeftBtn;
	private ImageView mRightBtn;
	private ImageView mOkBtn;
	private VideoDVDSeniroDialog mDialog;
	private Device mDevice;
	/**
	 * Only the literals "poweron" and "poweroff" are ever stored here, and the checks compare them
	 * with ==, so any new assignment must use the same literals.
	 */
	private String mPowerState = "poweroff";
	/**
	 * Looked up once in onCreateView; only when both are non-null does the power button track
	 * state and polling start.
	 */
	private Ability mOnAbility,mOffAbility;
	/**
	 * The "ctl" abilities matching custom%, passed unchanged to the senior dialog.
	 */
	private List<Ability> mCustomAbilities;
	/**
	 * Keyword to sigtype for the "const" abilities matching custom%, also handed to the dialog.
	 */
	private HashMap<String, String> mCustomConstAbilities;
	/**
	 * refreshSelStatusRun reschedules only while this is true, so clearing it stops polling once
	 * any query already in flight returns.
	 */
	private boolean mPolling = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		if(this.getArguments() != null) {
			mDevice = (Device) getArguments().getSerializable("info");
		}
		// With no device the abilities stay null, so neither onResume nor onHiddenChanged starts
		// the poll that dereferences mDevice.
		if(mDevice == null) {
			return null;
		}
		
		View mContentView = inflater.inflate(R.layout.fram_room_video_dvd, null);
		mPowerBtn = (TextView) mContentView.findViewById(R.id.video_power_btn);
		mBackBtn = (TextView) mContentView.findViewById(R.id.video_back_btn);
		mMenuBtn = (TextView) mContentView.findViewById(R.id.video_menu_btn);
		mHomeBtn = (TextView) mContentView.findViewById(R.id.video_home_btn);
		mInOutBtn = (TextView) mContentView.findViewById(R.id.video_in_out_btn);
		mPlayBtn = (TextView) mContentView.findViewById(R.id.video_play_btn);
		mPauseBtn = (TextView) mContentView.findViewById(R.id.video_pause_btn);
		mStopBtn = (TextView) mContentView.findViewById(R.id.video_stop_btn);
		mVolUpBtn = (ImageView) mContentView.findViewById(R.id.video_vol_up_btn);
		mVolDownBtn = (ImageView) mContentView
				.findViewById(R.id.video_vol_down_btn);
		mMuteBtn = (TextView) mContentView.findViewById(R.id.video_mute_btn);
		mSeniorBtn = (TextView) mContentView.findViewById(R.id.video_senior_btn);
		mUpBtn = (ImageView) mContentView.findViewById(R.id.video_up_btn);
		mDownBtn = (ImageView) mContentView.findViewById(R.id.video_down_btn);
		mLeftBtn = (ImageView) mContentView.findViewById(R.id.video_left_btn);
		mRightBtn = (ImageView) mContentView.findViewById(R.id.video_right_btn);
		mOkBtn = (ImageView) mContentView.findViewById(R.id.video_ok_btn);
		mPowerBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mMenuBtn.setOnClickListener(this);
		mHomeBtn.setOnClickListener(this);
		mInOutBtn.setOnClickListener(this);
		mPlayBtn.setOnClickListener(this);
		mPauseBtn.setOnClickListener(this);
		mStopBtn.setOnClickListener(this);
		mVolUpBtn.setOnClickListener(this);
		mVolDownBtn.setOnClickListener(this);
		mMuteBtn.setOnClickListener(this);
		mSeniorBtn.setOnClickListener(this);
		mUpBtn.setOnClickListener(this);
		mDownBtn.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		
		// 开关机
		AbilityDB abilityDB = new AbilityDB();
		mOnAbility = abilityDB.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweron");
		mOffAbility = abilityDB.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweroff");
		// 自定义的ability
		mCustomAbilities = abilityDB.getAbilitiesByLike(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "custom%");
		List<Ability> customConstAbilities = abilityDB.getAbilitiesByLike(mDevice.getMainframeCode(), mDevice.getDeviceId(), "const", "custom%");
		mCustomConstAbilities = new HashMap<String, String>();
		// An empty result gives an empty map; if two const abilities share a keyword, the later
		// one's sigtype replaces the earlier.
		for(int i = 0; i < customConstAbilities.size(); i++) {
			mCustomConstAbilities.put(customConstAbilities.get(i).getKeyword(), customConstAbilities.get(i).getSigtype());
		}
		// All lookups finish before dispose; the returned abilities are kept in fields for onClick
		// and the dialog.
		abilityDB.dispose();
		
		return mContentView;
	}
	
	public Device getDevice() {
		return mDevice;
	}

	@Override
	public void onClick(View v) {
		vibrate();
		switch (v.getId()) {
		case R.id.video_back_btn: //返回
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "back");
			break;
		case R.id.video_menu_btn: //菜单
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "menu");
			break;
		case R.id.video_home_btn: //主页
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "home");
			break;
		case R.id.video_in_out_btn: //输入
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "inout");
			break;
		case R.id.video_play_btn: //播放
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "play");
			break;
		case R.id.video_pause_btn: //暂停
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "suspeed");
			break;
		case R.id.video_stop_btn: //停止
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "stop");
			break;
		case R.id.video_vol_up_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "volup");
			break;
		case R.id.video_vol_down_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "voldown");
			break;
		case R.id.video_mute_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "mute");
			break;
		case R.id.video_senior_btn: // 高级
			// The dialog is built on the first tap and reused, so it keeps the ability lists
			// loaded in onCreateView; isShowing stops a second show while it is open.
			if (mDialog == null) {
				mDialog = new VideoDVDSeniroDialog(getActivity(),
						R.style.ConfirmDialog, mDevice, mCustomAbilities, mCustomConstAbilities);
			}
			if (!mDialog.isShowing())
				mDialog.show();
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
		case R.id.video_power_btn: //开关机
			// Without both power abilities the state and icon are left alone and the generic
			// "power" command is sent; with them, from "poweroff" a tap stores "poweron", shows
			// the on2off icon and sends "poweron".
			String ctl = "power";
			if(mOnAbility != null && mOffAbility != null) {
				if(mPowerState == "poweroff") {
					mPowerState = "poweron";
					ctl = "poweron";
				}else {
					mPowerState = "poweroff";
					ctl = "poweroff";
				}
				setPower();
			}
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), ctl);
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mOnAbility != null && mOffAbility != null) {
			mIsVisible = true;
			mPolling = true;
			// Removing first keeps at most one poll pending; the 1 ms delay runs it on the next
			// handler turn.
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mPolling = false;
		// Cancels only the queued poll; a query already running still calls refreshSelStatusRun,
		// which sees mPolling false and stops.
		mSelStatusHan.removeCallbacks(selStatusRun);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Restarts polling whenever the fragment is shown again, with the ability check that
		// onResume applies.
		if(!hidden && mOnAbility != null && mOffAbility != null) {
			// mPolling is set here too, otherwise refreshSelStatusRun would end the chain after
			// the first query if onPause had cleared it.
			mPolling = true;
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
					// "power" entry decides, any value other than "poweron" counts as off, and
					// setPower redraws even when no power entry exists.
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
		// Checks mPolling rather than the resume state, so polling stops once onPause has run; it
		// also stops while another child of RoomVideoFragment.INSTANCE is visible, until
		// onHiddenChanged or onResume posts again.
		if(!mPolling || getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if(RoomVideoFragment.INSTANCE != null && RoomVideoFragment.INSTANCE.getVisibleFragment() != null) {
			if(RoomVideoFragment.INSTANCE.getVisibleFragment() == this) {
				mSelStatusHan.postDelayed(selStatusRun, 5000);//每隔5秒刷新一次房间设备状态
			}
		}
	}
}
