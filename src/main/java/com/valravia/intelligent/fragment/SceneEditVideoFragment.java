/*
 * Builds the scene-editing list of type 5 devices in one area, queried through
 * getDeviceBySceneEdit. Devices that have an operation in the shared scene of
 * SceneEditRoomFragment.INSTANCE.mInfo are marked, so that scene must already be loaded. Without
 * arguments no view is returned at all.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.SceneEditVideoAdapter;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.DeviceExtend;
import com.valravia.intelligent.model.SceneOperation;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneEditVideoFragment extends BaseFragment {

	private ListView mListView;
	private List<Device> mList;
	private SceneEditVideoAdapter mAdapter;
	private int mAreaId;
	private List<DeviceExtend> mVideoList;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fram_scene_edit_video,
				null);
		mListView = (ListView) view.findViewById(R.id.list_view);
		Bundle bundle = getArguments();
		// Without arguments there is no area to query, so null is returned in place of a view.
		if (null != bundle) {
			mAreaId = bundle.getInt("id", 0);
			DeviceDB db = new DeviceDB();
			mList = db.getDeviceBySceneEdit(
					ConnMfManager.getLast()
					.getMainframeCode(), mAreaId, 5);
			db.dispose();

			mVideoList = new ArrayList<DeviceExtend>();
			for (int i = 0; i < mList.size(); i++) {
				DeviceExtend device = new DeviceExtend();
				device.setAreaId(mList.get(i).getAreaId());
				device.setDeviceDes(mList.get(i).getDeviceDes());
				device.setDeviceId(mList.get(i).getDeviceId());
				device.setMainframeCode(mList.get(i).getMainframeCode());
				device.setSubType(mList.get(i).getSubType());
				device.setType(mList.get(i).getType());
				// Power starts off, and only a matching "poweron" operation turns it on; any other
				// matching operation checks the device but leaves it off.
				device.setPower("poweroff");
				if (!ListUtils.isEmpty(SceneEditRoomFragment.INSTANCE.mInfo.getDevInfo())) {
					for (int j = 0; j < SceneEditRoomFragment.INSTANCE.mInfo
							.getDevInfo().size(); j++) {
						SceneOperation sceneOperation = SceneEditRoomFragment.INSTANCE.mInfo
								.getDevInfo().get(j);
						if (device.getDeviceId() == sceneOperation.getDeviceId()) {
							device.setCheck(true);
							if (sceneOperation.getKeyword().equals(
									"poweron")) {
								device.setPower("poweron");
							}
						}
					}
				}
				mVideoList.add(device);
			}
			mAdapter = new SceneEditVideoAdapter(mContext, mVideoList,
					mAreaId);
			mListView.setAdapter(mAdapter);
			return view;
		} else {
			return null;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Refreshes the rows when the page is shown, guarded by mIsCreated because the adapter is
		// built in onCreateView.
		if (isVisibleToUser && mIsCreated) {
			mAdapter.notifyDataSetChanged();
		}
	}

}
