/*
 * Builds a control panel for the one video amplifier passed in the fragment arguments, with power,
 * volume, mute, an advanced-options dialog and up to twelve input-source buttons built from the
 * device's stored control abilities. Each click sends a named command with the device id through
 * ICSControl.ctrlDevice. While the fragment is resumed and is the page RoomVideoFragment.INSTANCE
 * reports as visible, a Handler keeps reposting selStatusRun, which fetches the device status in
 * the background and writes mPowerState and mInputSource. setPower and setInput then redraw the
 * power icon and highlight the matching source button. Clicks and polling write the same two
 * fields, so whichever runs last decides what is shown, and polling is started only when both
 * power abilities were found.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.dialog.VideoAmplifierSeniroDialog;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.model.ics.ICSStatus;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One click listener serves every button and dispatches on the view id.
 */
public class RoomVideoAmplifierFragment extends RoomVideoBaseFragment implements View.OnClickListener{
    
    /**
     * Read from the "info" argument in onCreateView; its id goes with every command and every
     * status request.
     */
    private Device mDevice;

    /**
     * Control abilities whose keyword matches the pattern custom%, passed unchanged to the
     * advanced dialog.
     */
    private List<Ability> mCustomAbilities;
    /**
     * Keyword to sigtype for the matching "const" abilities; if a keyword appears twice, the later
     * entry wins.
     */
    private HashMap<String, String> mCustomConstAbilities;
    
    private TextView mPowerBtn;
    /**
     * Source buttons are filled in the order of the filtered input list: button N shows entry N-1
     * in upper case, and its tag holds the raw keyword, which is both the command name sent on
     * click and the value compared with the reported input source.
     */
    private TextView mSourceBtn1;
    private TextView mSourceBtn2;
    private TextView mSourceBtn3;
    private TextView mSourceBtn4;
    private TextView mSourceBtn5;
    private TextView mSourceBtn6;
    private TextView mSourceBtn7;
    private TextView mSourceBtn8;
    private TextView mSourceBtn9;
    private TextView mSourceBtn10;
    private TextView mSourceBtn11;
    private TextView mSourceBtn12;
    private ImageView mMuteBtn;
    private ImageView mSeniorBtn;
    private ImageView mVolUpBtn;
    private ImageView mVolDownBtn;

    /**
     * Holds "poweron" or "poweroff". Starting at "poweroff" makes the first power click send
     * "poweron" when both power abilities exist.
     */
    private String mPowerState="poweroff";
    /**
     * Keyword of the last chosen or reported source. While it is null no tag equals it, so
     * setInput highlights no button.
     */
    private String mInputSource;
    /**
     * When both power abilities are found, the power button sends explicit poweron/poweroff
     * commands and status polling runs; otherwise it sends the generic "power" command and no
     * polling starts.
     */
    private Ability mOnAbility;
    private Ability mOffAbility;

    /**
     * Created on the first advanced click and reused after that, so it always holds the abilities
     * loaded in onCreateView.
     */
    private VideoAmplifierSeniroDialog mDialog;
    
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if(getArguments()!=null)
            mDevice=(Device) getArguments().getSerializable("info");
        // With no device, no view or listener is built and both power abilities stay null, so
        // onResume never starts polling.
        if(mDevice==null){
            return  null;
        }
        View view=inflater.inflate(R.layout.fram_room_video_amplifier,null);
        mPowerBtn=(TextView)view.findViewById(R.id.video_power_btn);
        mSourceBtn1=(TextView)view.findViewById(R.id.video_amplifer_source_1);
        mSourceBtn2=(TextView)view.findViewById(R.id.video_amplifer_source_2);
        mSourceBtn3=(TextView)view.findViewById(R.id.video_amplifer_source_3);
        mSourceBtn4=(TextView)view.findViewById(R.id.video_amplifer_source_4);
        mSourceBtn5=(TextView)view.findViewById(R.id.video_amplifer_source_5);
        mSourceBtn6=(TextView)view.findViewById(R.id.video_amplifer_source_6);
        mSourceBtn7=(TextView)view.findViewById(R.id.video_amplifer_source_7);
        mSourceBtn8=(TextView)view.findViewById(R.id.video_amplifer_source_8);
        mSourceBtn9=(TextView)view.findViewById(R.id.video_amplifer_source_9);
        mSourceBtn10=(TextView)view.findViewById(R.id.video_amplifer_source_10);
        mSourceBtn11=(TextView)view.findViewById(R.id.video_amplifer_source_11);
        mSourceBtn12=(TextView)view.findViewById(R.id.video_amplifer_source_12);
        // All twelve buttons start hidden, and only those given an input below are shown again;
        // INVISIBLE keeps their layout space, so the grid positions stay fixed.
        mSourceBtn1.setVisibility(View.INVISIBLE);
        mSourceBtn2.setVisibility(View.INVISIBLE);
        mSourceBtn3.setVisibility(View.INVISIBLE);
        mSourceBtn4.setVisibility(View.INVISIBLE);
        mSourceBtn5.setVisibility(View.INVISIBLE);
        mSourceBtn6.setVisibility(View.INVISIBLE);
        mSourceBtn7.setVisibility(View.INVISIBLE);
        mSourceBtn8.setVisibility(View.INVISIBLE);
        mSourceBtn9.setVisibility(View.INVISIBLE);
        mSourceBtn10.setVisibility(View.INVISIBLE);
        mSourceBtn11.setVisibility(View.INVISIBLE);
        mSourceBtn12.setVisibility(View.INVISIBLE);
        mMuteBtn=(ImageView)view.findViewById(R.id.video_mute_btn);
        mSeniorBtn=(ImageView)view.findViewById(R.id.video_senior_btn);
        mVolUpBtn=(ImageView)view.findViewById(R.id.video_vol_up_btn);
        mVolDownBtn=(ImageView)view.findViewById(R.id.video_vol_down_btn);

