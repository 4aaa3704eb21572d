/*
 * Feeds a list of MainframeUserRoleAdapter.AreaRole entries into an AdapterView, one row per
 * entry. getView inflates list_item_tpd_gallery only when no recycled row is given, caches its
 * subviews in a ViewHolder kept as the row's tag, and passes the holder to bing. bing shows either
 * the floor part or the room part and sets the check mark. The list is held by reference, so a
 * caller that changes it or an entry's check flag must call notifyDataSetChanged for the rows to
 * refresh.
 */
package com.valravia.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.R;

import java.util.List;

public class TpdSelectGallreyAdapter extends BaseAdapter {
	private Context mContext;
	private List<MainframeUserRoleAdapter.AreaRole> mData;
	
	public TpdSelectGallreyAdapter(Context context,List<MainframeUserRoleAdapter.AreaRole> data) {
		this.mContext = context;
		this.mData = data;
		
	}
	

	@Override
	public int getCount() {
		// A null list reads as empty, so the AdapterView never calls getView or bing, which index
		// mData without a null check.
		if(mData == null)
			return 0;
		return mData.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		if(mData == null)
			return null;
		return mData.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			// Passing parent with attachToRoot false resolves the row's root layout parameters
			// against the list and leaves attaching the row to the AdapterView.
			convertView = 	LayoutInflater.from(mContext).inflate(R.layout.list_item_tpd_gallery, parent, false);
			holder = new ViewHolder();
			holder.floorName = (TextView) convertView.findViewById(R.id.floor_name);
			holder.roomName = (TextView) convertView.findViewById(R.id.room_name);
			
			holder.floorLayout = convertView.findViewById(R.id.floor_layout);
			holder.roomLayout = convertView.findViewById(R.id.room_layout);
			holder.roomChecked = convertView.findViewById(R.id.room_checked);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		bing(holder,position);
		return convertView;
	}
	
	/**
	 * Each branch sets the visibility of both layouts, because a recycled row may have shown the
	 * other kind; setting only one would leave a floor row still showing the previous room part.
	 */
	private void bing(ViewHolder holder,int position){
		MainframeUserRoleAdapter.AreaRole role = mData.get(position);
		if(role.isFloor()){
			holder.roomLayout.setVisibility(View.GONE);
			holder.floorLayout.setVisibility(View.VISIBLE);
			
			holder.floorName.setText(role.getAreaName());
		}else{
			holder.floorLayout.setVisibility(View.GONE);
			holder.roomLayout.setVisibility(View.VISIBLE);
			
			holder.roomName.setText(role.getAreaName());
		}
		
		// The check mark is set outside the floor/room choice, so it follows isCheck for floor
		// rows too. It is set visible or gone on every bind for the same recycling reason.
		if(mData.get(position).isCheck()){
			holder.roomChecked.setVisibility(View.VISIBLE);
		}else{
			holder.roomChecked.setVisibility(View.GONE);
		}
	}
	
	
	static class ViewHolder{
		public TextView floorName;
		public TextView roomName;
		public View floorLayout;
		public View roomLayout;
		public View roomChecked;
	}
	

}
