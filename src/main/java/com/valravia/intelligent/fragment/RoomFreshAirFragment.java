/*
 * Shows one fresh-air device of a room and lets the user switch it on or off, pick a fan speed,
 * and choose among several such devices. onCreateView loads the devices for the mainframe id
 * passed in the arguments and selects the first one. changeDevice then reads the device's
 * abilities into up to four speed slots and starts status polling. Polling runs only for a
 * status-capable device (subType 2, or both poweron and poweroff abilities exist). It runs every 5
 * s while the fragment is visible, feeds mAirFloor, and redraws through setStauts.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.dialog.ChangeBgmDialog;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.AirFloor;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.model.ics.ICSStatus;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间新风
 */
public class RoomFreshAirFragment extends BaseFragment implements View.OnClickListener, ChangeBgmDialog.OnBgmDeviceChangeListener {

	/**
	 * The selected device; null until onCreateView finds at least one device, and every control
	 * path except the power button assumes it is set.
	 */
	private Device mFreshAir;
	/**
	 * Looked up per device in init; when both are non-null, power is sent as explicit
	 * poweron/poweroff and status is polled.
	 */
	private Ability mOnAbility;
	private Ability mOffAbility;
	private TextView mPowerBtn;
	private TextView mFreshAirVolumeTv;
	private TextView mFreshAirVolume1;
	private TextView mFreshAirVolume2;
	private TextView mFreshAirVolume3;
	private TextView mFreshAirVolume4;
	private ImageView mFreshAirVolumeIv1;
	private ImageView mFreshAirVolumeIv2;
	private ImageView mFreshAirVolumeIv3;
	private ImageView mFreshAirVolumeIv4;
	private View mFreshAirVolumeLayout1;
	private View mFreshAirVolumeLayout2;
	private View mFreshAirVolumeLayout3;
	private View mFreshAirVolumeLayout4;
	/**
	 * Local mirror of the device's power and speed strings, reset on each device change and
	 * overwritten by each poll result; the UI is drawn only from it.
	 */
	private AirFloor mAirFloor;
	/**
	 * Speed ability keys the device supports, always in the order strong, middle, weak, autosp;
	 * index i is shown in slot i+1.
	 */
	private List<String> mSpeedAbilities;
	
