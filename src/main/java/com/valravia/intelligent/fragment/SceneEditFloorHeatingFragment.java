/*
 * Builds floor-heating rows for the area. Devices that getDeviceBySceneEdit returns with code 3
 * are kept only when their subtype is 2. Each kept device reads its minimum and maximum
 * temperature from its const abilities, starts off at the minimum temperature, and gets its ctl
 * abilities as the heating-mode choices. The scene's poweron, temp, synhot and floorhot operations
 * then override these defaults, and the adapter is redrawn when the page becomes visible.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.SceneEditFloorHeatingAdapter;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.DeviceExtend;
import com.valravia.intelligent.model.SceneOperation;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneEditFloorHeatingFragment extends BaseFragment {
	private ListView mListView;

	private List<DeviceExtend> mList;

	/**
	 * Query result, which may include other subtypes; mList holds only the subtype 2 ones, so
	 * indexes of the two lists differ.
	 */
	private List<Device> mDeviceList;
	private SceneEditFloorHeatingAdapter mAdapter;

	private int mAreaId;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View mMainView = inflater.inflate(
				R.layout.fram_scene_edit_floorheating, null);
		mAreaId = getArguments().getInt("id", 0);
		mListView = (ListView) mMainView.findViewById(R.id.list_view);
		mList = new ArrayList<DeviceExtend>();
		DeviceDB deviceDB = new DeviceDB();
		mDeviceList = deviceDB.getDeviceBySceneEdit(ConnMfManager.getLast()
				.getMainframeCode(), mAreaId, 3);
		deviceDB.dispose();

		AbilityDB abilityDB = new AbilityDB();
		for (int i = 0; i < mDeviceList.size(); i++) {
			// Only subtype 2 devices become rows; all others are skipped without a row.
			if (mDeviceList.get(i).getSubType() == 2) {
				DeviceExtend floor = new DeviceExtend();
				floor.setAreaId(mDeviceList.get(i).getAreaId());
				floor.setDeviceDes(mDeviceList.get(i).getDeviceDes());
				floor.setDeviceId(mDeviceList.get(i).getDeviceId());
				floor.setMainframeCode(mDeviceList.get(i).getMainframeCode());
				floor.setSubType(mDeviceList.get(i).getSubType());
				floor.setType(mDeviceList.get(i).getType());
				floor.setPower("poweroff");
				List<Ability> abilities = abilityDB.getConstAbilities(
						ConnMfManager.getLast().getMainframeCode(), mDeviceList
								.get(i).getDeviceId());
				// The limits are stored as text in sigtype and parsed as int, so sigtype "5" for
				// mintemp gives 5. A non-numeric value throws NumberFormatException.
				for (int j = 0; j < abilities.size(); j++) {
					if (abilities.get(j).getKeyword()
							.equals("mintemp")) {
						floor.setMinAbility(Integer.parseInt(abilities.get(j)
								.getSigtype()));
					} else if (abilities.get(j).getKeyword()
							.equals("maxtemp")) {
						floor.setMaxAbility(Integer.parseInt(abilities.get(j)
								.getSigtype()));
					}
				}
				// The temperature starts at the minimum, so a row with no temp operation shows its
				// lower limit.
				floor.setTemp(floor.getMinAbility());

				if (!ListUtils.isEmpty(SceneEditRoomFragment.INSTANCE.mInfo
						.getDevInfo())) {
					for (int j = 0; j < SceneEditRoomFragment.INSTANCE.mInfo
							.getDevInfo().size(); j++) {
						SceneOperation operation = SceneEditRoomFragment.INSTANCE.mInfo
								.getDevInfo().get(j);
						if (floor.getDeviceId() == operation.getDeviceId()) { // 场景里有此设备
							floor.setCheck(true);
							// Only "poweron" changes power; with no such operation the row keeps
							// its off default.
							if (operation.getKeyword().equals(
									"poweron")) {
								floor.setPower("poweron");
							} else if (operation.getKeyword().equals(
									"temp")) {
								floor.setTemp(operation.getValue());
							} else if (operation
									.getKeyword()
									.equals("synhot")) {
								floor.setFloorHotMode("synhot");
							} else if (operation
									.getKeyword()
									.equals("floorhot")) {
								floor.setFloorHotMode("floorhot");
							}
						}
					}
				}

				// Control abilities are fetched per device and kept on the row as the heating-mode
				// options.
				List<Ability> ctlAbilities = abilityDB.getCtlAbilities(
						ConnMfManager.getLast().getMainframeCode(), mDeviceList
								.get(i).getDeviceId());
				floor.setFloorHotAbilities(ctlAbilities);

				mList.add(floor);
			}
		}
		// The shared AbilityDB is closed only after every device has been processed.
		abilityDB.dispose();

		mAdapter = new SceneEditFloorHeatingAdapter(mContext, mList, mAreaId);
		mListView.setAdapter(mAdapter);

		return mMainView;
	}

	/**
	 * mIsCreated guards mAdapter, which exists only after onCreateView.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && mIsCreated) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
