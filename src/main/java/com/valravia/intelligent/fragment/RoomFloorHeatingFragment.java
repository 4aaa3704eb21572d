/*
 * Controls one floor-heating device of an area: its power, its target temperature and its
 * synhot/floorhot mode. onCreateView loads the area's floor-heating devices and selects the "info"
 * device or the first one through changeDevice. That method resets mAirFloor, calls init to read
 * the stored state from AirFloorDB and the temperature limits and abilities from AbilityDB, and
 * starts a status poll. User actions send ICSControl commands, some of which also update mAirFloor
 * and save it through changeDB, and each restarts the poll timer. Poll replies overwrite mAirFloor
 * and redraw through setStauts. refreshSelStatusRun reschedules only for subtype 2 or for devices
 * that have both poweron and poweroff abilities.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.db.AirFloorDB;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.dialog.ChangeBgmDialog;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.AirFloor;
import com.valravia.intelligent.model.CtrlInfo;
import com.valravia.intelligent.model.Devctrl;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.model.ics.ICSStatus;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.widget.AirTempCtrlView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class RoomFloorHeatingFragment extends BaseFragment implements
        AirTempCtrlView.OnTempChangeListener, View.OnClickListener ,ChangeBgmDialog.OnBgmDeviceChangeListener{
	private TextView mPowerBtn;
	private AirTempCtrlView mAirTempControl;
	private AirFloor mAirFloor;
	private View mChooseDeviceLayout;
	private TextView mChooseDeviceText;
	private ChangeBgmDialog mChangeDevDialog;
	private TextView rb_syn_hot, rb_floor_hot;
	private Device mDevice;
	private List<Device> mAirList;
	/**
	 * These are the fallback temperature limits, used when the device's const abilities carry no
	 * mintemp or maxtemp.
	 */
	private int mMinTemp=16,mMaxTemp=30;
	/**
	 * When both are non-null, the power button toggles locally through open/close and polling is
	 * kept alive, the same as for subtype 2.
	 */
	private Ability mOnAbility,mOffAbility;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fram_room_floor_heating, null);
		rb_syn_hot = (TextView) view.findViewById(R.id.rb_syn_hot);
		rb_floor_hot = (TextView) view.findViewById(R.id.rb_floor_hot);
		rb_syn_hot.setOnClickListener(this);
		rb_floor_hot.setOnClickListener(this);
		mPowerBtn = (TextView) view.findViewById(R.id.video_power_btn);
		mAirTempControl = (AirTempCtrlView) view
				.findViewById(R.id.room_air_temp_control);
		mChooseDeviceLayout = view.findViewById(R.id.choose_device_layout);
		mChooseDeviceLayout.setOnClickListener(this);
		mChooseDeviceText = (TextView) view.findViewById(R.id.choose_device_text);
		mPowerBtn.setOnClickListener(this);
		mAirTempControl.isFloorHeatingView();
		mAirTempControl.setOnTempChangeListener(this);
		Bundle bundle = getArguments();
		int areaId = bundle.getInt("id", 0);
		Device defDevice = (Device) bundle.getSerializable("info");
		DeviceDB deviceDB = new DeviceDB();
		mAirList = deviceDB.getFloorHeating(
				ConnMfManager.getLast().getMainframeCode(),areaId);
		deviceDB.dispose();
		// With an empty device list no device is selected, and the chooser stays visible.
		if(mAirList!=null&&mAirList.size()>0){
			Log.i("---", "-----------mAirList---size----"+mAirList.size());
			if (defDevice != null) {
				changeDevice(defDevice);
			} else {
				changeDevice(mAirList.get(0));
			}
			// With only one device there is nothing to switch to, so the chooser is hidden.
			if(mAirList.size()<2){
				mChooseDeviceLayout.setVisibility(View.GONE);
			}
		}
		return view;
	}

	/**
	 * This replaces mAirFloor with the record stored for the current device, dropping the defaults
	 * set in changeDevice.
	 */
	private void getDBValue() {
		AirFloorDB db = new AirFloorDB();
		mAirFloor = db.getAirFloor(ConnMfManager.getLast().getMainframeCode(),
				mDevice.getDeviceId());
		db.dispose();
	}

	/**
	 * The first setPower runs before getDBValue, so it shows the "poweroff" default from
	 * changeDevice; for subtype 2 the icon is drawn again below from the stored record.
	 */
	private void init() {
		setPower();
		getDBValue();
		AbilityDB db = new AbilityDB();
		List<Ability> list = db.getConstAbilities(ConnMfManager
				.getLast().getMainframeCode(), mDevice.getDeviceId());
		mOnAbility=db.getAbilitiesByKey(mDevice.getMainframeCode(),mDevice.getDeviceId(), "ctl", "poweron");
		mOffAbility=db.getAbilitiesByKey(mDevice.getMainframeCode(),mDevice.getDeviceId(), "ctl", "poweroff");
		List<Ability> ctlList=db.getCtlAbilities(ConnMfManager
				.getLast().getMainframeCode(), mDevice.getDeviceId());
		db.dispose();
		// The limits come from the sigtype field parsed as an int. For example, mintemp "5" with
		// no maxtemp gives a 5 to 30 range.
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).getKeyword().equals("mintemp")){
				mMinTemp=Integer.parseInt(list.get(i).getSigtype());
			}else if(list.get(i).getKeyword().equals("maxtemp")){
				mMaxTemp=Integer.parseInt(list.get(i).getSigtype());
			}
		}
		mAirTempControl.setMinMaxValue(mMinTemp, mMaxTemp);
		mPowerBtn.setOnClickListener(this);
		boolean synhot=false,floor=false;
		for (int i = 0; i < ctlList.size(); i++) {
			if(ctlList.get(i).getKeyword().equals("synhot")){
				synhot=true;
			}else if(ctlList.get(i).getKeyword().equals("floorhot")){
				floor=true;
			}
		}
		// The mode buttons appear only when both synhot and floorhot control abilities exist.
		// INVISIBLE keeps their layout space, and when shown both start unselected until a poll
		// reply marks one.
		if(!synhot||!floor){
			rb_syn_hot.setVisibility(View.INVISIBLE);
			rb_floor_hot.setVisibility(View.INVISIBLE);
		}else{
			rb_syn_hot.setVisibility(View.VISIBLE);
			rb_syn_hot.setSelected(false);
			rb_floor_hot.setVisibility(View.VISIBLE);
			rb_floor_hot.setSelected(false);
		}
		Log.i("---", "---------mDevice.getSubType()------"+mDevice.getSubType());
		// Only subtype 2 opens or closes the temperature control by power state; other subtypes
		// always show it open at the stored temperature.
		if (mDevice.getSubType() == 2) {
			setPower();
			if (mAirFloor.getPower().equals("poweron")) {
				mAirTempControl.open(mAirFloor.getTemp());
				rb_floor_hot.setEnabled(true);
				rb_syn_hot.setEnabled(true);
			} else {
				mAirTempControl.close();
				rb_floor_hot.setSelected(false);
				rb_syn_hot.setSelected(false);
				rb_floor_hot.setEnabled(false);
				rb_syn_hot.setEnabled(false);
			}
		} else {
			mAirTempControl.open(mAirFloor.getTemp());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_power_btn:
			// On the toggle path the state flips locally and the UI is redrawn at once. Otherwise
			// a single "power" command with value 1 is sent and local state is left unchanged.
			if(mDevice.getSubType() == 2||(mOnAbility!=null&&mOffAbility!=null)){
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
		case R.id.rb_syn_hot:
			// Mode buttons act only while powered on. The selection is set straight away and a
			// later poll reply can correct it.
			if(mAirFloor.getPower().equals("poweron")){
				commonHot();
				rb_syn_hot.setSelected(true);
				rb_floor_hot.setSelected(false);
			}else{
				rb_syn_hot.setSelected(false);
			}
			break;
		case R.id.rb_floor_hot:
			if(mAirFloor.getPower().equals("poweron")){
				reqFloorHot();
				rb_floor_hot.setSelected(true);
				rb_syn_hot.setSelected(false);
			}else{
				rb_floor_hot.setSelected(false);
			}
			break;
		// The dialog is anchored at the text's screen position, moved up by the status bar height.
		// It is built once and reused, so it keeps the device list it was created with.
		case R.id.choose_device_layout:// 选择设备
			int[] location = new int[2];
			mChooseDeviceText.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1] - AndroidUtil.getStatusBarHeight();
			if (mChangeDevDialog == null) {
				mChangeDevDialog = new ChangeBgmDialog(getActivity(),
						R.style.ConfirmDialog, mAirList);
				mChangeDevDialog.setListener(this);
			}
			mChangeDevDialog.setLoaction(x, y);
			mChangeDevDialog.show();
			break;

		default:
			break;
		}

	}
	/**
	 * This sends "synhot" with value 1 as a one-entry control list for the current device, then
	 * pushes the next poll to 5 s from now.
	 */
	private void commonHot(){
		Devctrl devctrl = new Devctrl();
		devctrl.setDevid(mDevice.getDeviceId());
		CtrlInfo ctrlInfo = new CtrlInfo();
		ctrlInfo.setKeyword("synhot");
		ctrlInfo.setValue(1);
		List<CtrlInfo> ctrList = new ArrayList<CtrlInfo>();
		ctrList.add(ctrlInfo);
		devctrl.setCtrlinfo(ctrList);
		List<Devctrl> devctrlList = new ArrayList<Devctrl>();
		devctrlList.add(devctrl);
		ICSControl.ctrlDevice(getActivity(), devctrlList);
		refreshSelStatusRun();
	}
	/**
	 * This works like commonHot but with the "floorhot" keyword.
	 */
	private void reqFloorHot(){
		Devctrl devctrl = new Devctrl();
		devctrl.setDevid(mDevice.getDeviceId());
		CtrlInfo ctrlInfo = new CtrlInfo();
		ctrlInfo.setKeyword("floorhot");
		ctrlInfo.setValue(1);
		List<CtrlInfo> ctrList = new ArrayList<CtrlInfo>();
		ctrList.add(ctrlInfo);
		devctrl.setCtrlinfo(ctrList);
		List<Devctrl> devctrlList = new ArrayList<Devctrl>();
		devctrlList.add(devctrl);
		ICSControl.ctrlDevice(getActivity(), devctrlList);
		refreshSelStatusRun();
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only subtype 2 devices start polling when the fragment becomes visible.
		if (isVisibleToUser && mIsCreated && mDevice != null && mDevice.getSubType() == 2) {
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mIsVisible && mIsVisible && mDevice != null && mDevice.getSubType() == 2) {
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}

	/**
	 * Picks the power icon from mAirFloor's power string. setCompoundDrawables draws nothing
	 * without bounds, so the drawable is sized to its minimum width and height first. Nothing is
	 * drawn while detached from a live activity.
	 */
	private void setPower() {
		Log.i("----", "--------setPower---mAirFloor.getPower()----"+mAirFloor.getPower());
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (mAirFloor.getPower().equals("poweron")) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.video_ctrl_power_on2off_selector);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mPowerBtn.setCompoundDrawables(null, drawable, null, null);
		} else {
			Drawable drawable = getResources().getDrawable(
					R.drawable.video_ctrl_power_off2on_selector);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mPowerBtn.setCompoundDrawables(null, drawable, null, null);
		}
	}

	/**
	 * Applies mAirFloor to the UI, as the end of init does, but only while visible and attached.
	 * For subtype 2, powered on, it opens the control and then sets the temperature separately.
	 */
	private void setStauts() {
		if (!mIsVisible)
			return;
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		setPower();
		if (mDevice.getSubType() == 2) {
			if (mAirFloor.getPower().equals("poweron")) {
				mAirTempControl.open();
				mAirTempControl.setTemp(mAirFloor.getTemp());
				rb_floor_hot.setEnabled(true);
				rb_syn_hot.setEnabled(true);
			} else {
				mAirTempControl.close();
				rb_floor_hot.setSelected(false);
				rb_syn_hot.setSelected(false);
				rb_floor_hot.setEnabled(false);
				rb_syn_hot.setEnabled(false);
			}
		} else {
			mAirTempControl.open(mAirFloor.getTemp());
		}
	}

	@Override
	public void onTempChange(AirTempCtrlView view, int temp) {
		ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "temp",
				temp);
		refreshSelStatusRun();
		mAirFloor.setTemp(temp);
		changeDB();
	}

	/**
	 * This sends a generic "power" command with value 1 and does not change mAirFloor; the new
	 * state only shows if a later poll reports it.
	 */
	public void ctrlPower() {
		Devctrl devctrl = new Devctrl();
		devctrl.setDevid(mDevice.getDeviceId());
		CtrlInfo ctrlInfo = new CtrlInfo();
		ctrlInfo.setKeyword("power");
		ctrlInfo.setValue(1);
		List<CtrlInfo> ctrList = new ArrayList<CtrlInfo>();
		ctrList.add(ctrlInfo);
		devctrl.setCtrlinfo(ctrList);
		List<Devctrl> devctrlList = new ArrayList<Devctrl>();
		devctrlList.add(devctrl);
		ICSControl.ctrlDevice(getActivity(), devctrlList);
		refreshSelStatusRun();
	}
	/**
	 * The "poweron" command is sent, then the local state is set and saved immediately, so the UI
	 * shows on before the device confirms it.
	 */
	public void open() {
		Devctrl devctrl = new Devctrl();
		devctrl.setDevid(mDevice.getDeviceId());
		CtrlInfo ctrlInfo = new CtrlInfo();
		ctrlInfo.setKeyword("poweron");
		ctrlInfo.setValue(1);
		List<CtrlInfo> ctrList = new ArrayList<CtrlInfo>();
		ctrList.add(ctrlInfo);
		devctrl.setCtrlinfo(ctrList);
		List<Devctrl> devctrlList = new ArrayList<Devctrl>();
		devctrlList.add(devctrl);
		ICSControl.ctrlDevice(getActivity(), devctrlList);
		refreshSelStatusRun();

		mAirFloor.setPower("poweron");
		changeDB();
	}

	/**
	 * This sends "poweroff" through the single-keyword overload, then records and saves the off
	 * state locally.
	 */
	public void close() {
		ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "poweroff");
		refreshSelStatusRun();
		mAirFloor.setPower("poweroff");
		changeDB();
	}

	/**
	 * This saves the whole mAirFloor record: power, temperature and anything else a poll has
	 * filled in.
	 */
	private void changeDB() {
		AirFloorDB db = new AirFloorDB();
		db.addOrUpdate(mAirFloor);
		db.dispose();
	}

	private Handler mSelStatusHan = new Handler();
	/**
	 * The one-element id array is reused on every run and refilled with the device that is current
	 * when the run starts.
	 */
	Runnable selStatusRun = new Runnable() {
		int[] ids = new int[1];

		@Override
		public void run() {
			ids[0] = mDevice.getDeviceId();
			// The device asked about is captured so that replies arriving after a device switch
			// are dropped without rescheduling, because changeDevice has already queued a poll for
			// the new device.
			final Device reqDevice = mDevice;
			ICSAsyncTaskManager.getInstance().executeTask(
					7, getActivity(),
					new ICSAsyncTaskManager.AsyncTaskListener() {

						@Override
						public void onSuccessListener(Object result) {
							if (reqDevice != mDevice) {
								return;
							}
							refreshSelStatusRun();
							ICSDevicesStatus status = (ICSDevicesStatus) result;
							List<ICSDevicesStatus.ICSDeviceStatus> devstatus = status
									.getDevstatus();
							// Only the first status entry is read, since the request carries one
							// id.
							if (!ListUtils.isEmpty(devstatus)
									&& !ListUtils.isEmpty(devstatus.get(0)
											.getStatus())) {
								List<ICSStatus> list = devstatus.get(0)
										.getStatus();
								boolean isSynHot=false,isFloorHot=false;
								for (int j = 0; j < list.size(); j++) {
									// The power value is stored as received and later compared
									// with "poweron"; "temproom" and "tempset" must parse as ints.
									if (list.get(j).getAbility()
											.equals("power")) {
										mAirFloor.setPower(list.get(j)
												.getValue());
									} else if (list.get(j).getAbility()
											.equals("temproom")) {
										mAirFloor.setTempRoom(Integer
												.parseInt(list.get(j)
														.getValue()));
									} else if (list.get(j).getAbility()
											.equals("tempset")) {
										mAirFloor.setTemp(Integer
												.parseInt(list.get(j)
														.getValue()));
									}else if (list.get(j).getAbility()
											.equals("synhot")) {
										if("1".equals(list.get(j).getValue())){
											isSynHot=true;
										}
									}else if (list.get(j).getAbility()
											.equals("floorhot")) {
										if("1".equals(list.get(j).getValue())){
											isFloorHot=true;
										}
									}
								}
								// If both modes report "1", synhot wins.
								if(!isSynHot&&!isFloorHot){
									rb_syn_hot.setSelected(false);
									rb_floor_hot.setSelected(false);
								}else if(isSynHot){
									rb_syn_hot.setSelected(true);
									rb_floor_hot.setSelected(false);
								}else if(isFloorHot){
									rb_syn_hot.setSelected(false);
									rb_floor_hot.setSelected(true);
								}
								setStauts();
							}
						}

						@Override
						public void onFailListener(Object result) {
							if (reqDevice != mDevice) {
								return;
							}
							refreshSelStatusRun();
						}
					}, new Object[]{ids});
		}

	};

	/**
	 * Without subtype 2 or both power abilities, the pending run is left in place and nothing new
	 * is queued.
	 */
	public void refreshSelStatusRun() {
		if(mDevice.getSubType() == 2||(mOnAbility!=null&&mOffAbility!=null)){
			mSelStatusHan.removeCallbacks(selStatusRun);
			if (!mIsVisible)
				return;
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			} else {
				mSelStatusHan.postDelayed(selStatusRun, 5 * 1000);
			}
		}
	}

	@Override
	public void onBgmChanged(Device device) {
		changeDevice(device);
	}

	/**
	 * Defaults are set before init because init's first setPower reads mAirFloor before getDBValue
	 * replaces it. A poll is then queued after 1 ms for any subtype while visible, but its reply
	 * reschedules only under refreshSelStatusRun's condition.
	 */
	private void changeDevice(Device device) {
		mAirFloor = new AirFloor();
		mAirFloor.setPower("poweroff");
		mAirFloor.setSpeed("autosp");
		this.mDevice = device;
		mChooseDeviceText.setText(mDevice.getDeviceDes());
		init();
		mSelStatusHan.removeCallbacks(selStatusRun);
		if (!mIsVisible)
			return;
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		} else {
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}
}
