/*
 * Lists devices by name with an icon chosen from the device type. getView reuses rows through
 * ViewHolder, and bind fills each from the Device at that position.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.Device;

import java.util.List;

public class RoomHuyinDeviceAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Held by reference; a null list gives getCount 0.
	 */
	private List<Device> mDatas;
	
	
	public RoomHuyinDeviceAdapter(Context context, List<Device> list) {
		mContext = context;
		mDatas = list;
	}

	@Override
	public int getCount() {
		if (mDatas == null) {
			return 0;
		}
		return mDatas.size();
	}
	@Override
	public Object getItem(int position) {
		if (mDatas == null) {
			return null;
		}
		return mDatas.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against the parent without attaching, so the XML layout parameters apply
			// and the list adds the row itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_room_huyin_device, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.huyin_panel_icon);
			holder.name = (TextView) convertView.findViewById(R.id.huyin_panel_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bind(holder, position);
		return convertView;
	}
	
	@SuppressLint("ResourceAsColor")
	private void bind(ViewHolder holder, int position) {
		Device device = mDatas.get(position);
		// Types 17, 18 and 19 each get their own drawable; any other type sets no image, so a
		// reused row keeps the icon it showed before.
		if (device.getType() == 17) {
			holder.icon.setImageResource(R.drawable.huyin_panel_voice_icon);
		} else if (device.getType() == 18) {
			holder.icon.setImageResource(R.drawable.huyin_panel_not_voice_icon);
		} else if (device.getType() == 19) {
			holder.icon.setImageResource(R.drawable.magic_cube_panel_icon);
		}
		holder.name.setText(device.getDeviceDes());
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
	}
	
}
