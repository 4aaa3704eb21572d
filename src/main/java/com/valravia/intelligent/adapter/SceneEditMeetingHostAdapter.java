/*
 * Shows a list of devices for one area of the scene being edited, each row with an enable checkbox
 * and a power checkbox. Ticking enable sends the device to SceneEditActivity.INSTANCE as an
 * operation list keyed by area id and device id, and unticking removes that entry. Toggling power
 * rewrites the device's power string and sends the list again. The listeners change the
 * DeviceExtend objects in the caller's list in place, and bind reads them back, so a row keeps its
 * state when its view is recycled.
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

public class SceneEditMeetingHostAdapter extends BaseAdapter {
	private Context mContext;
	LayoutInflater layoutInflater;
	/**
	 * The caller's list, read on every bind. Its items are changed in place by the click
	 * listeners. A null list shows as zero rows.
	 */
	private List<DeviceExtend> mDatas;
	/**
	 * Passed with every SceneEditActivity call so that changes are filed under this area.
	 */
	private int mAreaId;

	public SceneEditMeetingHostAdapter(Context context, List<DeviceExtend> datas, int areaId) {
		this.mContext = context;
		layoutInflater = LayoutInflater.from(context);
		this.mDatas = datas;
		this.mAreaId = areaId;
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
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a freshly inflated row looks up its child views. A recycled row gets them back from
		// the holder stored in its tag.
		if (convertView == null) {
			// With a null parent, the root layout_* attributes of the item layout are not applied,
			// which is what the SuppressLint covers.
			convertView = layoutInflater.inflate(R.layout.list_item_scene_edit_meeting_host, null);
			viewHolder = new ViewHolder();
			viewHolder.enableCb = (CheckBox) convertView.findViewById(R.id.enable_cb);
			viewHolder.deviceName = (TextView) convertView.findViewById(R.id.device_name);
			viewHolder.notSelect = (TextView) convertView.findViewById(R.id.device_not_select);
			viewHolder.powerCb = (CheckBox) convertView.findViewById(R.id.power_cb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		bind(viewHolder, position, convertView);

		return convertView;
	}

	@SuppressLint("ResourceAsColor")
	private void bind(ViewHolder viewHolder, int position, View convertView) {
		if (position >= mDatas.size())
			return;
		DeviceExtend data = mDatas.get(position);
		// New listeners are attached on every bind because a recycled view may now show a
		// different device. Each listener holds that device and this row's holder.
		viewHolder.enableCb.setOnClickListener(new OnEnableCheckListener(data, viewHolder));
		viewHolder.enableCb.setChecked(data.isCheck());
		viewHolder.powerCb.setVisibility(View.GONE);
		if (data.isCheck()) {
			viewHolder.notSelect.setVisibility(View.GONE);
			viewHolder.powerCb.setVisibility(View.VISIBLE);
		} else {
			viewHolder.notSelect.setVisibility(View.VISIBLE);
			viewHolder.powerCb.setVisibility(View.GONE);
		}
		viewHolder.deviceName.setText(data.getDeviceDes());
		viewHolder.powerCb.setOnClickListener(new OnPowerCheckListener(data, viewHolder));
		viewHolder.powerCb.setClickable(data.isCheck());
		// The box is ticked only when power is exactly "poweron". A null power string throws a
		// NullPointerException here.
		viewHolder.powerCb.setChecked(data.getPower().equals("poweron"));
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
			// The checkbox has already toggled itself when onClick runs, so isChecked gives the
			// new state.
			boolean isShow = ((CheckBox) v).isChecked();

			// Power is reset to off on every enable toggle, so a newly enabled device is sent by
			// changeInfo with the "poweroff" keyword.
			device.setPower("poweroff");
			if (isShow) {
				viewHolder.powerCb.setClickable(true);
				changeInfo(device);
				viewHolder.notSelect.setVisibility(View.GONE);
				viewHolder.powerCb.setVisibility(View.VISIBLE);
			} else {
				viewHolder.powerCb.setVisibility(View.GONE);
				viewHolder.notSelect.setVisibility(View.VISIBLE);
				viewHolder.powerCb.setChecked(false);
				viewHolder.powerCb.setClickable(false);
				deleteInfo(device);
			}
			// The model is updated after the branch. notifyDataSetChanged then rebinds the rows
			// from it.
			device.setCheck(isShow);
			notifyDataSetChanged();
		}
	};

	private class OnPowerCheckListener implements View.OnClickListener {
		private DeviceExtend device;
		private ViewHolder viewHolder;

		public OnPowerCheckListener(DeviceExtend device, ViewHolder viewHolder) {
			this.device = device;
			this.viewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			boolean isShow = ((CheckBox) v).isChecked();
			if (isShow) {
				device.setPower("poweron");
				device.getSubType();
			} else {
				device.setPower("poweroff");
				device.getSubType();
			}
			changeInfo(device);
		}
	};

	/**
	 * Builds a one-element operation list whose keyword mirrors the power string and whose value
	 * is always 1. For example, power "poweron" gives keyword "poweron", and any other value gives
	 * "poweroff".
	 */
	private void changeInfo(DeviceExtend deviceExtend) {
		List<SceneOperation> lists = new ArrayList<>();
		SceneOperation operation = new SceneOperation();
		operation.setMainframeCode(deviceExtend.getMainframeCode());
		operation.setDeviceId(deviceExtend.getDeviceId());
		operation.setDeviceName(deviceExtend.getDeviceDes());
		if (deviceExtend.getPower().equals("poweron")) {
			operation.setKeyword("poweron");
		} else {
			operation.setKeyword("poweroff");
		}
		operation.setValue(1);
		lists.add(operation);
		// When no activity instance is registered, the change stays only in the model.
		if (SceneEditActivity.INSTANCE != null)
			SceneEditActivity.INSTANCE.changeInfo(mAreaId, deviceExtend.getDeviceId(), lists);
	}

	private void deleteInfo(DeviceExtend deviceExtend) {
		if (SceneEditActivity.INSTANCE != null)
			SceneEditActivity.INSTANCE.deleteInfo(mAreaId, deviceExtend.getDeviceId());
	}

	static class ViewHolder {
		CheckBox enableCb;
		TextView deviceName;
		TextView notSelect;
		CheckBox powerCb;
	}
}
