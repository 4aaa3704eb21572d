/*
 * Builds the scene-editing list of type 255 devices in one area, leaving out subType 7, and
 * attaches to each row the panel level abilities read from AbilityDB. Each row's check mark,
 * on/off state and chosen panel level come from the operations of the shared scene in
 * SceneEditRoomFragment.INSTANCE.mInfo, which therefore has to be loaded first. One AbilityDB
 * instance serves the whole loop and is disposed after it.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.SceneEditOtherAdapter;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.DeviceExtend;
import com.valravia.intelligent.model.SceneOperation;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneEditOtherFragment extends BaseFragment {

	@SuppressLint("UseSparseArrays")
	private int mAreaId;
	private List<Device> mDeviceList;
	private List<DeviceExtend> mList;
	private ListView mListView;
	private SceneEditOtherAdapter mAdapter;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fram_scene_edit_other, null);
		mAreaId = getArguments().getInt("id", 0);
		mListView = (ListView) view.findViewById(R.id.list_view);
		mList = new ArrayList<DeviceExtend>();
		DeviceDB db = new DeviceDB();
		mDeviceList = db.getDevice(ConnMfManager.getLast()
				.getMainframeCode(), mAreaId, 255);
		db.dispose();
		db.dispose();
		AbilityDB adb = new AbilityDB();
		DeviceExtend device;
		for (int i = 0; i < mDeviceList.size(); i++) {
			// Devices with subType 7 get no row at all, so the list can be shorter than the query
			// result.
			if (mDeviceList.get(i).getSubType() != 7) {
				device = new DeviceExtend();
				device.setAreaId(mDeviceList.get(i).getAreaId());
				device.setDeviceDes(mDeviceList.get(i).getDeviceDes());
				device.setDeviceId(mDeviceList.get(i).getDeviceId());
				device.setMainframeCode(mDeviceList.get(i).getMainframeCode());
				device.setSubType(mDeviceList.get(i).getSubType());
				device.setType(mDeviceList.get(i).getType());
				device.setPower("poweroff");
				
				// Abilities are looked up per device with the "ctl" argument and the "level%"
				// pattern, and reach the adapter through the row.
				device.setPanelLevelAbilities(adb.getAbilitiesByLike(device.getMainframeCode(), 
						device.getDeviceId(), "ctl", "level%"));
				if (!ListUtils.isEmpty(SceneEditRoomFragment.INSTANCE.mInfo.getDevInfo())) {
					for (int j = 0; j < SceneEditRoomFragment.INSTANCE.mInfo
							.getDevInfo().size(); j++) {
						SceneOperation sceneOperation = SceneEditRoomFragment.INSTANCE.mInfo
								.getDevInfo().get(j);
						if (device.getDeviceId() == sceneOperation.getDeviceId()) {
							device.setCheck(true);
							// Keywords fold into two power states: poweron, open and lock mean on,
							// while poweroff, close and unlock mean off. For example, a scene
							// holding "unlock" for a device shows it checked and off.
							if (sceneOperation.getKeyword().equals("poweron")) {
								device.setPower("poweron");
							} else if (sceneOperation.getKeyword().equals("open")) {
								device.setPower("poweron");
							} else if (sceneOperation.getKeyword().equals("close")) {
								device.setPower("poweroff");
							} else if (sceneOperation.getKeyword().equals("poweroff")) {
								device.setPower("poweroff");
							} else if (sceneOperation.getKeyword().equals("lock")) {
								device.setPower("poweron");
							} else if (sceneOperation.getKeyword().equals("unlock")) {
								device.setPower("poweroff");
							} else if (sceneOperation.getKeyword().equals("level1")) {
								device.setPanelLevel(sceneOperation.getKeyword());
							} else if (sceneOperation.getKeyword().equals("level2")) {
								device.setPanelLevel(sceneOperation.getKeyword());
							} else if (sceneOperation.getKeyword().equals("level3")) {
								device.setPanelLevel(sceneOperation.getKeyword());
							} else if (sceneOperation.getKeyword().equals("level4")) {
								device.setPanelLevel(sceneOperation.getKeyword());
							} else if (sceneOperation.getKeyword().equals("level5")) {
								device.setPanelLevel(sceneOperation.getKeyword());
							}
						}
					}
				}
				mList.add(device);
			}
		}
		// Disposed only after the loop, because every row's ability lookup shares this instance.
		adb.dispose();
		mAdapter = new SceneEditOtherAdapter(mContext, mList, mAreaId);
		mListView.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Redraws the rows on becoming visible, but only when mIsCreated is set, since the adapter
		// is built in onCreateView.
		if (isVisibleToUser && mIsCreated) {
			mAdapter.notifyDataSetChanged();
		}
	}

}
