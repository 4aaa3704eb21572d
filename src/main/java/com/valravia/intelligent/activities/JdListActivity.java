/*
 * Lists the devices reported by JdDeviceListPresenter and lets the user name a tapped device after
 * an area. A tap selects the device by uuid and asks JdDeviceDetailsPresenter for its details.
 * onGetJdDeviceInfoSuccess then opens SelectRoomActivity with request code 0, and onActivityResult
 * passes the chosen area name to setDeviceName. onJdDeviceInfoChange and onGetJdDeviceInfoSuccess
 * post their work with runOnUiThread before touching views or starting an activity.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.JdRoomListAdapter;
import com.valravia.intelligent.adapter.MainframeUserRoleAdapter;
import com.valravia.intelligent.utils.ListUtils;
import com.garrafen.support.jdplay.api.data.JdDeviceInfo;
import com.garrafen.support.jdplay.sdk.JdDeviceDetailsContract;
import com.garrafen.support.jdplay.sdk.JdDeviceDetailsPresenter;
import com.garrafen.support.jdplay.sdk.JdDeviceListContract;
import com.garrafen.support.jdplay.sdk.JdDeviceListPresenter;

import java.util.ArrayList;
import java.util.List;

public class JdListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, JdDeviceListContract.View, JdDeviceDetailsContract.View  {

	List<JdDeviceInfo> mList;
	
	JdRoomListAdapter mAdapter;
	
	ListView mListView;
	
	JdDeviceListPresenter mPresenter;
	
	JdDeviceDetailsPresenter mDetailsPresenter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_device_list);
		onBack();
		onClose(this);
		setTitleText(R.string.title_shengbike_room_list);
		mListView = (ListView) findViewById(R.id.list_view);
		mList = new ArrayList<JdDeviceInfo>();
		mAdapter = new JdRoomListAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// This activity is the view for both presenters, and their results come back through the
		// callbacks below.
		mPresenter = new JdDeviceListPresenter(mContext, this);
		mDetailsPresenter = new JdDeviceDetailsPresenter(mContext, this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}



	/**
	 * Row index of the last tap.
	 */
	int position;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.position = position;
		JdDeviceInfo jd = mList.get(position);
		// getJdDeviceInfo takes no uuid, so the device is selected on mPresenter first.
		mPresenter.selectDevice(jd.getUuid());
		mDetailsPresenter.getJdDeviceInfo();
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request code 0 is the one used when SelectRoomActivity is opened from
		// onGetJdDeviceInfoSuccess.
		if (resultCode == RESULT_OK && requestCode == 0) {
			// The chosen area comes back as a Serializable under "info"; a null role leaves the
			// device name unchanged.
			MainframeUserRoleAdapter.AreaRole role = (MainframeUserRoleAdapter.AreaRole) data.getSerializableExtra("info");
			if (role != null) {
				// No uuid is passed here; the device was selected on mPresenter in onItemClick
				// before the picker opened.
				mDetailsPresenter.setDeviceName(role.getAreaName());
			}
		}
	}

	@Override
	public void onJdDeviceInfoChange(final List<JdDeviceInfo> list) {
    	// Posted to the UI thread because the adapter's backing list and its notification must
    	// change there.
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The list is cleared first, so a null or empty update empties the screen instead
				// of keeping old devices.
				mList.clear();
				if (!ListUtils.isEmpty(list)) {
					mList.addAll(list);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onSetDeviceNameSuccess() {
		// Redraws the rows; the device list itself is not reloaded here.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onOperationFail(int result, String resultDesc) {
		
	}

	@Override
	public void onGetJdDeviceInfoSuccess(JdDeviceInfo info) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Opened with request code 0, which onActivityResult checks for.
				Intent intent = new Intent(mContext, SelectRoomActivity.class);
				showActivity(intent, 0);
			}
		});
	}

}
