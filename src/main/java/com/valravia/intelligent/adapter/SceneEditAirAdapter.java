/*
 * Shows one row per air-conditioner device in a scene area and writes every edit back into the
 * scene. getView creates a row or reuses one through the ViewHolder, then bind copies the
 * DeviceExtend state into the row's enable box, power box, temperature seek bar and mode and speed
 * pickers, and attaches new listeners. Each listener changes the same DeviceExtend object held in
 * mDatas, then calls changeInfo or deleteInfo. Those two methods pass the area's operations to
 * SceneEditActivity.INSTANCE, but only while it is non-null. Turning the power on or off animates
 * the control panel's height between 0 and 167dp.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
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
import com.valravia.intelligent.widget.CustomSeekBar;

import java.util.ArrayList;
import java.util.List;

public class SceneEditAirAdapter extends BaseAdapter {

	LayoutInflater	layoutInflater;
	private Context	mContext;
	/**
	 * Area id sent with every changeInfo and deleteInfo call, so the activity can tell which area
	 * the operations belong to.
	 */
	private int mAreaId;
	/**
	 * The list is kept by reference, and listeners change its elements in place, so the caller's
	 * list always reflects what the user has edited.
	 */
	private List<DeviceExtend>	mDatas;

	/**
	 * Caches the row's child views so a reused row skips findViewById; it is stored as the row
	 * view's tag.
	 */
	static class ViewHolder {
		CheckBox					enableCb;
		TextView					deviceName;
		TextView					notSelect;
		CheckBox					powerCb;
		View						controlLayout;
		View						modeLayout;
		View						speedLayout;
		CustomSeekBar				dimCpb;
		AutoAdjustHorizontalScrollView	modeScroll;
		AutoAdjustHorizontalScrollView	speedScroll;
	}

	public SceneEditAirAdapter(Context context, List<DeviceExtend> datas, int areaId) {
		mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
		mDatas = datas;
		mAreaId = areaId;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view instead of throwing.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not stay with an item if the list order changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null root ignores the layout params of the row's XML root; the
			// SuppressLint annotation above silences the warning about that.
			convertView = layoutInflater.inflate(R.layout.list_item_scene_edit_air, null);

			holder = new ViewHolder();
			holder.enableCb = (CheckBox) convertView.findViewById(R.id.enable_cb);
			holder.deviceName = (TextView) convertView.findViewById(R.id.device_name);
			holder.notSelect = (TextView) convertView.findViewById(R.id.device_not_select);
			holder.powerCb = (CheckBox) convertView.findViewById(R.id.power_cb);
			holder.controlLayout = convertView.findViewById(R.id.control_layout);
			holder.modeLayout = convertView.findViewById(R.id.mode_layout);
			holder.speedLayout = convertView.findViewById(R.id.speed_layout);
			holder.dimCpb = (CustomSeekBar) convertView.findViewById(R.id.dim_cpb);
			holder.modeScroll = (AutoAdjustHorizontalScrollView) convertView.findViewById(R.id.mode_scroll_view);
			holder.speedScroll = (AutoAdjustHorizontalScrollView) convertView.findViewById(R.id.speed_scroll);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// bind runs for both new and reused rows, so it must set every view in both branches;
		// otherwise a reused row would keep the previous device's state.
		bind(holder, position, convertView);

		return convertView;
	}

	@SuppressLint("ResourceAsColor")
	private void bind(ViewHolder holder, int position, View convertView) {

		// 检查是否越界
		if (position >= mDatas.size()) {
			// A position beyond the list leaves the row showing whatever it last held.
			return;
		}

		// 获取数据
		final DeviceExtend data = mDatas.get(position);

		// 设置使能checkbox
		holder.enableCb.setOnClickListener(new OnEnableCheckListener(data, holder));
		holder.enableCb.setChecked(data.isCheck());

		// 是否使能
		if (data.isCheck()) {
			holder.notSelect.setVisibility(View.GONE);
			holder.powerCb.setVisibility(View.VISIBLE);
		} else {
			holder.notSelect.setVisibility(View.VISIBLE);
			holder.powerCb.setVisibility(View.GONE);
		}

		// 未开机时隐藏控制区
		if (!data.getPower().equals("poweron")) {
			holder.controlLayout.setVisibility(View.GONE);
		} else {
			// Cancels any open or close animation still running on a reused row, so it cannot
			// overwrite the full height set just below.
			holder.controlLayout.clearAnimation();
			holder.controlLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.controlLayout.getLayoutParams();
			// 167dp is the same full height that openLayout and closeLayout animate to and from.
			lp.height = ScreenUtil.dip2px(167);
			holder.controlLayout.setLayoutParams(lp);
		}

		// 设置设备名称
		holder.deviceName.setText(data.getDeviceDes());

		// 设置开关checkbox
		holder.powerCb.setOnClickListener(new OnPowerCheckListener(data, holder));
		// The power box responds to taps only while the row is enabled, matching its hidden or
		// visible state above.
		holder.powerCb.setClickable(data.isCheck());
		holder.powerCb.setChecked(data.getPower().equals("poweron"));

		holder.dimCpb.setOnSeekBarChangeListener(new OnProgressChangeListener(data));
		holder.dimCpb.setMinMaxVal(data.getMinAbility(), data.getMaxAbility());
		holder.dimCpb.setUnit("℃");
		holder.dimCpb.setProgress(data.getTemp());

		// 初始化模式列表
		if (!ListUtils.isEmpty(data.getModeAbility())) {
			holder.modeLayout.setVisibility(View.VISIBLE);
			holder.modeScroll.setData(data.getModeAbility());
			// Selects the picker item whose text equals the stored mode; if nothing matches,
			// chooseValue is not called.
			for (int i = 0; i < data.getModeAbility().size(); i++) {
				if (data.getModeAbility().get(i).equals(data.getMode())) {
					holder.modeScroll.chooseValue(i);
					break;
				}
			}
			holder.modeScroll.setOnDataChangeListener(new OnModeChangeListener(data));
		} else {
			// A device with no mode abilities has its whole mode row hidden.
			holder.modeLayout.setVisibility(View.GONE);
		}

		// 初始化风速列表
		if (!ListUtils.isEmpty(data.getSpeedAbility())) {
			holder.speedLayout.setVisibility(View.VISIBLE);
			holder.speedScroll.setData(data.getSpeedAbility());
			for (int i = 0; i < data.getSpeedAbility().size(); i++) {
				if (data.getSpeedAbility().get(i).equals(data.getSpeed())) {
					holder.speedScroll.chooseValue(i);
					break;
				}
			}
			holder.speedScroll.setOnDataChangeListener(new OnSpeedChangeListener(data));
		} else {
			holder.speedLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the panel at height 0 and grows it to 167dp over 300 ms; the device argument is not
	 * read.
	 */
	private void openLayout(ViewHolder holder, DeviceExtend device) {

		holder.controlLayout.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.controlLayout.getLayoutParams();
		lp.height = 0;
		holder.controlLayout.setLayoutParams(lp);
		ChangeHeightAnimation animation = new ChangeHeightAnimation(holder.controlLayout, 0, ScreenUtil.dip2px(167));
		animation.setDuration(300);
		// Keeps the last frame; the height itself is written into the layout params by
		// applyTransformation.
		animation.setFillAfter(true);
		holder.controlLayout.startAnimation(animation);

	}

	/**
	 * Shrinks the panel to height 0 but leaves it VISIBLE; the next bind with power off sets it to
	 * GONE.
	 */
	private void closeLayout(ViewHolder holder, DeviceExtend device) {
		ChangeHeightAnimation animation = new ChangeHeightAnimation(holder.controlLayout, ScreenUtil.dip2px(167), 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		holder.controlLayout.startAnimation(animation);
	}

	/**
	 * Rebuilds the device's full operation list from its current state, not just the field that
	 * changed. Powered on gives poweron, then temp, then mode and speed when they are non-empty.
	 * Powered off gives only poweroff. For example, on at 26 with the cool mode string and an
	 * empty speed gives [poweron=1, temp=26, cool=1].
	 */
	private void changeInfo(DeviceExtend device) {
		// 做修改操作
		List<SceneOperation> ops = new ArrayList<SceneOperation>();
		SceneOperation op1 = new SceneOperation();
		SceneOperation op2 = new SceneOperation();
		SceneOperation op3 = new SceneOperation();
		SceneOperation op4 = new SceneOperation();

		op1.setMainframeCode(device.getMainframeCode());
		op2.setMainframeCode(device.getMainframeCode());
		op3.setMainframeCode(device.getMainframeCode());
		op4.setMainframeCode(device.getMainframeCode());

		op1.setDeviceId(device.getDeviceId());
		op2.setDeviceId(device.getDeviceId());
		op3.setDeviceId(device.getDeviceId());
		op4.setDeviceId(device.getDeviceId());

		op1.setDeviceName(device.getDeviceDes());
		op2.setDeviceName(device.getDeviceDes());
		op3.setDeviceName(device.getDeviceDes());
		op4.setDeviceName(device.getDeviceDes());

		// The power state is carried in the keyword, so value 1 is used for both poweron and
		// poweroff.
		op1.setValue(1);
		if (device.getPower().equals("poweron")) {
			op1.setKeyword("poweron");
			ops.add(op1);
			op2.setKeyword("temp");
			op2.setValue(device.getTemp());
			ops.add(op2);

			if (!TextUtils.isEmpty(device.getMode())) {
				// The stored mode is the localized display text, mapped back to a protocol keyword
				// by comparing it with each resource string.
				if (device.getMode().equals(mContext.getResources().getString(R.string.room_air_mode_adhumid))) {
					op3.setKeyword("adhumid");
				} else if (device.getMode().equals(mContext.getResources().getString(R.string.room_air_mode_auto))) {
					op3.setKeyword("auto");
				} else if (device.getMode().equals(mContext.getResources().getString(R.string.room_air_mode_cool))) {
					op3.setKeyword("cool");
				} else if (device.getMode().equals(mContext.getResources().getString(R.string.room_air_mode_dehumid))) {
					op3.setKeyword("dehumid");
				} else if (device.getMode().equals(mContext.getResources().getString(R.string.room_air_mode_fan))) {
					op3.setKeyword("fan");
				} else if (device.getMode().equals(mContext.getResources().getString(R.string.room_air_mode_hot))) {
					op3.setKeyword("hot");
				}
				op3.setValue(1);
				ops.add(op3);
			}
			if (!TextUtils.isEmpty(device.getSpeed())) {
				// Speeds are mapped the same way; the auto speed becomes "autosp" so it differs
				// from the auto mode keyword.
				if (device.getSpeed().equals(mContext.getResources().getString(R.string.room_air_speed_auto))) {
					op4.setKeyword("autosp");
				} else if (device.getSpeed().equals(mContext.getResources().getString(R.string.room_air_speed_middle))) {
					op4.setKeyword("middle");
				} else if (device.getSpeed().equals(mContext.getResources().getString(R.string.room_air_speed_strong))) {
					op4.setKeyword("strong");
				} else if (device.getSpeed().equals(mContext.getResources().getString(R.string.room_air_speed_weak))) {
					op4.setKeyword("weak");
				}
				op4.setValue(1);
				ops.add(op4);
			}
		} else {
			op1.setKeyword("poweroff");
			ops.add(op1);
		}
		// When no activity instance exists, nothing is sent, and the change stays only in the
		// DeviceExtend.
		if (SceneEditActivity.INSTANCE != null) {
			SceneEditActivity.INSTANCE.changeInfo(mAreaId, device.getDeviceId(), ops);
		}
	}

	/**
	 * Removes the device's operations from this area in the activity; it has no effect when the
	 * activity instance is null.
	 */
	private void deleteInfo(DeviceExtend device) {
		if (SceneEditActivity.INSTANCE != null) {
			SceneEditActivity.INSTANCE.deleteInfo(mAreaId, device.getDeviceId());
		}
	}

	/**
	 * Changes a view's height frame by frame by rewriting its LinearLayout params, from start by
	 * delta (target minus start). For example, from 0 to 501px, the height at interpolatedTime 0.5
	 * is 0 + (int)(501 × 0.5) = 250.
	 */
	private class ChangeHeightAnimation extends Animation {

		private int		start;
		private int		delta;
		private View	view;

		private ChangeHeightAnimation(View view, int startHeight, int targetHeight) {
			this.start = startHeight;
			this.delta = targetHeight - startHeight;
			this.view = view;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			int newHeight = 0;
			if (interpolatedTime < 1.0f) {
				newHeight = start + (int) (delta * interpolatedTime);
			} else {
				// The last frame lands exactly on the target height, whatever the float-to-int
				// truncation did on earlier frames.
				newHeight = start + delta;
			}

			// The cast requires the animated view's parent to be a LinearLayout.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
			lp.height = newHeight;
			view.setLayoutParams(lp);

		}
	}

	private class OnEnableCheckListener implements View.OnClickListener {
		private ViewHolder	viewHolder;
		private DeviceExtend	device;

		public OnEnableCheckListener(DeviceExtend devExt, ViewHolder holder) {
			device = devExt;
			viewHolder = holder;
		}

		@Override
		public void onClick(View v) {
			boolean status = ((CheckBox) v).isChecked();
			// Power is reset to poweroff on every toggle. Enabling therefore adds the device with
			// the single operation [poweroff=1], and the control panel starts hidden.
			device.setPower("poweroff");
			if (status) {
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
			// setCheck must come before notifyDataSetChanged, because the rebind reads isCheck and
			// power to set visibility for all rows.
			device.setCheck(status);
			notifyDataSetChanged();
		}
	}

	private class OnPowerCheckListener implements View.OnClickListener {
		private ViewHolder	viewHolder;
		private DeviceExtend	device;

		public OnPowerCheckListener(DeviceExtend devExt, ViewHolder holder) {
			device = devExt;
			viewHolder = holder;
		}

		@Override
		public void onClick(View v) {
			boolean status = ((CheckBox) v).isChecked();
			if (status) {
				openLayout(viewHolder, device);
				device.setPower("poweron");
			} else {
				closeLayout(viewHolder, device);
				device.setPower("poweroff");
			}
			// Sends the full operation list after the power state is updated, so poweron adds
			// temp, mode and speed as well.
			changeInfo(device);
		}
	}

	private class OnProgressChangeListener implements CustomSeekBar.OnCustomSeekBarChangeListener {
		DeviceExtend	device;

		public OnProgressChangeListener(DeviceExtend device) {
			this.device = device;
		}

		@Override
		public void onStartTrackingTouch(CustomSeekBar seekBar) {
		}

		/**
		 * The temperature is stored and sent only when the drag ends, which gives one change per
		 * gesture.
		 */
		@Override
		public void onStopTrackingTouch(CustomSeekBar seekBar) {
			device.setTemp(seekBar.getProgress());
			changeInfo(device);
		}

		@Override
		public void onProgressChanged(CustomSeekBar seekBar, int progess, boolean fromUser) {
		}
	}

	private class OnModeChangeListener implements AutoAdjustHorizontalScrollView.OnScrollChangeListener {
		private DeviceExtend	device;

		public OnModeChangeListener(DeviceExtend device) {
			this.device = device;
		}

		@Override
		public void onChange(AutoAdjustHorizontalScrollView hScrollView, int position) {
			// Ignores a picker position outside the ability list.
			if (position < device.getModeAbility().size()) {
				device.setMode(device.getModeAbility().get(position));
				changeInfo(device);
			}
		}
	}

	private class OnSpeedChangeListener implements AutoAdjustHorizontalScrollView.OnScrollChangeListener {
		private DeviceExtend	device;

		public OnSpeedChangeListener(DeviceExtend device) {
			this.device = device;
		}

		@Override
		public void onChange(AutoAdjustHorizontalScrollView hScrollView, int position) {
			// Same bounds check for the speed list before the speed is stored and sent.
			if (position < device.getSpeedAbility().size()) {
				device.setSpeed(device.getSpeedAbility().get(position));
				changeInfo(device);
			}
		}
	}
}
