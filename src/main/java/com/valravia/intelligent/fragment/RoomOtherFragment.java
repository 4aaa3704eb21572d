/*
 * Lists a room's other devices with their live state and keeps that state current by polling.
 * onCreateView reads devices of type 255 for the area and wraps each in a DeviceExtend, adding
 * level abilities for subtype 6 and a time range for subtype 7, then hands the list and this
 * fragment to RoomOtherAdapter. selStatusRun requests the status of every listed device in one
 * call and writes the returned power, level and outtime values into the matching DeviceExtend
 * objects before redrawing the list. Each reply or failure calls refreshSelStatusRun, which
 * reposts the poll after five seconds while the page is visible and its activity is alive.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.RoomOtherAdapter;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.DeviceExtend;
import com.valravia.intelligent.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.model.ics.ICSStatus;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备控制-其他-列表
 */
public class RoomOtherFragment extends BaseFragment {
	
	private RoomOtherAdapter mAdapter;
	private ListView mListView;
	
	private List<DeviceExtend> mList;
	private List<Device> mDeviceList;
	private Area mArea;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fram_room_other, null);
		
		//1.获取房间Id
		mArea = (Area) getArguments().getSerializable("info");
		if (mArea == null) {
			// With no area argument no view is returned.
			return null;
		}
		
		mListView = (ListView) view.findViewById(R.id.list_view);
		mList = new ArrayList<DeviceExtend>();
		DeviceDB deviceDb = new DeviceDB();
		// Reads the mainframe code through ConnMfManager.getLast(); type 255 selects the devices
		// shown in this list.
		mDeviceList = deviceDb.getDevice(ConnMfManager.getLast().getMainframeCode(), mArea.getAreaId(), 255);
		deviceDb.dispose();
		AbilityDB abilityDb = new AbilityDB();
		for (int i = 0; i < mDeviceList.size(); i++) {
			DeviceExtend d = new DeviceExtend();
			d.setAreaId(mDeviceList.get(i).getAreaId());
			d.setDeviceDes(mDeviceList.get(i).getDeviceDes());
			d.setDeviceId(mDeviceList.get(i).getDeviceId());
			d.setMainframeCode(mDeviceList.get(i).getMainframeCode());
			d.setSubType(mDeviceList.get(i).getSubType());
			d.setType(mDeviceList.get(i).getType());
			// Every device starts as off until the first status reply sets its real power.
			d.setPower("poweroff");
			if (d.getSubType() == 6) {
				// Subtype 6 loads the device's control abilities whose keyword matches "level%"
				// and stores them as its panel levels.
				List<Ability> panelLevels = abilityDb.getAbilitiesByLike(d.getMainframeCode(), d.getDeviceId(), "ctl", "level%");
				d.setPanelLevelAbilities(panelLevels);
			}
			else if (d.getSubType() == 7) {
				Ability minAbility = abilityDb.getAbilitiesByKey(d.getMainframeCode(), d.getDeviceId(), "const", "mintime");
				Ability maxAbility = abilityDb.getAbilitiesByKey(d.getMainframeCode(), d.getDeviceId(), "const", "maxtime");
				// Without the bound abilities the range defaults to 0 to 100; a bound that is
				// present must have a decimal sigtype, e.g. "30" gives min 30, or parseInt throws
				// and the view is not built.
				int min = 0;
				int max = 100;
				if (minAbility != null) {
					min = Integer.parseInt(minAbility.getSigtype());
				}
				if (maxAbility != null) {
					max = Integer.parseInt(maxAbility.getSigtype());
				}
				d.setMinAbility(min);
				d.setMaxAbility(max);
			}
			mList.add(d);
		}
		abilityDb.dispose();
		mAdapter = new RoomOtherAdapter(mContext, mList, this);
		mListView.setAdapter(mAdapter);
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && mIsCreated) {
			// Keeps only one poll queued and starts it almost at once when the page becomes
			// visible after creation.
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Starts polling when the page is already visible at creation, because an earlier
		// visibility hint was ignored while mIsCreated was false.
		if (mIsCreated && mIsVisible) {
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}
	
	/**
	 * Declared after the methods that use it, but it is still set at construction, before any of
	 * them can run.
	 */
	private Handler mSelStatusHan = new Handler();
	Runnable selStatusRun = new Runnable() {
		@Override
		public void run() {
			// These early returns do not reschedule, so an empty list or a hidden page ends the
			// loop until the next visibility hint restarts it.
			if (ListUtils.isEmpty(mList)) {
				return;
			}
			if (!mIsVisible) { // 判断当前页面是否可见，减少手机耗电
				return;
			}
			// One request covers every listed device, e.g. three devices give an id array of three
			// ids.
			final int[] id = new int[mList.size()];
			for (int i = 0; i < id.length; i++) {
				id[i] = mList.get(i).getDeviceId();
			}
			ICSAsyncTaskManager.getInstance().executeTask(7, getActivity(),
					new ICSAsyncTaskManager.AsyncTaskListener() {
						@Override
						public void onSuccessListener(Object returnData) {
							// Reposting first keeps the loop alive no matter what the reply
							// contains.
							refreshSelStatusRun();
							ICSDevicesStatus devicesData = (ICSDevicesStatus) returnData;
							List<ICSDevicesStatus.ICSDeviceStatus> devstatus = devicesData.getDevstatus();
							if (!ListUtils.isEmpty(devstatus)) {
								//遍历
								for (int i = 0; i < devstatus.size(); i++) {
									ICSDevicesStatus.ICSDeviceStatus icsDeviceStatus = devstatus.get(i);
									DeviceExtend Switch = null;
									// Linear search for the list entry with the reported device
									// id; entries for ids that are not listed are skipped.
									for (int j = 0; j < mList.size(); j++) {
										if (icsDeviceStatus.getDevid() == mList.get(j).getDeviceId()) {
											Switch = mList.get(j);
											break;
										}
									}
									if (Switch == null) {
										continue;
									}
									List<ICSStatus> status = icsDeviceStatus.getStatus();
									for (int j = 0; j < status.size(); j++) {
										if (status.get(j).getAbility().equals("power")) {
											// Power and level are stored exactly as reported, as
											// strings.
											Switch.setPower(status.get(j).getValue());
										}
										else if (status.get(j).getAbility().equals("level")) {
											Switch.setPanelLevel(status.get(j).getValue());
										}
										else if (status.get(j).getAbility().equals("outtime")) {
											// outtime must be a decimal integer, and setDim is
											// called only when the value has changed.
											int value = Integer.parseInt(status.get(j).getValue());
											if (value != Switch.getDim()) {
												Switch.setDim(value);
											}
										}
									}
								}
							}
							// The model is updated even while hidden, but the list is redrawn only
							// while the page is visible and attached.
							if (!mIsVisible) { // 判断当前页面是否可见，减少手机耗电
								return;
							}
							if (getActivity() == null || getActivity().isFinishing()) {
								return;
							}
							mAdapter.notifyDataSetChanged();
						}
						@Override
						public void onFailListener(Object errorData) {
							// A failed query still schedules the next attempt.
							refreshSelStatusRun();
						}
					}, new Object[]{id});
		}
	};
	
	public void refreshSelStatusRun() {
		mSelStatusHan.removeCallbacks(selStatusRun);
		// Pending polls are cancelled before this return, so the loop ends while hidden until
		// setUserVisibleHint restarts it.
		if (!mIsVisible) { // 判断当前页面是否可见，减少手机耗电
			return;
		}
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// Five seconds pass between the end of one query and the start of the next.
		mSelStatusHan.postDelayed(selStatusRun, 5000L);
	}
}
