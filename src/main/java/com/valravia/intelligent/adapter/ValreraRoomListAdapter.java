/*
 * Shows each AuxRoom as two texts: its source name followed by the source id in parentheses, and
 * its room name. Rows are recycled through a ViewHolder kept in the view tag, and bind fills them
 * from the list the caller passed in. Callers therefore change that list in place and then call
 * notifyDataSetChanged.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrera.AuxRoom;
import com.valravia.intelligent.R;

import java.util.List;

public class ValreraRoomListAdapter extends BaseAdapter {

	private Context mContext;

	private List<AuxRoom> mDatas;

	public ValreraRoomListAdapter(Context mContext, List<AuxRoom> data) {
		this.mContext = mContext;
		this.mDatas = data;
	}

	@Override
	public int getCount() {
		// A null list reports no rows, and getItem then returns null.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_valrera_room, parent, false);
			holder = new ViewHolder();
			holder.sourceName = (TextView) convertView
					.findViewById(R.id.valrera_source_name);
			holder.roomName = (TextView) convertView
					.findViewById(R.id.valrera_room_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bind(holder, position);
		return convertView;
	}

	static class ViewHolder {
		TextView sourceName;
		TextView roomName;
	}

	@SuppressLint("ResourceAsColor")
	private void bind(ViewHolder holder, int position) {
		AuxRoom room = mDatas.get(position);
		// Rooms without an entity show empty texts.
		if (room.getEntity() != null) {
			// Example: a source named Tuner with id 3 shows as "Tuner(3)".
			holder.sourceName.setText(room.getEntity().getRoomSrcName() + "(" + room.getEntity().getSrcID() + ")");
			holder.roomName.setText(room.getEntity().getRoomName());
		} else {
			holder.sourceName.setText("");
			holder.roomName.setText("");
		}
		
	}

}
