/*
 * Builds the scene-editing list for one area from three device queries (types 1, 13 and 4). Each
 * stored device becomes a DeviceExtend whose check mark, power and other settings come from the
 * scene operations held by SceneEditRoomFragment.INSTANCE.mInfo. That shared scene must already be
 * loaded, so the room fragment's onCreateView has to run before this one. Rows are ordered lights
 * first, then type 4 devices, then the mCDMList devices, and the adapter receives that list with
 * the area id. Whenever the page becomes visible the adapter is notified again.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.SceneEditLightCurtainAdapter;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.DeviceExtend;
import com.valravia.intelligent.model.SceneOperation;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneEditLightCurtainFragment extends BaseFragment {

	@SuppressLint("UseSparseArrays")
	private int mAreaId;
	private List<Device> mLightList;
	private List<Device> mCDMList;
	private List<Device> mCurtainList;
	/**
	 * Rows handed to the adapter, in the order lights, type 4, then mCDMList; built only in
	 * onCreateView.
	 */
	private List<DeviceExtend> mList;
	private ListView mListView;
	private SceneEditLightCurtainAdapter mAdapter;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(
				R.layout.fram_scene_edit_light_curtain, null);
		// Area id from the arguments, 0 when the key is absent; it filters all three queries and
		// is passed on to the adapter.
		mAreaId = getArguments().getInt("id", 0);
		mListView = (ListView) view.findViewById(R.id.list_view);
		mList = new ArrayList<DeviceExtend>();
		DeviceDB db = new DeviceDB();
		// All three queries use the mainframe code of ConnMfManager.getLast() and the same area,
		// and the database is disposed only after all three have returned.
		mLightList = db.getDevice(ConnMfManager.getLast()
				.getMainframeCode(), mAreaId, 1);
		mCDMList = db.getDevice(ConnMfManager.getLast()
				.getMainframeCode(), mAreaId, 13);
		mCurtainList = db.getDevice(ConnMfManager.getLast()
				.getMainframeCode(), mAreaId, 4);
		db.dispose();
		DeviceExtend device;
		for (int i = 0; i < mLightList.size(); i++) {
			device = new DeviceExtend();
			device.setAreaId(mLightList.get(i).getAreaId());
			device.setDeviceDes(mLightList.get(i).getDeviceDes());
			device.setDeviceId(mLightList.get(i).getDeviceId());
			device.setMainframeCode(mLightList.get(i).getMainframeCode());
			device.setSubType(mLightList.get(i).getSubType());
			device.setType(mLightList.get(i).getType());
			// Every light starts off and unchecked; only a scene operation with the same device id
			// changes that, so devices absent from the scene stay off.
			device.setPower("poweroff");
			// The scene's operations are scanned in full for each device, so a device with several
			// operations gets one field set by each, and a later operation for the same field
			// overwrites an earlier one.
			if (!ListUtils.isEmpty(SceneEditRoomFragment.INSTANCE.mInfo.getDevInfo())) {
				for (int j = 0; j < SceneEditRoomFragment.INSTANCE.mInfo
						.getDevInfo().size(); j++) {
					SceneOperation sceneOperation = SceneEditRoomFragment.INSTANCE.mInfo
							.getDevInfo().get(j);
					if (device.getDeviceId() == sceneOperation.getDeviceId()) {
						device.setCheck(true);
						// Type 1 subType 2 lights take only a "dim" operation: the stored value is
						// converted by ICSControl.getShowValue, and the light counts as on for any
						// nonzero result. A converted value of 0 gives poweroff, while 40 gives
						// dim 40 and poweron.
						if (device.getType() == 1 && device.getSubType() == 2) {
							if (sceneOperation.getKeyword().equals("dim")) {
								int dim = ICSControl.getShowValue(sceneOperation.getValue());
								device.setDim(dim);
								if (dim == 0) {
									device.setPower("poweroff");
								} else {
									device.setPower("poweron");
								}
							}
						} else {
							// Other lights map each keyword to its own field; keywords not listed
							// here are ignored, though the device is still checked.
							if (sceneOperation.getKeyword().equals("poweron")) {
								device.setPower("poweron");
							} else if (sceneOperation.getKeyword().equals("poweroff")) {
								device.setPower("poweroff");
							}
							if (sceneOperation.getKeyword().equals("brightness")) {
								device.setBrightness(sceneOperation.getValue());
							}
							if (sceneOperation.getKeyword().equals("red")) {
								device.setRed(sceneOperation.getValue());
							}
							if (sceneOperation.getKeyword().equals("green")) {
								device.setGreen(sceneOperation.getValue());
							}
							if (sceneOperation.getKeyword().equals("blue")) {
								device.setBlue(sceneOperation.getValue());
							}
							if (sceneOperation.getKeyword().equals("colortemp")) {
								device.setColorTemp(sceneOperation.getValue());
							}
							// the mode is stored as the id of the matching mode button
							switch (sceneOperation.getKeyword()) {
							case "normal":
								device.setMod(R.id.mode_normal_btn);
								break;
							case "colorful":
								device.setMod(R.id.mode_colorful_btn);
								break;
							case "breathe":
								device.setMod(R.id.mode_breathe_btn);
								break;
							}
						}
					}
				}
			}
			mList.add(device);
		}
		// Type 4 devices follow the same pattern, with "level" taking the role of "dim" for
		// subType 2.
		for (int i = 0; i < mCurtainList.size(); i++) {
			device = new DeviceExtend();
			device.setAreaId(mCurtainList.get(i).getAreaId());
			device.setDeviceDes(mCurtainList.get(i).getDeviceDes());
			device.setDeviceId(mCurtainList.get(i).getDeviceId());
			device.setMainframeCode(mCurtainList.get(i).getMainframeCode());
			device.setSubType(mCurtainList.get(i).getSubType());
			device.setType(mCurtainList.get(i).getType());
			device.setPower("poweroff");
			if (!ListUtils.isEmpty(SceneEditRoomFragment.INSTANCE.mInfo.getDevInfo())) {
				for (int j = 0; j < SceneEditRoomFragment.INSTANCE.mInfo
						.getDevInfo().size(); j++) {
					SceneOperation sceneOperation = SceneEditRoomFragment.INSTANCE.mInfo
							.getDevInfo().get(j);
					if (device.getDeviceId() == sceneOperation.getDeviceId()) {
						device.setCheck(true);
						if (device.getType() == 4 && device.getSubType() == 2) {
							if (sceneOperation.getKeyword().equals("level")) {
								int dim = ICSControl.getShowValue(sceneOperation.getValue());
								device.setDim(dim);
								if (dim == 0) {
									device.setPower("poweroff");
								} else {
									device.setPower("poweron");
								}
							}
						} else {
							// Any matching keyword other than "open" sets poweroff here, so when a
							// device has several operations the last one scanned decides its
							// power.
							if (sceneOperation.getKeyword().equals("open")) {
								device.setPower("poweron");
							} else {
								device.setPower("poweroff");
							}
						}
					}
				}
			}
			mList.add(device);
		}
		for (int i = 0; i < mCDMList.size(); i++) {
			device = new DeviceExtend();
			device.setAreaId(mCDMList.get(i).getAreaId());
			device.setDeviceDes(mCDMList.get(i).getDeviceDes());
			device.setDeviceId(mCDMList.get(i).getDeviceId());
			device.setMainframeCode(mCDMList.get(i).getMainframeCode());
			device.setSubType(mCDMList.get(i).getSubType());
			device.setType(mCDMList.get(i).getType());
			
			// mCDMList devices never get a power value. Their mode defaults to 0, and only
			// operation values 0, 1 and 2 replace it; any other mode value leaves the previous one
			// in place.
			device.setMod(0);
			int value;
			if (!ListUtils.isEmpty(SceneEditRoomFragment.INSTANCE.mInfo.getDevInfo())) {
				for (int j = 0; j < SceneEditRoomFragment.INSTANCE.mInfo
						.getDevInfo().size(); j++) {
					SceneOperation sceneOperation = SceneEditRoomFragment.INSTANCE.mInfo.getDevInfo().get(j);
					if (device.getDeviceId() == sceneOperation.getDeviceId()) {
						device.setCheck(true);
						if (sceneOperation.getKeyword().equals("mode")) {
							if (sceneOperation.getValue() == 2) {
								device.setMod(2);
							} else if (sceneOperation.getValue() == 1) {
								device.setMod(1);
							} else if (sceneOperation.getValue() == 0) {
								device.setMod(0);
							}
						} else if (sceneOperation.getKeyword().equals("dim")) {
							// The dim value is stored as given, without the
							// ICSControl.getShowValue conversion the light path applies.
							value = Integer.parseInt(String.valueOf(sceneOperation.getValue()));
							device.setDim(value);
						} else {
							// Colour keywords are kept only for subType 1 and 2; for any other
							// subtype they are ignored, although the device is still checked.
							if (device.getSubType() == 2) {
								if (sceneOperation.getKeyword().equals("red")) {
									device.setRed(sceneOperation.getValue());
								} else if (sceneOperation.getKeyword().equals("green")) {
									device.setGreen(sceneOperation.getValue());
								} else if (sceneOperation.getKeyword().equals("blue")) {
									device.setBlue(sceneOperation.getValue());
								}
							} else if (device.getSubType() == 1) {
								if (sceneOperation.getKeyword().equals("red")) {
									device.setRed(sceneOperation.getValue());
								} else if (sceneOperation.getKeyword().equals("green")) {
									device.setGreen(sceneOperation.getValue());
								} else if (sceneOperation.getKeyword().equals("blue")) {
									device.setBlue(sceneOperation.getValue());
								}
							}
						}
					}
				}
			}
			mList.add(device);
		}
		mAdapter = new SceneEditLightCurtainAdapter(mContext, mList, mAreaId);
		mListView.setAdapter(mAdapter);
		return view;
	}

	/**
	 * Refreshes the rows when this page becomes visible, but only when mIsCreated is set, since
	 * mAdapter exists only after onCreateView.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && mIsCreated) {
			mAdapter.notifyDataSetChanged();
		}
	}

}
