/*
 * A list adapter that shows one row per device, with each row showing one of three control panels
 * picked by device type: a light panel for type 1, a curtain panel for type 4 and a cdm panel for
 * type 13. getView inflates a row or reuses a recycled one, and bind hides every panel before
 * showing and wiring the matching one. Controls change the DeviceExtend in place and send commands
 * through ICSControl, then rebind the list or ask the fragment to refresh its status. Slider drags
 * are throttled through preDimTime, lastDim and lastColorTemp, which every row shares. Slider
 * panels grow or shrink to 55dp with a height animation.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.dialog.RoomLightColorDialog;
import com.valravia.intelligent.fragment.RoomLightCurtainFragment;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.DeviceExtend;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.CustomSeekBar;
import com.valravia.intelligent.widget.PopWindowCDMControl;

import java.util.List;

public class RoomLightCurtainAdapter extends BaseAdapter {
	private Context mContext;
	private RoomLightCurtainFragment mFragment;
	private DeviceExtend device;
	private List<DeviceExtend> mDatas;
	LayoutInflater layoutInflater;
	/**
	 * Time in ms of the last slider change that passed the step test. It is shared by the light,
	 * cdm and colour-temperature sliders of every row.
	 */
	private long preDimTime = 0;
	/**
	 * Last light or cdm slider value rounded down to a multiple of 4. Zero means no drag has
	 * stepped yet, and it is reset to zero when tracking stops.
	 */
	private int lastDim = 0;
	/**
	 * Same as lastDim, but for the colour-temperature slider.
	 */
	private int lastColorTemp = 0;
	/**
	 * One popup serves all rows, so setDevice must be called before every show.
	 */
	private PopWindowCDMControl popWindowCDM;

	public RoomLightCurtainAdapter(Context context, List<DeviceExtend> datas, RoomLightCurtainFragment fragment) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
		mDatas = datas;
		mFragment = fragment;
		popWindowCDM = new PopWindowCDMControl(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not stable when the list changes.
		return position;
	}

	/**
	 * Inflating with a null root means the row root's layout_ attributes in XML are not applied.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// A new row view has all its child views looked up once and cached in a ViewHolder tag. A
		// recycled row reuses that holder, so no lookups are repeated.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_room_light_curtain, null);
			viewHolder = new ViewHolder();
			viewHolder.lightLayout = (LinearLayout) convertView.findViewById(R.id.light_layout);
			viewHolder.lightName = (TextView) convertView.findViewById(R.id.light_name);
			viewHolder.lightCb = (CheckBox) convertView.findViewById(R.id.light_cb);
			viewHolder.lightCpbLayout = convertView.findViewById(R.id.light_cpb_layout);
			viewHolder.lightCpb = (CustomSeekBar) convertView.findViewById(R.id.light_cpb);
			viewHolder.lightColorBtn = (ImageView) convertView.findViewById(R.id.light_color_btn);
			viewHolder.lightColorTempCpbLayout = convertView.findViewById(R.id.light_color_temp_cpb_layout);
			viewHolder.lightColorTempCpb = (SeekBar) convertView.findViewById(R.id.light_color_temp_cpb);
			viewHolder.cdmLayout = (LinearLayout) convertView.findViewById(R.id.cdm_layout);
			viewHolder.cdmName = (TextView) convertView.findViewById(R.id.cdm_name);
			viewHolder.cdmAutoBtn = (Button) convertView.findViewById(R.id.cdm_auto_btn);
			viewHolder.cdmHandBtn = (Button) convertView.findViewById(R.id.cdm_hand_btn);
			viewHolder.cdmCloseBtn = (Button) convertView.findViewById(R.id.cdm_close_btn);
			viewHolder.cdmCpbLayout = convertView.findViewById(R.id.cdm_cpb_layout);
			viewHolder.cdmCpb = (CustomSeekBar) convertView.findViewById(R.id.cdm_cpb);
			viewHolder.curtainLayout = (LinearLayout) convertView.findViewById(R.id.curtain_layout);
			viewHolder.curtainName = (TextView) convertView.findViewById(R.id.curtain_name);
			viewHolder.curtainOpenBtn = (Button) convertView.findViewById(R.id.curtain_open_btn);
			viewHolder.curtainCloseBtn = (Button) convertView.findViewById(R.id.curtain_close_btn);
			viewHolder.curtainStopBtn = (Button) convertView.findViewById(R.id.curtain_stop_btn);
			viewHolder.curtainCpbLayout = convertView.findViewById(R.id.curtain_cpb_layout);
			viewHolder.curtainCpb = (CustomSeekBar) convertView.findViewById(R.id.curtain_cpb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// bind must reset whatever the recycled view showed for its previous device.
		bind(viewHolder, position, convertView);
		return convertView;
	}

	@SuppressLint("ResourceAsColor")
	private void bind(ViewHolder viewHolder, int position, View view) {

		// A recycled row may still show another type's panel, so every panel, the colour button
		// and the colour-temperature bar start hidden.
		viewHolder.lightLayout.setVisibility(View.GONE);
		viewHolder.curtainLayout.setVisibility(View.GONE);
		viewHolder.cdmLayout.setVisibility(View.GONE);
		viewHolder.lightColorBtn.setVisibility(View.GONE);
		viewHolder.lightColorTempCpbLayout.setVisibility(View.GONE);

		// A position past the end leaves the row with every panel hidden.
		if (position >= mDatas.size()) {
			return;
		}

		DeviceExtend device = mDatas.get(position);

		// New listeners are made on each bind, each holding this position's device. They replace
		// the recycled row's old listeners, so controls act on the device now shown.
		OnCheckBoxClickListener checkBoxListener = new OnCheckBoxClickListener(device, viewHolder);
		OnLightProgressChangeListener lightProgressListener = new OnLightProgressChangeListener(device);
		OnCurtainProgressChangeListener curtainProgressListener = new OnCurtainProgressChangeListener(device);
		OnCDMLightProgressChangeListener cdmLightProgressListener = new OnCDMLightProgressChangeListener(device);
		OnBtnClickListener btnListener = new OnBtnClickListener(viewHolder, device);

		if (device.getType() == 1) {
			viewHolder.lightName.setText(device.getDeviceDes());
			viewHolder.lightLayout.setVisibility(View.VISIBLE);
			viewHolder.lightCb.setOnClickListener(checkBoxListener);
			// The checkbox mirrors the power string: only "poweron" counts as checked.
			if (device.getPower().equals("poweron")) {
				viewHolder.lightCb.setChecked(true);
			} else {
				viewHolder.lightCb.setChecked(false);
			}

			// 绑定辉度
			viewHolder.lightCpb.setOnSeekBarChangeListener(lightProgressListener);
			// Only subtypes 2 (dim) and 4 (brightness plus colour temperature) use the slider.
			if (device.getSubType() != 2 && device.getSubType() != 4) {
				viewHolder.lightCpbLayout.setVisibility(View.GONE);
			}
			if (device.getSubType() == 2) {
				// Progress is not overwritten while the bar has focus.
				if (!viewHolder.lightCpb.isFocused()) {
					viewHolder.lightCpb.setProgress(device.getDim());
					viewHolder.lightCpb.postInvalidate();
				}
				// Power decides whether the slider panel animates open or closed.
				if (device.getPower().equals("poweron")) {
					openDimCpb(device, viewHolder.lightCpbLayout);
				} else {
					closeDimCpb(device, viewHolder.lightCpbLayout);
				}
			} else if (device.getSubType() == 3) {
				// 绑定颜色
				viewHolder.lightColorBtn.setOnClickListener(new OnLightColorClickListener(device));
				// Subtype 3 has only the colour button, and it is shown only while powered on.
				if (device.getPower().equals("poweron")) {
					viewHolder.lightColorBtn.setVisibility(View.VISIBLE);
				} else {
					viewHolder.lightColorBtn.setVisibility(View.GONE);
				}

			} else if (device.getSubType() == 4) {
				// Subtype 4 fills the first bar from brightness, not dim, and the second bar from
				// colour temperature.
				if(!viewHolder.lightCpb.isFocused()){
					viewHolder.lightCpb.setProgress(device.getBrightness());
					viewHolder.lightCpb.postInvalidate();
					viewHolder.lightColorTempCpb.setProgress(device.getColorTemp());
					viewHolder.lightColorTempCpb.postInvalidate();
				}

				// Colour temperature gets its own listener because it is a plain SeekBar, not a
				// CustomSeekBar.
				viewHolder.lightColorTempCpb.setOnSeekBarChangeListener(new OnColorTempProgressChangeListener(device));

				if (device.getPower().equals("poweron")) {
					openDimCpb(device, viewHolder.lightCpbLayout);
					openDimCpb(device, viewHolder.lightColorTempCpbLayout);
				} else {
					closeDimCpb(device, viewHolder.lightCpbLayout);
					closeDimCpb(device, viewHolder.lightColorTempCpbLayout);
				}
			}
		} else if (device.getType() == 4) {
			viewHolder.curtainName.setText(device.getDeviceDes());
			viewHolder.curtainLayout.setVisibility(View.VISIBLE);
			viewHolder.curtainOpenBtn.setOnClickListener(btnListener);
			viewHolder.curtainCloseBtn.setOnClickListener(btnListener);
			viewHolder.curtainStopBtn.setOnClickListener(btnListener);
			// All three buttons first get the selector style. Then the one matching the power
			// string gets the selected drawable and white text. For example, "stop" highlights
			// only the stop button.
			viewHolder.curtainOpenBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			viewHolder.curtainCloseBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			viewHolder.curtainStopBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			viewHolder.curtainOpenBtn.setTextColor(mContext.getResources().getColorStateList(
					R.color.room_curtain_btn_text_color_selector));
			viewHolder.curtainCloseBtn.setTextColor(mContext.getResources().getColorStateList(
					R.color.room_curtain_btn_text_color_selector));
			viewHolder.curtainStopBtn.setTextColor(mContext.getResources().getColorStateList(
					R.color.room_curtain_btn_text_color_selector));
			// Subtype 1 hides the position slider and subtype 2 shows it.
			if (device.getSubType() == 1) {
				viewHolder.curtainCpbLayout.setVisibility(View.GONE);
			} else if (device.getSubType() == 2) {
				viewHolder.curtainCpbLayout.setVisibility(View.VISIBLE);
			}
			if ("open".equals(device.getPower())) {
				viewHolder.curtainOpenBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
				viewHolder.curtainOpenBtn.setTextColor(mContext.getResources().getColor(R.color.white));
			} else if ("close".equals(device.getPower())) {
				viewHolder.curtainCloseBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
				viewHolder.curtainCloseBtn.setTextColor(mContext.getResources().getColor(R.color.white));
			} else if ("stop".equals(device.getPower())) {
				viewHolder.curtainStopBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
				viewHolder.curtainStopBtn.setTextColor(mContext.getResources().getColor(R.color.white));
			}

			// Progress is loaded from dim unless the bar is currently pressed.
			if (!viewHolder.curtainCpb.isPressed()) {
				viewHolder.curtainCpb.setProgress(device.getDim());
				viewHolder.curtainCpb.postInvalidate();
			}
			viewHolder.curtainCpb.setOnSeekBarChangeListener(curtainProgressListener);
		} else if (device.getType() == 13) {
			if (device.getSubType() == 2) {
				viewHolder.cdmCpbLayout.setVisibility(View.GONE);
			}
			viewHolder.cdmLayout.setVisibility(View.VISIBLE);
			viewHolder.cdmName.setText(device.getDeviceDes());
			viewHolder.cdmAutoBtn.setOnClickListener(btnListener);
			viewHolder.cdmHandBtn.setOnClickListener(btnListener);
			viewHolder.cdmCloseBtn.setOnClickListener(btnListener);
			viewHolder.cdmAutoBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			viewHolder.cdmHandBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			viewHolder.cdmCloseBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			viewHolder.cdmAutoBtn.setTextColor(mContext.getResources().getColorStateList(
					R.color.room_curtain_btn_text_color_selector));
			viewHolder.cdmHandBtn.setTextColor(mContext.getResources().getColorStateList(
					R.color.room_curtain_btn_text_color_selector));
			viewHolder.cdmCloseBtn.setTextColor(mContext.getResources().getColorStateList(
					R.color.room_curtain_btn_text_color_selector));

			if (!viewHolder.cdmCpb.isFocused()) {
				viewHolder.cdmCpb.setProgress(device.getDim());
				viewHolder.cdmCpb.postInvalidate();
			}
			viewHolder.cdmCpb.setOnSeekBarChangeListener(cdmLightProgressListener);

			// Mod 2 highlights auto and mod 1 highlights hand. Mod 0 leaves all three buttons in
			// selector style, so close is never highlighted.
			if (2 == device.getMod()) {
				viewHolder.cdmAutoBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
				viewHolder.cdmAutoBtn.setTextColor(mContext.getResources().getColor(R.color.white));
			} else if (1 == device.getMod()) {
				viewHolder.cdmHandBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
				viewHolder.cdmHandBtn.setTextColor(mContext.getResources().getColor(R.color.white));
			}

			// For subtype 1 the slider expands only in mod 2 and collapses in mod 1 or 0. Other
			// mod values leave it as it is.
			if (device.getMod() == 2 && device.getSubType() == 1) {
				openDimCpb(device, viewHolder.cdmCpbLayout);
			}
			if ((device.getMod() == 1 && device.getSubType() == 1)
					|| (device.getMod() == 0 && device.getSubType() == 1)) {
				closeDimCpb(device, viewHolder.cdmCpbLayout);
			}

		}
	}

	/**
	 * Caches the views of all three panels, because each row layout holds every panel.
	 */
	static class ViewHolder {
		LinearLayout lightLayout;
		TextView lightName;
		CheckBox lightCb;
		View lightCpbLayout;
		CustomSeekBar lightCpb;
		ImageView lightColorBtn;
		View lightColorTempCpbLayout;
		SeekBar lightColorTempCpb;

		LinearLayout cdmLayout;
		TextView cdmName;
		Button cdmAutoBtn;
		Button cdmHandBtn;
		Button cdmCloseBtn;
		View cdmCpbLayout;
		CustomSeekBar cdmCpb;

		LinearLayout curtainLayout;
		TextView curtainName;
		Button curtainOpenBtn;
		Button curtainCloseBtn;
		Button curtainStopBtn;
		View curtainCpbLayout;
		CustomSeekBar curtainCpb;
	}

	/**
	 * The click has already toggled the checkbox, so isChecked gives the new state. Power is
	 * stored before any command is sent.
	 */
	private class OnCheckBoxClickListener implements View.OnClickListener {
		private DeviceExtend device;
		private ViewHolder viewHolder;

		public OnCheckBoxClickListener(DeviceExtend device, ViewHolder viewHolder) {
			this.device = device;
			this.viewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			if (viewHolder.lightCb.isChecked()) {
				device.setPower("poweron");
				// A subtype 2 light is switched by sending dim 100 or 0 instead of a power
				// command. Subtypes 1 and 2 also record a click in the database.
				if (device.getSubType() == 2) {
					device.setDim(100);
					ICSControl.ctrlDeviceDim(mContext, device.getDeviceId(), "dim", device.getDim());
					clickLight(device);
				} else if (device.getSubType() == 1) {// 开关
					ICSControl.ctrlDevice(mContext, device.getDeviceId(), "poweron");
					clickLight(device);
				} else if (device.getSubType() == 3) {// 彩灯
					ICSControl.ctrlDevice(mContext, device.getDeviceId(), "poweron");
				} else if (device.getSubType() == 4) {
					ICSControl.ctrlDevice(mContext, device.getDeviceId(), "poweron");
				}
			} else {
				device.setPower("poweroff");
				if (device.getSubType() == 2) {
					device.setDim(0);
					ICSControl.ctrlDeviceDim(mContext, device.getDeviceId(), "dim", device.getDim());
					clickLight(device);
				} else if (device.getSubType() == 1) {
					ICSControl.ctrlDevice(mContext, device.getDeviceId(), "poweroff");
					clickLight(device);
				} else if (device.getSubType() == 3) {
					ICSControl.ctrlDevice(mContext, device.getDeviceId(), "poweroff");
				} else if (device.getSubType() == 4) {
					ICSControl.ctrlDevice(mContext, device.getDeviceId(), "poweroff");
				}
			}
			// Rebinding makes the slider or colour button follow the new power state.
			notifyDataSetChanged();
			mFragment.refreshSelStatusRun();
		}
	}

	/**
	 * One listener serves the curtain and cdm buttons, dispatching on the clicked view's id.
	 */
	private class OnBtnClickListener implements View.OnClickListener {
		private DeviceExtend device;
		private ViewHolder viewHolder;

		public OnBtnClickListener(ViewHolder viewHolder, DeviceExtend device) {
			this.device = device;
			this.viewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.curtain_open_btn:
				ICSControl.ctrlDevice(mContext, device.getDeviceId(), "open");
				// Only subtype 1 curtains store the power string here. Other subtypes keep their
				// stored power.
				if (device.getSubType() == 1) {
					device.setPower("open");
				}
				break;
			case R.id.curtain_close_btn:
				ICSControl.ctrlDevice(mContext, device.getDeviceId(), "close");
				if (device.getSubType() == 1) {
					device.setPower("close");
				}
				break;
			case R.id.curtain_stop_btn:
				ICSControl.ctrlDevice(mContext, device.getDeviceId(), "stop");
				if (device.getSubType() == 1) {
					device.setPower("stop");
				}
				break;
			case R.id.cdm_auto_btn:
				// A zero dim is raised to 100 and sent before the mode command.
				if (device.getDim() == 0) {
					device.setDim(100);
					ICSControl.ctrlCdmDeviceDim(mContext, device.getDeviceId(), "dim", device.getDim());
				}
				device.setMod(2);
				ICSControl.ctrlCdmDeviceDim(mContext, device.getDeviceId(), "mode", 2);
				break;
			case R.id.cdm_hand_btn:
				if (device.getDim() == 0) {
					device.setDim(100);
					ICSControl.ctrlCdmDeviceDim(mContext, device.getDeviceId(), "dim", device.getDim());
				}
				// Hand mode also opens the shared popup for this device.
				popWindowCDM.setDevice(device, false);
				popWindowCDM.show();
				device.setMod(1);
				ICSControl.ctrlCdmDeviceDim(mContext, device.getDeviceId(), "mode", 1);
				break;
			case R.id.cdm_close_btn:
				// Closing sends mode 0 through ctrlCdmDevice rather than ctrlCdmDeviceDim.
				ICSControl.ctrlCdmDevice(mContext, device.getDeviceId(), "mode", 0);
				device.setMod(0);
				break;
			default:
				break;
			}
			// Rebinding moves the highlight to the button matching the new mod.
			notifyDataSetChanged();
			mFragment.refreshSelStatusRun();
		}
	}

	/**
	 * Curtain position is sent only when the finger lifts, as a "level" command. The value is kept
	 * in the dim field.
	 */
	private class OnCurtainProgressChangeListener implements CustomSeekBar.OnCustomSeekBarChangeListener {

		private DeviceExtend device;

		public OnCurtainProgressChangeListener(DeviceExtend device) {
			this.device = device;
		}

		@Override
		public void onStartTrackingTouch(CustomSeekBar seekBar) {
			// Clears the fragment's pending callbacks while the user drags.
			mFragment.removeCallbacks();
		}

		@Override
		public void onStopTrackingTouch(CustomSeekBar seekBar) {
			int progress = seekBar.getProgress();
			device.setDim(progress);
			ICSControl.ctrlDeviceDim(mContext, device.getDeviceId(), "level", progress);
			mFragment.refreshSelStatusRun();
		}

		@Override
		public void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {
		}
	}

	private class OnCDMLightProgressChangeListener implements CustomSeekBar.OnCustomSeekBarChangeListener {

		private DeviceExtend device;

		public OnCDMLightProgressChangeListener(DeviceExtend device) {
			this.device = device;
		}

		@Override
		public void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				device.setDim(progress);
				// Rounds down to a step of 4, e.g. 37 becomes 36. A command goes out only when the
				// step changes, or lastDim is 0, and more than 150 ms have passed. preDimTime
				// moves even when the send is skipped. So with changes at 0, 100 and 200 ms, the
				// last two are skipped because each gap is only 100 ms.
				int dim = progress / 4 * 4;
				if (lastDim == 0 || lastDim != dim) {
					long time = System.currentTimeMillis();
					if (time - preDimTime > 150) {
						// The rounded step is sent, while the device keeps the exact progress.
						ICSControl.ctrlCdmDeviceDim(mContext, device.getDeviceId(), "dim", dim);
					}
					preDimTime = time;
					lastDim = dim;
				}
			}
		}

		@Override
		public void onStartTrackingTouch(CustomSeekBar seekBar) {
			mFragment.removeCallbacks();
		}

		@Override
		public void onStopTrackingTouch(CustomSeekBar seekBar) {
			int progress = seekBar.getProgress();
			device.setDim(progress);
			// Release always sends the exact final value, covering sends the throttle skipped.
			ICSControl.ctrlCdmDeviceDim(mContext, device.getDeviceId(), "dim", progress);
			mFragment.refreshSelStatusRun();
			// Clearing lastDim lets the first step of the next drag through the equality test.
			lastDim = 0;
		}
	}

	/**
	 * Uses the same throttle as the cdm slider but sends the raw progress. Subtype 4 uses the
	 * "brightness" command and also stores brightness. dim is updated for every subtype.
	 */
	private class OnLightProgressChangeListener implements CustomSeekBar.OnCustomSeekBarChangeListener {

		private DeviceExtend device;

		public OnLightProgressChangeListener(DeviceExtend device) {
			this.device = device;
		}

		@Override
		public void onStartTrackingTouch(CustomSeekBar seekBar) {
			mFragment.removeCallbacks();
		}

		@Override
		public void onStopTrackingTouch(CustomSeekBar seekBar) {
			int progress = seekBar.getProgress();
			device.setDim(progress);

			String type = "dim";
			if (device.getSubType() == 4) {
				type = "brightness";
				device.setBrightness(progress);
			}

			ICSControl.ctrlDeviceDim(mContext, device.getDeviceId(), type, progress);
			mFragment.refreshSelStatusRun();
			lastDim = 0;
		}

		@Override
		public void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				device.setDim(progress);
				int dim = progress / 4 * 4;
				if (lastDim == 0 || lastDim != dim) {
					long time = System.currentTimeMillis();
					if (time - preDimTime > 150) {

						String type = "dim";
						if (device.getSubType() == 4) {
							type = "brightness";
							device.setBrightness(progress);
						}

						ICSControl.ctrlDeviceDim(mContext, device.getDeviceId(), type, progress);
					}
					preDimTime = time;
					lastDim = dim;
				}
			}
		}
	}

	private void openDimCpb(DeviceExtend device, View view) {// 打开dim滑动条

		// Skipped when already visible at full 55dp height. Otherwise the panel is made visible at
		// height 0 and grown to 55dp over 300 ms. A view not yet laid out reports height 0, so it
		// animates.
		if (view.getVisibility() == View.VISIBLE && view.getHeight() == ScreenUtil.dip2px(55)) {
		} else {
			view.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
			params.height = 0;
			view.setLayoutParams(params);
			ChangeHeightAnimation currItemAnimation = new ChangeHeightAnimation(view, 0, ScreenUtil.dip2px(55));
			currItemAnimation.setDuration(300);
			currItemAnimation.setFillAfter(true);
			view.startAnimation(currItemAnimation);
		}
	}

	private void closeDimCpb(DeviceExtend device, View view) {// 关闭dim滑动条
		// Skipped when the panel is gone or already 0 high. Otherwise it shrinks from 55dp,
		// whatever its current height, to 0. It stays VISIBLE with zero height.
		if (view.getVisibility() == View.GONE || view.getHeight() == 0) {
		} else {
			ChangeHeightAnimation currItemAnimation = new ChangeHeightAnimation(view, ScreenUtil.dip2px(55), 0);
			currItemAnimation.setDuration(300);
			currItemAnimation.setFillAfter(true);
			view.startAnimation(currItemAnimation);
		}
	}

	/**
	 * Records a click on this light by mainframe code and device id, using a fresh DeviceDB that
	 * is disposed right after.
	 */
	private void clickLight(Device device) {
		DeviceDB db = new DeviceDB();
		db.clickLightSum(device.getMainframeCode(), device.getDeviceId());
		db.dispose();
	}

	/**
	 * Each frame sets the layout height to start + delta * time, truncated. For example, from 0 to
	 * 165 px at time 0.5 gives 82. At time 1 or more the exact end height is used, so truncation
	 * never leaves the view short.
	 */
	private class ChangeHeightAnimation extends Animation {
		private int start, delta;
		private View v;

		private ChangeHeightAnimation(View v, int start, int end) {
			this.start = start;
			this.delta = end - start;
			this.v = v;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			int height;
			if (interpolatedTime < 1) {
				height = start + (int) (delta * interpolatedTime);
			} else {
				height = start + delta;
			}
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
			params.height = height;
			v.setLayoutParams(params);
		}
	}

	private class OnLightColorClickListener implements View.OnClickListener {

		private DeviceExtend device;

		public OnLightColorClickListener(DeviceExtend device) {
			this.device = device;
		}

		@Override
		public void onClick(View v) {
			// A new dialog in ConfirmDialog style is built for each tap.
			new RoomLightColorDialog(mContext, R.style.ConfirmDialog, device).show();
		}

	}

	/**
	 * Uses the same throttle as the light slider, with its own lastColorTemp but the shared
	 * preDimTime. A light drag just before can therefore suppress the first colour-temperature
	 * send. The raw progress is sent as "colortemp".
	 */
	private class OnColorTempProgressChangeListener implements SeekBar.OnSeekBarChangeListener {

		private DeviceExtend device;

		public OnColorTempProgressChangeListener(DeviceExtend device) {
			this.device = device;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				device.setColorTemp(progress);
				int dim = progress / 4 * 4;
				if (lastColorTemp == 0 || lastColorTemp != dim) {
					long time = System.currentTimeMillis();
					if (time - preDimTime > 150) {
						ICSControl.ctrlDeviceDim(mContext, device.getDeviceId(), "colortemp", progress);
					}
					preDimTime = time;
					lastColorTemp = dim;
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int progress = seekBar.getProgress();
			device.setColorTemp(progress);
			// The final value is always sent on release, then the step memory is cleared for the
			// next drag.
			ICSControl.ctrlDeviceDim(mContext, device.getDeviceId(), "colortemp", progress);
			mFragment.refreshSelStatusRun();
			lastColorTemp = 0;
		}

	}
}
