/*
 * Shows scene devices of one area as rows that can be enabled and switched on or off. Each change
 * is turned into a list of SceneOperation objects and sent to SceneEditActivity.INSTANCE under the
 * area id and device id. The keyword depends on the device subtype: 3 maps to lock/unlock, 2 maps
 * to open/close, and every other subtype maps to poweron/poweroff. Subtype 6 rows also carry up to
 * five level buttons built from the device's panel abilities. Their panel slides open or shut with
 * a height animation when power is toggled, and a chosen level adds a second operation. All row
 * state lives in the shared DeviceExtend items, so bind rebuilds it after recycling.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.SceneEditActivity;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.DeviceExtend;
import com.valravia.intelligent.model.SceneOperation;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.MyAppUtil;
import com.valravia.intelligent.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景设备设置
 */
public class SceneEditOtherAdapter extends BaseAdapter {
	private Context mContext;
	LayoutInflater layoutInflater;
	/**
	 * The caller's list. Click listeners change its items in place, and a null list counts as zero
	 * rows.
	 */
	private List<DeviceExtend> mDatas;
	/**
	 * Sent with every changeInfo and deleteInfo call.
	 */
	private int mAreaId;

	public SceneEditOtherAdapter(Context context, List<DeviceExtend> datas, int areaId) {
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
		if (convertView == null) {
			// The null parent means the root layout_* attributes are ignored. Child views are
			// looked up once and cached in the tag.
			convertView = layoutInflater.inflate(R.layout.list_item_scene_edit_other, null);
			viewHolder = new ViewHolder();
			viewHolder.enableCb = (CheckBox) convertView.findViewById(R.id.enable_cb);
			viewHolder.deviceName = (TextView) convertView.findViewById(R.id.device_name);
			viewHolder.notSelect = (TextView) convertView.findViewById(R.id.device_not_select);
			viewHolder.powerCb = (CheckBox) convertView.findViewById(R.id.power_cb);
			viewHolder.panelLayout = convertView.findViewById(R.id.panel_level_layout);
			viewHolder.level1 = (Button) convertView.findViewById(R.id.panel_level1);
			viewHolder.level2 = (Button) convertView.findViewById(R.id.panel_level2);
			viewHolder.level3 = (Button) convertView.findViewById(R.id.panel_level3);
			viewHolder.level4 = (Button) convertView.findViewById(R.id.panel_level4);
			viewHolder.level5 = (Button) convertView.findViewById(R.id.panel_level5);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		bind(viewHolder, position, convertView);

		return convertView;
	}

	@SuppressLint("ResourceAsColor")
	private void bind(ViewHolder viewHolder, int position, View convertView) {
		// A position past the end leaves the row as it was.
		if (position >= mDatas.size())
			return;
		DeviceExtend data = mDatas.get(position);
		viewHolder.enableCb.setOnClickListener(new OnEnableCheckListener(data, viewHolder));
		viewHolder.enableCb.setChecked(data.isCheck());
		viewHolder.powerCb.setVisibility(View.GONE);
		// The panel starts hidden on each bind. It is shown again only for subtype 6 with at least
		// one ability while power is "poweron".
		viewHolder.panelLayout.setVisibility(View.GONE);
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
		viewHolder.powerCb.setChecked(data.getPower().equals("poweron"));
		if (data.getSubType() == 6) {// 情景面板
			// Each button is a fifth of the screen width minus 10dp, plus 5dp margins on each
			// side, so five buttons span the screen. For example, on a 1080-pixel screen where
			// dip2px(10) is 30: 216 − 30 = 186, and 186 + 15 + 15 = 216 per button, giving 5 × 216
			// = 1080.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth() / 5 - ScreenUtil.dip2px(10), LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = ScreenUtil.dip2px(5);
			params.rightMargin = ScreenUtil.dip2px(5);
			viewHolder.level1.setLayoutParams(params);
			viewHolder.level2.setLayoutParams(params);
			viewHolder.level3.setLayoutParams(params);
			viewHolder.level4.setLayoutParams(params);
			viewHolder.level5.setLayoutParams(params);
			// All five buttons are reset to hidden with the unselected look, because a recycled
			// row may still show the previous device's selection.
			viewHolder.level1.setVisibility(View.GONE);
			viewHolder.level2.setVisibility(View.GONE);
			viewHolder.level3.setVisibility(View.GONE);
			viewHolder.level4.setVisibility(View.GONE);
			viewHolder.level5.setVisibility(View.GONE);
			viewHolder.level1.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			viewHolder.level2.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			viewHolder.level3.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			viewHolder.level4.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			viewHolder.level5.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			viewHolder.level1.setTextColor(mContext.getResources().getColor(R.color.color_2e3135));
			viewHolder.level2.setTextColor(mContext.getResources().getColor(R.color.color_2e3135));
			viewHolder.level3.setTextColor(mContext.getResources().getColor(R.color.color_2e3135));
			viewHolder.level4.setTextColor(mContext.getResources().getColor(R.color.color_2e3135));
			viewHolder.level5.setTextColor(mContext.getResources().getColor(R.color.color_2e3135));
			if (!ListUtils.isEmpty(data.getPanelLevelAbilities())) {
				// The buttons are still filled in when power is off, so that openDimCpb can later
				// reveal a ready panel without a rebind.
				if (data.getPower().equals("poweron")) {
					viewHolder.panelLayout.setVisibility(View.VISIBLE);
				}
				// One listener serves all the buttons. It reads the level keyword from the tag of
				// whichever button was clicked.
				OnLeveBtnClickListener levelClickLister = new OnLeveBtnClickListener(data);
				// Only indices 0 to 4 have a button, so a sixth or later ability is not shown.
				for (int i = 0; i < data.getPanelLevelAbilities().size(); i++) {
					Ability ability = data.getPanelLevelAbilities().get(i);
					if (i == 0) {
						viewHolder.level1.setVisibility(View.VISIBLE);
						// The tag holds the ability keyword that OnLeveBtnClickListener stores as
						// the panel level.
						viewHolder.level1.setTag(ability.getKeyword());
						viewHolder.level1.setText(MyAppUtil.getPanelText(mContext, ability.getKeyword()));
						viewHolder.level1.setOnClickListener(levelClickLister);
						// Only the button whose keyword equals the stored panel level gets the
						// selected background and white text.
						if (ability.getKeyword().equals(data.getPanelLevel())) {
							viewHolder.level1.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
							viewHolder.level1.setTextColor(mContext.getResources().getColor(R.color.white));
						}
					} else if (i == 1) {
						viewHolder.level2.setVisibility(View.VISIBLE);
						viewHolder.level2.setTag(ability.getKeyword());
						viewHolder.level2.setText(MyAppUtil.getPanelText(mContext, ability.getKeyword()));
						viewHolder.level2.setOnClickListener(levelClickLister);
						if (ability.getKeyword().equals(data.getPanelLevel())) {
							viewHolder.level2.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
							viewHolder.level2.setTextColor(mContext.getResources().getColor(R.color.white));
						}
					} else if (i == 2) {
						viewHolder.level3.setVisibility(View.VISIBLE);
						viewHolder.level3.setTag(ability.getKeyword());
						viewHolder.level3.setText(MyAppUtil.getPanelText(mContext, ability.getKeyword()));
						viewHolder.level3.setOnClickListener(levelClickLister);
						if (ability.getKeyword().equals(data.getPanelLevel())) {
							viewHolder.level3.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
							viewHolder.level3.setTextColor(mContext.getResources().getColor(R.color.white));
						}
					} else if (i == 3) {
						viewHolder.level4.setVisibility(View.VISIBLE);
						viewHolder.level4.setTag(ability.getKeyword());
						viewHolder.level4.setText(MyAppUtil.getPanelText(mContext, ability.getKeyword()));
						viewHolder.level4.setOnClickListener(levelClickLister);
						if (ability.getKeyword().equals(data.getPanelLevel())) {
							viewHolder.level4.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
							viewHolder.level4.setTextColor(mContext.getResources().getColor(R.color.white));
						}
					} else if (i == 4) {
						viewHolder.level5.setVisibility(View.VISIBLE);
						viewHolder.level5.setTag(ability.getKeyword());
						viewHolder.level5.setText(MyAppUtil.getPanelText(mContext, ability.getKeyword()));
						viewHolder.level5.setOnClickListener(levelClickLister);
						if (ability.getKeyword().equals(data.getPanelLevel())) {
							viewHolder.level5.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
							viewHolder.level5.setTextColor(mContext.getResources().getColor(R.color.white));
						}
					}
				}
			}

		}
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
			boolean isShow = ((CheckBox) v).isChecked();

			// Power is reset to off on each enable toggle, so enabling sends the subtype's "off"
			// keyword, such as "unlock" or "close".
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
			device.setCheck(isShow);
			// The model flag is set after the view changes, and notifyDataSetChanged then rebinds
			// every row from the model.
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
				// For subtype 6 the panel is animated in place instead of being shown by a rebind.
				// No rebind happens here, so bind's visibility rule applies only on the next
				// refresh.
				if (device.getSubType() == 6) {// 情景面板
					openDimCpb(device, viewHolder.panelLayout);
				}
			} else {
				device.setPower("poweroff");
				if (device.getSubType() == 6) {// 情景面板
					closeDimCpb(device, viewHolder.panelLayout);
				}
			}
			changeInfo(device);
		}
	};

	private class OnLeveBtnClickListener implements View.OnClickListener {
		private DeviceExtend device;

		public OnLeveBtnClickListener(DeviceExtend deviceExtend) {
			device = deviceExtend;
		}

		@Override
		public void onClick(View v) {
			// The level is saved from the button tag, and the list is redrawn to move the
			// highlight. changeInfo then sends the power operation followed by the level
			// operation.
			device.setPanelLevel((String) v.getTag());
			notifyDataSetChanged();
			changeInfo(device);
		}

	};

	/**
	 * Builds the operation list from the device's current power and subtype. The first operation
	 * always carries value 1. For example, subtype 3 with "poweron" gives keyword "lock", and
	 * subtype 2 with "poweroff" gives "close".
	 */
	private void changeInfo(DeviceExtend deviceExtend) {
		List<SceneOperation> lists = new ArrayList<>();
		SceneOperation operation = new SceneOperation();
		SceneOperation panelOperation = new SceneOperation();
		operation.setMainframeCode(deviceExtend.getMainframeCode());
		panelOperation.setMainframeCode(deviceExtend.getMainframeCode());
		operation.setDeviceId(deviceExtend.getDeviceId());
		operation.setDeviceName(deviceExtend.getDeviceDes());
		panelOperation.setDeviceId(deviceExtend.getDeviceId());
		panelOperation.setDeviceName(deviceExtend.getDeviceDes());
		if (deviceExtend.getSubType() == 3) {// 门锁
			if (deviceExtend.getPower().equals("poweron")) {
				operation.setKeyword("lock");
			} else {
				operation.setKeyword("unlock");
			}
		} else if (deviceExtend.getSubType() == 2) {// 窗帘

			if (deviceExtend.getPower().equals("poweron")) {
				operation.setKeyword("open");
			} else {
				operation.setKeyword("close");
			}
		} else if (deviceExtend.getSubType() == 6) {// 情景面板
			if (deviceExtend.getPower().equals("poweron")) {// 开
				operation.setKeyword("poweron");
				// The level keyword is copied only when power is on and a level has been chosen.
				if (!TextUtils.isEmpty(deviceExtend.getPanelLevel())) {
					panelOperation.setKeyword(deviceExtend.getPanelLevel());
				}
			} else {
				operation.setKeyword("poweroff");
			}
		} else {// 开关，地暖...
			if (deviceExtend.getPower().equals("poweron")) {
				operation.setKeyword("poweron");
			} else {
				operation.setKeyword("poweroff");
			}
		}
		operation.setValue(1);
		lists.add(operation);
		// A second operation is added only for subtype 6 that is powered on and has a level. For
		// example, that case yields [poweron, <level>], while powered off yields [poweroff] alone.
		if (deviceExtend.getPower().equals("poweron")) {
			if (deviceExtend.getSubType() == 6) {
				if (!TextUtils.isEmpty(panelOperation.getKeyword())) {
					lists.add(panelOperation);
				}
			}
		}

		// With no registered activity instance, nothing is sent.
		if (SceneEditActivity.INSTANCE != null)
			SceneEditActivity.INSTANCE.changeInfo(mAreaId, deviceExtend.getDeviceId(), lists);
	}

	private void deleteInfo(DeviceExtend deviceExtend) {
		if (SceneEditActivity.INSTANCE != null)
			SceneEditActivity.INSTANCE.deleteInfo(mAreaId, deviceExtend.getDeviceId());
	}

	/**
	 * Returns early when the panel is already visible at its full 50dp height. Otherwise it makes
	 * the panel visible at height 0 and grows it to 50dp over 300 ms.
	 */
	private void openDimCpb(DeviceExtend deviceExtend, View pView) {
		if (pView.getVisibility() == View.VISIBLE && pView.getHeight() == ScreenUtil.dip2px(50)) {
			return;
		}
		pView.setVisibility(View.VISIBLE);
		// The cast needs the panel's parent to be a LinearLayout. Any other layout params type
		// throws a ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pView.getLayoutParams();
		params.height = 0;
		pView.setLayoutParams(params);
		final ChangeHeightAnimation animation = new ChangeHeightAnimation(pView, 0, ScreenUtil.dip2px(50));
		animation.setDuration(300);
		// setFillAfter keeps the final frame. The height itself is already written into the layout
		// params on every frame.
		animation.setFillAfter(true);
		pView.startAnimation(animation);
	}

	private void closeDimCpb(DeviceExtend deviceExtend, View pView) {
		// Returns early when the panel is gone or already collapsed. Otherwise it shrinks the
		// panel from 50dp to 0 and leaves its visibility unchanged.
		if (pView.getVisibility() == View.GONE || pView.getHeight() == 0) {
			return;
		}
		final ChangeHeightAnimation animation = new ChangeHeightAnimation(pView, ScreenUtil.dip2px(50), 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		pView.startAnimation(animation);
	}

	/**
	 * Animates a view's height by rewriting its LinearLayout params on each frame instead of
	 * scaling the view.
	 */
	private class ChangeHeightAnimation extends Animation {
		private int start, delta;
		private View view;

		private ChangeHeightAnimation(View view, int start, int end) {
			this.start = start;
			this.delta = end - start;
			this.view = view;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			int newHeight = 0;
			// Heights before the end are truncated to whole pixels, and the last frame uses the
			// exact end value. For example, start 0 with delta 150 gives 75 at time 0.5 and
			// exactly 150 at time 1.
			if (interpolatedTime < 1) {
				newHeight = start + (int) (delta * interpolatedTime);
			} else {
				newHeight = start + delta;
			}
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
			params.height = newHeight;
			view.setLayoutParams(params);
		}
	}

	/**
	 * Caches each row's child views. panelLayout and the five level buttons are used only for
	 * subtype 6.
	 */
	static class ViewHolder {
		CheckBox enableCb;
		TextView deviceName;
		TextView notSelect;
		CheckBox powerCb;
		View panelLayout;
		Button level1;
		Button level2;
		Button level3;
		Button level4;
		Button level5;
	}
}
