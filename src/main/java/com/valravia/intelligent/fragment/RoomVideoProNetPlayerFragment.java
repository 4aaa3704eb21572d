/*
 * Drives a remote-control panel for one networked video player, whose Device arrives in the "info"
 * argument. onCreateView binds the fixed buttons and loads the device's abilities from AbilityDB,
 * filling custom button slots and labelling them from the matching "const" abilities. Clicks
 * become command strings sent through ICSControl.ctrlDevice, except the volume and advanced
 * buttons, which open dialogs. For devices with both power abilities, selStatusRun polls status
 * task 7 and reschedules itself through refreshSelStatusRun every 5 seconds while this fragment is
 * the visible one. Replies update power, volume and custom state that the dialogs also read.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.dialog.VideoProPlayerSeniroDialog;
import com.valravia.intelligent.dialog.VideoVolumeDialog;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.model.ics.ICSStatus;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.JavaUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.widget.CustomSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomVideoProNetPlayerFragment extends RoomVideoBaseFragment implements View.OnClickListener, CustomSeekBar.OnCustomSeekBarChangeListener {
	/**
	 * Set from the arguments in onCreateView; every command and status query uses its id.
	 */
	private Device mDevice;
	
	/**
	 * Both this and mOffAbility must be non-null for the power button to toggle and for status
	 * polling to start.
	 */
	private Ability mOnAbility;
	private Ability mOffAbility;
	private List<Ability> mCustomAbilities;
	/**
	 * Maps a "custom..." keyword to the sigtype of its const ability, which is used as that
	 * button's label.
	 */
	private HashMap<String, String> mCustomConstAbilities;
	
	/**
	 * Number of custom buttons placed in this view, handed to the advanced dialog.
	 */
	private int mOffset;
	private List<TextView> mCustomViews;
	
	private TextView mPowerBtn;
	private TextView mBackBtn;
	private TextView mMenuBtn;
	private TextView mHomeBtn;
	private TextView mLight;
	
	private TextView mVol;
	private ImageView mVolUpBtn;
	private ImageView mVolDownBtn;
	private ImageView mMuteBtn;
	private TextView mSeniorBtn;
	
	private ImageView mUpBtn;
	private ImageView mDownBtn;
	private ImageView mLeftBtn;
	private ImageView mRightBtn;
	
	private ImageView mOkBtn;
	
	/**
	 * Last known power state, "poweron" or "poweroff", written by clicks and status replies and
	 * read by setPower.
	 */
	private String mPowerState = "poweroff";
	/**
	 * Last known volume, given to the volume dialog as its starting progress.
	 */
	private int mVolState = 50;
	
	private Handler mSelStatusHan = new Handler();
	/**
	 * Custom ability keyword to its last reported value; a value of 1 draws that button as
	 * selected.
	 */
	private HashMap<String, Integer> mCustomStatus = new HashMap<String, Integer>();
	
	/**
	 * Time in ms of the last volume command sent during a drag, used to throttle
	 * onProgressChanged.
	 */
	private long vol_send_time = 0;
	private boolean mVolTracking = false;
	
	private VideoProPlayerSeniroDialog mDialog;
	private VideoVolumeDialog mVolumeDialog;
	
	/**
	 * Queries this device's status through async task 7 with a one-element id array. Failure and
	 * accepted replies both call refreshSelStatusRun, so the polling loop continues either way.
	 */
	Runnable selStatusRun = new Runnable() {
		public void run() {
			int [] sIds = new int[1];
			sIds[0] = mDevice.getDeviceId();
			ICSAsyncTaskManager.getInstance().executeTask(7, getActivity(), new ICSAsyncTaskManager.AsyncTaskListener() {
				
				@Override
				public void onSuccessListener(Object obj) {
					// A reply arriving during a volume drag is dropped; polling resumes when the
					// drag ends.
					if(mVolTracking) {
						return;
					}
					// The next poll is queued before this reply is parsed.
					refreshSelStatusRun();
					ICSDevicesStatus status = (ICSDevicesStatus) obj;
					List<ICSDevicesStatus.ICSDeviceStatus> list = status.getDevstatus();
					if(!ListUtils.isEmpty(list)){
						// Only the first device entry is read. A "power" value other than
						// "poweron" counts as off, "vol" is parsed as an int, and any key starting
						// with "custom" is stored with its int value.
						List<ICSStatus> statusList = list.get(0).getStatus();
						if(!ListUtils.isEmpty(statusList)){
							for (int i = 0; i < statusList.size(); i++) {
								if(statusList.get(i).getAbility().equals("power")){
									if(statusList.get(i).getValue().equals("poweron")) {
										mPowerState = "poweron";
									} else {
										mPowerState = "poweroff";
									}
								} else if(statusList.get(i).getAbility().equals("vol")){
									mVolState = Integer.parseInt(statusList.get(i).getValue());
								} else if(statusList.get(i).getAbility().startsWith("custom")){
									mCustomStatus.put(statusList.get(i).getAbility(), Integer.parseInt(statusList.get(i).getValue()));
								}
							}
							
							// Redraws power, the volume dialog and custom buttons once, after all
							// entries are applied.
							setStatus();
						}
					}
				}
				
				@Override
				public void onFailListener(Object obj) {
					refreshSelStatusRun();
				}
			}, new Object[] { sIds });
		}
	};
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Without a Device no view is built and the fragment shows nothing.
		if(getArguments() != null) {
			mDevice = (Device) getArguments().getSerializable("info");
		} if(mDevice == null) {
			return null;
		}
		
		View v = inflater.inflate(R.layout.fram_room_video_pro_net_player, null);
		
		mPowerBtn = (TextView) v.findViewById(R.id.video_power_btn);
		
		mBackBtn = (TextView) v.findViewById(R.id.video_back_btn);
		mMenuBtn = (TextView) v.findViewById(R.id.video_menu_btn);
		mHomeBtn = (TextView) v.findViewById(R.id.video_home_btn);
		
		mLight = (TextView) v.findViewById(R.id.video_light_btn);
		
		mVol = (TextView) v.findViewById(R.id.video_vol);
		mVolUpBtn = (ImageView) v.findViewById(R.id.video_vol_up_btn);
		mVolDownBtn = (ImageView) v.findViewById(R.id.video_vol_down_btn);
		mMuteBtn = (ImageView) v.findViewById(R.id.video_mute_btn);
		
		mSeniorBtn = (TextView) v.findViewById(R.id.video_senior_btn);
		
		mUpBtn = (ImageView) v.findViewById(R.id.video_up_btn);
		mDownBtn = (ImageView) v.findViewById(R.id.video_down_btn);
		mLeftBtn = (ImageView) v.findViewById(R.id.video_left_btn);
		mRightBtn = (ImageView) v.findViewById(R.id.video_right_btn);
		
		mOkBtn = (ImageView) v.findViewById(R.id.video_ok_btn);
		
		mPowerBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mMenuBtn.setOnClickListener(this);
		mHomeBtn.setOnClickListener(this);
		mLight.setOnClickListener(this);
		mVol.setOnClickListener(this);
		mVolUpBtn.setOnClickListener(this);
		mVolDownBtn.setOnClickListener(this);
		mMuteBtn.setOnClickListener(this);
		mSeniorBtn.setOnClickListener(this);
		
		mUpBtn.setOnClickListener(this);
		mDownBtn.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		
		mOkBtn.setOnClickListener(this);
		
		// Abilities are read once here and the database is disposed afterwards; the "custom%"
		// pattern selects keywords beginning with custom.
		AbilityDB db = new AbilityDB();
		mOnAbility = db.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweron");
		mOffAbility = db.getAbilitiesByKey(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "poweroff");
		mCustomAbilities = db.getAbilitiesByLike(mDevice.getMainframeCode(), mDevice.getDeviceId(), "ctl", "custom%");
		List<Ability> customConstAbilities = db.getAbilitiesByLike(mDevice.getMainframeCode(), mDevice.getDeviceId(), "const", "custom%");
		mCustomConstAbilities = new HashMap<String, String>();
		for (int i = 0; i < customConstAbilities.size(); i++) {
			mCustomConstAbilities.put(customConstAbilities.get(i).getKeyword(), customConstAbilities.get(i).getSigtype());
		}
		db.dispose();
		
		// The i-th custom ability goes into layout slot video_custom(i+1), while its label uses
		// the number parsed from its keyword. For example, if the second ability's keyword gives
		// index 5, it appears in video_custom2 with the const label of custom5, or the default
		// text followed by 5. Slots missing from the layout are skipped and not counted in
		// mOffset.
		mCustomViews = new ArrayList<TextView>();
		for (int i = 0; i < mCustomAbilities.size(); i++) {
			Ability ability = mCustomAbilities.get(i);
			int index = JavaUtil.getNumberByString(ability.getKeyword());
			
			TextView customBtn = (TextView) v.findViewById(AndroidUtil.getId(mContext, "video_custom" + (i+1)));
			if(customBtn == null) {
				continue;
			} else {
				customBtn.setVisibility(View.VISIBLE);
			}
			// The keyword in the tag is sent as the command by onClick and used as the key into
			// mCustomStatus by setCustom.
			customBtn.setTag(ability.getKeyword());
			
			String text = mCustomConstAbilities.get("custom" + index);
			if(TextUtils.isEmpty(text)) {
				text = mContext.getString(R.string.room_video_custom_btn_text) + index;
			}
			customBtn.setText(text);
			customBtn.setOnClickListener(this);
			
			mOffset++;
			mCustomViews.add(customBtn);
		}
		
		return v;
	}
	public Device getDevice() {
		return mDevice;
	}
	@Override
	public void onClick(View v) {
		vibrate();
		
		// If the power button is pressed while either power ability is missing, this initial
		// "power" code is sent unchanged.
		String code = "power";
		
		switch (v.getId()) {
		case R.id.video_play_btn:
			code = "play";
			break;
		case R.id.video_pause_btn:
			code = "suspeed";
			break;
		case R.id.video_stop_btn:
			code = "stop";
			break;
		case R.id.video_in_out_btn:
			code = "inout";
			break;
		case R.id.video_power_btn:
			if(mOnAbility != null && mOffAbility != null) {
				// Flips the local state and redraws the icon before sending; the next status reply
				// may overwrite it.
				if(mPowerState == "poweroff") {
					mPowerState = "poweron";
					code = "poweron";
				} else {
					mPowerState = "poweroff";
					code = "poweroff";
				}
				
				setPower();
			}
			break;
		case R.id.video_back_btn:
			code = "back";
			break;
		case R.id.video_light_btn:
			code = "light";
			break;
		case R.id.video_menu_btn:
			code = "menu";
			break;
		case R.id.video_home_btn:
			code = "home";
			break;
		// Opens the volume dialog seeded with mVolState and sends nothing here; the dialog's seek
		// bar callbacks below send the volume.
		case R.id.video_vol:
			if(mVolumeDialog == null) {
				mVolumeDialog = new VideoVolumeDialog(mContext, R.style.ConfirmDialog);
				mVolumeDialog.setOnSeekBarChangeListener(this);
			}
			if(!mVolumeDialog.isShowing()) {
				mVolumeDialog.pro = mVolState;
				mVolumeDialog.show();
			}
			return;
		case R.id.video_vol_up_btn:
			code = "volup";
			break;
		case R.id.video_vol_down_btn:
			code = "voldown";
			break;
		case R.id.video_mute_btn:
			code = "mute";
			break;
		case R.id.video_senior_btn:
			// The advanced dialog is built once with the custom abilities and mOffset, then reused
			// on later clicks.
			if(mDialog == null) {
				mDialog = new VideoProPlayerSeniroDialog(getActivity(), R.style.ConfirmDialog, mDevice, mCustomAbilities, mCustomConstAbilities, mOffset);
			}
			
			if(!mDialog.isShowing()) {
				mDialog.show();
			}
			return;
		case R.id.video_up_btn:
			code = "up";
			break;
		case R.id.video_down_btn:
			code = "down";
			break;
		case R.id.video_left_btn:
			code = "left";
			break;
		case R.id.video_right_btn:
			code = "right";
			break;
		case R.id.video_ok_btn:
			code = "ok";
			break;
		case R.id.video_custom1:
		case R.id.video_custom2:
		case R.id.video_custom3:
		case R.id.video_custom4:
		case R.id.video_custom5:
		case R.id.video_custom6:
			code = (String) v.getTag();
			break;
		// Unknown ids send no command.
		default:
			return;
		}
		
		ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), code);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The first poll runs almost at once; removing callbacks first keeps two runs from being
		// queued.
		if(mOnAbility != null && mOffAbility != null) {
				mIsVisible = true;
				mSelStatusHan.removeCallbacks(selStatusRun);
				mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// A reply still in flight after this finds the fragment not resumed, so
		// refreshSelStatusRun will not reschedule.
		mSelStatusHan.removeCallbacks(selStatusRun);
	}
	
	@Override
    public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		// Restarts polling when shown again, with the power ability check.
		if(!hidden && mOnAbility != null && mOffAbility != null) {
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}
	
	@Override
	public void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {
		long current_send_time = System.currentTimeMillis();
		// Sends at most one volume command per 300 ms during a drag. With updates at 0, 100 and
		// 350 ms after an idle period, only those at 0 and 350 ms are sent. The bar's current
		// progress is read rather than the progress argument.
		if(current_send_time - vol_send_time > 300) {
			int pos = seekBar.getProgress();
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "vol", pos);
			vol_send_time = current_send_time;
		}
	}
	
	@Override
	public void onStartTrackingTouch(CustomSeekBar seekBar) {
		// Polling stops so a status reply cannot move the bar mid-drag.
		mVolTracking = true;
		mSelStatusHan.removeCallbacks(selStatusRun);
	}
	
	@Override
	public void onStopTrackingTouch(CustomSeekBar seekBar) {
		mVolTracking = false;
		// The final position is always sent, whatever the throttle, and kept so the dialog reopens
		// there; polling then resumes.
		mVolState = seekBar.getProgress();
		
		int pos = seekBar.getProgress();
		ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "vol", pos);
		
		refreshSelStatusRun();
	}
	
	/**
	 * Applies the state held in the fields to the button icon, the volume dialog and the custom
	 * buttons.
	 */
	private void setStatus() {
		setPower();
		setVol();
		setCustom();
	}
	
	private void setPower() {
		// Skips redraws once the activity is gone or finishing, since a status reply can arrive
		// after that.
		if(getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		
		// The icon shows the action the button will take next: the on-to-off selector while the
		// device is on.
		if(mPowerState == "poweron"){
			Drawable drawable1 = getResources().getDrawable(R.drawable.video_ctrl_power_on2off_selector);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
			mPowerBtn.setCompoundDrawables(null, drawable1, null, null);
		} else {
			Drawable drawable1 = getResources().getDrawable(R.drawable.video_ctrl_power_off2on_selector);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
			mPowerBtn.setCompoundDrawables(null, drawable1, null, null);
		}
	}
	
	private void setVol() {
		if(getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		
		// The dialog is only updated while showing; otherwise it picks up mVolState when next
		// opened.
		if(mVolumeDialog != null && mVolumeDialog.isShowing()) {
			mVolumeDialog.pro = mVolState;
			mVolumeDialog.setVol();
		}
	}
	
	private void setCustom() {
		if(getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		
		TextView textView;
		String abil;
		for (int i = 0; i < mCustomViews.size(); i++) {
			textView = mCustomViews.get(i);
			abil = (String) textView.getTag();
			
			if(TextUtils.isEmpty(abil)) {
				continue;
			}
			
			if(!mCustomStatus.containsKey(abil)){
				continue;
			}
			
			// A value of 1 gets the selected background and white text; any other value restores
			// the default selector styles.
			if(mCustomStatus.get(abil) == 1){
				textView.setBackgroundResource(R.drawable.video_ctrl_option_btn_sel);
				textView.setTextColor(getResources().getColor(R.color.white));
			} else {
				textView.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_selector);
				textView.setTextColor(getResources().getColorStateList(R.color.video_ctrl_senior_option_text_color_selector));
			}
		}
		
		// Passes the map to the advanced dialog so its custom buttons match the ones here.
		if(mDialog != null && mDialog.isShowing()) {
			mDialog.setCustomStatus(mCustomStatus);
		}
	}
	
	/**
	 * Always clears the queued poll first, then queues the next one in 5 seconds only if the
	 * fragment is resumed, its activity is alive, and RoomVideoFragment.INSTANCE reports this as
	 * its visible fragment. Otherwise polling stops until onResume or onHiddenChanged restarts it.
	 */
	public void refreshSelStatusRun() {
		mSelStatusHan.removeCallbacks(selStatusRun);
		if(!isResumed() || getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		
		if(RoomVideoFragment.INSTANCE != null){
			if(RoomVideoFragment.INSTANCE.getVisibleFragment() != null) {
				if(RoomVideoFragment.INSTANCE.getVisibleFragment() == this){
			       mSelStatusHan.postDelayed(selStatusRun, 5 * 1000);
				}
		    }
		}
	}
	
}
