/*
 * Lists the door locks of one mainframe from the local area and device databases, grouped under
 * floor header rows, and opens DoorLockManagerActivity for a tapped lock. onCreate requires the
 * mainframe code in the "string" extra and then builds the list once in getData, which also
 * attaches the adapter and the item listener.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.DoorLockListAdapter;
import com.valravia.intelligent.db.AreaDB;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.Device;

import java.util.ArrayList;
import java.util.List;

public class DoorLockListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private ListView mListView;
	private DoorLockListAdapter mAdapter;
	/**
	 * Flat list mixing floor headers (isFloor true) and lock rows; the adapter and onItemClick
	 * both index it by position.
	 */
	private List<DoorLockListAdapter.DoorLockFloor> mList;
	private String mMainframeCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_door_lock_list);
		
		onBack();
		onClose(this);
		setTitleText(getResources().getString(R.string.title_door_lock_manager));
		
		mListView = (ListView) findViewById(R.id.list_view);
		mMainframeCode = getIntent().getStringExtra("string");
		if (TextUtils.isEmpty(mMainframeCode)) {
			finish();
			return;
		}
		
		getData();
	}

	/**
	 * 获取数据。<br>
	 */
	private void getData() {
		mList = new ArrayList<DoorLockListAdapter.DoorLockFloor>();
		AreaDB areaDB = new AreaDB();
		DeviceDB deviceDB = new DeviceDB();
		List<Integer> floorList = areaDB.getFloor(mMainframeCode);
		for (int i = 0; i < floorList.size(); i++) {
			List<Area> areaList = areaDB.getAreaByFloor(mMainframeCode, floorList.get(i));
			
			// A floor gets its header only when its first lock is found, so floors without locks
			// are left out; for floor 2 with area A holding one lock and area B none, the list
			// gains a floor 2 header and then one row for A's lock.
			boolean isAddFloor = false;
			for (int j = 0; j < areaList.size(); j++) {
				List<Device> deviceList = deviceDB.getDoorLockDevice(mMainframeCode, areaList.get(j).getAreaId());
				for (int k = 0; k < deviceList.size(); k++) {
					if (!isAddFloor) {
						isAddFloor = true;
						DoorLockListAdapter.DoorLockFloor floor = new DoorLockListAdapter.DoorLockFloor();
						floor.setFloor(true);
						floor.setFloor(floorList.get(i).intValue());
						floor.setAreaName(getString(R.string.room_floor, floorList.get(i)));
						mList.add(floor);
					}
					// Each lock row copies the device's identity and type together with its area's
					// name, and this object is what DoorLockManagerActivity later receives.
					DoorLockListAdapter.DoorLockFloor floor = new DoorLockListAdapter.DoorLockFloor();
					floor.setFloor(false);
					floor.setMainframeCode(deviceList.get(k).getMainframeCode());
					floor.setAreaId(deviceList.get(k).getAreaId());
					floor.setAreaName(areaList.get(j).getAreaName());
					floor.setDeviceId(deviceList.get(k).getDeviceId());
					floor.setDeviceDes(deviceList.get(k).getDeviceDes());
					floor.setType(deviceList.get(k).getType());
					floor.setSubType(deviceList.get(k).getSubType());
					mList.add(floor);
				}
			}
		}
		// Both database helpers are disposed only after every floor, area and device query is
		// done.
		areaDB.dispose();
		deviceDB.dispose();
		
		mAdapter = new DoorLockListAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps past the end of the list or on a floor header do nothing.
		if (position > mList.size() - 1) return;
		DoorLockListAdapter.DoorLockFloor floor = mList.get(position);
		if (floor.isFloor()) return;
		
		Intent intent = new Intent();
		// The whole row object is passed as the "info" extra, so DoorLockManagerActivity gets the
		// mainframe code, area and device fields set above.
		intent.putExtra("info", floor);
		intent.setClass(mContext, DoorLockManagerActivity.class);
		showActivity(intent);
	}

}
