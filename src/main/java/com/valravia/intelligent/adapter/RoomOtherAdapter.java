/*
 * Shows a list of DeviceExtend entries as rows, each with a name plus one control group chosen by
 * the device's sub type: a switch checkbox, open/close/stop buttons, up to five level buttons, or
 * a custom seek bar. getView inflates a row, collects its views into a ViewHolder and passes it to
 * bind, which hides every group and then shows the one that matches. The listeners send commands
 * through ICSControl.ctrlDevice using the device id. Switch and level clicks also write the new
 * state into the DeviceExtend and call notifyDataSetChanged, so bind redraws from the model.
 * Button and seek-bar commands ask the fragment to refresh instead. The list and its DeviceExtend
 * objects are held by reference and changed in place by the listeners.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.fragment.RoomOtherFragment;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.DeviceExtend;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.MyAppUtil;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.CustomSeekBar;

import java.util.List;

public class RoomOtherAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Held as given; getCount and getItem treat null as an empty list, while bind reads it
	 * directly because it is only reached for positions below getCount.
	 */
	private List<DeviceExtend> mDatas;
	/**
	 * Asked to refresh after curtain button and seek-bar commands, which do not update the local
	 * model.
	 */
	private RoomOtherFragment mFragment;
	LayoutInflater layoutInflater;

	public RoomOtherAdapter(Context mContext, List<DeviceExtend> datas,RoomOtherFragment fragment) {
		this.mContext = mContext;
		layoutInflater = LayoutInflater.from(mContext);
		this.mDatas = datas;
		this.mFragment=fragment;
	}

	@Override
	public int getCount() {
		if(mDatas == null)return 0;
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		if(mDatas == null)return null;
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever entries are inserted or removed.
		return position;
	}
	
	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated on every call in place of the passed convertView, so no state
		// from an earlier row carries over.
		convertView = layoutInflater.inflate(R.layout.list_item_room_other, null);
		ViewHolder holder = new ViewHolder();
		holder.deviceName=(TextView) convertView.findViewById(R.id.device_name);
		holder.switchCb=(CheckBox) convertView.findViewById(R.id.switch_cb);
		holder.btnLoyout=convertView.findViewById(R.id.btn_loyout);
		holder.openBtn=(Button) convertView.findViewById(R.id.open_btn);
		holder.closeBtn=(Button) convertView.findViewById(R.id.close_btn);
		holder.stopBtn=(Button) convertView.findViewById(R.id.stop_btn);
		holder.panelLayout=convertView.findViewById(R.id.panel_level_layout);
		holder.level1=(Button) convertView.findViewById(R.id.panel_level1);
		holder.level2=(Button) convertView.findViewById(R.id.panel_level2);
		holder.level3=(Button) convertView.findViewById(R.id.panel_level3);
		holder.level4=(Button) convertView.findViewById(R.id.panel_level4);
		holder.level5=(Button) convertView.findViewById(R.id.panel_level5);
		
		holder.outCpbLayout=convertView.findViewById(R.id.out_cpb_layout);
		holder.outCpb=(CustomSeekBar) convertView.findViewById(R.id.out_cpb);
		holder.outText=(TextView) convertView.findViewById(R.id.out_text);
		
		bind(holder,position,convertView);
		return convertView;
	}

	@SuppressLint("ResourceAsColor")
	private void bind(ViewHolder holder, int position, View convertView) {
		// All three groups start hidden so only the branch below can show one; any sub type other
		// than 1, 2, 3, 6 or 7 shows just the name.
		holder.switchCb.setVisibility(View.GONE);
		holder.btnLoyout.setVisibility(View.GONE);
		holder.outCpbLayout.setVisibility(View.GONE);
		if(position>=mDatas.size())return;
		DeviceExtend device=mDatas.get(position);
		holder.deviceName.setText(device.getDeviceDes());
		// Sub types 1 and 3 share the checkbox; CheckBoxClickListener turns its state into
		// lock/unlock for 3 and poweron/poweroff otherwise.
		if(device.getSubType()==1 ||device.getSubType()==3){//设备开关
			holder.switchCb.setVisibility(View.VISIBLE);
			
			CheckBoxClickListener listener=new CheckBoxClickListener( device, holder);
			holder.switchCb.setOnClickListener(listener);
			// Only the exact string "poweron" checks the box; any other power value leaves it
			// unchecked.
			if(device.getPower().equals("poweron")){//开
				holder.switchCb.setChecked(true);
			}else{//关
				holder.switchCb.setChecked(false);
			}
		}else if(device.getSubType()==2){//窗帘
			holder.btnLoyout.setVisibility(View.VISIBLE);
			BtnClickListener listener=new BtnClickListener( device);
			holder.openBtn.setOnClickListener(listener);
			holder.closeBtn.setOnClickListener(listener);
			holder.stopBtn.setOnClickListener(listener);
			
		}else if(device.getSubType()==6){//调光
			holder.switchCb.setVisibility(View.VISIBLE);
			
			// All five level buttons share one params object sized so five fit across the screen:
			// if dip2px(10) gave 30 and dip2px(5) gave 15 on a 1080-wide screen, each button is
			// 216-30=186 wide plus 15+15 margin, and five rows of 216 fill 1080.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((ScreenUtil.getScreenWidth()/5-ScreenUtil.dip2px(10)), LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin=ScreenUtil.dip2px(5);
			params.rightMargin=ScreenUtil.dip2px(5);
			holder.level1.setLayoutParams(params);
			holder.level2.setLayoutParams(params);
			holder.level3.setLayoutParams(params);
			holder.level4.setLayoutParams(params);
			holder.level5.setLayoutParams(params);
			
			// Every level button is reset to hidden, unselected background and dark text, so only
			// buttons filled by the loop below appear and at most the matching one is highlighted.
			holder.level1.setVisibility(View.GONE);
			holder.level2.setVisibility(View.GONE);
			holder.level3.setVisibility(View.GONE);
			holder.level4.setVisibility(View.GONE);
			holder.level5.setVisibility(View.GONE);
			
			holder.level1.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			holder.level2.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			holder.level3.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			holder.level4.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			holder.level5.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
			
			holder.level1.setTextColor(mContext.getResources().getColor(R.color.color_2e3135));
			holder.level2.setTextColor(mContext.getResources().getColor(R.color.color_2e3135));
			holder.level3.setTextColor(mContext.getResources().getColor(R.color.color_2e3135));
			holder.level4.setTextColor(mContext.getResources().getColor(R.color.color_2e3135));
			holder.level5.setTextColor(mContext.getResources().getColor(R.color.color_2e3135));
			
			CheckBoxClickListener checkBoxClickListener=new CheckBoxClickListener(device,holder);
			holder.switchCb.setOnClickListener(checkBoxClickListener);
			// The level panel is shown only while the device is powered on and hidden when it is
			// off.
			if (device.getPower().equals("poweron")) {
				holder.switchCb.setChecked(true);
				openDimCpb(device,holder.panelLayout);
			} else {
				holder.switchCb.setChecked(false);
				closeDimCpb(device,holder.panelLayout);
			}
			// Buttons come from the first five panel-level abilities in order; any further entries
			// get no button. For abilities [a, b, c] with panel level b, level1 to level3 show,
			// level2 is drawn selected, level4 and level5 stay hidden.
			if(!ListUtils.isEmpty(device.getPanelLevelAbilities())){
				if(device.getPower().equals("poweron")){
					holder.panelLayout.setVisibility(View.VISIBLE);
				}
				// One listener serves every level button of this row; it learns which level was
				// pressed from the keyword stored as the button's tag.
				OnLeveBtnClickListener levelBtnListener=new OnLeveBtnClickListener(device);
				
				for(int i=0;i<device.getPanelLevelAbilities().size();i++){
					Ability ability=device.getPanelLevelAbilities().get(i);
					if(i==0){
						holder.level1.setVisibility(View.VISIBLE);
						// The tag holds the raw keyword that OnLeveBtnClickListener sends as the
						// command, while the label is the text MyAppUtil derives from it.
						holder.level1.setTag(ability.getKeyword());
						holder.level1.setText(MyAppUtil.getPanelText(mContext, ability.getKeyword()));
						holder.level1.setOnClickListener(levelBtnListener);
						if(ability.getKeyword().equals(device.getPanelLevel())){
							holder.level1.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
							holder.level1.setTextColor(mContext.getResources().getColor(R.color.white));
						}
						
					}else if(i==1){
						holder.level2.setVisibility(View.VISIBLE);
						holder.level2.setTag(ability.getKeyword());
						holder.level2.setText(MyAppUtil.getPanelText(mContext, ability.getKeyword()));
						holder.level2.setOnClickListener(levelBtnListener);
						if(ability.getKeyword().equals(device.getPanelLevel())){
							holder.level2.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
							holder.level2.setTextColor(mContext.getResources().getColor(R.color.white));
						}
					}else if(i==2){
						holder.level3.setVisibility(View.VISIBLE);
						holder.level3.setTag(ability.getKeyword());
						holder.level3.setText(MyAppUtil.getPanelText(mContext, ability.getKeyword()));
						holder.level3.setOnClickListener(levelBtnListener);
						if(ability.getKeyword().equals(device.getPanelLevel())){
							holder.level3.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
							holder.level3.setTextColor(mContext.getResources().getColor(R.color.white));
						}
					}else if(i==3){
						holder.level4.setVisibility(View.VISIBLE);
						holder.level4.setTag(ability.getKeyword());
						holder.level4.setText(MyAppUtil.getPanelText(mContext, ability.getKeyword()));
						holder.level4.setOnClickListener(levelBtnListener);
						if(ability.getKeyword().equals(device.getPanelLevel())){
							holder.level4.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
							holder.level4.setTextColor(mContext.getResources().getColor(R.color.white));
						}
					}else if(i==4){
						holder.level5.setVisibility(View.VISIBLE);
						holder.level5.setTag(ability.getKeyword());
						holder.level5.setText(MyAppUtil.getPanelText(mContext, ability.getKeyword()));
						holder.level5.setOnClickListener(levelBtnListener);
						if(ability.getKeyword().equals(device.getPanelLevel())){
							holder.level5.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
							holder.level5.setTextColor(mContext.getResources().getColor(R.color.white));
						}
					}
				}
			}
			
		}else if(device.getSubType()==7){//出强恒压
			holder.outCpbLayout.setVisibility(View.VISIBLE);
			
			// The range comes from the device's min and max abilities, and both the bar position
			// and the label start at getDim.
			holder.outCpb.setMinMaxVal(device.getMinAbility(), device.getMaxAbility());
			holder.outCpb.setProgress(device.getDim());
			holder.outCpb.setOnSeekBarChangeListener(new OnCustomSeekBarChangeListener(device,holder));
			holder.outText.setText(""+device.getDim());
		}
		
	}
	
	
	static class ViewHolder{
		TextView deviceName;
		CheckBox switchCb;//switch
		View btnLoyout;
		Button openBtn;
		Button closeBtn;
		Button stopBtn;
		
		View panelLayout;
		Button level1;
		Button level2;
		Button level3;
		Button level4;
		Button level5;
		
		View outCpbLayout;
		CustomSeekBar outCpb;
		TextView outText;
	}
	
	/**
	 * One instance is shared by the open, close and stop buttons and picks the command from the
	 * clicked view's id; ids other than these three do nothing.
	 */
	private class BtnClickListener implements View.OnClickListener{
		private DeviceExtend device;
		public BtnClickListener(DeviceExtend device) {
			this.device=device;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.open_btn:
				ICSControl.ctrlDevice(mContext, device.getDeviceId(), "open");
				mFragment.refreshSelStatusRun();
				
				break;
			case R.id.close_btn:
				
				ICSControl.ctrlDevice(mContext, device.getDeviceId(), "close");
				mFragment.refreshSelStatusRun();
				break;
			case R.id.stop_btn:
				
				ICSControl.ctrlDevice(mContext, device.getDeviceId(), "stop");
				mFragment.refreshSelStatusRun();
				break;
			}
		}
		
	}
	
	/**
	 * The label follows the drag live, but the command is sent once on release with the final
	 * progress rather than at every step.
	 */
	private class OnCustomSeekBarChangeListener implements CustomSeekBar.OnCustomSeekBarChangeListener{
		private DeviceExtend device;
		private ViewHolder viewHolder;
		
		public OnCustomSeekBarChangeListener(DeviceExtend device,ViewHolder holder) {
			this.device=device;
			this.viewHolder=holder;
		}
		@Override
		public void onProgressChanged(CustomSeekBar bar, int progress, boolean fromUser) {
			// Only user drags rewrite the label; bind sets the label itself when it positions the
			// bar.
			if(fromUser){
				viewHolder.outText.setText(""+bar.getProgress());
			}
		}

		@Override
		public void onStartTrackingTouch(CustomSeekBar bar) {
		}

		@Override
		public void onStopTrackingTouch(CustomSeekBar bar) {
			// The released progress goes out as the value of the "outtime" command for this
			// device.
			ICSControl.ctrlDevice(mContext, device.getDeviceId(), "outtime", bar.getProgress());
			mFragment.refreshSelStatusRun();
		}
		
	}
	
	/**
	 * A CheckBox toggles itself before its click listener runs, so isChecked here already reports
	 * the new state the user chose.
	 */
	private class CheckBoxClickListener implements  View.OnClickListener{
		private DeviceExtend device;
		private ViewHolder viewHolder;

		public CheckBoxClickListener( DeviceExtend device, ViewHolder holder) {
			this.device=device;
			this.viewHolder=holder;
		}

		@Override
		public void onClick(View view) {
			// Sub type 3 maps checked to lock and unchecked to unlock; every other sub type maps
			// to poweron or poweroff.
			String opt = "";
			if (viewHolder.switchCb.isChecked()) {
				if(device.getSubType() == 3){
					opt = "lock";
				} else {
					if(device.getSubType()==6){//调光设备
						opt="poweron";
					}else{
						opt = "poweron";
					}
				}
				// The model's power is stored as poweron or poweroff whatever the command, because
				// bind decides the checkbox state, and for dimming rows the level panel, from this
				// value.
				device.setPower("poweron");
			}else{
				if(device.getSubType() == 3){
					opt = "unlock";
				} else {
					if(device.getSubType()==6){//调光设备
						opt="poweroff";
					}else{
						opt = "poweroff";
					}
				}
				device.setPower("poweroff");
			}
			ICSControl.ctrlDevice(mContext, device.getDeviceId(), opt);
			// Rebinding after the model change shows or hides the dimming level panel to match the
			// new power state.
			notifyDataSetChanged();
		}

	}
	
	private class OnLeveBtnClickListener implements View.OnClickListener{
		private DeviceExtend device;
		public OnLeveBtnClickListener(DeviceExtend device) {
			this.device=device;
		}

		@Override
		public void onClick(View v) {
			// Storing the pressed keyword as the panel level makes the rebind triggered below
			// highlight that button.
			device.setPanelLevel((String)v.getTag());
			ICSControl.ctrlDevice(mContext, device.getDeviceId(), (String)v.getTag());
			notifyDataSetChanged();
		}
		
	}
	
	
	/**
	 * openDimCpb and closeDimCpb only change visibility when it differs from the target state; the
	 * device argument is not read.
	 */
	private void openDimCpb(DeviceExtend device,View v) {
		if(v.getVisibility()==View.VISIBLE)return;
		v.setVisibility(View.VISIBLE);
	}
	
	private void closeDimCpb(DeviceExtend device,View v) {
		if(v.getVisibility()==View.GONE)return;
		v.setVisibility(View.GONE);
	}
	
	/**
	 * Animates a view's height linearly from start to end by rewriting its layout params on each
	 * frame; the target's params must be LinearLayout.LayoutParams or the cast fails.
	 */
	private class ChangeHeightAnimation extends Animation{
		private int delta;
		private int start;
		private View target;
		
		private ChangeHeightAnimation(View v,int start,int end){
			this.start=start;
			// Storing the difference lets each frame compute start + delta × time; for start 0 and
			// end 200, time 0.5 gives 100.
			this.delta=end-start;
			this.target=v;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			int newHeight;
			// At time 1 or beyond, including overshooting interpolators, the height is pinned to
			// exactly start + delta so it ends on the requested value.
			if(interpolatedTime<1){
				newHeight=start+(int)(delta*interpolatedTime);
			}else{
				newHeight=start+delta;
			}
			LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) target.getLayoutParams();
			params.height=newHeight;
			target.setLayoutParams(params);
		}
		
	}

}
