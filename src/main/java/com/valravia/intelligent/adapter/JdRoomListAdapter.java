/*
 * Lists speaker devices, showing each one's name and uuid in two labels. Rows are recycled through
 * a ViewHolder stored as the view tag. The list is read from the caller's reference on every call,
 * so changes to it appear once notifyDataSetChanged runs.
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
import com.garrafen.support.jdplay.api.data.JdDeviceInfo;

import java.util.List;

/**
 * 声必可音箱列表：每行显示音箱名称（即所在房间名）和它的 uuid
 */
public class JdRoomListAdapter extends BaseAdapter {

	private List<JdDeviceInfo> mDatas;
	private Context mContext;

	public JdRoomListAdapter(Context mContext, List<JdDeviceInfo> mDatas) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_jd_room, parent, false);
			holder = new ViewHolder();
			holder.deviceName = (TextView) convertView.findViewById(R.id.device_name);
			holder.deviceUuid = (TextView) convertView.findViewById(R.id.device_uuid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JdDeviceInfo info = mDatas.get(position);
		// 未命名的音箱显示提示文字
		if (TextUtils.isEmpty(info.getName())) {
			holder.deviceName.setText(R.string.jd_device_no_name);
		} else {
			holder.deviceName.setText(info.getName());
		}
		// The uuid is written on every bind, so a recycled row never keeps another device's uuid.
		holder.deviceUuid.setText(info.getUuid());
		return convertView;
	}

	static class ViewHolder {
		TextView deviceName;
		TextView deviceUuid;
	}
}
