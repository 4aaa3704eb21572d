/*
 * Lists the devices of one area for scene editing, one row per DeviceExtend, each with an enable
 * checkbox, a name, and either a power checkbox or a "not selected" label. bind reads each
 * device's check flag and power string. The two click listeners write those same fields back and
 * then ask for a redraw. Every edit is forwarded to SceneEditActivity.INSTANCE, keyed by the area
 * id and the device id: enabling or toggling power replaces the device's operations through
 * changeInfo, and disabling removes them through deleteInfo. When no activity instance is set, the
 * device model still changes but nothing is forwarded.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.SceneEditActivity;
import com.valravia.intelligent.model.DeviceExtend;
import com.valravia.intelligent.model.SceneOperation;

import java.util.ArrayList;
import java.util.List;

/**
 *@description场景编辑中设备的适配器
 */
public class SceneEditVideoAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Area id passed unchanged with every changeInfo and deleteInfo call to the activity, so all
	 * operations from this adapter land in the same area.
	 */
	private int mAreaId;
	private List<DeviceExtend> mDatas;
	LayoutInflater layoutInflater;

	public SceneEditVideoAdapter(Context context, List<DeviceExtend> datas,
			int areaId) {
		this.mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
		this.mDatas = datas;
		this.mAreaId = areaId;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows instead of failing.
		if (null == mDatas) {
			return 0;
		}
		return mDatas.size();
	}

	@Override
	public Object getItem(int arg0) {
		if (null == mDatas) {
			return null;
		}
		return mDatas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (null == convertView) {
			// Inflated without a parent, which is what the InflateParams suppression covers; the
			// holder is kept as the view's tag so recycled rows skip the findViewById lookups.
			convertView = layoutInflater.inflate(
					R.layout.list_item_scene_edit_video, null);
			holder = new ViewHolder();
			holder.enableCb = (CheckBox) convertView
					.findViewById(R.id.enable_cb);
			holder.deviceName = (TextView) convertView
					.findViewById(R.id.device_name);
			holder.notSelect = (TextView) convertView
					.findViewById(R.id.device_not_select);
			holder.powerCb = (CheckBox) convertView.findViewById(R.id.power_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bind(holder, position, convertView);
		return convertView;
	}

	@SuppressLint("ResourceAsColor")
	private void bind(ViewHolder holder, int position, View convertView) {
		// Positions past the end return early and leave the recycled row showing whatever it was
		// last bound to.
		if (position >= mDatas.size()) {
			return;
		}
		DeviceExtend deviceExtend = mDatas.get(position);
		// New listeners are made on every bind because a recycled row must act on the device now
		// at this position, not the one it showed before.
		OnEnableCheckListener onEnableCheckListener = new OnEnableCheckListener(
				deviceExtend, holder);
		holder.enableCb.setOnClickListener(onEnableCheckListener);
		holder.enableCb.setChecked(deviceExtend.isCheck());
		if (deviceExtend.isCheck()) {
			holder.notSelect.setVisibility(View.GONE);
			holder.powerCb.setVisibility(View.VISIBLE);
		} else {
			holder.notSelect.setVisibility(View.VISIBLE);
			holder.powerCb.setVisibility(View.GONE);
		}
		// Only the part after the first comma is shown when there is one: "3,Hall camera" shows
		// "Hall camera", "a,b,c" shows "b", and "Hall camera" has no comma and is shown whole.
		String[] devices = deviceExtend.getDeviceDes().split(",");
		if (devices.length > 1) {
			holder.deviceName.setText(devices[1]);
		} else {
			holder.deviceName.setText(deviceExtend.getDeviceDes());
		}
		OnPowerCheckListener onPowerCheckListener = new OnPowerCheckListener(
				deviceExtend, holder);
		holder.powerCb.setOnClickListener(onPowerCheckListener);
		// The power box reacts to clicks only for enabled devices, and it is checked only when the
		// power string is exactly "poweron"; any other value shows it unchecked.
		holder.powerCb.setClickable(deviceExtend.isCheck());
		holder.powerCb
				.setChecked(deviceExtend.getPower().equals("poweron") ? true
						: false);
	}

	private class OnEnableCheckListener implements View.OnClickListener {

		private DeviceExtend device;
		private ViewHolder viewHolder;

		public OnEnableCheckListener(DeviceExtend device, ViewHolder viewHolder) {
			this.device = device;
			this.viewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			boolean enable = ((CheckBox) v).isChecked();
			// Power is reset to "poweroff" on both paths, so a newly enabled device is sent to the
			// activity as off until the user turns it on.
			device.setPower("poweroff");
			if (enable) {
				viewHolder.powerCb.setClickable(true);
				viewHolder.notSelect.setVisibility(View.GONE);
				viewHolder.powerCb.setVisibility(View.VISIBLE);
				changeInfo(device);
			} else {
				viewHolder.powerCb.setVisibility(View.GONE);
				viewHolder.notSelect.setVisibility(View.VISIBLE);
				viewHolder.powerCb.setChecked(false);
				viewHolder.powerCb.setClickable(false);
				deleteInfo(device);
			}
			// The check flag is stored last, and notifyDataSetChanged rebinds the rows from the
			// model, so the visibilities set above match what bind will draw.
			device.setCheck(enable);
			notifyDataSetChanged();
		}
	}

	private class OnPowerCheckListener implements View.OnClickListener {

		private DeviceExtend device;

		private ViewHolder viewHolder;

		public OnPowerCheckListener(DeviceExtend device, ViewHolder viewHolder) {
			this.device = device;
			this.viewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			boolean enable = ((CheckBox) v).isChecked();
			if (enable) {
				device.setPower("poweron");
			} else {
				device.setPower("poweroff");
			}
			// Each power click sends the device's full replacement operation list, not a change to
			// the existing one.
			changeInfo(device);
		}

	}

	private void changeInfo(DeviceExtend device) {
		// Builds a list of exactly one operation with value 1 whose keyword copies the power
		// string: "poweron" stays "poweron", and any other value becomes "poweroff".
		List<SceneOperation> sceneOperations = new ArrayList<SceneOperation>();
		SceneOperation sceneOperation1 = new SceneOperation();
		sceneOperation1.setMainframeCode(device.getMainframeCode());
		sceneOperation1.setDeviceId(device.getDeviceId());
		sceneOperation1.setDeviceName(device.getDeviceDes());
		sceneOperation1.setValue(1);
		if (device.getPower().equals("poweron")) {
			sceneOperation1.setKeyword("poweron");
			sceneOperations.add(sceneOperation1);
		} else {
			sceneOperation1.setKeyword("poweroff");
			sceneOperations.add(sceneOperation1);
		}
		// The activity is reached through a static instance; with none set, the change is dropped.
		if (null != SceneEditActivity.INSTANCE) {
			SceneEditActivity.INSTANCE.changeInfo(mAreaId, device.getDeviceId(),
					sceneOperations);
		}
	}

	private void deleteInfo(DeviceExtend device) {
		if (null != SceneEditActivity.INSTANCE) {
			SceneEditActivity.INSTANCE
					.deleteInfo(mAreaId, device.getDeviceId());
		}
	}

	static class ViewHolder {
		CheckBox enableCb; // 使能,开关
		TextView deviceName; // 设备名称
		CheckBox powerCb; // 执行状态,动作
		TextView notSelect; // 没有选择该设备
	}

}