        mPowerBtn.setOnClickListener(this);
        mSourceBtn1.setOnClickListener(this);
        mSourceBtn2.setOnClickListener(this);
        mSourceBtn3.setOnClickListener(this);
        mSourceBtn4.setOnClickListener(this);
        mSourceBtn5.setOnClickListener(this);
        mSourceBtn6.setOnClickListener(this);
        mSourceBtn7.setOnClickListener(this);
        mSourceBtn8.setOnClickListener(this);
        mSourceBtn9.setOnClickListener(this);
        mSourceBtn10.setOnClickListener(this);
        mSourceBtn11.setOnClickListener(this);
        mSourceBtn12.setOnClickListener(this);

        // Every lookup is made on this one AbilityDB instance before dispose() is called below.
        AbilityDB ability = new AbilityDB();
        mOnAbility = ability.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl","poweron");
        mOffAbility = ability.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweroff");
        // Every control ability of the device; only the input-source keywords are kept from it
        // below.
        List<Ability>  InputAbilities =ability.getCtlAbilities(mDevice.getMainframeCode(),mDevice.getDeviceId());

		mCustomAbilities = ability.getAbilitiesByLike(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "custom%");
        List<Ability> abilities = ability.getAbilitiesByLike(mDevice.getMainframeCode(), mDevice.getDeviceId(), "const", "custom%");
        mCustomConstAbilities = new HashMap<String, String>();
        // Each const custom ability becomes one map entry, keyed by its keyword.
        for (int i = 0; i < abilities.size(); i++) {
            mCustomConstAbilities.put(abilities.get(i).getKeyword(), abilities.get(i).getSigtype());
        }
        ability.dispose();
        
