/*
 * Lists the sub type 1 devices of types 17, 18 and 19 in one area and opens a follow-up screen for
 * the tapped device. onCreate takes the Area from the "info" extra and queries DeviceDB with the
 * mainframe code from ConnMfManager.getLastMainframeCode(). It then filters the results into mList
 * and binds them to the list. onItemClick indexes mList by the tapped position, so the adapter
 * must show mList in the same order.
 */
package com.valravia.intelligent.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.RoomHuyinDeviceAdapter;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.Device;

import java.util.ArrayList;
import java.util.List;

public class RoomHuyinActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView mListView;
	private RoomHuyinDeviceAdapter mAdapter;
	
	public Area mArea;
	
	private List<Device> mList;
	
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_room_huyin);
		onBack();
		onCloseFirst(this);
		
		setTitleText(R.string.title_huyin_panel);
		
		// Without an Area under "info" the activity finishes before it touches any view.
		mArea = (Area) getIntent().getSerializableExtra("info");
        if (mArea == null) {
        	finish();
        	return;
        }
        
        mListView = (ListView) findViewById(R.id.list_view);
        
        // Collect the room's devices of types 17, 18 and 19
        DeviceDB deviceDb = new DeviceDB();
        List<Device> panels = deviceDb.getDevice(ConnMfManager.getLastMainframeCode(), mArea.getAreaId(), 17);
        panels.addAll(deviceDb.getDevice(ConnMfManager.getLastMainframeCode(), mArea.getAreaId(), 18));
        panels.addAll(deviceDb.getDevice(ConnMfManager.getLastMainframeCode(), mArea.getAreaId(), 19));
        // One DeviceDB instance serves all three queries and is disposed only after the last one.
        deviceDb.dispose();
        
        mList = new ArrayList<Device>();
        for (Device device : panels) {
        	// Only sub type 1 entries are listed here; RoomHuyinVoiceActivity later looks up sub
        	// type 2 entries of the chosen device's type.
        	if (device.getSubType() == 1) {
        		mList.add(device);
        	}
        }
        mAdapter = new RoomHuyinDeviceAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
	
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		Device device = mList.get(position);
		// Types 17 and 19 open the voice list, and every other type opens the settings screen;
		// after the query above that other type can only be 18. Both targets read the area from
		// "info" and the device from "id", and they finish if either is missing.
		if (device.getType() == 17) {
			intent.setClass(mContext, RoomHuyinVoiceActivity.class);
		} else if (device.getType() == 19) {
			intent.setClass(mContext, RoomHuyinVoiceActivity.class);
		} else {
			intent.setClass(mContext, RoomHuyinSettingActivity.class);
		}
		intent.putExtra("info", mArea);
		intent.putExtra("id", device);
		showActivity(intent);
	}

}
