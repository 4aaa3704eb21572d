/*
 * Shows a flat list of AreaRole entries in which floor entries act as headers and room entries as
 * checkable rows. Every row layout holds both a floor part and a room part, and bing shows only
 * the part that matches the entry. The header's select-all button flips the floor entry's check
 * flag and copies it to every entry with the same getFloor() value, then redraws. Check state
 * lives in the AreaRole objects of the list passed in, so selections are read back from that list.
 */
package com.valravia.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.Area;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class AuthoritySelectGalleryAdapter extends BaseAdapter {
	private List<MainframeUserRoleAdapter.AreaRole> mData;
	private Context mContext;

	public AuthoritySelectGalleryAdapter(Context mContext, List<MainframeUserRoleAdapter.AreaRole> mData) {
		this.mContext = mContext;
		this.mData = mData;
	}

	@Override
	public int getCount() {
		if (mData == null) return 0;
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		if (mData == null) return null;
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_authority_device_select_gallery, parent, false);
			holder = new ViewHolder();
			holder.floorName = (TextView) convertView.findViewById(R.id.floor_name);
			holder.roomName = (TextView) convertView.findViewById(R.id.room_name);
			holder.allSelect = (TextView) convertView.findViewById(R.id.tv_all_select);
			holder.floorLayout = convertView.findViewById(R.id.floor_layout);
			holder.roomLayout = convertView.findViewById(R.id.room_layout);
			holder.roomChecked = (CheckBox)convertView.findViewById(R.id.room_checked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bing(holder, position);
		return convertView;
	}

	private void bing(ViewHolder holder, int position) {
		MainframeUserRoleAdapter.AreaRole ar = mData.get(position);
		// isFloor() decides which half of the shared row layout is shown; the other half is hidden
		// with GONE.
		if(ar.isFloor()){//楼层
			holder.roomLayout.setVisibility(View.GONE);
			holder.floorLayout.setVisibility(View.VISIBLE);
			holder.floorName.setText(ar.getAreaName());
			// The button label is the opposite of the state: a checked floor shows the "not
			// select" text, because the next tap will clear it.
			if(ar.isCheck()){
				holder.allSelect.setText(R.string.btn_all_not_select);
			}else{
				holder.allSelect.setText(R.string.btn_all_select);
			}
			// The listener holds the AreaRole itself, not the position, so it acts on the entry
			// this row showed when it was bound.
			holder.allSelect.setOnClickListener(new OnAllSelectBtnClickListener(ar));
			
		}else{//房间 
			holder.floorLayout.setVisibility(View.GONE);
			holder.roomLayout.setVisibility(View.VISIBLE);
			holder.roomName.setText(ar.getAreaName());
		}
		// The checkbox is set for floor entries too, so it always matches the entry's flag
		// whichever part is showing.
		if(mData.get(position).isCheck()){
			holder.roomChecked.setChecked(true);
		}else{
			holder.roomChecked.setChecked(false);
		}
	}
	/** viewHolder */
	static class ViewHolder {
		TextView floorName,
			roomName;
		TextView allSelect;
		View floorLayout,
			roomLayout;
		CheckBox roomChecked;
	}
	
	private class OnAllSelectBtnClickListener implements View.OnClickListener{
		private MainframeUserRoleAdapter.AreaRole ar;
		public OnAllSelectBtnClickListener(MainframeUserRoleAdapter.AreaRole ar){
			this.ar = ar;
		}
		@Override
		public void onClick(View v) {
			if(ar.isCheck()){
				ar.setCheck(false);
			}else{
				ar.setCheck(true);
			}
			for(int i = 0; i<mData.size(); i++){
				MainframeUserRoleAdapter.AreaRole arole = mData.get(i);
				// Entries are matched by getFloor() with ==, and the floor entry matches itself.
				// Example: tapping a floor-2 header that is unchecked sets it to checked, and then
				// every entry whose getFloor() is 2 becomes checked.
				if(ar.getFloor() == arole.getFloor()){
					arole.setCheck(ar.isCheck());
				}
			}
			// The redraw updates the header label and the room checkboxes of the whole floor.
			notifyDataSetChanged();
		}
		
	}
	/**
	 * 得到GalleryBean的实体
	 * 
	 */
	public static class GalleryBean implements Serializable{
		private static final long serialVersionUID = 1L;
		private String floorName;
		private List<Area> rooms;
		public void setFloorName(String floorName) {
			this.floorName = floorName;
		}
		public void setRooms(List<Area> rooms) {
			this.rooms = rooms;
		}
		public String getFloorName() {
			return floorName;
		}
		public List<Area> getRooms() {
			return rooms;
		}
		
		
	}
}
