/*
 * Implements a remote-control screen for the device passed in the fragment arguments under "info",
 * turning each button tap into a named command sent through ICSControl.ctrlDevice. A horizontal
 * list shows that device's stored TV channels plus one trailing entry. When the device has both
 * "poweron" and "poweroff" ctl abilities, the power button toggles a local power state and icon. A
 * Handler also polls the device status: first 1 ms after resume or unhide, then every 5 seconds
 * while this fragment is resumed and is the visible fragment of RoomVideoFragment.INSTANCE. Each
 * poll result rewrites mPowerState and redraws the icon through setPower.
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
import com.valravia.intelligent.dialog.VideoHuashuSeniroDialog;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.TVChannel;
import com.valravia.intelligent.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.model.ics.ICSStatus;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class RoomVideoHuashuFragment extends RoomVideoBaseFragment implements View.OnClickListener {

	/**
	 * Set in onCreateView only after a device was found, so it refers to the most recently created
	 * view's fragment and stays null before that.
	 */
	private static RoomVideoHuashuFragment				instance;

	private TextView									mPowerBtn, mBackBtn, mHomeBtn, mMenuBtn, mSeniorBtn;
	private ImageView									mUpBtn, mDownBtn, mLeftBtn, mRightBtn, mOkBtn;
	private HorizontalListView							mListView;
	private RoomVideoTVChannelAdapter					mAdapter;
	/**
	 * Backing list handed to the adapter once; getChannelData refills this same object so the
	 * adapter's reference stays valid.
	 */
	private List<TVChannel>								mList			= new ArrayList<TVChannel>();
	private Device										mDevice;
	private Ability										mOnAbility, mOffAbility;
	/**
	 * Holds "poweron" or "poweroff"; taps flip it right away and each successful poll overwrites
	 * it with the reported state.
	 */
	private String										mPowerState		= "poweroff";
	private VideoHuashuSeniroDialog						mDetailDialog;

	private Handler										mSelStatusHan	= new Handler();
	/**
	 * Requests status for a one-element id array; both callbacks call refreshSelStatusRun first,
	 * so the next poll is queued or stopped before the response is read.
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
																						// Only the first device entry is read, and the loop
																						// stops at the first "power" status; any value other
																						// than "poweron" counts as off, e.g.
																						// [{volume,..},{power,poweron}] sets "poweron".
																						// setPower runs even when no power entry exists,
																						// redrawing the unchanged state.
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
		// Without a device no view is built, the fields stay null and instance is not updated.
		if (null == mDevice) {
			return null;
		}
		instance = this;
		View root = inflater.inflate(R.layout.fram_room_video_huashu, null);
		mListView = (HorizontalListView) root.findViewById(R.id.list_view);
		mAdapter = new RoomVideoTVChannelAdapter(getActivity(), mList, mDevice);
		mListView.setAdapter(mAdapter);
		mPowerBtn = (TextView) root.findViewById(R.id.video_power_btn);
		mBackBtn = (TextView) root.findViewById(R.id.video_back_btn);
		mMenuBtn = (TextView) root.findViewById(R.id.video_menu_btn);
		mHomeBtn = (TextView) root.findViewById(R.id.video_home_btn);
		mUpBtn = (ImageView) root.findViewById(R.id.video_up_btn);
		mDownBtn = (ImageView) root.findViewById(R.id.video_down_btn);
		mLeftBtn = (ImageView) root.findViewById(R.id.video_left_btn);
		mRightBtn = (ImageView) root.findViewById(R.id.video_right_btn);
		mOkBtn = (ImageView) root.findViewById(R.id.video_ok_btn);
		mSeniorBtn = (TextView) root.findViewById(R.id.video_senior_btn);
		mPowerBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mMenuBtn.setOnClickListener(this);
		mHomeBtn.setOnClickListener(this);
		mUpBtn.setOnClickListener(this);
		mDownBtn.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		mSeniorBtn.setOnClickListener(this);

		// Must follow adapter creation, because getChannelData ends with notifyDataSetChanged on
		// mAdapter.
		getChannelData();

		AbilityDB abilityDb = new AbilityDB();
		// Both lookups must succeed to enable the power toggle in onClick and polling in onResume
		// and onHiddenChanged.
		mOnAbility = abilityDb.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweron");
		mOffAbility = abilityDb.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweroff");
		abilityDb.dispose();

		return root;
	}

	public static RoomVideoHuashuFragment getInstance() {
		return instance;
	}

	public Device getDevice() {
		return mDevice;
	}

	/**
	 * 获取频道数据
	 * 
	 */
	public void getChannelData() {
		mList.clear();
		TVChannelDB db = new TVChannelDB();
		// The channel query takes its mainframe code from ConnMfManager.getLast(), not from
		// mDevice, and uses mDevice only for the device id.
		mList.addAll(db.getChannelByDevId(ConnMfManager.getLast().getMainframeCode(), mDevice.getDeviceId()));
		db.dispose();
		// 末尾追加一个只带设备ID的空频道
		TVChannel channel = new TVChannel();
		channel.setDevId(mDevice.getDeviceId());
		mList.add(channel);
		// 更新数据
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View mView) {
		vibrate();
		String ability = "";
		switch (mView.getId()) {
		case R.id.video_power_btn:
			ability = "power";
			if (mOnAbility != null && mOffAbility != null) {
				// With both abilities, the command is the opposite of the current state and the
				// state flips before any poll confirms it: "poweroff" sends "poweron" and shows
				// the on2off icon. Without them the plain "power" command is sent and the state is
				// untouched.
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
		case R.id.video_senior_btn:
			// The dialog is built once on first tap and reused, and show is skipped while it is
			// already open.
			if (null == mDetailDialog) {
				mDetailDialog = new VideoHuashuSeniroDialog(getActivity(), R.style.ConfirmDialog, mDevice);
			}
			if (!mDetailDialog.isShowing()) {
				mDetailDialog.show();
			}
			break;
		case R.id.video_vol_down_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "voldown");
			break;
		case R.id.video_vol_up_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "volup");
			break;
		case R.id.video_mute_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "mute");
			break;
		case R.id.video_ch_up_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "chup");
			break;
		case R.id.video_ch_down_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "chdown");
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Polling starts only when toggling is possible; removing callbacks first keeps repeated
		// resumes from queueing several polls at once.
		if (mOnAbility != null && mOffAbility != null) {
			mIsVisible = true;
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Like onResume, this restarts polling only when both power abilities exist.
		if (!hidden && mOnAbility != null && mOffAbility != null) {
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}

	/**
	 * Returns early when the fragment has no live activity, because getResources needs an attached
	 * fragment.
	 */
	private void setPower() {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (mPowerState == "poweron") {
			Drawable topDrawable = getResources().getDrawable(R.drawable.video_ctrl_power_on2off_selector);
			// setCompoundDrawables draws using the bounds already on the drawable, so the bounds
			// are set to its minimum size first.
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
	 * is resumed and its activity is alive.
	 */
	public void refreshSelStatusRun() {
		mSelStatusHan.removeCallbacks(selStatusRun);
		// The pending poll is already cleared, so returning here stops polling; only onResume starts
		// it again.
		if (!isResumed() || getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// The poll is re-queued only if RoomVideoFragment.INSTANCE reports this exact object as
		// its visible fragment; if another fragment is visible, polling stops until a resume or
		// unhide posts selStatusRun again.
		if (null != RoomVideoFragment.INSTANCE && null != RoomVideoFragment.INSTANCE.getVisibleFragment() && RoomVideoFragment.INSTANCE.getVisibleFragment() == this) {
			mSelStatusHan.postDelayed(selStatusRun, 5 * 1000);
		}
	}
}
