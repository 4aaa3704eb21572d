/*
 * Builds the rows for the background-music devices that the scene being edited can control in one
 * area, and pre-fills each row from the scene's saved device operations. findBgm must run first:
 * it keeps the mainframe's BGM devices that either have subtype 2 and sit in this area, or have a
 * BGM output ability for this area. onCreateView then wraps each kept device as a DeviceExtend
 * with output, inputs, power and volume defaults, and overlays the matching operations from
 * SceneEditRoomFragment.INSTANCE.mInfo. The rows feed SceneEditBgmAdapter, which is redrawn each
 * time the page becomes visible.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.SceneEditBgmAdapter;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.DeviceExtend;
import com.valravia.intelligent.model.SceneOperation;
import com.valravia.intelligent.utils.JavaUtil;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneEditBGMFragment extends BaseFragment {

	private ListView mListView;
	/**
	 * One row per device in mDeviceList, in the same order.
	 */
	private List<DeviceExtend> mBgmList;
	/**
	 * Null until findBgm runs, so the loop in onCreateView depends on the findBgm call that comes
	 * before it.
	 */
	private List<Device> mDeviceList;
	private int mAreaId;
	private SceneEditBgmAdapter mAdapter;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View mMainView = inflater.inflate(R.layout.fram_scene_edit_bgm, null);
		// Area id comes from the "id" argument and is 0 when that key is absent; getArguments must
		// not return null here.
		mAreaId = getArguments().getInt("id", 0);
		mListView = (ListView) mMainView.findViewById(R.id.list_view);
		mBgmList = new ArrayList<DeviceExtend>();
		findBgm();
		// One AbilityDB instance serves every device in the loop and is disposed once after it.
		AbilityDB abilityDB = new AbilityDB();
		for (int i = 0; i < mDeviceList.size(); i++) {
			DeviceExtend bgm = new DeviceExtend();
			bgm.setAreaId(mDeviceList.get(i).getAreaId());
			bgm.setDeviceDes(mDeviceList.get(i).getDeviceDes());
			bgm.setDeviceId(mDeviceList.get(i).getDeviceId());
			bgm.setMainframeCode(mDeviceList.get(i).getMainframeCode());
			bgm.setSubType(mDeviceList.get(i).getSubType());
			bgm.setType(mDeviceList.get(i).getType());
			// 内置功放 只有主区域才可以用
			if (bgm.getSubType() == 2
					&& bgm.getAreaId() == mAreaId) {
				// A subtype 2 device in its own area is the built-in amplifier, which has the
				// fixed output "out1".
				bgm.setBgmOut("out1");
				bgm.setBgmInputList(abilityDB.getBgmInputByDev(
						ConnMfManager.getLastMainframeCode(), bgm.getDeviceId()));
			} else {
				// Other devices take their output keyword from the BGM ability for this area; a
				// null result leaves the output and the input list unset.
				Ability bgmOutAbility = abilityDB.checkBgmByDev(
						ConnMfManager.getLastMainframeCode(),
						bgm.getDeviceId(), mAreaId);
				if (bgmOutAbility != null) {
					bgm.setBgmOut(bgmOutAbility.getKeyword());
					bgm.setBgmInputList(abilityDB.getBgmInputByDev(
							ConnMfManager.getLastMainframeCode(),
							bgm.getDeviceId()));
				}
			}
			// Power starts off and only a matching poweron operation below turns it on.
			bgm.setPower("poweroff");

			Object objAb = abilityDB.getAbilitiesByKey(mDeviceList.get(i)
					.getMainframeCode(), mDeviceList.get(i).getDeviceId(),
					"ctl", "vol");
			// Volume -1 marks a built-in amplifier with no ctl/vol ability, so it has no volume
			// control; every other device starts at 0.
			if (objAb == null
					&& bgm.getSubType() == 2) {
				bgm.setBgmVol(-1); // 该音频没有ctl volume 这个属性
			} else {
				bgm.setBgmVol(0);
			}
			// The first available input becomes the default, and a scene operation may replace it.
			if (bgm.getBgmInputList().size() > 0) {
				bgm.setBgmInput(bgm.getBgmInputList().get(0).getKeyword());
			}

			// Each scene operation with this device id marks the row checked and overrides one
			// field; a later operation for the same field wins.
			if (!ListUtils.isEmpty(SceneEditRoomFragment.INSTANCE.mInfo
					.getDevInfo())) {
				for (int j = 0; j < SceneEditRoomFragment.INSTANCE.mInfo
						.getDevInfo().size(); j++) {
					SceneOperation operation = SceneEditRoomFragment.INSTANCE.mInfo
							.getDevInfo().get(j);
					if (bgm.getDeviceId() == operation.getDeviceId()) { // 场景里有此设备
						bgm.setCheck(true);
						// A built-in amplifier turns on with any keyword starting with "poweron".
						// For other devices the keyword must equal "poweron" plus the number
						// getNumberByString gives for the output: if that number is 2, only
						// "poweron2" matches.
						if (operation.getKeyword().startsWith("poweron")) {
							// 内置功放
							if (bgm.getSubType() == 2) {
								bgm.setPower("poweron");
							} else if (operation.getKeyword().equals(
									"poweron"
											+ JavaUtil.getNumberByString(bgm
													.getBgmOut()))) {
								bgm.setPower("poweron");
							}
						} else if (operation.getKeyword().startsWith("vol")) {
							bgm.setBgmVol(operation.getValue());
						} else if (operation.getKeyword().startsWith("in")) {
							// Only the text before the first "_" is parsed. A result of -1 falls
							// back to "input1", and a result n gives "input" + n.
							int input = JavaUtil.getNumberByString(operation
									.getKeyword().split("_")[0]);
							if (input != -1) {
								bgm.setBgmInput("input" + input);
							} else {
								bgm.setBgmInput("input1");
							}
						}
					}
				}
			}
			mBgmList.add(bgm);
		}
		abilityDB.dispose();
		mAdapter = new SceneEditBgmAdapter(mContext, mBgmList, mAreaId);
		mListView.setAdapter(mAdapter);

		return mMainView;
	}

	/**
	 * Fills mDeviceList using the same area rule that onCreateView applies when it picks outputs,
	 * so every device kept here gets an output there.
	 */
	private void findBgm() {
		mDeviceList = new ArrayList<Device>();
		DeviceDB db = new DeviceDB();
		AbilityDB abilityDb = new AbilityDB();
		List<Device> list = db.getBgm(ConnMfManager.getLastMainframeCode());
		for (int i = 0; i < list.size(); i++) {
			Device device = list.get(i);
			// 内置功放 只有主区域才可以用
			if (device.getSubType() == 2
					&& device.getAreaId() == mAreaId) {
				mDeviceList.add(device);
			} else {
				if (abilityDb.checkBgmByDev(
						ConnMfManager.getLastMainframeCode(),
						device.getDeviceId(), mAreaId) != null) {
					mDeviceList.add(device);
				}
			}
		}
		abilityDb.dispose();
		db.dispose();
	}

	/**
	 * mIsCreated guards mAdapter, which exists only after onCreateView; the redraw picks up edits
	 * made while another page was shown.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && mIsCreated) {
			mAdapter.notifyDataSetChanged();
		}
	}

}
