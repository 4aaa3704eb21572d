/*
 * Runs a remote-control screen for one set-top box, sending each button press as a named command
 * for the device id through ICSControl.ctrlDevice. When the view is created it reads the Device
 * from the arguments, loads the stored channels plus one trailing blank entry into a horizontal
 * list, and reads the power and custom abilities from AbilityDB. While the fragment is resumed and
 * is the visible page of RoomVideoFragment, a Handler polls the device status through
 * ICSAsyncTaskManager every 5 seconds. Each poll updates the power, volume and custom fields,
 * which then refresh the power icon and any open dialog. Dragging the volume bar pauses polling,
 * and releasing it restarts polling.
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
import com.valravia.intelligent.adapter.RoomVideoTVChannelAdapter;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.db.TVChannelDB;
import com.valravia.intelligent.dialog.VideoProPlayerSeniroDialog;
import com.valravia.intelligent.dialog.VideoVolumeDialog;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.TVChannel;
import com.valravia.intelligent.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.model.ics.ICSStatus;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.widget.CustomSeekBar;
import com.valravia.intelligent.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomVideoStbFragment extends RoomVideoBaseFragment implements View.OnClickListener, CustomSeekBar.OnCustomSeekBarChangeListener {

	private HorizontalListView mListView;
	
	/**
	 * Shared with mAdapter, so getChannelData refills this same list in place rather than
	 * replacing it.
	 */
	private List<TVChannel> mList = new ArrayList<TVChannel>();
	private RoomVideoTVChannelAdapter mAdapter;
	
	private TextView mPowerBtn; //开关按钮
	private TextView mBackBtn; // 返回
	private TextView mMenuBtn; // 菜单
	private TextView mHomeBtn; // home
	private ImageView mLeftBtn; // left
	private ImageView mRightBtn; // right
	private ImageView mUpBtn; //up
	private ImageView mDownBtn; //down
	private ImageView mOkBtn; // 确定
	private ImageView mChUpBtn, mChDownBtn; // 频道加减
	private ImageView mVolUpBtn, mVolDownBtn; // 音量加减
	private TextView mPlayBtn;// 暂停播放
	private TextView mMuteBtn; // mute
	private TextView mVol; // 音量
	private TextView mLight; // light
	private TextView mSeniorBtn; //高级按钮

	private Device mDevice;
	
	private Ability mOnAbility; // 开启
	private Ability mOffAbility; // 关闭
	private List<Ability> mCustomAbilities; // 自定义
	/**
	 * Maps the keyword of each "const" ability starting with "custom" to its sigtype, for the
	 * advanced dialog.
	 */
	private HashMap<String , String> mCustomConstAbilities;
	
	/**
	 * Holds "poweron" or "poweroff"; the power button and each status poll write it, and setPower
	 * reads it to choose the icon.
	 */
	private String mPowerState  = "poweroff";// 状态
	
	/**
	 * Every scheduling path removes selStatusRun before posting it, so at most one poll is waiting
	 * in the queue.
	 */
	private Handler mSelStatusHan = new Handler();
	private VideoVolumeDialog mVolumeDialog; // 音量弹窗
	private VideoProPlayerSeniroDialog mDialog;
	
	/**
	 * Last known volume, 50 until a poll or a seek-bar release sets it; it is copied into the
	 * volume dialog each time the dialog opens.
	 */
	private int mVolState = 50; // 音量
	/**
	 * Custom ability name to integer value from polls; entries are only added or overwritten,
	 * never removed.
	 */
	private HashMap<String, Integer> mCustomStatus = new HashMap<String, Integer>();
	
	/**
	 * Time in milliseconds of the last "vol" command sent while dragging, used to throttle
	 * onProgressChanged.
	 */
	private long vol_send_time = 0;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (getArguments() != null) { 
			mDevice = (Device) getArguments().getSerializable("info");
		}
		
		// Without a device no view is built and INSTANCE is left unchanged.
		if (mDevice == null){
			return null;
		}
		
		// Static reference to the last fragment that created a view; cleared when that fragment's
		// view is destroyed.
		INSTANCE = this;
		
		View view = inflater.inflate(R.layout.fram_room_video_stb, null);
		mListView = (HorizontalListView) view.findViewById(R.id.list_view);
		mAdapter = new RoomVideoTVChannelAdapter(getActivity(), mList, mDevice);
		mListView.setAdapter(mAdapter);
		
		mPowerBtn = (TextView) view.findViewById(R.id.video_power_btn);
		mBackBtn = (TextView) view.findViewById(R.id.video_back_btn);
		mMenuBtn = (TextView) view.findViewById(R.id.video_menu_btn);
		mHomeBtn = (TextView) view.findViewById(R.id.video_home_btn);
		mPlayBtn = (TextView) view.findViewById(R.id.video_play_btn);
		mMuteBtn = (TextView) view.findViewById(R.id.video_mute_btn);
		mLight = (TextView) view.findViewById(R.id.video_light_btn);
		mSeniorBtn = (TextView) view.findViewById(R.id.video_senior_btn);
		mVol = (TextView) view.findViewById(R.id.video_vol);
		mVolUpBtn = (ImageView) view.findViewById(R.id.video_vol_up_btn);
		mVolDownBtn = (ImageView) view.findViewById(R.id.video_vol_down_btn);
		mChUpBtn = (ImageView) view.findViewById(R.id.video_ch_up_btn);
		mChDownBtn = (ImageView) view.findViewById(R.id.video_ch_down_btn);
		mUpBtn = (ImageView) view.findViewById(R.id.video_up_btn);
		mDownBtn = (ImageView) view.findViewById(R.id.video_down_btn);
		mLeftBtn = (ImageView) view.findViewById(R.id.video_left_btn);
		mRightBtn = (ImageView) view.findViewById(R.id.video_right_btn);
		mOkBtn = (ImageView) view.findViewById(R.id.video_ok_btn);
		
		mPowerBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mMenuBtn.setOnClickListener(this);
		mHomeBtn.setOnClickListener(this);
		mUpBtn.setOnClickListener(this);
		mDownBtn.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		mVol.setOnClickListener(this);
		mVolUpBtn.setOnClickListener(this);
		mVolDownBtn.setOnClickListener(this);
		mChUpBtn.setOnClickListener(this);
		mChDownBtn.setOnClickListener(this);
		mPlayBtn.setOnClickListener(this);
		mMuteBtn.setOnClickListener(this);
		mLight.setOnClickListener(this);
		mSeniorBtn.setOnClickListener(this);
		
		// Must run after mAdapter is set, because getChannelData calls notifyDataSetChanged on it.
		getChannelData();
		
		AbilityDB origin = new AbilityDB();
		// Either lookup may return null; both must be non-null for the power toggle to track state
		// and for polling to start.
		mOnAbility = origin.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweron");
		mOffAbility = origin.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweroff");
		mCustomAbilities = origin.getAbilitiesByLike(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "custom%");
		
		List<Ability> list = origin.getAbilitiesByLike(mDevice.getMainframeCode(), mDevice.getDeviceId(), "const", "custom%");
		mCustomConstAbilities = new HashMap<String, String>();
		for (int i = 0; i < list.size(); i++) {
			mCustomConstAbilities.put(list.get(i).getKeyword(), list.get(i).getSigtype());
		}
		
		// Disposed only after all four queries, since they share this one database object.
		origin.dispose();
		return view;
	}
	
	private static RoomVideoStbFragment INSTANCE = null;
	public static RoomVideoStbFragment getInstance(){
		return INSTANCE;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the reference only if it still points here, so a newer fragment's registration is
		// kept.
		if (INSTANCE == this){
			INSTANCE = null;
		}
	}
	
	public Device getDevice(){
		return mDevice;
	}
	
	/**
	 * Requires onCreateView to have set mDevice and mAdapter. The mainframe code comes from
	 * ConnMfManager.getLast(), not from mDevice, and the extra TVChannel carrying only the device
	 * id becomes the last list entry.
	 */
	public void getChannelData() {
		mList.clear();
		TVChannelDB db = new TVChannelDB();
		mList.addAll(db.getChannelByDevId(ConnMfManager.getLast().getMainframeCode(), mDevice.getDeviceId()));
		db.dispose();
		
		TVChannel item = new TVChannel(); // 增加一个能添加项
		item.setDevId(mDevice.getDeviceId());
		mList.add(item);
		
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		// Every click vibrates, even when the view id matches no case.
		vibrate();
		switch (v.getId()) {
		case R.id.video_back_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "back");
			break;
		case R.id.video_ch_down_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "chdown");
			break;
		case R.id.video_ch_up_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "chup");
			break;
		case R.id.video_down_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "down");
			break;
		case R.id.video_home_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "home");
			break;
		case R.id.video_left_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "left");
			break;
		case R.id.video_light_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "light");
			break;
		case R.id.video_menu_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "menu");
			break;
		case R.id.video_mute_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "mute");
			break;
		case R.id.video_ok_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "ok");
			break;
		case R.id.video_play_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "playsuspeed");
			break;
		case R.id.video_power_btn: // 开关
			// If either power ability is missing, a plain "power" command is sent and mPowerState
			// is left unchanged. Otherwise the state flips first: with "poweroff" the icon
			// switches to on and "poweron" is sent, and the next poll overwrites this guess.
			String state = "power";
			if (mOnAbility != null && mOffAbility != null){
				if (mPowerState == "poweroff") {
					mPowerState = "poweron";
					state = "poweron";
				} else {
					mPowerState = "poweroff";
					state = "poweroff";
				}
				setPower();
			}
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), state);
			break;
		case R.id.video_right_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "right");
			break;
		case R.id.video_senior_btn: // 高级
			// Created once and reused, so the ability lists it holds are the ones loaded in
			// onCreateView.
			if (mDialog == null){
				mDialog = new VideoProPlayerSeniroDialog(getActivity(), R.style.ConfirmDialog, mDevice, mCustomAbilities, mCustomConstAbilities , 0);
			}
			if (!mDialog.isShowing()){
				mDialog.show();
			}
			break;
		case R.id.video_up_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "up");
			break;
		case R.id.video_vol: // 音量弹窗
			if (mVolumeDialog == null){
				mVolumeDialog = new VideoVolumeDialog(mContext , R.style.ConfirmDialog);
				// Makes this fragment receive the dialog's seek-bar callbacks below.
				mVolumeDialog.setOnSeekBarChangeListener(this);
			}
			if (!mVolumeDialog.isShowing()){
				// Seeds the dialog with the last known volume before showing it.
				mVolumeDialog.pro = mVolState;
				mVolumeDialog.show();
			}
			break;
		case R.id.video_vol_down_btn: // 音量down
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "voldown");
			break;
		case R.id.video_vol_up_btn: // 音量up
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "volup");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Devices lacking either power ability are never polled.
		if (mOnAbility == null || mOffAbility == null){
			// 不支持
		}else{
			mIsVisible = true;
			mSelStatusHan.removeCallbacks(selStatusRun); // 移除查询
			// A 1 ms delay runs the first poll almost at once, from the handler queue.
			mSelStatusHan.postDelayed(selStatusRun, 1); // 开始查询
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && mOnAbility != null && mOffAbility != null){
			// Like onResume, this restart requires both power abilities.
			mSelStatusHan.removeCallbacks(selStatusRun); // 移除查询
			mSelStatusHan.postDelayed(selStatusRun, 1); // 开始查询
		}
	}
	
	@Override
	public void onProgressChanged(CustomSeekBar seek, int progress,
			boolean fromUser) {
		long current_time = System.currentTimeMillis();
		// Sends at most one command per 300 ms while dragging. For example, events at t, t+100 and
		// t+350 send at t and at t+350. The release value is always sent by onStopTrackingTouch,
		// so a skipped final step is not lost.
		if (current_time - vol_send_time > 300){
			progress = seek.getProgress();
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "vol", progress);
			vol_send_time = current_time;
		}
	}

	@Override
	public void onStartTrackingTouch(CustomSeekBar seek) {
		// Stops polling during a drag so a poll result cannot push an older volume into the dialog
		// through setVol.
		mSelStatusHan.removeCallbacks(selStatusRun); // 移除查询
	}

	@Override
	public void onStopTrackingTouch(CustomSeekBar seek) {
		// Keeps the released value for the next dialog opening, sends it, and schedules the next
		// poll 5 seconds later through refreshSelStatusRun.
		mVolState = seek.getProgress();
		ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "vol", mVolState);
		refreshSelStatusRun();
	}
	
	/**
	 * 设置状态信息
	 */
	private void setStatus(){
		// Applies the values gathered by the last poll to the power icon, the volume dialog and
		// the advanced dialog.
		setPower();
		setVol();
		setCustom();
	}
	
	private void setVol(){
		// Skips the update once the fragment is detached or its activity is finishing.
		if (this.getActivity() == null){
			return;
		}
		if (getActivity().isFinishing()){
			return;
		}
		if (mVolumeDialog == null){
			return;
		}
		// The volume dialog is updated only while it is showing; a later opening reads mVolState
		// instead.
		if (mVolumeDialog.isShowing()){
			mVolumeDialog.pro = mVolState;
			mVolumeDialog.setVol();
		}
	}
	
	private void setCustom(){
		if (mDialog == null){
			return;
		}
		if (mDialog.isShowing()){
			// Passes the whole accumulated map, including keys missing from the latest poll.
			mDialog.setCustomStatus(mCustomStatus);
		}
	}
	
	/**
	 * 设置开关状态
	 */
	private void setPower(){
		if (this.getActivity() == null){
			return;
		}
		if (getActivity().isFinishing()){
			return;
		}
		
		// When on, the icon uses the on-to-off selector; any other state uses the off-to-on one.
		if (mPowerState == "poweron") {
			Drawable dra = getResources().getDrawable(R.drawable.video_ctrl_power_on2off_selector);
			// setCompoundDrawables draws nothing without bounds, so the bounds are set to the
			// drawable's minimum size before it is placed on top.
			dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
			mPowerBtn.setCompoundDrawables(null, dra, null, null);
		} else {
			Drawable dra = getResources().getDrawable(R.drawable.video_ctrl_power_off2on_selector);
			dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
			mPowerBtn.setCompoundDrawables(null, dra, null, null);
		}
	}
	
	/**
	 * Runs one status query for this device; its callbacks schedule the next one.
	 */
	Runnable selStatusRun = new Runnable() {
		
		@Override
		public void run() {
			// The id array is passed as the single element of the Object[] argument to task 7.
			int[] ablist = {mDevice.getDeviceId()};
			ICSAsyncTaskManager.getInstance().executeTask(
					7, getActivity()
					, new ICSAsyncTaskManager.AsyncTaskListener() {

						@Override
						public void onSuccessListener(Object obj) {

							// Rescheduling comes before parsing, so the next poll is queued even
							// when the response is empty or a value fails to parse.
							refreshSelStatusRun();
							ICSDevicesStatus response = (ICSDevicesStatus) obj;
							List<ICSDevicesStatus.ICSDeviceStatus> updevstatus = response.getDevstatus();
							if (ListUtils.isEmpty(updevstatus)) {
								return;
							} else {
								// Only the first device entry in the response is read.
								List<ICSStatus> allstatus = updevstatus.get(0).getStatus();
								if (ListUtils.isEmpty(allstatus)) {
									return;
								} else {
									for (int i = 0; i < allstatus.size(); i++) {
										if (allstatus.get(i).getAbility().equals("power")) {
											// Any power value other than "poweron" is treated as
											// off.
											if (allstatus.get(i).getValue().equals("poweron")) {
												mPowerState = "poweron";
											} else {
												mPowerState = "poweroff";
											}
										}else if (allstatus.get(i).getAbility().equals("vol")){ // 音量
											// A value that is not a number throws
											// NumberFormatException here, after the next poll has
											// already been queued.
											mVolState = Integer.parseInt(allstatus.get(i).getValue());
										}else if (allstatus.get(i).getAbility().startsWith("custom")){ // 自定义
											mCustomStatus.put(allstatus.get(i).getAbility(), Integer.parseInt(allstatus.get(i).getValue()));
										}
									}
									// Runs once after all entries are read, not once per entry.
									setStatus();
								}
							}
						}

						@Override
						public void onFailListener(Object obj) {
							refreshSelStatusRun();
						}
					}, new Object[] {ablist});
		}
	};
	
	/**
	 * 重新安排状态查询
	 */
	public void refreshSelStatusRun(){
		// Removing first means each return below stops polling entirely until onResume or
		// onHiddenChanged starts it again.
		mSelStatusHan.removeCallbacks(selStatusRun); // 移除查询
		if (!isResumed() || this.getActivity() == null){
			return;
		}
		if (getActivity().isFinishing()){
			return;
		}
		
		if (RoomVideoFragment.INSTANCE != null){
			if (RoomVideoFragment.INSTANCE.getVisibleFragment() != null){
				// Polling continues only while this fragment is RoomVideoFragment's visible page,
				// so switching pages stops it.
				if (RoomVideoFragment.INSTANCE.getVisibleFragment() == this){ // 当前可见时才继续查询
					mSelStatusHan.postDelayed(selStatusRun, 5000); // 5秒后开始查询
				}
			}
		}
	}
}
