/*
 * Shows cameras of two unrelated model types held together in one List<Object>. getView tells them
 * apart with instanceof and reads the name from whichever type the row holds. Each row's TextView
 * is cached in a ViewHolder stored as the view tag, so recycled rows skip findViewById.
 */
package com.valravia.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.EzDevice;
import com.valravia.intelligent.model.Ipc;

import java.util.List;

/**
 * 摄像头列表: the list mixes local NVR cameras (Ipc.IpcInfo) and EZ cameras
 * (EzDevice.EzDeviceModel); each row shows the camera's name.
 */
public class IpcAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Entries are expected to be Ipc.IpcInfo or EzDevice.EzDeviceModel; any other object shows as
	 * a row with empty text rather than failing.
	 */
	private List<Object> mDatas;

	/**
	 * Keeps the caller's list itself, so a refill shows after notifyDataSetChanged.
	 */
	public IpcAdapter(Context context, List<Object> datas) {
		this.mContext = context;
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		if (mDatas == null)
			return 0;
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		if (mDatas == null)
			return null;
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list is reordered or refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_ipc, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.ipc_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Object item = mDatas.get(position);
		if (item instanceof Ipc.IpcInfo) {
			holder.name.setText(((Ipc.IpcInfo) item).getIpcName());
		} else if (item instanceof EzDevice.EzDeviceModel) {
			holder.name.setText(((EzDevice.EzDeviceModel) item).getDeviceName());
		} else {
			// Clears the text so a recycled row does not keep a previous camera's name.
			holder.name.setText("");
		}
		return convertView;
	}

	static class ViewHolder {
		TextView name;
	}
}
