/*
 * Backs a ListView of background-audio devices in a scene editor, one row per TpdExtend, where the
 * user enables a device, powers it, picks an input source, sets a play count and drags a volume
 * bar. Each row listener writes the change into that row's TpdExtend and then calls changeInfo,
 * which turns the device's current state into a list of TpdSceneOperation commands and hands it to
 * SceneEditActivity.INSTANCE under mAreaId and the device id. Unchecking a device calls deleteInfo
 * instead. A row's control area is animated between 0, 166 dp and 222 dp, the larger height being
 * used for the alarm-sound input, which also shows a play-count row.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.SceneEditActivity;
import com.valravia.intelligent.activities.TpdBackAudioSelectAlarmSoundActivity;
import com.valravia.intelligent.activities.TpdBackAudioSelectCollectActivity;
import com.valravia.intelligent.activities.TpdBackAudioSelectLocalFmActivity;
import com.valravia.intelligent.activities.TpdBackAudioSelectLocalMusicActivity;
import com.valravia.intelligent.activities.TpdBackAudioSelectRadioActivity;
import com.valravia.intelligent.model.TpdExtend;
import com.valravia.intelligent.model.TpdSceneOperation;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.AutoAdjustHorizontalScrollView;
import com.valravia.intelligent.widget.CustomSeekBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneEditBackAudioAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, read string resources and start the source-selection activities.
	 */
	private Context mContext;
	/**
	 * Held as given, not copied, so the setters called by the row listeners change the caller's
	 * objects directly.
	 */
	private List<TpdExtend> mDatas;
	LayoutInflater layoutInflater;
	/**
	 * Area key passed with every command list or delete sent to SceneEditActivity.
	 */
	private int mAreaId;

	public SceneEditBackAudioAdapter(Context context, List<TpdExtend> mDatas,
			int mAreaId) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
		this.mAreaId = mAreaId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView never asks for a row.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change if the list is reordered.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Inflation and the findViewById lookups run only for a new row view; a recycled view gets
		// its cached ViewHolder back from the tag.
		if (convertView == null) {
			// With a null parent, the layout_* attributes on the XML root are ignored; the lint
			// check for this is suppressed above.
			convertView = layoutInflater.inflate(
					R.layout.list_item_scene_edit_backaudio, null);
			holder = new ViewHolder();
			holder.enableCb = (CheckBox) convertView
					.findViewById(R.id.enable_cb);
			holder.deviceName = (TextView) convertView
					.findViewById(R.id.device_name);
			holder.notSelect = (TextView) convertView
					.findViewById(R.id.device_not_select);
			holder.powerCb = (CheckBox) convertView.findViewById(R.id.power_cb);
			holder.controlLayout = convertView.findViewById(R.id.control_layout);
			holder.selectBackaudioInputLayout = convertView
					.findViewById(R.id.select_backaudio_input_layout);
			
			holder.backaudioAlarmNum=convertView.findViewById(R.id.select_backaudio_alarm_num);
			holder.num=(TextView) convertView.findViewById(R.id.backaudio_num);
			holder.numSubtract=(ImageView) convertView.findViewById(R.id.backaudio_num_subtract);
			holder.numAdd=(ImageView) convertView.findViewById(R.id.backaudio_num_add);
			
			holder.inputScroll = (AutoAdjustHorizontalScrollView) convertView
					.findViewById(R.id.input_scroll_view);
			holder.selectBackaudioInput = (TextView) convertView
					.findViewById(R.id.select_backaudio_input);
			holder.backaudioInputDetial = (TextView) convertView
					.findViewById(R.id.backaudio_input_detial);
			holder.volCpb = (CustomSeekBar) convertView
					.findViewById(R.id.bgm_vol_cpb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// bind runs for new and recycled views alike, so it must reset every listener and visible
		// state a previous row could have left behind.
		bind(holder, position, convertView);
		return convertView;
	}

	@SuppressLint("ResourceAsColor")
	private void bind(ViewHolder holder, final int position,
			 View view) {

		// If the row is past the end of the list, the view is returned unbound.
		if (position >= mDatas.size()) {
			return;
		}

		final TpdExtend extend = mDatas.get(position);
		// A new listener is built on each bind and holds this row's TpdExtend, so a recycled view
		// never acts on the data of a row it used to show.
		holder.enableCb.setOnClickListener(new OnEnableCheckListener(extend, holder));
		holder.enableCb.setChecked(extend.isCheck());
		if (extend.isCheck()) {
			holder.notSelect.setVisibility(View.GONE);
			holder.powerCb.setVisibility(View.VISIBLE);
		} else {
			holder.notSelect.setVisibility(View.VISIBLE);
			holder.powerCb.setVisibility(View.GONE);
		}
		// The control area is shown only while the device is powered (setdevstat 1).
		if(extend.getSetdevstat() != 1){
			holder.controlLayout.setVisibility(View.GONE);
		}else{
			holder.controlLayout.setVisibility(View.VISIBLE);
		}
		holder.deviceName.setText(extend.getTpdName());
		holder.powerCb.setOnClickListener(new OnPowerCheckListener(extend, holder));
		// The power checkbox can be clicked only while the device is enabled.
		holder.powerCb.setClickable(extend.isCheck());

		// 背景音乐输入选择汉字展示代码
		holder.inputScroll.setData((List) extend.getBgmInputList());
		// The protocol list is index-aligned with the display list given to the scroll view; the
		// index of the current bgmInput is selected, and no selection is made if nothing matches.
		for (int i = 0; i < extend.getBgmInputProtocolList().size(); i++) {
			if (extend.getBgmInputProtocolList().get(i)
					.equals(extend.getBgmInput())) {
				holder.inputScroll.chooseValue(i);
				break;
			}
		}
		holder.numSubtract.setOnClickListener(new OnNumClicListener(extend, holder));
		holder.numAdd.setOnClickListener(new OnNumClicListener(extend, holder));
		// 0 and -1 both mean loop play; bind rewrites 0 to -1 in the model itself before showing
		// the loop label.
		if(extend.getPlayTimes()==-1||extend.getPlayTimes()==0){
			extend.setPlayTimes(-1);
			holder.num.setText(R.string.scene_backaudio_loop_play);
		}else{
			holder.num.setText(extend.getPlayTimes()+"");
		}
		holder.inputScroll
				.setOnDataChangeListener(new OnInputChangeListener(extend, holder));
		// Each of the five protocol strings gets the select prefix plus its own source name; any
		// other value leaves the label text unchanged.
		if (extend.getBgmInput().equals("playcloudradio")) {
			holder.selectBackaudioInput
					.setText(mContext
							.getString(R.string.room_backaudio_input_select)
							+ mContext
									.getString(R.string.room_backaudio_input_radio));
		} else if (extend.getBgmInput().equals("playlocalfm")) {
			holder.selectBackaudioInput
					.setText(mContext
							.getString(R.string.room_backaudio_input_select)
							+ mContext
									.getString(R.string.room_backaudio_input_fm));
		} else if (extend.getBgmInput().equals("playfavlist")) {
			holder.selectBackaudioInput
					.setText(mContext
							.getString(R.string.room_backaudio_input_select)
							+ mContext
									.getString(R.string.room_backaudio_input_collect));
		} else if (extend.getBgmInput().equals("playlocalmusic")) {
			holder.selectBackaudioInput
					.setText(mContext
							.getString(R.string.room_backaudio_input_select)
							+ mContext
									.getString(R.string.room_backaudio_input_local));
		}else if (extend.getBgmInput().equals("playstealsaudio")) {
			holder.selectBackaudioInput
					.setText(mContext
							.getString(R.string.room_backaudio_input_select)
							+ mContext
									.getString(R.string.room_backaudio_input_alarm));
		}
		
		// While powered, the alarm-sound input grows the control area from 166 dp to 222 dp to
		// make room for the play-count row; any other input is held at 166 dp.
		if(extend.getSetdevstat() == 1){
			if(extend.getBgmInput().equals("playstealsaudio")){
				holder.backaudioAlarmNum.setVisibility(View.VISIBLE);
				openAlarmLayout(holder);
			}else{
				holder.backaudioAlarmNum.setVisibility(View.GONE);
				closeAlarmLayout(holder);
			}
			
			
		}

		holder.powerCb.setChecked(extend.getSetdevstat() == 1 ? true : false);
		holder.volCpb.setProgress(extend.getBgmVol());
		// The volume is written to the model only when a drag ends (see OnProgressChangeListener).
		holder.volCpb.setOnSeekBarChangeListener(new OnProgressChangeListener(extend));
		holder.selectBackaudioInputLayout
				.setOnClickListener(new OnInputLayoutClickListener(extend, holder));
		
		// 输入选择下方的提示文字
		if(TextUtils.isEmpty(extend.getBgmInputDetail())){
			holder.backaudioInputDetial.setText(R.string.room_backaudio_input_not_select);
		}else if(extend.getBgmInput().equals("playlocalmusic")){
			// If parsing fails, the stack trace is printed and the label keeps whatever text the
			// view already had.
			try {
				Gson gson = new Gson();
				ChooseBackAudioFileAdapter.BackAudioFile backAudioFile = gson.fromJson(extend.getBgmInputDetail(), ChooseBackAudioFileAdapter.BackAudioFile.class);
				if(backAudioFile!=null){
					holder.backaudioInputDetial.setText(backAudioFile.getName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(extend.getBgmInput().equals("playstealsaudio")){
			if(!TextUtils.isEmpty(extend.getBgmInputDetail())){
				// For example, a detail of "a-b-c" shows "b".
				String name=extend.getBgmInputDetail().split("-")[1];
				holder.backaudioInputDetial.setText(name);
			}
		}else{
			holder.backaudioInputDetial.setText(extend.getBgmInputDetail());
		}
	}

	/**
	 * Toggles whether this device takes part in the scene, which shows or hides the power
	 * checkbox.
	 */
	private class OnEnableCheckListener implements View.OnClickListener {
		private TpdExtend extend;
		private ViewHolder viewHolder;

		public OnEnableCheckListener(TpdExtend extend, ViewHolder viewHolder) {
			this.extend = extend;
			this.viewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			boolean isEnable = ((CheckBox) v).isChecked();
			// Power is reset to 0 either way, so a newly enabled device starts out off and its
			// first command list holds only setdevstat 0.
			extend.setSetdevstat(0);
			if (isEnable) {
				viewHolder.powerCb.setClickable(true);
				viewHolder.notSelect.setVisibility(View.GONE);
				viewHolder.powerCb.setVisibility(View.VISIBLE);
				changeInfo(extend);
			} else {
				viewHolder.powerCb.setVisibility(View.GONE);
				viewHolder.notSelect.setVisibility(View.VISIBLE);
				viewHolder.powerCb.setChecked(false);
				viewHolder.powerCb.setClickable(false);
				// Disabling removes the device's commands from the activity instead of sending an
				// off command.
				deleteInfo(extend);
			}
			extend.setCheck(isEnable);
			// Rebinding hides the control area, because setdevstat is now 0.
			notifyDataSetChanged();
		}
	}

	/**
	 * Opens or closes the control area with an animation and sends the new power state. It does
	 * not rebind the list, so the animated height is left as it is.
	 */
	private class OnPowerCheckListener implements View.OnClickListener {
		private TpdExtend extend;
		private ViewHolder viewHolder;

		public OnPowerCheckListener(TpdExtend extend, ViewHolder viewHolder) {
			this.extend = extend;
			this.viewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			boolean isSelect = ((CheckBox) v).isChecked();
			// 如果选中让控制区域放大
			if (isSelect) {
				// 因为报警音乐的高度要发生变化，所以这里做个判断
				if(extend.getBgmInput().equals("playstealsaudio")){
					// 222 dp and 166 dp match the heights used in bind, so the animation ends
					// where a later rebind would put it.
					openLayout(viewHolder, 222);
				}else{
					openLayout(viewHolder, 166);
				}
				extend.setSetdevstat(1);
			} else {
				// 因为报警音乐的高度要发生变化，所以这里做个判断
				if(extend.getBgmInput().equals("playstealsaudio")){
					closeLayout(viewHolder, 222);
				}else{
					closeLayout(viewHolder, 166);
				}
				extend.setSetdevstat(0);
			}
			changeInfo(extend);
		}
	}

	// 控制区域放大动画
	private void openLayout(ViewHolder viewHolder,int height) {
		// The height is set to 0 before the animation starts, so the area grows from nothing
		// instead of flashing at full size.
		viewHolder.controlLayout.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.controlLayout.getLayoutParams();
		layoutParams.height = 0;
		viewHolder.controlLayout.setLayoutParams(layoutParams);

		ChangeHeightAnimation changeHeightAnimation = new ChangeHeightAnimation(
				viewHolder.controlLayout, 0, ScreenUtil.dip2px(height));
		changeHeightAnimation.setDuration(300);
		// The final height is also written into the layout params by applyTransformation, so the
		// area keeps it after the animation ends.
		changeHeightAnimation.setFillAfter(true);
		viewHolder.controlLayout.startAnimation(changeHeightAnimation);
	}

	// 控制区域缩小动画
	private void closeLayout(ViewHolder viewHolder,int height) {
		// The area stays VISIBLE at 0 height after this; the next bind turns it GONE because
		// setdevstat is then 0.
		ChangeHeightAnimation changeHeightAnimation = new ChangeHeightAnimation(
				viewHolder.controlLayout, ScreenUtil.dip2px(height), 0);
		changeHeightAnimation.setDuration(300);
		changeHeightAnimation.setFillAfter(true);
		viewHolder.controlLayout.startAnimation(changeHeightAnimation);
	}
	/**
	 * 报警音乐打开动画
	 * @param viewHolder
	 */
	private void openAlarmLayout(ViewHolder viewHolder) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.controlLayout.getLayoutParams();
		// Starts from 166 dp, the compact height, before growing to 222 dp.
		layoutParams.height =  ScreenUtil.dip2px(166);
		viewHolder.controlLayout.setLayoutParams(layoutParams);

		ChangeHeightAnimation changeHeightAnimation = new ChangeHeightAnimation(
				viewHolder.controlLayout,ScreenUtil.dip2px(166), ScreenUtil.dip2px(222));
		changeHeightAnimation.setDuration(300);
		changeHeightAnimation.setFillAfter(true);
		viewHolder.controlLayout.startAnimation(changeHeightAnimation);
	}

	// 报警音乐紧凑动画
	private void closeAlarmLayout(ViewHolder viewHolder) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.controlLayout.getLayoutParams();
		layoutParams.height = ScreenUtil.dip2px(166);
		viewHolder.controlLayout.setLayoutParams(layoutParams);

		ChangeHeightAnimation changeHeightAnimation = new ChangeHeightAnimation(
				viewHolder.controlLayout, ScreenUtil.dip2px(166), ScreenUtil.dip2px(166));
		changeHeightAnimation.setDuration(300);
		changeHeightAnimation.setFillAfter(true);
		viewHolder.controlLayout.startAnimation(changeHeightAnimation);
	}
	//Animation动画
	private class ChangeHeightAnimation extends Animation{
		private int delta;
		private int start;
		private View v;
		
		private ChangeHeightAnimation(View v,int startHeight,int endHeight){
			start=startHeight;
			delta=endHeight-startHeight;
			this.v=v;
		}
		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			int newHeight;
			// Heights between frames are linear and truncated to int. For example, 0 to 498 px at
			// t 0.5 gives 249. At t 1 the height is set exactly to start plus delta, so truncation
			// cannot leave it short.
			if(interpolatedTime<1){
			   newHeight=start+(int) (delta*interpolatedTime);
			}else{
			   newHeight=start+delta;
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
			lp.height=newHeight;
			v.setLayoutParams(lp);
		}
	}

	// 背景音乐输入选择点击事件
	private class OnInputLayoutClickListener implements View.OnClickListener {
		private TpdExtend extend;
		private ViewHolder viewHolder;

		public OnInputLayoutClickListener(TpdExtend extend,
				ViewHolder viewHolder) {
			this.extend = extend;
			this.viewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			if (extend.getBgmInput().equals("playcloudradio")) {
				intent.setClass(mContext,
						TpdBackAudioSelectRadioActivity.class);
			} else if (extend.getBgmInput().equals("playlocalmusic")) {
				intent.setClass(mContext,
						TpdBackAudioSelectLocalMusicActivity.class);
			} else if (extend.getBgmInput().equals("playlocalfm")) {
				intent.setClass(mContext,
						TpdBackAudioSelectLocalFmActivity.class);
			} else if (extend.getBgmInput().equals("playfavlist")) {
				intent.setClass(mContext,
						TpdBackAudioSelectCollectActivity.class);
			}else if (extend.getBgmInput().equals("playstealsaudio")) {
				intent.setClass(mContext,
						TpdBackAudioSelectAlarmSoundActivity.class);
			}
			
			// The model is sent as the "info" extra, and the current source label as the "string"
			// extra.
			intent.putExtra("info", extend);
			intent.putExtra("string", viewHolder.selectBackaudioInput.getText()
					.toString());
			mContext.startActivity(intent);
		}

	}
	/**
	 * Shared by both the add and subtract buttons; the view id chooses the direction. The play
	 * count cycles through 1, 2, 3 and -1 (loop).
	 */
	private class OnNumClicListener implements View.OnClickListener {
		private TpdExtend extend;
		private ViewHolder viewHolder;

		public OnNumClicListener(TpdExtend extend,
				ViewHolder viewHolder) {
			this.extend = extend;
			this.viewHolder = viewHolder;
		}
		@Override
		public void onClick(View v) {
		    switch (v.getId()) {
			  case R.id.backaudio_num_add:
				//增加按钮
				int temp=extend.getPlayTimes();
				// Add: 3 wraps to loop, loop stays loop, and any other value goes up by one. From
				// 1 this gives 2, 3, loop, loop.
				if(temp==3){
					temp=-1;
					
				}else if(temp==-1){
					
				}else{
					temp++;
				}	
				extend.setPlayTimes(temp);
				break;
			  case R.id.backaudio_num_subtract:
				//减少按钮
				int temp1=extend.getPlayTimes();
				// Subtract: loop wraps to 3, 1 stays 1, and any other value goes down by one. From
				// loop this gives 3, 2, 1, 1.
				if(temp1==-1){
					temp1=3;
				}else if(temp1==1){
					
				}else{
					temp1--;
				}
				extend.setPlayTimes(temp1);
				break;
			default:
				break;
			}
		    // The same 0-to-loop rule as bind, then the label is updated and the new count is
		    // sent. The count only enters a command for the alarm-sound input.
		    if(extend.getPlayTimes()==-1||extend.getPlayTimes()==0){
				extend.setPlayTimes(-1);
				viewHolder.num.setText(R.string.scene_backaudio_loop_play);
				changeInfo(extend);
			}else{
				viewHolder.num.setText(extend.getPlayTimes()+"");
				changeInfo(extend);
			}    
		}
		
	}
	// 背景音乐输入选择信息更改监听
	private class OnInputChangeListener implements
			AutoAdjustHorizontalScrollView.OnScrollChangeListener {
		private TpdExtend extend;
		private ViewHolder viewHolder;

		public OnInputChangeListener(TpdExtend extend, ViewHolder viewHolder) {
			this.extend = extend;
			this.viewHolder = viewHolder;
		}

		@Override
		public void onChange(AutoAdjustHorizontalScrollView scrollView,
				int position) {
			// The position is an index into the protocol list, which must line up with the display
			// list set in bind.
			extend.setBgmInput(extend.getBgmInputProtocolList().get(
					position));
			// The old detail belongs to the old source, so it is cleared. changeInfo then sends no
			// input command until a new one is picked.
			extend.setBgmInputDetail("");
			changeInfo(extend);
			// Rebinding updates the source label, the detail text and the control-area height for
			// the new input.
			SceneEditBackAudioAdapter.this.notifyDataSetChanged();
		}
	}

	// 背景音乐音量拖动监听
	private class OnProgressChangeListener implements
			CustomSeekBar.OnCustomSeekBarChangeListener {
		private TpdExtend extend;

		public OnProgressChangeListener(TpdExtend extend) {
			this.extend = extend;
		}

		@Override
		public void onStopTrackingTouch(CustomSeekBar seekBar) {
			extend.setBgmVol(seekBar.getProgress());
			changeInfo(extend);
		}

		@Override
		public void onStartTrackingTouch(CustomSeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(CustomSeekBar seekBar, int progress,
				boolean fromUser) {

		}

	}

	// 改变信息向activity传输方法
	public void changeInfo(TpdExtend info) {
		// The list is built fresh on every call, so the activity always gets the device's full
		// current command set.
		List<TpdSceneOperation> mList = new ArrayList<TpdSceneOperation>();

		TpdSceneOperation operation = new TpdSceneOperation();
		TpdSceneOperation operation1 = new TpdSceneOperation();
		TpdSceneOperation operation2 = new TpdSceneOperation();

		operation.setMainframeCode(info.getMainframeCode());
		operation1.setMainframeCode(info.getMainframeCode());
		operation2.setMainframeCode(info.getMainframeCode());

		operation.setDevId(info.getTpdId());
		operation1.setDevId(info.getTpdId());
		operation2.setDevId(info.getTpdId());

		operation.setDeviceName(info.getTpdName());
		operation1.setDeviceName(info.getTpdName());
		operation2.setDeviceName(info.getTpdName());

		// setdevstat
		if (info.getSetdevstat() == 1) {
			operation.setCmd("setdevstat");
			List<Object> a = new ArrayList<Object>();
			a.add(1);
			operation.setArg(a);

			// setvolume
			operation1.setCmd("setvolume");
			List<Object> b = new ArrayList<Object>();
			b.add(info.getBgmVol());

			operation1.setArg(b);

			mList.add(operation);
			mList.add(operation1);
			// bgm input

			if (!TextUtils.isEmpty(info.getBgmInputDetail())) {
				operation2.setCmd(info.getBgmInput());
				List<Object> c = new ArrayList<Object>();
				if (info.getBgmInput().equals("playcloudradio")) {
					c.add(info.getBgmInputDetail().split("-")[0]);
					// The limit of 2 keeps later dashes in the second argument. For example,
					// "12-a-b" gives ["12", "a-b"].
					c.add(info.getBgmInputDetail().split("-", 2)[1]);
				} else if (info.getBgmInput().equals("playstealsaudio")) {
					// The alarm sound is sent as a single map argument. For example, detail
					// "t-n-p" gives type t, songname n and songpath p, along with the play count
					// and volume.
					Map<String,Object> sound=new HashMap<String, Object>();
					sound.put("type", info.getBgmInputDetail().split("-")[0]);
					sound.put("playtimes", info.getPlayTimes());
					sound.put("volume", info.getBgmVol());
					// setvolume is dropped here because the volume already travels inside the
					// alarm map.
					mList.remove(operation1);
					sound.put("songname", info.getBgmInputDetail().split("-")[1]);
					sound.put("songpath", info.getBgmInputDetail().split("-")[2]);
					c.add(sound);
				} else {
					c.add(info.getBgmInputDetail());
				}
				operation2.setArg(c);

				mList.add(operation2);
			}

		} else {
			operation.setCmd("setdevstat");
			List<Object> a = new ArrayList<Object>();
			a.add(0);
			operation.setArg(a);
			mList.add(operation);
		}
		// The activity is reached through its static INSTANCE; if that is null, the commands are
		// dropped.
		if (SceneEditActivity.INSTANCE != null) {
			SceneEditActivity.INSTANCE.changeInfoByTpd(mAreaId,
					info.getTpdId(), mList);
		}

	}

	// 删除tpd操作命令
	private void deleteInfo(TpdExtend info) {
		// Removes every stored command for this device in this area; as above, nothing happens
		// when INSTANCE is null.
		if (SceneEditActivity.INSTANCE != null) {
			SceneEditActivity.INSTANCE.deleteInfoByTpd(mAreaId,
					info.getTpdId());
		}
	}

	// 内部类优化listview
	static class ViewHolder {
		CheckBox enableCb;
		CheckBox powerCb;
		TextView deviceName;
		TextView notSelect;
		/**
		 * Parent of the power-dependent controls, with its height animated by
		 * ChangeHeightAnimation.
		 */
		View controlLayout;
		View selectBackaudioInputLayout;
		// 选择输入源的横向滚动控件
		AutoAdjustHorizontalScrollView inputScroll;
		// 选择好输入源下方汉字说明
		TextView selectBackaudioInput;
		TextView backaudioInputDetial;
		// 音量设置控件
		CustomSeekBar volCpb;
		
		/**
		 * Play-count row, shown only for the alarm-sound input while the device is powered.
		 */
		View backaudioAlarmNum;
		TextView num;
		ImageView numSubtract;
		ImageView numAdd;
	}
}
