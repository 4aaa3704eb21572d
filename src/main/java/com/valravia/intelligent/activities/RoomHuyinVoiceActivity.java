/*
 * Lists the entries linked to one panel device and triggers the tapped one as a voice scene.
 * onCreate reads the Area and the panel Device and loads devices of the panel's type in that area.
 * It keeps the sub type 2 entries whose "panelid" ability equals the panel's id, then asks for
 * each one whether a scene mapping is set. Replies set each entry's mapping flag and redraw the
 * list. The title button opens RoomHuyinSettingActivity for the same panel.
 */
package com.valravia.intelligent.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.RoomHuyinVoiceAdapter;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.DeviceExtend;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.JavaUtil;

import java.util.ArrayList;
import java.util.List;

public class RoomHuyinVoiceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ListView mListView;
	private RoomHuyinVoiceAdapter mAdapter;
	
	public Area mArea;
	
	private Device mDevice;
	
	private List<DeviceExtend> mList;

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_room_huyin_voice);
		onBack();
		onClose(this);

		showTitleRightDrableButton(this, R.drawable.huyin_panel_setting_icon);
		
		mArea = (Area) getIntent().getSerializableExtra("info");
        mDevice = (Device) getIntent().getSerializableExtra("id");
        if (mArea == null || mDevice == null) {
        	finish();
        	return;
        }
        
        setTitleText(mDevice.getDeviceDes());
        
        mListView = (ListView) findViewById(R.id.list_view);
        
        DeviceDB deviceDb = new DeviceDB();
        int type = mDevice.getType();
        // Candidates must share the panel's type and area, so an entry stored under another type
        // is never listed.
        List<Device> devices = deviceDb.getDevice(ConnMfManager.getLastMainframeCode(), mArea.getAreaId(), type);
        deviceDb.dispose();
        
        mList = new ArrayList<DeviceExtend>();
        AbilityDB abilityDb = new AbilityDB();
        for (Device device : devices) {
        	
        	// Keep sub type 2 devices whose "panelid" ability points at this panel
        	if (device.getSubType() == 2) {
        		List<Ability> abilities = abilityDb.getConstAbilities(device.getMainframeCode(), device.getDeviceId());
        		for (int i = 0; i < abilities.size(); i++) {
        			Ability ability = abilities.get(i);
        			// The panel id is read from the ability's sigtype field with Integer.parseInt,
        			// which throws on non-numeric text. break stops a device from being added
        			// twice.
        			if (ability.getKeyword().equals("panelid") && Integer.parseInt(ability.getSigtype()) == mDevice.getDeviceId()) {
        				// Each match is copied into a DeviceExtend, which carries the mapping flag
        				// that getSceneMapping sets.
        				mList.add((DeviceExtend) JavaUtil.extendsObject(new DeviceExtend(), device));
        				break;
        			}
        		}
        	}
        }
        abilityDb.dispose();
        mAdapter = new RoomHuyinVoiceAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Mapping lookups start after the adapter is set, so the list first shows every entry
        // unmapped and fills in flags as replies arrive.
        getSceneMapping();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens settings for this same panel, using the extra keys RoomHuyinSettingActivity reads.
		case R.id.title_right_btn:
			Intent intent = new Intent();
			intent.setClass(mContext, RoomHuyinSettingActivity.class);
			intent.putExtra("info", mArea);
			intent.putExtra("id", mDevice);
			showActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DeviceExtend deviceExtend = mList.get(position);
		Scene scene = new Scene();
		// The entry's device id serves as the scene id and its description as the scene name; null
		// is passed as the third argument.
		scene.setSceneId(deviceExtend.getDeviceId());
		scene.setName(deviceExtend.getDeviceDes());
		ICSControl.ctrlVoiceScene(mContext, scene, null);
	}
	
	// Marks each entry whose scene mapping is set and refreshes the list
	private void getSceneMapping() {
		for (int i = 0; i < mList.size(); i++) {
			// deviceExtend is final within each iteration, so each callback marks its own entry.
			final DeviceExtend deviceExtend = mList.get(i);
			int areaId = deviceExtend.getAreaId();
			int deviceId = deviceExtend.getDeviceId();
			ICSAsyncTaskManager.getInstance().executeTask(16,
					mContext, new ICSAsyncTaskManager.AsyncTaskListener() {
						
						@Override
						public void onSuccessListener(Object obj) {
							// Only a reply of 1 sets the flag, and other replies or failures leave
							// the entry unmapped. Each success redraws the whole list on the UI
							// thread.
							if (((Integer)obj).intValue() == 1) {
								deviceExtend.setMapping(true);
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										mAdapter.notifyDataSetChanged();
									}
								});
							}
						}
						
						@Override
						public void onFailListener(Object obj) {
							
						}
					}, areaId, deviceId);
		}
	}

}
