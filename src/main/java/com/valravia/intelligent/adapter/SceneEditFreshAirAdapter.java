/*
 * Shows the fresh-air devices of one area in the scene editor, one row per DeviceExtend, and turns
 * each click into scene operations. getView inflates or reuses a row, and bind copies the device's
 * enabled flag, power state and speed into it. The listeners that bind attaches change the same
 * DeviceExtend objects in place and report through changeInfo or deleteInfo to
 * SceneEditActivity.INSTANCE. A power click expands or collapses the control area with
 * ChangeHeightAnimation, while a rebind sets that area straight to its final state.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.SceneEditActivity;
import com.valravia.intelligent.model.DeviceExtend;
import com.valravia.intelligent.model.SceneOperation;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.AutoAdjustHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class SceneEditFreshAirAdapter extends BaseAdapter {

	/**
	 * Kept by reference: rows read these DeviceExtend objects and listeners write to them, so
	 * edits survive a rebind.
	 */
	private List<DeviceExtend> mDatas;
	LayoutInflater layoutInflater;
	private Context mContext;
	/**
	 * Passed unchanged as the first argument of every report to SceneEditActivity.
	 */
	private int mAreaId;

	public SceneEditFreshAirAdapter(Context context, List<DeviceExtend> list, int areaId) {

		mContext = context;
		this.layoutInflater = LayoutInflater.from(context);
		mDatas = list;
		mAreaId = areaId;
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
		// A null convertView means there is no recycled row; the ViewHolder is stored as the tag
		// so that reuse skips the findViewById lookups.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_scene_edit_fresh_air, null);
			holder = new ViewHolder();
			holder.enableCb = (CheckBox) convertView.findViewById(R.id.enable_cb);
			holder.deviceName = (TextView) convertView.findViewById(R.id.device_name);
			holder.notSelect = (TextView) convertView.findViewById(R.id.device_not_select);
			holder.powerCb = (CheckBox) convertView.findViewById(R.id.power_cb);
			holder.controlLayout = convertView.findViewById(R.id.control_layout);
			holder.speedScroll = (AutoAdjustHorizontalScrollView) convertView.findViewById(R.id.speed_scroll);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bind(holder, position, convertView);
		return convertView;
	}
	
	@SuppressLint("ResourceAsColor")
	private void bind(ViewHolder holder, int position, View convertView) {
		
		// A position past the end of the list leaves the row untouched instead of throwing.
		if (position >= mDatas.size()) {
			return;
		}
		
		final DeviceExtend device = mDatas.get(position);
		// Listeners are rebuilt on every bind so that a recycled row acts on the device now at
		// this position, not the one it showed before.
		holder.enableCb.setOnClickListener(new OnEnableCheckListener(device, holder));
		holder.enableCb.setChecked(device.isCheck());
		if (device.isCheck()) {
			holder.notSelect.setVisibility(View.GONE);
			holder.powerCb.setVisibility(View.VISIBLE);
		} else {
			holder.notSelect.setVisibility(View.VISIBLE);
			holder.powerCb.setVisibility(View.GONE);
		}
		// getPower() must not be null here. A powered-off device hides the control area; a
		// powered-on device shows it at full height.
		if (!device.getPower().equals("poweron")) {
			holder.controlLayout.setVisibility(View.GONE);
		} else {
			// A recycled row may still be running a height animation from an earlier click;
			// clearing it stops that animation from overwriting the height set below.
			holder.controlLayout.clearAnimation();
			holder.controlLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.controlLayout.getLayoutParams();
			// 55 dp must match openLayout's end height and closeLayout's start height.
			params.height = ScreenUtil.dip2px(55);
			holder.controlLayout.setLayoutParams(params);
		}
		holder.deviceName.setText(device.getDeviceDes());
		holder.powerCb.setOnClickListener(new OnPowerCheckListener(device, holder));
		// Power can be toggled only while the device is enabled for the scene.
		holder.powerCb.setClickable(device.isCheck());
		
		holder.powerCb.setChecked(device.getPower().equals("poweron"));
		if (!ListUtils.isEmpty(device.getSpeedAbility())) {
			holder.speedScroll.setVisibility(View.VISIBLE);
			holder.speedScroll.setData(device.getSpeedAbility());
			// Selects the option equal to the stored speed; when no option is equal, chooseValue
			// is not called.
			for (int i = 0; i < device.getSpeedAbility().size(); i ++) {
				if (device.getSpeedAbility().get(i).equals(device.getSpeed())) {
					holder.speedScroll.chooseValue(i);
					break;
				}
			}
			
			holder.speedScroll.setOnDataChangeListener(new OnSpeedChangeListener(device));
		} else {
			// INVISIBLE rather than GONE, so the row keeps its space when the device has no speed
			// options.
			holder.speedScroll.setVisibility(View.INVISIBLE);
		}
	}
	
	
	
	/**
	 * Sets the height to 0 first so that the area grows from nothing to 55 dp over 300 ms.
	 */
	private void openLayout(ViewHolder holder, DeviceExtend device) {
		holder.controlLayout.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.controlLayout.getLayoutParams();
		params.height = 0;
		holder.controlLayout.setLayoutParams(params);
		ChangeHeightAnimation changeHeightAnimation = new ChangeHeightAnimation(holder.controlLayout, 0, ScreenUtil.dip2px(55));
		changeHeightAnimation.setDuration(300);
		changeHeightAnimation.setFillAfter(true);
		holder.controlLayout.startAnimation(changeHeightAnimation);
	}
	/**
	 * Shrinks the area to 0 but leaves it VISIBLE; the next bind sets it to GONE because power is
	 * off by then.
	 */
	private void closeLayout(ViewHolder holder, DeviceExtend device) {
		
		ChangeHeightAnimation changeHeightAnimation = new ChangeHeightAnimation(holder.controlLayout, ScreenUtil.dip2px(55), 0);
		changeHeightAnimation.setDuration(300);
		changeHeightAnimation.setFillAfter(true);
		holder.controlLayout.startAnimation(changeHeightAnimation);
	}

	/**
	 * Animates the real height by rewriting the LinearLayout params on each frame, so the views
	 * below move with it. For start 0 and end 110 px, delta is 110: at interpolatedTime 0.5 the
	 * height is 55, and at 1 it is exactly 110, with no truncation from the int cast.
	 */
	private class ChangeHeightAnimation extends Animation {
		private int start;
		private int delta;
		private View target;

		private ChangeHeightAnimation(View target, int startHeight, int endHeight) {
			start = startHeight;
			delta = endHeight - startHeight;
			this.target = target;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			int newHeight = interpolatedTime < 1 ? start + (int) (delta * interpolatedTime) : start + delta;
			final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) target.getLayoutParams();
			layoutParams.height = newHeight;
			target.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Power is reset to poweroff on both branches, so a newly enabled device is reported as
	 * powered off and a disabled one is dropped through deleteInfo. notifyDataSetChanged then
	 * rebinds the rows from the updated flags.
	 */
	private class OnEnableCheckListener implements View.OnClickListener {

		private DeviceExtend device;
		private ViewHolder viewHolder;
		public OnEnableCheckListener(DeviceExtend device, ViewHolder viewHolder) {
			this.device = device;
			this.viewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			boolean isCheck = ((CheckBox) v).isChecked();
			device.setPower("poweroff");
			if (isCheck) {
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
			device.setCheck(isCheck);
			notifyDataSetChanged();
		}
	}

	/**
	 * The power state is set before changeInfo, because changeInfo reads it to choose the
	 * operations.
	 */
	private class OnPowerCheckListener implements View.OnClickListener {

		private DeviceExtend device;
		private ViewHolder viewHolder;
		public OnPowerCheckListener(DeviceExtend device, ViewHolder viewHolder) {
			this.device = device;
			this.viewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			boolean isCheck = ((CheckBox) v).isChecked();
			
			if (isCheck) {
				openLayout(viewHolder, device);
				device.setPower("poweron");
			} else {
				closeLayout(viewHolder, device);
				device.setPower("poweroff");
			}
			changeInfo(device);
		}
	}

	private class OnSpeedChangeListener implements AutoAdjustHorizontalScrollView.OnScrollChangeListener {

		private DeviceExtend device;

		public OnSpeedChangeListener(DeviceExtend device) {
			this.device = device;
		}

		@Override
		public void onChange(AutoAdjustHorizontalScrollView scrollView, int position) {
			// Ignores positions past the end of the speed list instead of throwing.
			if (position < device.getSpeedAbility().size()) {
				device.setSpeed(device.getSpeedAbility().get(position));
				changeInfo(device);
			}

		}

	}

	/**
	 * Rebuilds this device's whole operation list from its current state. Off gives one poweroff
	 * operation. On gives poweron, plus a speed operation when the device has speed options.
	 * Nothing is sent while SceneEditActivity.INSTANCE is null.
	 */
	private void changeInfo(DeviceExtend inDevice) {
		List<SceneOperation> sceneOperations = new ArrayList<>();
		SceneOperation sceneOperation = new SceneOperation();
		SceneOperation sceneSpeedOperation = new SceneOperation();
		sceneOperation.setMainframeCode(inDevice.getMainframeCode());
		sceneSpeedOperation.setMainframeCode(inDevice.getMainframeCode());
		sceneOperation.setDeviceId(inDevice.getDeviceId());
		sceneSpeedOperation.setDeviceId(inDevice.getDeviceId());
		sceneOperation.setDeviceName(inDevice.getDeviceDes());
		sceneSpeedOperation.setDeviceName(inDevice.getDeviceDes());
		sceneOperation.setValue(1);
		
		if (inDevice.getPower().equals("poweron")) {
			sceneOperation.setKeyword("poweron");
			sceneOperations.add(sceneOperation);
			
			if (!ListUtils.isEmpty(inDevice.getSpeedAbility())) {
				// Maps the displayed speed label back to a keyword by comparing it with string
				// resources. If no label matches, setKeyword is not called, yet the speed
				// operation is still added.
				if (inDevice.getSpeed().equals(mContext.getResources().getString(R.string.room_air_speed_auto))) {
					sceneSpeedOperation.setKeyword("autosp");
				} else if (inDevice.getSpeed().equals(mContext.getResources().getString(R.string.room_air_speed_middle))) {
					sceneSpeedOperation.setKeyword("middle");
				} else if (inDevice.getSpeed().equals(mContext.getResources().getString(R.string.room_air_speed_strong))) {
					sceneSpeedOperation.setKeyword("strong");
				} else if (inDevice.getSpeed().equals(mContext.getResources().getString(R.string.room_air_speed_weak))) {
					sceneSpeedOperation.setKeyword("weak");
				}
				sceneSpeedOperation.setValue(1);
				sceneOperations.add(sceneSpeedOperation);
			}
			
			
		} else {
			sceneOperation.setKeyword("poweroff");
			sceneOperations.add(sceneOperation);
		}
		
		if (SceneEditActivity.INSTANCE != null) {
			SceneEditActivity.INSTANCE.changeInfo(mAreaId, inDevice.getDeviceId(), sceneOperations);
		}
	}
	/**
	 * Calls deleteInfo with this area and the device id; the call is skipped while INSTANCE is
	 * null.
	 */
	private void deleteInfo(DeviceExtend device) {
		
		if (SceneEditActivity.INSTANCE != null) {
			SceneEditActivity.INSTANCE.deleteInfo(mAreaId, device.getDeviceId());
		}
	}
	
	/**
	 * Views of one inflated row, kept as the row's tag.
	 */
	static class ViewHolder {
		CheckBox enableCb;
		TextView notSelect;
		TextView deviceName;
		CheckBox powerCb;
		
		View controlLayout;
		AutoAdjustHorizontalScrollView speedScroll;
	}
}
