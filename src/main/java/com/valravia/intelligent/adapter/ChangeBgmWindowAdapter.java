/*
 * Lists the devices that background music can switch to, one row of text per Device. Instead of a
 * holder object, the row's TextView itself is the tag of a recycled row.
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

/**
 * 切换背景音乐（设备）弹窗列表：每行显示设备名称
 */
public class ChangeBgmWindowAdapter extends BaseAdapter {

	private Context mContext;
	private List<Device> mDatas;

	public ChangeBgmWindowAdapter(Context context, List<Device> list) {
		this.mContext = context;
		this.mDatas = list;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount there is no null check, so this needs a list and a position inside it.
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_change_bgm, parent, false);
			name = (TextView) convertView.findViewById(R.id.bgm_name);
			// The TextView is stored as the tag so recycled rows skip the findViewById lookup.
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		// The row text is the device description, set anew on each bind because recycled rows
		// still hold the old text.
		name.setText(mDatas.get(position).getDeviceDes());
		return convertView;
	}
}
