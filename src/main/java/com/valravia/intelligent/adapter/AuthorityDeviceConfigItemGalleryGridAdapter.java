/*
 * Feeds a grid with one cell per Area in the list passed in. Each cell keeps its holder as a tag,
 * so view lookups by id happen only when a cell is first inflated.
 */
package com.valravia.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.Area;

import java.util.List;

/**
 * 主控授权-授权设备详情: grid of the authorized rooms of one floor, each cell with the room name.
 */
public class AuthorityDeviceConfigItemGalleryGridAdapter extends BaseAdapter {
	private Context mContext;
	private List<Area> mList;

	public AuthorityDeviceConfigItemGalleryGridAdapter(Context mContext, List<Area> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid instead of an error.
		if (mList == null) return 0;
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		if (mList == null) return null;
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
			// attachToRoot is false: the cell takes its layout parameters from the grid, while the
			// grid itself adds the returned view.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_authority_device_config, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.grid_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.grid_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rooms have no icon; the cell shows the name only.
		holder.icon.setVisibility(View.GONE);
		// Unlike getCount this does not check for a null list; with a null list the count is 0, so
		// the grid asks for no cells.
		holder.name.setText(mList.get(position).getAreaName());
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
