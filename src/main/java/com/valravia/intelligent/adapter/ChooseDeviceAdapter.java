/*
 * Lists devices to choose from. Each is a ChooseDevice, which adds an icon resource and a check
 * flag to Device. getView shows the icon, a name cut from the description, and the checkbox.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.Device;

import java.util.List;

/**
 * 选择设备列表（ChooseDeviceDialog）：图标、名称和单选勾
 */
public class ChooseDeviceAdapter extends BaseAdapter {

	private Context mContext;
	private List<ChooseDevice> mDatas;

	/**
	 * A device offered in the chooser, with the icon picked from its kind and the check state of
	 * the single choice.
	 */
	public static class ChooseDevice extends Device {
		private static final long serialVersionUID = 1L;
		/**
		 * A drawable resource id set by the caller; the default 0 leaves the row without an image.
		 */
		private int icon;
		/**
		 * Only shown by the adapter; keeping a single device checked is up to the caller.
		 */
		private boolean check;

		public int getIcon() {
			return icon;
		}

		public void setIcon(int icon) {
			this.icon = icon;
		}

		public boolean isCheck() {
			return check;
		}

		public void setCheck(boolean check) {
			this.check = check;
		}
	}

	public ChooseDeviceAdapter(Context context, List<ChooseDevice> list) {
		this.mContext = context;
		this.mDatas = list;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// No null check here, unlike getCount; the list must be set and the position must lie
		// inside it.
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
			// The parent is given with attachToRoot false, so the row keeps its layout parameters
			// and the list adds it itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_choose_device, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
			holder.name = (TextView) convertView.findViewById(R.id.device_name);
			holder.check = (CheckBox) convertView.findViewById(R.id.device_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChooseDevice device = mDatas.get(position);
		holder.icon.setImageResource(device.getIcon());
		// 视频设备的描述为 "种类,名称"，只显示名称
		String des = device.getDeviceDes() == null ? "" : device.getDeviceDes();
		// Example: "camera,Front door" shows Front door, and "a,b,c" shows only b. A description
		// with no comma shows whole, and so does "X,", because split drops the trailing empty
		// part.
		String[] details = des.split(",");
		holder.name.setText(details.length > 1 ? details[1] : des);
		// The tick is set on every bind because a recycled row keeps the state of its previous
		// device.
		holder.check.setChecked(device.isCheck());
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		CheckBox check;
	}
}
