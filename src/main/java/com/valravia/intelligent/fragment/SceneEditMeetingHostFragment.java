/*
 * Builds the scene-editing list of type 16 devices in one area. Each device that has an operation
 * in the scene shared through SceneEditRoomFragment.INSTANCE.mInfo is marked, and its power is set
 * from that operation. The room fragment must have loaded that scene before this view is created.
 * As in the other scene-edit pages, the list is refreshed whenever the page becomes visible.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.SceneEditMeetingHostAdapter;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.DeviceExtend;
import com.valravia.intelligent.model.SceneOperation;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneEditMeetingHostFragment extends BaseFragment {

	@SuppressLint("UseSparseArrays")
	private int mAreaId;
	private List<Device> mDeviceList;
	private List<DeviceExtend> mList;
	private ListView mListView;
	private SceneEditMeetingHostAdapter mAdapter;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fram_scene_edit_other, null);
		// Area id from the arguments (0 if missing), used for the query and passed on to the
		// adapter.
		mAreaId = getArguments().getInt("id", 0);
		mListView = (ListView) view.findViewById(R.id.list_view);
		mList = new ArrayList<DeviceExtend>();
		DeviceDB db = new DeviceDB();
		mDeviceList = db.getDevice(ConnMfManager.getLast()
				.getMainframeCode(), mAreaId, 16);
		db.dispose();
		DeviceExtend device;
		for (int i = 0; i < mDeviceList.size(); i++) {
			device = new DeviceExtend();
			device.setAreaId(mDeviceList.get(i).getAreaId());
			device.setDeviceDes(mDeviceList.get(i).getDeviceDes());
			device.setDeviceId(mDeviceList.get(i).getDeviceId());
			device.setMainframeCode(mDeviceList.get(i).getMainframeCode());
			device.setSubType(mDeviceList.get(i).getSubType());
			device.setType(mDeviceList.get(i).getType());
			// Devices start off. A matching operation checks the device, and only "poweron" or
			// "poweroff" change its power, with the last such operation scanned winning.
			device.setPower("poweroff");
			if (!ListUtils.isEmpty(SceneEditRoomFragment.INSTANCE.mInfo.getDevInfo())) {
				for (int j = 0; j < SceneEditRoomFragment.INSTANCE.mInfo
						.getDevInfo().size(); j++) {
					SceneOperation sceneOperation = SceneEditRoomFragment.INSTANCE.mInfo
							.getDevInfo().get(j);
					if (device.getDeviceId() == sceneOperation.getDeviceId()) {
						device.setCheck(true);
						if (sceneOperation.getKeyword().equals("poweron")) {
							device.setPower("poweron");
						} else if (sceneOperation.getKeyword().equals("poweroff")) {
							device.setPower("poweroff");
						}
					}
				}
			}
			mList.add(device);
		}
		mAdapter = new SceneEditMeetingHostAdapter(mContext, mList, mAreaId);
		mListView.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Redraws the rows when the page is shown, guarded by mIsCreated because mAdapter is
		// assigned in onCreateView.
		if (isVisibleToUser && mIsCreated) {
			mAdapter.notifyDataSetChanged();
		}
	}

}