        // Keeps only the twelve known source keywords, in database order, and drops every other
        // control keyword. For example, the list [poweron, tv, volup, usb] gives [tv, usb], so
        // button 1 reads "TV" with tag "tv" and button 2 reads "USB" with tag "usb". A keyword
        // stored twice takes two buttons.
        List<Ability>inputs=new ArrayList<>();
        for (int i = 0; i <  InputAbilities.size(); i++) {
        	 if( InputAbilities.get(i).getKeyword().equals("bd"))
        	 {
        		 inputs.add( InputAbilities.get(i));
        	 }
        	 else if( InputAbilities.get(i).getKeyword().equals("set"))
        	 {
        		 inputs.add( InputAbilities.get(i));
        	 }
        	 else if( InputAbilities.get(i).getKeyword().equals("dvr"))
        	 {
        		 inputs.add( InputAbilities.get(i));
        	 }
        	 else if( InputAbilities.get(i).getKeyword().equals("game"))
        	 {
        		 inputs.add( InputAbilities.get(i));
        	 }
        	 else if( InputAbilities.get(i).getKeyword().equals("pc"))
        	 {
        		 inputs.add( InputAbilities.get(i));
        	 } 
        	 else if( InputAbilities.get(i).getKeyword().equals("aux"))
        	 {
        		 inputs.add( InputAbilities.get(i));
        	 }
        	 else if( InputAbilities.get(i).getKeyword().equals("tv"))
        	 {
        		 inputs.add( InputAbilities.get(i));
        	 }
        	 else if( InputAbilities.get(i).getKeyword().equals("phone"))
        	 {
        		 inputs.add( InputAbilities.get(i));
        	 }
        	 else if( InputAbilities.get(i).getKeyword().equals("tuner"))
        	 {
        		 inputs.add( InputAbilities.get(i));
        	 }
        	 else if( InputAbilities.get(i).getKeyword().equals("net"))
        	 {
        		 inputs.add( InputAbilities.get(i));
        	 }
        	 else if( InputAbilities.get(i).getKeyword().equals("usb"))
        	 {
        		 inputs.add( InputAbilities.get(i));
        	 }
        	 else if( InputAbilities.get(i).getKeyword().equals("radio"))
        	 {
        		 inputs.add( InputAbilities.get(i));
        	 }
        }
        // Only indices 0 to 11 have a button, so any entry past the twelfth is never shown.
        for (int i = 0; i < inputs.size(); i++) {
        	 
        	if(i==0)
        	{
        		 mSourceBtn1.setVisibility(View.VISIBLE);
        		 mSourceBtn1.setText(inputs.get(i).getKeyword().toUpperCase());
        		 mSourceBtn1.setTag(inputs.get(i).getKeyword());
        	}
        	else if(i==1)
        	{
        		mSourceBtn2.setVisibility(View.VISIBLE);
        		 mSourceBtn2.setText(inputs.get(i).getKeyword().toUpperCase());
        		 mSourceBtn2.setTag(inputs.get(i).getKeyword());
        	}
        	else  if(i==2)
        	{
        		mSourceBtn3.setVisibility(View.VISIBLE);
        		 mSourceBtn3.setText(inputs.get(i).getKeyword().toUpperCase());
        		 mSourceBtn3.setTag(inputs.get(i).getKeyword());
        	}
        	else if(i==3)
        	{
        		mSourceBtn4.setVisibility(View.VISIBLE);
        		 mSourceBtn4.setText(inputs.get(i).getKeyword().toUpperCase());
        		 mSourceBtn4.setTag(inputs.get(i).getKeyword());
        	}
        	else if(i==4)
        	{
        		mSourceBtn5.setVisibility(View.VISIBLE);
        		 mSourceBtn5.setText(inputs.get(i).getKeyword().toUpperCase());
        		 mSourceBtn5.setTag(inputs.get(i).getKeyword());
        	}
        	else if(i==5)
        	{
        		mSourceBtn6.setVisibility(View.VISIBLE);
        		 mSourceBtn6.setText(inputs.get(i).getKeyword().toUpperCase());
        		 mSourceBtn6.setTag(inputs.get(i).getKeyword());
        	}
        	else if(i==6)
        	{
        		mSourceBtn7.setVisibility(View.VISIBLE);
        		 mSourceBtn7.setText(inputs.get(i).getKeyword().toUpperCase());
        		 mSourceBtn7.setTag(inputs.get(i).getKeyword());
        	}
        	else if(i==7)
        	{
        		mSourceBtn8.setVisibility(View.VISIBLE);
        		 mSourceBtn8.setText(inputs.get(i).getKeyword().toUpperCase());
        		 mSourceBtn8.setTag(inputs.get(i).getKeyword());
        	}
        	else if(i==8)
        	{
        		mSourceBtn9.setVisibility(View.VISIBLE);
        		 mSourceBtn9.setText(inputs.get(i).getKeyword().toUpperCase());
        		 mSourceBtn9.setTag(inputs.get(i).getKeyword());
        	}
        	else if(i==9)
        	{
        		mSourceBtn10.setVisibility(View.VISIBLE);
        		 mSourceBtn10.setText(inputs.get(i).getKeyword().toUpperCase());
        		 mSourceBtn10.setTag(inputs.get(i).getKeyword());
        	}
        	else if(i==10)
        	{
        		mSourceBtn11.setVisibility(View.VISIBLE);
        		 mSourceBtn11.setText(inputs.get(i).getKeyword().toUpperCase());
        		 mSourceBtn11.setTag(inputs.get(i).getKeyword());
        	}
        	else if(i==11)
        	{
        		mSourceBtn12.setVisibility(View.VISIBLE);
        		 mSourceBtn12.setText(inputs.get(i).getKeyword().toUpperCase());
        		 mSourceBtn12.setTag(inputs.get(i).getKeyword());
        	}
        	
        }

