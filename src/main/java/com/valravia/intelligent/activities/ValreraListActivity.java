/*
 * Registers itself as the listener of the ValreraHandle singleton in onCreate and clears it in
 * onDestroy. Each onRoomChange rebuilds mList from getRooms() on the UI thread. A tap records the
 * row and opens the area picker with request code 0. The result writes the new name into that
 * room's entity, sends it through ValreraHandle, and calls init again. The playback callbacks of
 * ValreraChangeListener are left empty here.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.valrera.protocol.bean.AuxNetRadioTypeEntity;
import cn.com.valrera.protocol.bean.AuxSourceEntity;

import com.valrera.AuxRoom;
import com.valrera.ValreraChangeListener;
import com.valrera.ValreraHandle;
import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.ValreraRoomListAdapter;
import com.valravia.intelligent.adapter.MainframeUserRoleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the rooms held by ValreraHandle and lets the user rename one by picking an area in
 * SelectRoomActivity.
 */
public class ValreraListActivity extends BaseActivity implements
		View.OnClickListener, ValreraChangeListener, AdapterView.OnItemClickListener {

	List<AuxRoom> mList;
	ValreraRoomListAdapter mAdapter;
	ListView mListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_device_list);
		onBack();
		onClose(this);
		setTitleText(R.string.title_valrera_room_list);
		mListView = (ListView) findViewById(R.id.list_view);
		mList = new ArrayList<AuxRoom>();
		mAdapter = new ValreraRoomListAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// The listener is set before init, so room events raised while init runs reach this
		// screen.
		ValreraHandle.getInstace().setListener(this);
		ValreraHandle.getInstace().init();
	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy, so the singleton no longer holds this activity once it
		// is gone.
		ValreraHandle.getInstace().setListener(null);
		super.onDestroy();
	}



	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

	@Override
	public void onRoomChange(AuxRoom room) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The room argument is not used; the whole list is read again from the handle, so
				// rooms dropped there also disappear here.
				List<AuxRoom> list = ValreraHandle.getInstace().getRooms();
				mList.clear();
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onRoomOffline(AuxRoom room) {
	}

	/**
	 * Row index of the last tap, read back in onActivityResult to find the room to rename.
	 */
	int position;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.position = position;
		Intent intent = new Intent(mContext, SelectRoomActivity.class);
		showActivity(intent, 0);
	}

	@Override
	public void onRadioList(List<AuxNetRadioTypeEntity> l) {
	}

	@Override
	public void onPlayState(AuxSourceEntity auxSource, int source, int value,
			String info) {
	}

	@Override
	public void onProgramName(AuxSourceEntity auxSource, String sourceName,
			int source, String programName) {
	}

	@Override
	public void onPlayMode(AuxSourceEntity auxSource, int source, int value,
			String info) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK && requestCode == 0) {
			MainframeUserRoleAdapter.AreaRole role = (MainframeUserRoleAdapter.AreaRole) data.getSerializableExtra("info");
			if (role != null) {
				// Uses the stored index against the current mList; if onRoomChange rebuilt the
				// list in between, the index refers to the new contents.
				AuxRoom room = mList.get(position);
				// A room without an entity is left unchanged.
				if (room.getEntity() != null) {
					// The local entity is updated first, so the row already holds the new name
					// before the handle reloads.
					room.getEntity().setRoomName(role.getAreaName());
					ValreraHandle.getInstace().setRoomName(room, role.getAreaName());
					// Calls init again, as onCreate does, to reload the rooms.
					ValreraHandle.getInstace().init();
				}
			}
		}
	}

}
