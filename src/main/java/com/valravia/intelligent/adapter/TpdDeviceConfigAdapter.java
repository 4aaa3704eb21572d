/*
 * Shows one row per TPD access entry. The title joins the entry's device and room names, and the
 * area name goes below it, with a string resource shown when no area is set. Rows reuse their
 * ViewHolder through the view tag.
 */
package com.valravia.intelligent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.ics.ICSTpdAccess;

import java.util.List;

public class TpdDeviceConfigAdapter extends BaseAdapter {
	private Context mContext;
	private List<ICSTpdAccess.ICSTpdAccessList> mList;

	public TpdDeviceConfigAdapter(Context mContext, List<ICSTpdAccess.ICSTpdAccessList> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty for getCount and getItem.
		if (mList == null) {
			return 0;
		}
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		if (mList == null) {
			return null;
		}
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_tpd_config_list, parent, false);
			holder = new ViewHolder();
			holder.congfigName = (TextView) convertView.findViewById(R.id.tpd_config_name);
			holder.congfigRoom = (TextView) convertView.findViewById(R.id.tpd_config_room);			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		bing(holder, position);
		return convertView;
	}

	/**
	 * Out-of-range positions return early and leave the recycled row unchanged.
	 */
	private void bing(ViewHolder holder, int position) {
		if (position >= mList.size()) {
			return;
		}
		String roomName = mList.get(position).getAttr().getRoomName();
		String devName = mList.get(position).getAttr().getDevName();
		// Device and room are joined with " - ": a device "Panel" in room "Hall" shows "Panel -
		// Hall", and a null name is printed as the text "null".
		holder.congfigName.setText(devName + " - " + roomName);
		String areaName = mList.get(position).getAttr().getAreaName();
		// A null or empty area name shows the layout's "choose a room" text.
		if (!TextUtils.isEmpty(areaName)) {
			holder.congfigRoom.setText(areaName);
		} else {
			holder.congfigRoom.setText(R.string.tpd_config_room_none);
		}
	}
	
	static class ViewHolder {
		TextView congfigName;
		TextView congfigRoom;
	}
}
