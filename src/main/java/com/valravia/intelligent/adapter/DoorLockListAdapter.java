/*
 * Shows one flat list that mixes floor header rows with door lock rows, both held as DoorLockFloor
 * items. A single row layout has a header section and a lock section, and the item's isFloor flag
 * decides which one is visible. Header rows show the area name, and lock rows show the area name
 * joined to the device description. The caller sets the list's order, and the adapter only renders
 * it.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.Device;

import java.util.List;

public class DoorLockListAdapter extends BaseAdapter {

	private Context mContext;
	private List<DoorLockFloor> mDatas;
	
	public DoorLockListAdapter(Context mContext,
			List<DoorLockFloor> mDatas) {
		super();
		this.mContext = mContext;
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_door_lock, parent, false);
			holder = new ViewHolder();
			holder.doorLockName = (TextView) convertView.findViewById(R.id.door_lock_name);
			holder.floorName = (TextView) convertView.findViewById(R.id.floor_name);
			holder.areaLayout = convertView.findViewById(R.id.area_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		bind(holder, position);
		
		return convertView;
	}
	
	
	@SuppressLint("ResourceAsColor")
	private void bind(ViewHolder holder, int position) {
		DoorLockFloor doorLockFloor = mDatas.get(position);
		
		// Both branches set the visibility of both sections, because a reused row may have last
		// shown the other kind of item.
		if(doorLockFloor.isFloor()){
			holder.areaLayout.setVisibility(View.GONE);
			holder.floorName.setVisibility(View.VISIBLE);
			holder.floorName.setText(doorLockFloor.getAreaName());
		}else{
			holder.areaLayout.setVisibility(View.VISIBLE);
			holder.floorName.setVisibility(View.GONE);
			// For example, the area "Hall" with the description "Front" shows as "Hall-Front".
			// getDeviceDes is inherited from Device.
			holder.doorLockName.setText(doorLockFloor.getAreaName()+"-"+doorLockFloor.getDeviceDes());
		}
	}

	static class ViewHolder {
		View areaLayout;
		TextView  doorLockName;
		TextView  floorName;
	}
	
	
	/**
	 * Adds a header flag, a floor number and an area name to Device, so headers and locks can
	 * share one list. Only the flag and the area name are read here.
	 */
	public static class DoorLockFloor extends Device {
		
		private static final long serialVersionUID = 1L;
		
		private boolean isFloor;
		private int floor;
		private String areaName;

		public boolean isFloor() {
			return isFloor;
		}
		/**
		 * There are two setFloor overloads: setFloor(boolean) sets the header flag and
		 * setFloor(int) sets the floor number. The type of the argument picks which one runs.
		 */
		public void setFloor(boolean isFloor) {
			this.isFloor = isFloor;
		}

		public int getFloor() {
			return floor;
		}
		public void setFloor(int floor) {
			this.floor = floor;
		}
		
		public String getAreaName() {
			return areaName;
		}
		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}			
	}
}
