package com.valravia.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.utils.AndroidUtil;

import java.util.List;

/**
 * 主控授权-授权设备详情: grid of the authorized scenes, each cell with the scene icon and name.
 */
public class AuthorityDeviceConfigItemSceneGridAdapter extends BaseAdapter {
	private Context mContext;
	private List<Scene> mList;

	/**
	 * Keeps the caller's list itself; the caller refills it in place and calls
	 * notifyDataSetChanged.
	 */
	public AuthorityDeviceConfigItemSceneGridAdapter(Context mContext, List<Scene> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_authority_device_config, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.grid_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.grid_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Scene scene = mList.get(position);
		// pic holds a drawable name; an unknown name gives id 0, which shows no icon.
		holder.icon.setVisibility(View.VISIBLE);
		holder.icon.setImageResource(AndroidUtil.getDrawableId(mContext, scene.getPic()));
		holder.name.setText(scene.getName());
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
