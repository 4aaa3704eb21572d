/*
 * Shows and drives the background-music controls for one area. findBgm reads the local database
 * for the BGM devices of the last connected mainframe that serve this area, and records each
 * device's output keyword and input abilities. chooseBgm then selects one device and builds the
 * input scroller and volume widgets. selStatusRun polls that device's status through async task 7,
 * parses power, volume, FM, input and play values into fields, and setStauts pushes those fields
 * to the views. Clicks and the seek bar send commands through ICSControl, then push the next poll
 * five seconds out. For subtype 1 devices, most command and status names carry the number
 * JavaUtil.getNumberByString takes from the output keyword.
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
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.dialog.ChangeBgmDialog;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.model.ics.ICSStatus;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.JavaUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.widget.AutoAdjustHorizontalScrollView;
import com.valravia.intelligent.widget.CustomSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomBGMFragment extends BaseFragment implements View.OnClickListener,
		AutoAdjustHorizontalScrollView.OnScrollChangeListener, CustomSeekBar.OnCustomSeekBarChangeListener,
		ChangeBgmDialog.OnBgmDeviceChangeListener
{
	private View mCtrlLayout;
	private View mPowerOffLayout;
	private View mVolLayout;
	private View mFmLayout;
	private View mPlayerLayout;

	private View mChooseBgmLayout;
	private TextView mChooseBgmText;
	private AutoAdjustHorizontalScrollView mInputScroolView;
	private ImageView mPlayerPreviousBtn;
	private ImageView mPlayerNextBtn;
	private ImageView mPlayerPlayPauseBtn;
	private TextView mFmName;
	private CustomSeekBar mVolCpb;
	private View mPreviousPlateBtn;
	private View mNextPlateBtn;

	private View mVolUpDownLayout;
	private View mVolUpBtn;
	private View mVolDownBtn;
	private TextView mPowerBtn;

	/**
	 * Queues selStatusRun. Every place that posts it removes any pending post first, so at most
	 * one poll waits in the queue.
	 */
	private Handler mSelStatusHan = new Handler();

	private  ChangeBgmDialog mChangeBgmDialog;

	private Device mDevice;
	private Area mArea;
	private List<Device> mBgmList;
	// poweron / poweroff
	private String mPowerState = "poweroff";
	// play 播放, suspend 暂停
	private String mPlayState = "play";

	/**
	 * Output keyword per device id. Subtype 2 devices in this area get "out1"; any other kept
	 * device gets the keyword of the ability found by checkBgmByDev.
	 */
	private Map<Integer, String> mOutMap = new HashMap<Integer, String>();
	/**
	 * Input abilities per device id, as returned by getBgmInputByDev.
	 */
	private Map<Integer, List<Ability>> mIntMap = new HashMap<Integer, List<Ability>>();

	/**
	 * Inputs of the selected device. Scroller position i corresponds to element i, which onChange
	 * and setInput rely on.
	 */
	private List<Ability> mIntList = new ArrayList<Ability>();

	/**
	 * 1-based number of the input whose status value is 1. A value of 0 means none was reported,
	 * and setInput treats it as input 1.
	 */
	private int mInputSource;
	/**
	 * FM frequency: the status value divided by 10, so "1015" becomes 101.5.
	 */
	private float mFmname = 0;
	private int mVol = 0;

	/**
	 * Output keyword of the selected device, copied from mOutMap by chooseBgm.
	 */
	private String mOut;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fram_room_bgm, null);
		// The "info" argument must hold an Area, because findBgm filters devices by its area id.
		mArea = (Area) getArguments().getSerializable("info");

		mCtrlLayout = v.findViewById(R.id.bgm_ctrl_layout);
		mPowerOffLayout = v.findViewById(R.id.bgm_power_off_layout);
		mPowerBtn = (TextView) v.findViewById(R.id.bgm_power_btn);

		mChooseBgmLayout = v.findViewById(R.id.choose_bgm_layout);
		mChooseBgmText = (TextView) v.findViewById(R.id.choose_bgm_text);
		mInputScroolView = (AutoAdjustHorizontalScrollView) v.findViewById(R.id.bgm_input_scroll_view);
		mVolCpb = (CustomSeekBar) v.findViewById(R.id.bgm_vol_cpb);
		mFmLayout = v.findViewById(R.id.bgm_fm_layout);
		mPreviousPlateBtn = v.findViewById(R.id.bgm_previous_fm_btn);
		mNextPlateBtn = v.findViewById(R.id.bgm_next_fm_btn);
		mVolLayout = v.findViewById(R.id.room_bgm_vol_layout);
		mVolUpDownLayout = v.findViewById(R.id.room_bgm_vol_up_down_layout);
		mVolDownBtn = v.findViewById(R.id.bgm_volume_down);
		mVolUpBtn = v.findViewById(R.id.bgm_volume_up);
		mFmName = (TextView) v.findViewById(R.id.bgm_fm_name);
		mPlayerLayout = v.findViewById(R.id.bgm_player_layout);
		mPlayerPreviousBtn = (ImageView) v.findViewById(R.id.bgm_player_previous_btn);
		mPlayerPlayPauseBtn = (ImageView) v.findViewById(R.id.bgm_player_play_pause_btn);
		mPlayerNextBtn = (ImageView) v.findViewById(R.id.bgm_player_next_btn);

		mPowerBtn.setOnClickListener(this);
		mInputScroolView.setOnDataChangeListener(this);
		mVolCpb.setOnSeekBarChangeListener(this);
		mPreviousPlateBtn.setOnClickListener(this);
		mNextPlateBtn.setOnClickListener(this);
		mVolDownBtn.setOnClickListener(this);
		mVolUpBtn.setOnClickListener(this);
		mPlayerPreviousBtn.setOnClickListener(this);
		mPlayerPlayPauseBtn.setOnClickListener(this);
		mPlayerNextBtn.setOnClickListener(this);
		mChooseBgmText.setOnClickListener(this);

		// Must run before chooseBgm, which reads mBgmList and the two maps filled here.
		findBgm();

		if (ListUtils.isEmpty(mBgmList))
		{
			// With no BGM device in this area no view is returned and no device is selected, so
			// mDevice stays null and selStatusRun exits at once.
			return null;
		}
		chooseBgm(mBgmList.get(0));
		init();
		return v;
	}

	private void init() {
		// The device picker is shown only when there is more than one device to switch between.
		if (mBgmList.size() > 1)
		{
			mChooseBgmLayout.setVisibility(View.VISIBLE);
		} else
		{
			mChooseBgmLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Makes the device current. It loads the device's inputs and output from the maps, labels each
	 * input, and shows volume widgets according to the device's abilities in the database. It then
	 * resets the scroller to the first input and schedules an immediate status poll.
	 */
	private void chooseBgm(Device device) {
		mDevice = device;
		mIntList = mIntMap.get(device.getDeviceId());
		mOut = mOutMap.get(device.getDeviceId());

		List<String> data = new ArrayList<String>();
		for (int i = 0; i < mIntList.size(); i++)
		{
			String sigtypeStr = mIntList.get(i).getSigtype();

			int id = AndroidUtil.getStringId(mContext, "room_bgm_input_" + sigtypeStr);
			// An id of 0 means no string resource exists for this sigtype. An empty label is still
			// added so label positions stay aligned with mIntList.
			if (id != 0)
			{
				data.add(getString(id));
			} else
			{
				data.add("");
			}
		}
		AbilityDB db = new AbilityDB();
		Ability vol = db.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "vol");
		Ability volup = db.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "volup");
		Ability voldown = db.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "voldown");
		db.dispose();

		// The volume bar is shown when the device has a "vol" ability, and always for subtype 1,
		// whose volume goes through the "vol_N" command in onStopTrackingTouch.
		if (vol == null && mDevice.getSubType() != 1)
		{
			mVolLayout.setVisibility(View.GONE);
		} else
		{
			mVolLayout.setVisibility(View.VISIBLE);
		}
		// The step buttons need both "volup" and "voldown" abilities; if either is missing they
		// are hidden.
		if (volup == null || voldown == null)
		{
			mVolUpDownLayout.setVisibility(View.GONE);
		} else
		{
			mVolUpDownLayout.setVisibility(View.VISIBLE);
		}

		if (!ListUtils.isEmpty(mIntList))
		{
			// Picks the FM or player panel from the first input's sigtype, matching the scroller
			// set to position 0 below.
			changeControl(Integer.parseInt(mIntList.get(0).getSigtype()));
		}

		mChooseBgmText.setText(mDevice.getDeviceDes());
		mInputScroolView.setData(data);
		mInputScroolView.initData();
		mInputScroolView.chooseValue(0);
		// The 1 ms delay makes the poll run almost at once, and the removal drops any poll still
		// queued for the previous device.
		mSelStatusHan.removeCallbacks(selStatusRun);
		mSelStatusHan.postDelayed(selStatusRun, 1);
	}

	/**
	 * Keeps a subtype 2 device when it belongs to this area, with output "out1". Any other device,
	 * including a subtype 2 device in another area, is kept only when checkBgmByDev finds an
	 * ability for this area; that ability's keyword becomes the output.
	 */
	private void findBgm() {
		mBgmList = new ArrayList<Device>();
		DeviceDB deviceDB = new DeviceDB();
		AbilityDB abilityDB = new AbilityDB();
		List<Device> bgmList = deviceDB.getBgm(ConnMfManager.getLastMainframeCode());
		for (int i = 0; i < bgmList.size(); i++)
		{
			Device d = bgmList.get(i);
			if (d.getSubType() == 2 && d.getAreaId() == mArea.getAreaId())
			{
				mBgmList.add(d);
				mOutMap.put(d.getDeviceId(), "out1");
				mIntMap.put(d.getDeviceId(), abilityDB.getBgmInputByDev(ConnMfManager.getLastMainframeCode(), d.getDeviceId()));
			} else
			{
				Ability ability = abilityDB.checkBgmByDev(ConnMfManager.getLastMainframeCode(), d.getDeviceId(), mArea.getAreaId());
				if (ability != null)
				{
					mBgmList.add(d);
					mOutMap.put(d.getDeviceId(), ability.getKeyword());
					mIntMap.put(d.getDeviceId(),
							abilityDB.getBgmInputByDev(ConnMfManager.getLastMainframeCode(), d.getDeviceId()));
				}
			}
		}

		// Both database helpers are disposed only after the loop, because every iteration uses
		// abilityDB.
		abilityDB.dispose();
		deviceDB.dispose();
	}

	/**
	 * Does nothing without a selected device or while hidden. Otherwise it asks for the selected
	 * device's status and reads each reported ability into the fields that setStauts displays.
	 */
	Runnable selStatusRun = new Runnable()
	{

		@Override
		public void run() {
			if (mDevice == null)
			{
				return;
			}
			if (!mIsVisible)
			{
				return;
			}
			final int[] ids = new int[] { mDevice.getDeviceId() };
			ICSAsyncTaskManager.getInstance().executeTask(7, getActivity(),
					new ICSAsyncTaskManager.AsyncTaskListener()
					{

						@Override
						public void onSuccessListener(Object object) {
							// Rescheduling comes first, so polling continues even when the
							// callback returns early below.
							refreshSelStatusRun();
							ICSDevicesStatus icsDevicesStatus = (ICSDevicesStatus) object;
							List<ICSDevicesStatus.ICSDeviceStatus> devStatus = icsDevicesStatus.getDevstatus();
							if (ListUtils.isEmpty(devStatus))
							{
								return;
							}
							for (int i = 0; i < devStatus.size(); i++)
							{
								ICSDevicesStatus.ICSDeviceStatus ds = devStatus.get(i);
								// A status for a different device ends the whole callback without
								// touching the views, for example when the device was switched
								// while a request was in flight.
								if (mDevice.getDeviceId() != ds.getDevid())
								{// 当前界面的设备ID和查询回的设备ID不同，刷新状态的任务不执行
									return;
								}
								List<ICSStatus> status = ds.getStatus();

								for (int j = 0; j < status.size(); j++)
								{
									if (mDevice.getSubType() == 1)
									{
										// Subtype 1 reports power and volume per output, as
										// "power" + N and "vol_" + N, where N is the number taken
										// from mOut; other subtypes use plain "power" and "vol".
										if (status.get(j).getAbility().equals("power" +JavaUtil.getNumberByString(mOut))) {
											if (status.get(j).getValue().equals("poweron"))
											{
												mPowerState = "poweron";
											} else
											{
												mPowerState = "poweroff";
											}
										} else if (status.get(j).getAbility().equals("vol_" + JavaUtil.getNumberByString(mOut))) {
											mVol = Integer.parseInt(status.get(j).getValue());
										}
									} else
									{
										if (status.get(j).getAbility().equals("power"))
										{
											if (status.get(j).getValue().equals("poweron"))
											{
												mPowerState = "poweron";
											} else
											{
												mPowerState = "poweroff";
											}
										} else if (status.get(j).getAbility().equals("vol"))
										{
											mVol = Integer.parseInt(status.get(j).getValue());
										}
									}

									if (status.get(j).getAbility().equals("fmname"))
									{
										mFmname = (float) ((Integer.parseInt(status.get(j).getValue())) * 1.0 / 10);
									}
									// Any ability starting with "in" whose value is 1 marks the
									// active input. A later match in the same response overwrites
									// an earlier one.
									if (status.get(j).getAbility().startsWith("in"))
									{
										if (Integer.parseInt(status.get(j).getValue()) == 1)
										{
											mInputSource = JavaUtil.getNumberByString(status.get(j).getAbility());
										}
									}
									// A value of 1 means playing; any other value means suspended.
									if (status.get(j).getAbility().equals("play"))
									{
										if (Integer.parseInt(status.get(j).getValue()) == 1)
										{
											mPlayState = "play";
										} else
										{
											mPlayState = "suspend";
										}
									}

								}
								// 刷新界面状态
								setStauts();
							}
						}

						@Override
						public void onFailListener(Object object) {
							// A failed request also reschedules, so polling retries five seconds
							// later.
							refreshSelStatusRun();
						}
					}, ids);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.bgm_power_btn:
			// The new power state is set and shown before the command is sent. The command name is
			// that new state, plus N for subtype 1, e.g. "poweron" + N.
			if (mPowerState == "poweron")
			{
				mPowerState = "poweroff";
			} else
			{
				mPowerState = "poweron";
			}
			setPower();
			String cmdType = mPowerState;
			if (mDevice.getSubType() == 1)
			{
				cmdType = mPowerState+JavaUtil.getNumberByString(mOut);
			}
			ctrl(cmdType);
			break;
		case R.id.choose_bgm_text:
			int[] xy = new int[2];
			mChooseBgmText.getLocationOnScreen(xy);
			int x = xy[0];
			int y = xy[1];
			// Converts the screen y to a position below the status bar before placing the dialog
			// next to the label.
			y -= AndroidUtil.getStatusBarHeight();

			// The dialog is created once with the device list and reused on later clicks.
			if (mChangeBgmDialog == null)
			{
				mChangeBgmDialog = new ChangeBgmDialog(getActivity(), R.style.ConfirmDialog, mBgmList);
				mChangeBgmDialog.setListener(this);
			}
			mChangeBgmDialog.setLoaction(x, y);
			mChangeBgmDialog.show();
			break;
		case R.id.bgm_player_previous_btn:
			String type = "pre";
			if(mDevice.getSubType() == 1)
			{
				type = type+JavaUtil.getNumberByString(mOut);
			}
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(),type);
			refreshSelStatusRun();
			break;
		case R.id.bgm_player_play_pause_btn:

			String pp = "play";
			// Toggles the local play state and sends the new state as the command, then updates
			// the icon without waiting for a poll.
			if (mPlayState == "play")
			{
				mPlayState = "suspend";
				pp = "suspend";
			} else
			{
				mPlayState = "play";
				pp = "play";
			}
			if (mDevice.getSubType() == 1)
			{
				pp = pp+JavaUtil.getNumberByString(mOut);
			}
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(),pp);
			refreshSelStatusRun();
			setPlay();
			break;
		case R.id.bgm_player_next_btn:
			String nextString ="next";
			if (mDevice.getSubType() == 1)
			{
				nextString = nextString+JavaUtil.getNumberByString(mOut);
			}
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(),nextString);
			refreshSelStatusRun();
			break;
		case R.id.bgm_previous_fm_btn:
			// FM stepping and the volume step buttons send plain command names for every subtype,
			// with no output number.
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "prefm");
			refreshSelStatusRun();
			break;
		case R.id.bgm_next_fm_btn:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "nextfm");
			refreshSelStatusRun();
			break;
		case R.id.bgm_volume_down:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "voldown");
			refreshSelStatusRun();
			break;
		case R.id.bgm_volume_up:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "volup");
			refreshSelStatusRun();
			break;
		default:
			break;
		}
	}

	/**
	 * When powered on, the control layout is shown and the power-off panel hidden, and the reverse
	 * otherwise. Drawable bounds must be set because setCompoundDrawables draws with the bounds
	 * already on the drawable.
	 */
	private void setPower() {
		if(getActivity() == null || getActivity().isFinishing())
		{
			return;
		}
		if (mPowerState == "poweron")
		{
			Drawable drawable = getResources().getDrawable(R.drawable.video_ctrl_power_on2off_selector);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 设置边界
			mPowerBtn.setCompoundDrawables(null, drawable, null, null);// 画在上边
			mCtrlLayout.setVisibility(View.VISIBLE);
			mPowerOffLayout.setVisibility(View.GONE);
		} else
		{
			Drawable drawable = getResources().getDrawable(R.drawable.video_ctrl_power_off2on_selector);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 设置边界
			mPowerBtn.setCompoundDrawables(null, drawable, null, null);// 画在上边
			mCtrlLayout.setVisibility(View.GONE);
			mPowerOffLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Maps the 1-based input number to a scroller index; for example, input 3 selects index 2. If
	 * the index is beyond mIntList, the scroller and panel are left unchanged.
	 */
	private void setInput() {
		if(getActivity() == null || getActivity().isFinishing())
		{
			return;
		}
		if (mInputSource == 0)
		{
			mInputSource = 1;
		}

		int inputIndex = mInputSource - 1;
		if (!ListUtils.isEmpty(mIntList) && mIntList.size() > inputIndex)
		{
			mInputScroolView.chooseValue(inputIndex);
			changeControl(Integer.parseInt(mIntList.get(inputIndex).getSigtype()));
		}
	}

	private void setFmname() {
		if(getActivity() == null || getActivity().isFinishing())
		{
			return;
		}
		// Shows the float as text, for example "101.5".
		mFmName.setText(mFmname + "");
	}

	private void setVol() {
		if(getActivity() == null || getActivity().isFinishing())
		{
			return;
		}
		mVolCpb.setProgress(mVol);
	}

	private void setPlay() {
		if(getActivity() == null || getActivity().isFinishing())
		{
			return;
		}
		// While playing, the button shows the pause icon; otherwise it shows the play icon.
		if (mPlayState == "play")
		{
			mPlayerPlayPauseBtn.setImageResource(R.drawable.room_bgm_player_pause_selector);
		} else
		{
			mPlayerPlayPauseBtn.setImageResource(R.drawable.room_bgm_player_play_selector);
		}
	}

	/**
	 * Sends the command, then defers the next poll by five seconds.
	 */
	private void ctrl(String type) {
		ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), type);
		refreshSelStatusRun();
	}

	@Override
	public void onChange(AutoAdjustHorizontalScrollView v, int id) {
		if (id < mIntList.size())
		{
			Ability ab = mIntList.get(id);
			changeControl(Integer.parseInt(ab.getSigtype()));
			changeInput(ab.getKeyword());
		}
	}

	/**
	 * Sigtype 1 shows the FM panel; every other sigtype shows the player panel.
	 */
	private void changeControl(int sigType) {
		if (sigType == 1)
		{
			mFmLayout.setVisibility(View.VISIBLE);
			mPlayerLayout.setVisibility(View.GONE);
		} else
		{
			mFmLayout.setVisibility(View.GONE);
			mPlayerLayout.setVisibility(View.VISIBLE);
		}
	}

	private void changeInput(String key) {
		int index = JavaUtil.getNumberByString(key);
		// If the number taken from the keyword is 2 and mOut is "out1", the command is "in2_out1".
		ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "in" + index + "_"+mOut);
		refreshSelStatusRun();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			if (mIsCreated)
			{
				mSelStatusHan.removeCallbacks(selStatusRun);
				mSelStatusHan.postDelayed(selStatusRun, 1);
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mIsVisible)
		{
			if (mIsCreated)
			{
				mSelStatusHan.removeCallbacks(selStatusRun);
				mSelStatusHan.postDelayed(selStatusRun, 1);
			}
		}
	}

	/**
	 * Skips all view updates while hidden or while the activity is finishing. Power and FM name
	 * are refreshed for every subtype.
	 */
	private void setStauts() {
		if (!mIsVisible)
		{
			return;
		}
		if(getActivity() == null || getActivity().isFinishing())
		{
			return;
		}
		setPower();
		setFmname();
		// Only subtype 2 updates input, play state and volume from status. Subtype 1 updates only
		// the volume. For other subtypes the volume bar is reset to 0.
		if (mDevice.getSubType() == 2)
		{
			setInput();
			setPlay();
			setVol();
		} else if (mDevice.getSubType() == 1)
		{
			setVol();
		} else
		{
			mVolCpb.setProgress(0);
		}
	}

	@Override
	public void onBgmChanged(Device device) {
		chooseBgm(device);
	}

	/**
	 * Always cancels the pending poll, but reposts it after 5000 ms only while visible and
	 * attached. Once the fragment is hidden, polling stays stopped until setUserVisibleHint or
	 * onViewCreated posts it again.
	 */
	public void refreshSelStatusRun() {

		mSelStatusHan.removeCallbacks(selStatusRun);
		if (!mIsVisible)
		{
			return;
		}
		if(getActivity() == null || getActivity().isFinishing())
		{
			return;
		}
		mSelStatusHan.postDelayed(selStatusRun, 1000 * 5);
	}

	/**
	 * Nothing is sent while dragging; the value is sent once on release in onStopTrackingTouch.
	 */
	@Override
	public void onProgressChanged(CustomSeekBar customCircularSeekBar, int progress, boolean fromTouch) {

	}

	@Override
	public void onStartTrackingTouch(CustomSeekBar seekBar) {
		// 移除刷新状态的任务
		mSelStatusHan.removeCallbacks(selStatusRun);
	}

	/**
	 * Sends the released value as "vol", or as "vol_" + N for subtype 1, with the numeric level.
	 * It stores the value in mVol so later refreshes show it, and restarts the polling that
	 * onStartTrackingTouch cancelled.
	 */
	@Override
	public void onStopTrackingTouch(CustomSeekBar seekBar) {
		int vol = seekBar.getProgress();

		String type = "vol";
		if (mDevice.getSubType() == 1)
		{
			type = type+"_" + JavaUtil.getNumberByString(mOut);
		}
		mVol = vol;
		ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), type, vol);
		refreshSelStatusRun();
	}

}
