/*
 * Lists floor numbers for the floor switch window, one row per Integer, each formatted through the
 * room_floor string resource.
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

/**
 * 切换楼层弹窗的列表：每行一个楼层，如 "1F"
 */
public class ChangeFloorWindowAdapter extends BaseAdapter {

	private Context mContext;
	private List<Integer> mFloors;

	public ChangeFloorWindowAdapter(Context context, List<Integer> floors) {
		this.mContext = context;
		this.mFloors = floors;
	}

	@Override
	public int getCount() {
		return mFloors == null ? 0 : mFloors.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed floor number, or null while the list is null.
		return mFloors == null ? null : mFloors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_change_floor, parent, false);
			holder = new ViewHolder();
			holder.floor = (TextView) convertView.findViewById(R.id.floor_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The floor number is a format argument of room_floor, so the resource decides the text,
		// such as 1F for floor 1 in the class comment; a null list element would be formatted as
		// well.
		holder.floor.setText(mContext.getString(R.string.room_floor, mFloors.get(position)));
		return convertView;
	}

	static class ViewHolder {
		TextView floor;
	}
}