	private View mChooseDeviceLayout;
	private TextView mChooseDeviceText;
	/**
	 * Created lazily on the first chooser click and reused, so it keeps the device list it was
	 * built with.
	 */
	private ChangeBgmDialog mChangeDevDialog;
	private List<Device> mFreshAirList;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fram_room_fresh_air, null);
		mPowerBtn = (TextView) view.findViewById(R.id.power_btn);
		mFreshAirVolumeTv = (TextView) view.findViewById(R.id.room_fresh_air_volume_tv);
		mFreshAirVolume1 = (TextView) view.findViewById(R.id.room_fresh_air_volume_1);
		mFreshAirVolume2 = (TextView) view.findViewById(R.id.room_fresh_air_volume_2);
		mFreshAirVolume3 = (TextView) view.findViewById(R.id.room_fresh_air_volume_3);
		mFreshAirVolume4 = (TextView) view.findViewById(R.id.room_fresh_air_volume_4);
		mFreshAirVolumeIv1 = (ImageView) view.findViewById(R.id.room_fresh_air_volume_iv_1);
		mFreshAirVolumeIv2 = (ImageView) view.findViewById(R.id.room_fresh_air_volume_iv_2);
		mFreshAirVolumeIv3 = (ImageView) view.findViewById(R.id.room_fresh_air_volume_iv_3);
		mFreshAirVolumeIv4 = (ImageView) view.findViewById(R.id.room_fresh_air_volume_iv_4);
		mFreshAirVolumeLayout1 = view.findViewById(R.id.room_fresh_air_volume_layout_1);
		mFreshAirVolumeLayout2 = view.findViewById(R.id.room_fresh_air_volume_layout_2);
		mFreshAirVolumeLayout3 = view.findViewById(R.id.room_fresh_air_volume_layout_3);
		mFreshAirVolumeLayout4 = view.findViewById(R.id.room_fresh_air_volume_layout_4);
		
		mChooseDeviceLayout = view.findViewById(R.id.choose_device_layout);
		mChooseDeviceText = (TextView) view.findViewById(R.id.choose_device_text);
		
		mPowerBtn.setOnClickListener(this);
		mChooseDeviceLayout.setOnClickListener(this);
		
		// Falls back to 0 when the argument is missing; the value is passed on to the device query
		// together with the last mainframe code.
		int mainframId = getArguments().getInt("id", 0);
		DeviceDB deviceDB = new DeviceDB();
		mFreshAirList = deviceDB.getFreshAir(ConnMfManager.getLast().getMainframeCode(), mainframId);
		deviceDB.dispose();
		// With no devices, nothing is selected, mFreshAir stays null, and no polling starts.
		if(!ListUtils.isEmpty(mFreshAirList)){
			changeDevice(mFreshAirList.get(0));
			// A chooser with a single entry would offer nothing, so it is hidden.
			if(mFreshAirList.size()==1){
				mChooseDeviceLayout.setVisibility(View.GONE);
			}
		}
		
		return view;
	}
	
	/**
	 * Resets local state to off/auto before the first poll answers, so the previous device's
	 * status never shows for the new one.
	 */
	private void changeDevice(Device device){
		mAirFloor = new AirFloor();
		mAirFloor.setPower("poweroff");
		mAirFloor.setSpeed("autosp");
		
		mFreshAir = device;
		mChooseDeviceText.setText(mFreshAir.getDeviceDes());
		
		init();
		// Cancels any poll still queued for the old device; a poll already in flight is dropped by
		// the device check in its listener.
		mSelStatusHan.removeCallbacks(selStatusRun);
		
		if (!mIsVisible) {
			return;
		}
		if(getActivity()==null || getActivity().isFinishing()){
			return;
		}
		// The 1 ms delay makes the first status request run almost at once, rather than after the
		// regular 5 s period.
		mSelStatusHan.postDelayed(selStatusRun, 1);
	}

	private void init() {
		AbilityDB abilityDB = new AbilityDB();
		mOnAbility = abilityDB.getAbilitiesByKey(mFreshAir.getMainframeCode(), mFreshAir.getDeviceId(), "ctl", "poweron");
		mOffAbility = abilityDB.getAbilitiesByKey(mFreshAir.getMainframeCode(), mFreshAir.getDeviceId(), "ctl", "poweroff");
		Ability s3 = abilityDB.getAbilitiesByKey(mFreshAir.getMainframeCode(), mFreshAir.getDeviceId(), "ctl", "strong");
		Ability s2 = abilityDB.getAbilitiesByKey(mFreshAir.getMainframeCode(), mFreshAir.getDeviceId(), "ctl", "middle");
		Ability s1 = abilityDB.getAbilitiesByKey(mFreshAir.getMainframeCode(), mFreshAir.getDeviceId(), "ctl", "weak");
		Ability s0 = abilityDB.getAbilitiesByKey(mFreshAir.getMainframeCode(), mFreshAir.getDeviceId(), "ctl", "autosp");
		abilityDB.dispose();
		// Only abilities found in the database become slots. For example, a device with only
		// middle and autosp yields [middle, autosp]: slots 1 and 2 show them, and slots 3 and 4
		// stay hidden.
		mSpeedAbilities = new ArrayList<String>();
		if (s3 != null) {
			mSpeedAbilities.add("strong");
		}
		if (s2 != null) {
			mSpeedAbilities.add("middle");
		}
		if (s1 != null) {
			mSpeedAbilities.add("weak");
		}
		if (s0 != null) {
			mSpeedAbilities.add("autosp");
		}
		// All slots are hidden first, so a device with fewer speeds than the previous one does not
		// keep its extra slots visible.
		mFreshAirVolumeLayout1.setVisibility(View.GONE);
		mFreshAirVolumeLayout2.setVisibility(View.GONE);
		mFreshAirVolumeLayout3.setVisibility(View.GONE);
		mFreshAirVolumeLayout4.setVisibility(View.GONE);
		for (int i = 0; i < mSpeedAbilities.size(); i++) {
			if (i == 0) {
				mFreshAirVolumeLayout1.setVisibility(View.VISIBLE);
				// The key is stored as the tag on the layout, text and image of a slot: ctrlSpeed
				// reads the layout tag to send, setSpeed matches it against the reported speed,
				// and changeVolumeImage matches the image tag.
				mFreshAirVolumeLayout1.setTag(mSpeedAbilities.get(i));
				mFreshAirVolume1.setTag(mSpeedAbilities.get(i));
				mFreshAirVolumeIv1.setTag(mSpeedAbilities.get(i));
				initVolumeTextAndImage(mFreshAirVolume1, mFreshAirVolumeIv1, mSpeedAbilities.get(i));
			}
			if (i == 1) {
				mFreshAirVolumeLayout2.setVisibility(View.VISIBLE);
				mFreshAirVolumeLayout2.setTag(mSpeedAbilities.get(i));
				mFreshAirVolume2.setTag(mSpeedAbilities.get(i));
				mFreshAirVolumeIv2.setTag(mSpeedAbilities.get(i));
				initVolumeTextAndImage(mFreshAirVolume2, mFreshAirVolumeIv2, mSpeedAbilities.get(i));
			}
			if (i == 2) {
				mFreshAirVolumeLayout3.setVisibility(View.VISIBLE);
				mFreshAirVolumeLayout3.setTag(mSpeedAbilities.get(i));
				mFreshAirVolume3.setTag(mSpeedAbilities.get(i));
				mFreshAirVolumeIv3.setTag(mSpeedAbilities.get(i));
				initVolumeTextAndImage(mFreshAirVolume3, mFreshAirVolumeIv3, mSpeedAbilities.get(i));
			}
			if (i == 3) {
				mFreshAirVolumeLayout4.setVisibility(View.VISIBLE);
				mFreshAirVolumeLayout4.setTag(mSpeedAbilities.get(i));
				mFreshAirVolume4.setTag(mSpeedAbilities.get(i));
				mFreshAirVolumeIv4.setTag(mSpeedAbilities.get(i));
				initVolumeTextAndImage(mFreshAirVolume4, mFreshAirVolumeIv4, mSpeedAbilities.get(i));
			}
		}
		mFreshAirVolumeLayout1.setOnClickListener(this);
		mFreshAirVolumeLayout2.setOnClickListener(this);
		mFreshAirVolumeLayout3.setOnClickListener(this);
		mFreshAirVolumeLayout4.setOnClickListener(this);
	}

	/**
	 * A key other than the four known ones leaves the text and icon as they were.
	 */
	private void initVolumeTextAndImage(TextView volumeText, ImageView volumeImage, String ability) {
		if ("strong".equals(ability)) {
			volumeText.setText(R.string.room_fresh_air_volume_strong);
			volumeImage.setImageResource(R.drawable.room_fresh_air_mode_strong);
		} else if ("middle".equals(ability)) {
			volumeText.setText(R.string.room_fresh_air_volume_middle);
			volumeImage.setImageResource(R.drawable.room_fresh_air_mode_middle);
		} else if ("weak".equals(ability)) {
			volumeText.setText(R.string.room_fresh_air_volume_weak);
			volumeImage.setImageResource(R.drawable.room_fresh_air_mode_weak);
		} else if ("autosp".equals(ability)) {
			volumeText.setText(R.string.room_fresh_air_volume_autosp);
			volumeImage.setImageResource(R.drawable.room_fresh_air_mode_auto);
		}
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.power_btn:
			if(mFreshAir == null){
				break;
			}
			// For a status-capable device, the command is chosen from the local power state and
			// the UI is redrawn at once, without waiting for the next poll. Other devices get the
			// single "power" command, and no local state changes.
			if(mFreshAir.getSubType() == 2 || (mOnAbility != null && mOffAbility != null)){
				if (mAirFloor.getPower().equals("poweron")) {
					close();
				} else {
					open();
				}
				setStauts();
			}else{
				ctrlPower();
			}
			break;
			
		case R.id.choose_device_layout:
			int[] location = new int[2];
			mChooseDeviceText.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			// The dialog is placed at the chooser text's screen position, with the status bar
			// height taken off the y value.
			y-=AndroidUtil.getStatusBarHeight();
			if(mChangeDevDialog==null){
				mChangeDevDialog = new ChangeBgmDialog(getActivity(), R.style.ConfirmDialog, mFreshAirList);
				mChangeDevDialog.setListener(this);
			}
			mChangeDevDialog.setLoaction(x, y);
			mChangeDevDialog.show();
			break;
			
		case R.id.room_fresh_air_volume_layout_1:
		case R.id.room_fresh_air_volume_layout_2:
		case R.id.room_fresh_air_volume_layout_3:
		case R.id.room_fresh_air_volume_layout_4:
			ctrlSpeed(view);
			break;
		}

	}

	/**
	 * Every slot and the title are reset to the normal look before the chosen slot is highlighted.
	 * Passing 0 matches no case, so no slot stays highlighted.
	 */
	private void changeVolume(int id) {
		mFreshAirVolumeLayout1.setBackgroundResource(R.drawable.room_fresh_air_btn);
		mFreshAirVolumeLayout2.setBackgroundResource(R.drawable.room_fresh_air_btn);
		mFreshAirVolumeLayout3.setBackgroundResource(R.drawable.room_fresh_air_btn);
		mFreshAirVolumeLayout4.setBackgroundResource(R.drawable.room_fresh_air_btn);
		mFreshAirVolumeTv.setTextColor(getResources().getColor(R.color.color_2e3135));
		mFreshAirVolume1.setTextColor(getResources().getColor(R.color.color_2e3135));
		mFreshAirVolume2.setTextColor(getResources().getColor(R.color.color_2e3135));
		mFreshAirVolume3.setTextColor(getResources().getColor(R.color.color_2e3135));
		mFreshAirVolume4.setTextColor(getResources().getColor(R.color.color_2e3135));
		switch (id) {
		case R.id.room_fresh_air_volume_layout_1:
			mFreshAirVolumeLayout1.setBackgroundResource(R.drawable.room_fresh_air_btn_sel);
			mFreshAirVolume1.setTextColor(getResources().getColor(R.color.white));
			break;

		case R.id.room_fresh_air_volume_layout_2:
			mFreshAirVolumeLayout2.setBackgroundResource(R.drawable.room_fresh_air_btn_sel);
			mFreshAirVolume2.setTextColor(getResources().getColor(R.color.white));
			break;

		case R.id.room_fresh_air_volume_layout_3:
			mFreshAirVolumeLayout3.setBackgroundResource(R.drawable.room_fresh_air_btn_sel);
			mFreshAirVolume3.setTextColor(getResources().getColor(R.color.white));
			break;

		case R.id.room_fresh_air_volume_layout_4:
			mFreshAirVolumeLayout4.setBackgroundResource(R.drawable.room_fresh_air_btn_sel);
			mFreshAirVolume4.setTextColor(getResources().getColor(R.color.white));
			break;
		}
		changeVolumeImage(id, false);
	}

	/**
	 * For each speed key, only the first image whose tag matches is changed. When disable is true,
	 * id is ignored and every matched key gets its greyed icon. Otherwise the matched image gets
	 * the selected icon if its slot's layout id equals id, or the normal icon if not.
	 */
	private void changeVolumeImage(int id, boolean disable) {
		if (disable) {
			if ("strong".equals(mFreshAirVolumeIv1.getTag())) {
				mFreshAirVolumeIv1.setImageResource(R.drawable.room_fresh_air_mode_strong_dis);
			} else if ("strong".equals(mFreshAirVolumeIv2.getTag())) {
				mFreshAirVolumeIv2.setImageResource(R.drawable.room_fresh_air_mode_strong_dis);
			} else if ("strong".equals(mFreshAirVolumeIv3.getTag())) {
				mFreshAirVolumeIv3.setImageResource(R.drawable.room_fresh_air_mode_strong_dis);
			} else if ("strong".equals(mFreshAirVolumeIv4.getTag())) {
				mFreshAirVolumeIv4.setImageResource(R.drawable.room_fresh_air_mode_strong_dis);
			}
			if ("middle".equals(mFreshAirVolumeIv1.getTag())) {
				mFreshAirVolumeIv1.setImageResource(R.drawable.room_fresh_air_mode_middle_dis);
			} else if ("middle".equals(mFreshAirVolumeIv2.getTag())) {
				mFreshAirVolumeIv2.setImageResource(R.drawable.room_fresh_air_mode_middle_dis);
			} else if ("middle".equals(mFreshAirVolumeIv3.getTag())) {
				mFreshAirVolumeIv3.setImageResource(R.drawable.room_fresh_air_mode_middle_dis);
			} else if ("middle".equals(mFreshAirVolumeIv4.getTag())) {
				mFreshAirVolumeIv4.setImageResource(R.drawable.room_fresh_air_mode_middle_dis);
			}
			if ("weak".equals(mFreshAirVolumeIv1.getTag())) {
				mFreshAirVolumeIv1.setImageResource(R.drawable.room_fresh_air_mode_weak_dis);
			} else if ("weak".equals(mFreshAirVolumeIv2.getTag())) {
				mFreshAirVolumeIv2.setImageResource(R.drawable.room_fresh_air_mode_weak_dis);
			} else if ("weak".equals(mFreshAirVolumeIv3.getTag())) {
				mFreshAirVolumeIv3.setImageResource(R.drawable.room_fresh_air_mode_weak_dis);
			} else if ("weak".equals(mFreshAirVolumeIv4.getTag())) {
				mFreshAirVolumeIv4.setImageResource(R.drawable.room_fresh_air_mode_weak_dis);
			}
			if ("autosp".equals(mFreshAirVolumeIv1.getTag())) {
				mFreshAirVolumeIv1.setImageResource(R.drawable.room_fresh_air_mode_auto_dis);
			} else if ("autosp".equals(mFreshAirVolumeIv2.getTag())) {
				mFreshAirVolumeIv2.setImageResource(R.drawable.room_fresh_air_mode_auto_dis);
			} else if ("autosp".equals(mFreshAirVolumeIv3.getTag())) {
				mFreshAirVolumeIv3.setImageResource(R.drawable.room_fresh_air_mode_auto_dis);
			} else if ("autosp".equals(mFreshAirVolumeIv4.getTag())) {
				mFreshAirVolumeIv4.setImageResource(R.drawable.room_fresh_air_mode_auto_dis);
			}
		} else {
			if ("strong".equals(mFreshAirVolumeIv1.getTag())) {
				if (id == R.id.room_fresh_air_volume_layout_1) {
					mFreshAirVolumeIv1.setImageResource(R.drawable.room_fresh_air_mode_strong_sel);
				} else {
					mFreshAirVolumeIv1.setImageResource(R.drawable.room_fresh_air_mode_strong);
				}
			} else if ("strong".equals(mFreshAirVolumeIv2.getTag())) {
				if (id == R.id.room_fresh_air_volume_layout_2) {
					mFreshAirVolumeIv2.setImageResource(R.drawable.room_fresh_air_mode_strong_sel);
				} else {
					mFreshAirVolumeIv2.setImageResource(R.drawable.room_fresh_air_mode_strong);
				}
			} else if ("strong".equals(mFreshAirVolumeIv3.getTag())) {
				if (id == R.id.room_fresh_air_volume_layout_3) {
					mFreshAirVolumeIv3.setImageResource(R.drawable.room_fresh_air_mode_strong_sel);
				} else {
					mFreshAirVolumeIv3.setImageResource(R.drawable.room_fresh_air_mode_strong);
				}
			} else if ("strong".equals(mFreshAirVolumeIv4.getTag())) {
				if (id == R.id.room_fresh_air_volume_layout_4) {
					mFreshAirVolumeIv4.setImageResource(R.drawable.room_fresh_air_mode_strong_sel);
				} else {
					mFreshAirVolumeIv4.setImageResource(R.drawable.room_fresh_air_mode_strong);
				}
			}

			if ("middle".equals(mFreshAirVolumeIv1.getTag())) {
				if (id == R.id.room_fresh_air_volume_layout_1) {
					mFreshAirVolumeIv1.setImageResource(R.drawable.room_fresh_air_mode_middle_sel);
				} else {
					mFreshAirVolumeIv1.setImageResource(R.drawable.room_fresh_air_mode_middle);
				}
			} else if ("middle".equals(mFreshAirVolumeIv2.getTag())) {
				if (id == R.id.room_fresh_air_volume_layout_2) {
					mFreshAirVolumeIv2.setImageResource(R.drawable.room_fresh_air_mode_middle_sel);
				} else {
					mFreshAirVolumeIv2.setImageResource(R.drawable.room_fresh_air_mode_middle);
				}
			} else if ("middle".equals(mFreshAirVolumeIv3.getTag())) {
				if (id == R.id.room_fresh_air_volume_layout_3) {
					mFreshAirVolumeIv3.setImageResource(R.drawable.room_fresh_air_mode_middle_sel);
				} else {
					mFreshAirVolumeIv3.setImageResource(R.drawable.room_fresh_air_mode_middle);
				}
			} else if ("middle".equals(mFreshAirVolumeIv4.getTag())) {
				if (id == R.id.room_fresh_air_volume_layout_4) {
					mFreshAirVolumeIv4.setImageResource(R.drawable.room_fresh_air_mode_middle_sel);
				} else {
					mFreshAirVolumeIv4.setImageResource(R.drawable.room_fresh_air_mode_middle);
				}
			}

			if ("weak".equals(mFreshAirVolumeIv1.getTag())) {
				if (id == R.id.room_fresh_air_volume_layout_1) {
					mFreshAirVolumeIv1.setImageResource(R.drawable.room_fresh_air_mode_weak_sel);
				} else {
					mFreshAirVolumeIv1.setImageResource(R.drawable.room_fresh_air_mode_weak);
				}
			} else if ("weak".equals(mFreshAirVolumeIv2.getTag())) {
				if (id == R.id.room_fresh_air_volume_layout_2) {
					mFreshAirVolumeIv2.setImageResource(R.drawable.room_fresh_air_mode_weak_sel);
				} else {
					mFreshAirVolumeIv2.setImageResource(R.drawable.room_fresh_air_mode_weak);
				}
			} else if ("weak".equals(mFreshAirVolumeIv3.getTag())) {
				if (id == R.id.room_fresh_air_volume_layout_3) {
					mFreshAirVolumeIv3.setImageResource(R.drawable.room_fresh_air_mode_weak_sel);
				} else {
					mFreshAirVolumeIv3.setImageResource(R.drawable.room_fresh_air_mode_weak);
				}
			} else if ("weak".equals(mFreshAirVolumeIv4.getTag())) {
				if (id == R.id.room_fresh_air_volume_layout_4) {
					mFreshAirVolumeIv4.setImageResource(R.drawable.room_fresh_air_mode_weak_sel);
				} else {
					mFreshAirVolumeIv4.setImageResource(R.drawable.room_fresh_air_mode_weak);
				}
			}

			if ("autosp".equals(mFreshAirVolumeIv1.getTag())) {
				if (id == R.id.room_fresh_air_volume_layout_1) {
					mFreshAirVolumeIv1.setImageResource(R.drawable.room_fresh_air_mode_auto_sel);
				} else {
					mFreshAirVolumeIv1.setImageResource(R.drawable.room_fresh_air_mode_auto);
				}
			} else if ("autosp".equals(mFreshAirVolumeIv2.getTag())) {
				if (id == R.id.room_fresh_air_volume_layout_2) {
					mFreshAirVolumeIv2.setImageResource(R.drawable.room_fresh_air_mode_auto_sel);
				} else {
					mFreshAirVolumeIv2.setImageResource(R.drawable.room_fresh_air_mode_auto);
				}
			} else if ("autosp".equals(mFreshAirVolumeIv3.getTag())) {
				if (id == R.id.room_fresh_air_volume_layout_3) {
					mFreshAirVolumeIv3.setImageResource(R.drawable.room_fresh_air_mode_auto_sel);
				} else {
					mFreshAirVolumeIv3.setImageResource(R.drawable.room_fresh_air_mode_auto);
				}
			} else if ("autosp".equals(mFreshAirVolumeIv4.getTag())) {
				if (id == R.id.room_fresh_air_volume_layout_4) {
					mFreshAirVolumeIv4.setImageResource(R.drawable.room_fresh_air_mode_auto_sel);
				} else {
					mFreshAirVolumeIv4.setImageResource(R.drawable.room_fresh_air_mode_auto);
				}
			}
		}
	}

	/**
	 * Greys out every slot, the title and all icons; setSpeed uses it whenever the local power
	 * state is not "poweron".
	 */
	private void disable() {
		mFreshAirVolumeLayout1.setBackgroundResource(R.drawable.room_fresh_air_btn_dis);
		mFreshAirVolumeLayout2.setBackgroundResource(R.drawable.room_fresh_air_btn_dis);
		mFreshAirVolumeLayout3.setBackgroundResource(R.drawable.room_fresh_air_btn_dis);
		mFreshAirVolumeLayout4.setBackgroundResource(R.drawable.room_fresh_air_btn_dis);
		mFreshAirVolumeTv.setTextColor(getResources().getColor(R.color.color_cbcbcb));
		mFreshAirVolume1.setTextColor(getResources().getColor(R.color.color_cbcbcb));
		mFreshAirVolume2.setTextColor(getResources().getColor(R.color.color_cbcbcb));
		mFreshAirVolume3.setTextColor(getResources().getColor(R.color.color_cbcbcb));
		mFreshAirVolume4.setTextColor(getResources().getColor(R.color.color_cbcbcb));
		changeVolumeImage(0, true);
	}

	/**
	 * When the page becomes visible after creation, a status-capable device is polled at once, so
	 * its state is fresh on display.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser && mIsCreated && mFreshAir != null){
			if((mFreshAir.getSubType() == 2 || (mOnAbility != null && mOffAbility != null))){
				mSelStatusHan.removeCallbacks(selStatusRun);
				mSelStatusHan.postDelayed(selStatusRun, 1);
			}
		}
	}

	/**
	 * Covers the case where the fragment is already visible when its view is created, since
	 * setUserVisibleHint may have fired before mIsCreated was set.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(mIsCreated && mIsVisible && mFreshAir != null){
			if((mFreshAir.getSubType() == 2 || (mOnAbility != null && mOffAbility != null))){
				mSelStatusHan.removeCallbacks(selStatusRun);
				mSelStatusHan.postDelayed(selStatusRun, 1);
			}
		}
	}

	/**
	 * Any power value other than "poweron" counts as off and gets the off-to-on icon.
	 */
	private void setPower() {
		if(getActivity()==null || getActivity().isFinishing()){
			return;
		}
		if (mAirFloor.getPower().equals("poweron")) {
			Drawable resDrawable = getResources().getDrawable(R.drawable.video_ctrl_power_on2off_selector);
			resDrawable.setBounds(0, 0, resDrawable.getMinimumWidth(), resDrawable.getMinimumHeight());
			mPowerBtn.setCompoundDrawables(null, resDrawable, null, null);
		} else {
			Drawable resDrawable = getResources().getDrawable(R.drawable.video_ctrl_power_off2on_selector);
			resDrawable.setBounds(0, 0, resDrawable.getMinimumWidth(), resDrawable.getMinimumHeight());
			mPowerBtn.setCompoundDrawables(null, resDrawable, null, null);
		}
	}

	/**
	 * The reported speed is compared with the slot tags in order. A speed that matches no tag
	 * leaves the highlight unchanged, and an empty speed clears it.
	 */
	private void setSpeed() {
		if(getActivity()==null || getActivity().isFinishing()){
			return;
		}
		if (mAirFloor.getPower().equals("poweron")) {
			if (TextUtils.isEmpty(mAirFloor.getSpeed())) {
				changeVolume(0);
			} else if (mAirFloor.getSpeed().equals(mFreshAirVolumeLayout1.getTag())) {
				changeVolume(R.id.room_fresh_air_volume_layout_1);
			} else if (mAirFloor.getSpeed().equals(mFreshAirVolumeLayout2.getTag())) {
				changeVolume(R.id.room_fresh_air_volume_layout_2);
			} else if (mAirFloor.getSpeed().equals(mFreshAirVolumeLayout3.getTag())) {
				changeVolume(R.id.room_fresh_air_volume_layout_3);
			} else if (mAirFloor.getSpeed().equals(mFreshAirVolumeLayout4.getTag())) {
				changeVolume(R.id.room_fresh_air_volume_layout_4);
			}
		} else {
			disable();
		}
	}

	/**
	 * Power and speed are only redrawn while visible and while the activity is alive, because both
	 * use getResources and the activity context.
	 */
	private void setStauts() {
		if (!mIsVisible) {
			return;
		}
		if(getActivity()==null || getActivity().isFinishing()){
			return;
		}
		setPower();
		setSpeed();
	}

	/**
	 * Used for devices that are not status-capable; refreshSelStatusRun does nothing for them, so
	 * no poll follows.
	 */
	public void ctrlPower() {
		ICSControl.ctrlDevice(getActivity(), mFreshAir.getDeviceId(), "power");
		refreshSelStatusRun();
	}

	private void ctrlSpeed(View view) {
		// For a status-capable device known to be off, a click changes nothing. Devices that are
		// not status-capable keep mAirFloor at "poweroff", yet their clicks are always sent
		// because the second half of the test fails.
		if (mAirFloor.getPower().equals("poweroff") && (mFreshAir.getSubType() == 2 || (mOnAbility != null && mOffAbility != null))) {
			// speed can't be changed while the device is known to be off
		} else {
			// The slot is highlighted before the command goes out, so the UI reacts right away;
			// the next poll corrects it if the device reports a different speed.
			changeVolume(view.getId());
			String speed = (String) view.getTag();
			if(!TextUtils.isEmpty(speed)){
				mAirFloor.setSpeed(speed);
				ICSControl.ctrlDevice(getActivity(), mFreshAir.getDeviceId(), speed);
				refreshSelStatusRun();
			}
		}
	}

	/**
	 * Sends poweron, pushes the next poll 5 s out, and only then records the local state; onClick
	 * redraws right after.
	 */
	public void open() {
		ICSControl.ctrlDevice(getActivity(), mFreshAir.getDeviceId(), "poweron");
		refreshSelStatusRun();
		mAirFloor.setPower("poweron");
	}

	public void close() {
		ICSControl.ctrlDevice(getActivity(), mFreshAir.getDeviceId(), "poweroff");
		refreshSelStatusRun();
		mAirFloor.setPower("poweroff");
	}

	/**
	 * Handler created with the fragment, which runs selStatusRun and both of its delays (1 ms and
	 * 5 s).
	 */
	private Handler mSelStatusHan = new Handler();
	Runnable selStatusRun = new Runnable() {
		// The device id is wrapped in an int array and passed as the task parameter.
		int[] id = new int[1];

		@Override
		public void run() {
			id[0] = mFreshAir.getDeviceId();
			// Captures the device this request is for, so a reply that arrives after the user
			// switched devices is dropped instead of overwriting the new device's state.
			final Device reqDevice = mFreshAir;
			ICSAsyncTaskManager.getInstance().executeTask(7, getActivity(), new ICSAsyncTaskManager.AsyncTaskListener() {

				@Override
				public void onSuccessListener(Object obj) {
					if (reqDevice != mFreshAir) {
						return;
					}
					// The next poll is scheduled before the reply is parsed, so polling goes on
					// even if the reply carries no status entries.
					refreshSelStatusRun();
					ICSDevicesStatus devicesStatus = (ICSDevicesStatus) obj;
					List<ICSDevicesStatus.ICSDeviceStatus> devstatus = devicesStatus.getDevstatus();
					if (!ListUtils.isEmpty(devstatus)) {
						// Only the first device entry is read; its "power" and "speed" entries
						// update mAirFloor, and other abilities are ignored.
						List<ICSStatus> status = devstatus.get(0).getStatus();
						if (!ListUtils.isEmpty(status)) {
							for (int i = 0; i < status.size(); i++) {
								if (status.get(i).getAbility().equals("power")) {
									mAirFloor.setPower(status.get(i).getValue());
								}
								if (status.get(i).getAbility().equals("speed")) {
									mAirFloor.setSpeed(status.get(i).getValue());
								}
							}
							// The UI is redrawn only when the status list is non-empty; an empty
							// reply leaves the display as it was.
							setStauts();
						}
					}
				}

				@Override
				public void onFailListener(Object obj) {
					if (reqDevice != mFreshAir) {
						return;
					}
					// A failed request still schedules the next one, so a timeout does not stop
					// polling.
					refreshSelStatusRun();
				}
			}, new Object[] { id });
		}
	};

	/**
	 * Any pending poll is cancelled first, so at most one stays queued. Polling stops here when
	 * the fragment is hidden or the activity is finishing, and otherwise resumes 5 s later.
	 */
	public void refreshSelStatusRun() {
		if ((mFreshAir.getSubType() == 2 || (mOnAbility != null && mOffAbility != null))) {
			mSelStatusHan.removeCallbacks(selStatusRun);
			if (!mIsVisible) {
				return;
			}
			if(getActivity()==null || getActivity().isFinishing()){
				return;
			}
			mSelStatusHan.postDelayed(selStatusRun, 5000);
		}
	}

	/**
	 * Called by the chooser dialog with the picked device; it goes through the same reset and poll
	 * path as the first device.
	 */
	@Override
	public void onBgmChanged(Device device) {
		changeDevice(device);
	}

}