        mMuteBtn.setOnClickListener(this);
        mSeniorBtn.setOnClickListener(this);
        mVolUpBtn.setOnClickListener(this);
        mVolDownBtn.setOnClickListener(this);
        return  view;
    }
    
    /**
     * Used by selStatusRun to get the id to poll.
     */
    public Device getDevice() {
        return mDevice;
    }

    @Override
    public void onClick(View v) {
        // Vibration fires on every click, including ids that reach the default branch.
        vibrate();
        switch (v.getId()) {
            case R.id.video_power_btn:{
                String name="power";
                // Toggles the stored state and redraws the icon at once, before the device
                // confirms. From "poweroff" the click sends "poweron" and sets the state to
                // "poweron", and the next status poll can set it back.
                if(mOnAbility!=null&&mOffAbility!=null){
                    if(mPowerState=="poweroff"){
                        name="poweron";
                        mPowerState="poweron";
                    }else{
                        name="poweroff";
                        mPowerState="poweroff";
                    }
                    setPower();
                }
                // If either power ability is missing, name stays "power" and neither the state nor
                // the icon changes.
                ICSControl.ctrlDevice(getActivity(),mDevice.getDeviceId(),name);
            }break;
            case R.id.video_amplifer_source_1:
        	case R.id.video_amplifer_source_2:
        	case R.id.video_amplifer_source_3:
        	case R.id.video_amplifer_source_4:
        	case R.id.video_amplifer_source_5:
        	case R.id.video_amplifer_source_6:
        	case R.id.video_amplifer_source_7:
        	case R.id.video_amplifer_source_8:
        	case R.id.video_amplifer_source_9:
        	case R.id.video_amplifer_source_10:
        	case R.id.video_amplifer_source_11:
        	case R.id.video_amplifer_source_12:{
                // The tag is the raw lowercase keyword, and it becomes the new selection so the
                // highlight moves at once, without waiting for a poll.
                ICSControl.ctrlDevice(getActivity(),mDevice.getDeviceId(),(String)v.getTag());
                mInputSource=(String)v.getTag();
                setInput();
            }break;
            case R.id.video_vol_up_btn:{
                ICSControl.ctrlDevice(getActivity(),mDevice.getDeviceId(),"volup");
            }break;
            case R.id.video_vol_down_btn:{
                ICSControl.ctrlDevice(getActivity(),mDevice.getDeviceId(),"voldown");

            }break;
            case R.id.video_mute_btn:{
                ICSControl.ctrlDevice(getActivity(),mDevice.getDeviceId(),"mute");
            }break;
            case R.id.video_senior_btn:{
                // Opening the dialog twice never stacks a second one, because the same instance is
                // shown only when it is not already showing.
                if (mDialog == null) {
                    mDialog = new VideoAmplifierSeniroDialog(getActivity(),R.style.ConfirmDialog,mDevice,mCustomAbilities, mCustomConstAbilities);
                }
                if (!mDialog.isShowing()){
                    mDialog.show();
                }
            }break;
            case R.id.video_up_btn:{
                ICSControl.ctrlDevice(getActivity(),mDevice.getDeviceId(),"up");
            }break;
            case R.id.video_down_btn:{
                ICSControl.ctrlDevice(getActivity(),mDevice.getDeviceId(),"down");
            }break;
            default:
                break;
        }
    }
    
    //统一用来刷新更新状态的handler
    private Handler mSelStatusHan=new Handler();
    
  	@Override
  	public void onResume() {
  		super.onResume();
  		// Removing callbacks before posting keeps at most one pending run; the 1 ms delay makes
  		// the first poll happen almost at once.
  		if(mOnAbility!=null&&mOffAbility!=null){
  			 mIsVisible=true;
  		      mSelStatusHan.removeCallbacks(selStatusRun);
  		     mSelStatusHan.postDelayed(selStatusRun,1);
  		}
  	}

  	@Override
  	public void onHiddenChanged(boolean hidden) {
  		super.onHiddenChanged(hidden);
  		// Nothing is cancelled when hidden. The chain ends on its own at the next refresh, because
  		// refreshSelStatusRun only reposts while this is the visible page. Like onResume, it
  		// restarts only when both power abilities exist.
  		if(!hidden&&mOnAbility!=null&&mOffAbility!=null){
  			mSelStatusHan.removeCallbacks(selStatusRun);
  			mSelStatusHan.postDelayed(selStatusRun,1);
  		}
  	}  
    
	/**
	 * Asks for the status of a one-element id array. Both the success and failure callbacks call
	 * refreshSelStatusRun first, so an error does not break the polling chain.
	 */
	Runnable selStatusRun = new Runnable() {
		public void run() {
			int[] deviceId = { getDevice().getDeviceId() };

			ICSAsyncTaskManager.getInstance().executeTask(
                    7,
                    getActivity(),
					new ICSAsyncTaskManager.AsyncTaskListener() {
						public void onSuccessListener(Object obj) {
							// The next poll is queued before parsing, so an empty status or device
							// list still leaves polling running.
							refreshSelStatusRun();
							ICSDevicesStatus status = (ICSDevicesStatus) obj;
							List<ICSDevicesStatus.ICSDeviceStatus> devices = status.getDevstatus();
							if (!ListUtils.isEmpty(devices)) {
								// Only the first device entry in the reply is read.
								List<ICSStatus> statuses = devices.get(0).getStatus();
								if (!ListUtils.isEmpty(statuses)) {
                                    for (int i = 0; i < statuses.size(); i++) {
                                        // Any power value other than "poweron" counts as off. The
                                        // input source is stored as reported and later compared
                                        // with the tags using a case-sensitive equals, so it must
                                        // match a stored keyword exactly.
                                        if(statuses.get(i).getAbility().equals("power")){
                                            if(statuses.get(i).getValue().equals("poweron")){
                                                mPowerState="poweron";
                                            }else{
                                                mPowerState="poweroff";
                                            }
                                        }else if(statuses.get(i).getAbility().equals("inputsource")){
											mInputSource=statuses.get(i).getValue();
										}
									}
                                    // The redraw happens once after the loop, and only when the
                                    // reply held at least one status.
                                    setPower();
                                    setInput();
								}
							}
						}

						public void onFailListener(Object arg0) {
							refreshSelStatusRun();
						}
					}, new Object[]{deviceId});
		}
	};

	/**
	 * Clears any pending run first, so at most one is queued. It stops when the fragment is not
	 * resumed or the activity is gone or finishing, and it reposts only while this fragment is the
	 * visible page. Once stopped, only onResume or onHiddenChanged(false) start it again.
	 */
	public void refreshSelStatusRun() {
		mSelStatusHan.removeCallbacks(selStatusRun);
		if (!isResumed()||getActivity()==null||getActivity().isFinishing())
			return;
		if (RoomVideoFragment.INSTANCE != null
				&& RoomVideoFragment.INSTANCE.getVisibleFragment() != null
				&& RoomVideoFragment.INSTANCE.getVisibleFragment() == this) {
			mSelStatusHan.postDelayed(selStatusRun, 5000);//5秒重刷一次
		}
	}

    @SuppressWarnings("deprecation")
    private void setPower(){
        // This is reached from the asynchronous status callback, which can arrive after the
        // activity has finished; the guard returns before any resource lookup.
        if (getActivity()==null||getActivity().isFinishing())
			return;
        if(mPowerState=="poweron"){
            Drawable drawable=getResources().getDrawable(R.drawable.video_ctrl_power_on2off_selector);
            // setCompoundDrawables draws the drawable at its own bounds, so they are set to its
            // minimum size here, or the icon would have empty bounds.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mPowerBtn.setCompoundDrawables(null,drawable,null,null);
        }else{
            Drawable drawable=getResources().getDrawable(R.drawable.video_ctrl_power_off2on_selector);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mPowerBtn.setCompoundDrawables(null,drawable,null,null);
        }
    }
    
    @SuppressWarnings("deprecation")
    private void setInput(){
    	 if (getActivity()==null||getActivity().isFinishing())
    			return;
    	 // Every button is first reset to the default text colour and background, so the previous
    	 // highlight is cleared even when no button matches.
    	 mSourceBtn1.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
    	 mSourceBtn1.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_selector);
    	 mSourceBtn2.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
    	 mSourceBtn2.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_selector);
    	 mSourceBtn3.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
    	 mSourceBtn3.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_selector);
    	 mSourceBtn4.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
    	 mSourceBtn4.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_selector);
    	 mSourceBtn5.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
    	 mSourceBtn5.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_selector);
    	 mSourceBtn6.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
    	 mSourceBtn6.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_selector);
    	 mSourceBtn7.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
    	 mSourceBtn7.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_selector);
    	 mSourceBtn8.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
    	 mSourceBtn8.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_selector);
    	 mSourceBtn9.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
    	 mSourceBtn9.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_selector);
    	 mSourceBtn10.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
    	 mSourceBtn10.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_selector);
    	 mSourceBtn11.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
    	 mSourceBtn11.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_selector);
    	 mSourceBtn12.setTextColor(getResources().getColorStateList(R.color.video_ctrl_text_color_selector));
    	 mSourceBtn12.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_selector);
    	 
    	 // The else-if chain highlights at most one button, the first whose tag matches. Hidden
    	 // buttons keep a null tag and never match. For example, with mInputSource "usb" and tags
    	 // [tv, usb], button 2 gets white text and the selected background.
    	 if(mSourceBtn1.getTag()!=null&&mSourceBtn1.getTag().equals(mInputSource))
    	 {
    		 mSourceBtn1.setTextColor(getResources().getColor(R.color.white));
    		 mSourceBtn1.setBackgroundResource(R.drawable.video_ctrl_option_btn_sel);
    	 }
    	 else if(mSourceBtn2.getTag()!=null&&mSourceBtn2.getTag().equals(mInputSource))
    	 {
    		 mSourceBtn2.setTextColor(getResources().getColor(R.color.white));
    		 mSourceBtn2.setBackgroundResource(R.drawable.video_ctrl_option_btn_sel);
    	 }
    	 else if(mSourceBtn3.getTag()!=null&&mSourceBtn3.getTag().equals(mInputSource))
    	 {
    		 mSourceBtn3.setTextColor(getResources().getColor(R.color.white));
    		 mSourceBtn3.setBackgroundResource(R.drawable.video_ctrl_option_btn_sel);
    	 }
    	 else if(mSourceBtn4.getTag()!=null&&mSourceBtn4.getTag().equals(mInputSource))
    	 {
    		 mSourceBtn4.setTextColor(getResources().getColor(R.color.white));
    		 mSourceBtn4.setBackgroundResource(R.drawable.video_ctrl_option_btn_sel);
    	 }
    	 else if(mSourceBtn5.getTag()!=null&&mSourceBtn5.getTag().equals(mInputSource))
    	 {
    		 mSourceBtn5.setTextColor(getResources().getColor(R.color.white));
    		 mSourceBtn5.setBackgroundResource(R.drawable.video_ctrl_option_btn_sel);
    	 }
    	 else if(mSourceBtn6.getTag()!=null&&mSourceBtn6.getTag().equals(mInputSource))
    	 {
    		 mSourceBtn6.setTextColor(getResources().getColor(R.color.white));
    		 mSourceBtn6.setBackgroundResource(R.drawable.video_ctrl_option_btn_sel);
    	 }
    	 else if(mSourceBtn7.getTag()!=null&&mSourceBtn7.getTag().equals(mInputSource))
    	 {
    		 mSourceBtn7.setTextColor(getResources().getColor(R.color.white));
    		 mSourceBtn7.setBackgroundResource(R.drawable.video_ctrl_option_btn_sel);
    	 }
    	 else if(mSourceBtn8.getTag()!=null&&mSourceBtn8.getTag().equals(mInputSource))
    	 {
    		 mSourceBtn8.setTextColor(getResources().getColor(R.color.white));
    		 mSourceBtn8.setBackgroundResource(R.drawable.video_ctrl_option_btn_sel);
    	 }
    	 else if(mSourceBtn9.getTag()!=null&&mSourceBtn9.getTag().equals(mInputSource))
    	 {
    		 mSourceBtn9.setTextColor(getResources().getColor(R.color.white));
    		 mSourceBtn9.setBackgroundResource(R.drawable.video_ctrl_option_btn_sel);
    	 }
    	 else if(mSourceBtn10.getTag()!=null&&mSourceBtn10.getTag().equals(mInputSource))
    	 {
    		 mSourceBtn10.setTextColor(getResources().getColor(R.color.white));
    		 mSourceBtn10.setBackgroundResource(R.drawable.video_ctrl_option_btn_sel);
    	 }
    	 else if(mSourceBtn11.getTag()!=null&&mSourceBtn11.getTag().equals(mInputSource))
    	 {
    		 mSourceBtn11.setTextColor(getResources().getColor(R.color.white));
    		 mSourceBtn11.setBackgroundResource(R.drawable.video_ctrl_option_btn_sel);
    	 }
    	 else if(mSourceBtn12.getTag()!=null&&mSourceBtn12.getTag().equals(mInputSource))
    	 {
    		 mSourceBtn12.setTextColor(getResources().getColor(R.color.white));
    		 mSourceBtn12.setBackgroundResource(R.drawable.video_ctrl_option_btn_sel);
    	 }
    }
}
