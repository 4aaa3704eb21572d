/*
 * Shows one row per light device with an on/off check box, a dimming bar and a colour-temperature
 * bar, and turns user input on those controls into ICSControl.ctrlDevice calls. getView reuses
 * rows through ViewHolder, and bind fills a row from its DeviceExtend and attaches new listeners
 * that each hold that device. Each listener writes the new value into the device before sending
 * it, so a later bind shows the same value. Both bar rows expand or collapse with
 * ChangeHeightAnimation to match the power state, and the two bar listeners share throttle state
 * kept in adapter fields.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.fragment.RoomDaliFragment;
import com.valravia.intelligent.model.DeviceExtend;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.CustomSeekBar;

import java.util.List;

public class RoomDaliAdapter extends BaseAdapter {
	LayoutInflater layoutInflater;
	private Context mContext;
	/**
	 * Held by reference, not copied, so changes the fragment makes to the list show only after
	 * notifyDataSetChanged; a null list makes getCount return 0.
	 */
	private List<DeviceExtend> mDatas;
	/**
	 * Its refreshSelStatusRun is called after each sent change, and its removeCallbacks when a
	 * drag on the dim bar starts.
	 */
	private RoomDaliFragment mFragment;

	public RoomDaliAdapter(Context context, List<DeviceExtend> list,
			RoomDaliFragment frag) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
		mDatas = list;
		mFragment = frag;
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
		if(convertView == null){
			// Inflated with no parent, so the root's layout parameters from the XML are not
			// applied; the lint warning is suppressed above.
			convertView = layoutInflater.inflate(R.layout.list_item_room_dali, null);
			holder = new ViewHolder();
			holder.lightLayout = (LinearLayout) convertView.findViewById(R.id.light_layout);
			holder.lightName = (TextView) convertView.findViewById(R.id.light_name);
			holder.lightCb = (CheckBox) convertView.findViewById(R.id.light_cb);
			holder.lightCpbLayout = convertView.findViewById(R.id.light_cpb_layout);
			holder.lightCpb = (CustomSeekBar) convertView.findViewById(R.id.light_cpb);
			holder.lightColorTempCpbLayout = convertView.findViewById(R.id.light_color_temp_cpb_layout);
			holder.lightColorTempCpb = (SeekBar) convertView.findViewById(R.id.light_color_temp_cpb);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		bind(holder, position, convertView);
		return convertView;
	}

	@SuppressLint("ResourceAsColor")
	private void bind(ViewHolder holder, int position, View view) {
		// Both rows are hidden before the range check, so a reused view at an out-of-range
		// position shows nothing rather than the previous item.
		holder.lightLayout.setVisibility(View.GONE);
		holder.lightColorTempCpbLayout.setVisibility(View.GONE);
		if(position>=mDatas.size()){
			return;
		}
		final DeviceExtend device = mDatas.get(position);
		/*---------------------创建listener----------------------*/
		OnCheckBoxClickListener checkBoxListener = new OnCheckBoxClickListener(device, holder);
		OnLightProgressChangeListener lightProgressChangeListener = new OnLightProgressChangeListener(device);
		/*-------------------------------------------------------*/
		holder.lightName.setText(device.getDeviceDes());
		holder.lightLayout.setVisibility(View.VISIBLE);
		holder.lightCb.setOnClickListener(checkBoxListener);
		// Any power string other than "poweron" counts as off.
		if(device.getPower().equals("poweron")){
			holder.lightCb.setChecked(true);
		}else{
			holder.lightCb.setChecked(false);
		}
		holder.lightCpb.setOnSeekBarChangeListener(lightProgressChangeListener);
		// The model values are pushed into both bars only while the dim bar has no focus, so a
		// refresh does not move a bar in use; the stored colour temperature becomes a bar position
		// through ICSControl.getShowValueByDali.
		if(!holder.lightCpb.isFocused()){
			holder.lightCpb.setProgress(device.getDim());
			holder.lightCpb.postInvalidate();
			int colorTemp = ICSControl.getShowValueByDali(device.getColorTemp());
			holder.lightColorTempCpb.setProgress(colorTemp);
			holder.lightColorTempCpb.postInvalidate();
		}
		OnColorTempProgressChangeListener colorTempListener = new OnColorTempProgressChangeListener(device);
		holder.lightColorTempCpb.setOnSeekBarChangeListener(colorTempListener);
		// Powered-on rows expand both bar rows and other rows collapse them; openDimCpb and
		// closeDimCpb return early when a row is already in the target state.
		if(device.getPower().equals("poweron")){
			openDimCpb(device, holder.lightCpbLayout);
			openDimCpb(device, holder.lightColorTempCpbLayout);
		}else{
			closeDimCpb(device, holder.lightCpbLayout);
			closeDimCpb(device, holder.lightColorTempCpbLayout);
		}
	}
	
	/**
	 * Returns at once if the row is already visible at the dip2px(55) height; otherwise it makes
	 * it visible, sets its height to 0 so the animation starts collapsed, and grows it to that
	 * height over 300 ms. The parent must be a LinearLayout, as the params are cast to
	 * LinearLayout.LayoutParams.
	 */
	private void openDimCpb(final DeviceExtend device, final View cpbView){
		if(cpbView.getVisibility()==View.VISIBLE&&cpbView.getHeight()==ScreenUtil.dip2px(55)){
			return;
		}
		cpbView.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)cpbView.getLayoutParams();
		params.height=0;
		cpbView.setLayoutParams(params);
		ChangeHeightAnimation changeAnim = new ChangeHeightAnimation(cpbView, 0, ScreenUtil.dip2px(55));
		changeAnim.setDuration(300);
		changeAnim.setFillAfter(true);
		cpbView.startAnimation(changeAnim);
	}
	
	/**
	 * Shrinks the row from the dip2px(55) height to 0 over 300 ms unless it is GONE or already 0
	 * high; visibility is not changed, so a collapsed row stays VISIBLE at height 0.
	 */
	private void closeDimCpb(final DeviceExtend device , final View cpbView){
		if(cpbView.getVisibility()==View.GONE||cpbView.getHeight()==0){
			return;
		}
		ChangeHeightAnimation changeAnim = new ChangeHeightAnimation(cpbView, ScreenUtil.dip2px(55), 0);
		changeAnim.setDuration(300);
		changeAnim.setFillAfter(true);
		cpbView.startAnimation(changeAnim);
	}
	
	/**
	 * These three fields are adapter-wide, so the listeners of every row share them, and
	 * preDimTime is shared by the dim and colour-temperature listeners alike.
	 */
	private long preDimTime = 0;
	private int lastDim = 0;
	private int lastColorTemp = 0;
	private class OnCheckBoxClickListener implements View.OnClickListener{
		private DeviceExtend device;
		private ViewHolder viewHolder;
		public OnCheckBoxClickListener(DeviceExtend device, ViewHolder vh){
			this.device = device;
			this.viewHolder = vh;
		}
		
		@Override
		public void onClick(View v) {
			// Checking stores "poweron" with dim 100 and sends dim 100; unchecking stores
			// "poweroff" with dim 0 and sends dim 0.
			if(viewHolder.lightCb.isChecked()){
				device.setPower("poweron");
				device.setDim(100);
				ICSControl.ctrlDevice(mContext, device.getDeviceId(), "dim", 100);
			}else{
				device.setPower("poweroff");
				device.setDim(0);
				ICSControl.ctrlDevice(mContext, device.getDeviceId(), "dim", 0);
			}
			// Rebinding runs the open or close animation for this row's bars and moves the dim bar
			// to the new value when it has no focus.
			notifyDataSetChanged();
			mFragment.refreshSelStatusRun();
		}
	}
	
	private class OnLightProgressChangeListener implements CustomSeekBar.OnCustomSeekBarChangeListener{
		private DeviceExtend device;
		
		public OnLightProgressChangeListener(DeviceExtend device){
			this.device = device;
		}

		@Override
		public void onProgressChanged(CustomSeekBar seekBar, int progress,
				boolean fromUser) {
			if(fromUser){
				device.setDim(progress);
				// Progress is grouped in bands of 4, e.g. 37 and 39 both give 36, so moves inside
				// a band send nothing; a lastDim of 0 means no band is recorded yet (it is reset
				// on stop), so that case always passes.
				int step = progress/4*4;
				if(lastDim==0||lastDim!=step){
					long time = System.currentTimeMillis();
					// A value is sent only if more than 150 ms passed since the last band change;
					// preDimTime is updated even when the send is skipped, so band changes that
					// keep arriving under 150 ms apart send nothing until a longer gap.
					if(time - preDimTime > 150){
						ICSControl.ctrlDevice(mContext, device.getDeviceId(), "dim", progress);
					}
					preDimTime = time;
					lastDim = step;
				}
			}
		}

		@Override
		public void onStartTrackingTouch(CustomSeekBar seekBar) {
			mFragment.removeCallbacks();
		}

		@Override
		public void onStopTrackingTouch(CustomSeekBar seekBar) {
			// Ending a drag always sends the final value, whatever the throttle skipped, and
			// clears lastDim so the first change of the next drag passes.
			int progress = seekBar.getProgress();
			device.setDim(progress);
			ICSControl.ctrlDevice(mContext, device.getDeviceId(), "dim", progress);
			mFragment.refreshSelStatusRun();
			lastDim = 0;
		}
		
	};
	
	private class OnColorTempProgressChangeListener implements SeekBar.OnSeekBarChangeListener{
		private DeviceExtend device;
		
		public OnColorTempProgressChangeListener(DeviceExtend device){
			this.device = device;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if(fromUser){
				// The bar position is converted with ICSControl.getCtrlValueByDali, and the
				// converted value is stored and sent, while the band of 4 is taken from the raw
				// bar position.
				int ctrlValue = ICSControl.getCtrlValueByDali(progress);
				device.setColorTemp(ctrlValue);
				progress = progress/4*4;
				if(lastColorTemp==0||lastColorTemp!=progress){
					long time = System.currentTimeMillis();
					// Uses the same preDimTime as the dim bar, so a dim change just before also
					// holds back a colour-temperature send.
					if(time - preDimTime > 150){
						ICSControl.ctrlDevice(mContext, device.getDeviceId(), "colortemp", ctrlValue);
					}
					preDimTime = time;
					lastColorTemp = progress;
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Sends the converted final position and clears lastColorTemp; unlike the dim bar,
			// starting a drag here calls nothing.
			int progress = seekBar.getProgress();
			int colorTemp = ICSControl.getCtrlValueByDali(progress);
			device.setColorTemp(colorTemp);
			ICSControl.ctrlDevice(mContext, device.getDeviceId(), "colortemp", colorTemp);
			mFragment.refreshSelStatusRun();
			lastColorTemp = 0;
		}
		
	};
	
	/**
	 * Sets a view's height each frame through its LinearLayout.LayoutParams, moving from the start
	 * value by delta.
	 */
	private class ChangeHeightAnimation extends Animation{
		
		private int delta;
		private int start;
		private View v;
		
		private ChangeHeightAnimation(View v, int from, int to){
			this.start = from;
			this.delta = to - from;
			this.v = v;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			int height = 0;
			// Before the end the height is start plus the truncated share of delta, e.g. 0 to 165
			// at 0.5 gives 82; at the end it is set to start + delta exactly so truncation cannot
			// leave it one pixel short.
			if(interpolatedTime<1.0f){
				height = start+(int)(delta*interpolatedTime);
			}else{
				height = start+delta;
			}
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
			params.height = height;
			v.setLayoutParams(params);
		}
	}
	
	static class ViewHolder{
		LinearLayout lightLayout;
		TextView lightName;
		CheckBox lightCb;
		CustomSeekBar lightCpb;
		View lightCpbLayout;
		SeekBar lightColorTempCpb;
		View lightColorTempCpbLayout;
	}
	
}
