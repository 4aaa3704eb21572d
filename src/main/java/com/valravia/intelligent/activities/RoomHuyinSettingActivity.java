/*
 * Shows and changes the settings of one device: the voicefun and voiceres switches, voicetime,
 * background light, light effect and the color of six keys. onCreate reads the Area and Device
 * from the "info" and "id" extras, hides some sections for types 18 and 19 and calls getStatus.
 * The reply to getStatus fills the switches and slider through setStauts on the UI thread. Each
 * user change is sent straight to the device with ICSControl.ctrlDevice as an ability keyword and
 * an integer value. The screen itself remembers only the selected effect, the key being recolored
 * and the key colors chosen in this session.
 */
package com.valravia.intelligent.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.dialog.HuyinPanelColorChangeDialog;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.model.ics.ICSStatus;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.JavaUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.AutoAdjustHorizontalScrollView;
import com.valravia.intelligent.widget.CustomSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomHuyinSettingActivity extends BaseActivity implements HuyinPanelColorChangeDialog.OnHuyinPanelColorClickListener, AutoAdjustHorizontalScrollView.OnScrollChangeListener, CustomSeekBar.OnCustomSeekBarChangeListener {

	private View mVoicefunLayout;
	private View mVoiceresLayout;
	private View mWakeUpTimeLayout;
	private View mLightBgLayout;
	private View mBgLightEffectLayout;
	
	private AutoAdjustHorizontalScrollView mWakeUpTime;
	
	private ImageView mPanelKey1;
	private ImageView mPanelKey2;
	private ImageView mPanelKey3;
	private ImageView mPanelKey4;
	private ImageView mPanelKey5;
	private ImageView mPanelKey6;
	
	private CheckBox mVoicefunCb;
	private CheckBox mVoiceresCb;
	private CheckBox mBgLightSwitchCb;
	private View mLightCpbLayout;
	private CustomSeekBar mLightCpb;
	private CheckBox mMarqueeCb;
	private CheckBox mColorMarqueeCb;
	private CheckBox mBreathingLightCb;
	private CheckBox mColorBreathingLightCb;
	private CheckBox mNoEffectCb;

	private HuyinPanelColorChangeDialog mChangeColordialog;
	/**
	 * Holds the view id of the key whose color dialog was opened. It stays 0 until a key is first
	 * tapped, and onColorChanged reads it to pick the image and keyword.
	 */
	private int mChangeColorKeyId = 0;
	
	/**
	 * Maps a key's view id to the color index last chosen for it in this session. It starts empty
	 * and getStatus does not fill it, so a key not yet changed opens the dialog at index 0.
	 */
	private HashMap<Integer, Integer> mKeyColor = new HashMap<Integer, Integer>();
	
	/**
	 * Last effect code sent under "marquee", as set in changeEffect: 1 marquee, 2 color marquee, 3
	 * breathing light, 4 color breathing light, 0 no effect.
	 */
	private int mMarqueeEffect = 0;
	
	public Area mArea;
	private Device mDevice;
	
	/**
	 * Labels shown in mWakeUpTime. onChange parses the entry at the reported position, so this
	 * list's order must match the view's positions.
	 */
	private List<String> mTimes = new ArrayList<String>();

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_room_huyin_setting);
		onBack();
		onClose(this);
		
		mArea = (Area) getIntent().getSerializableExtra("info");
        mDevice = (Device) getIntent().getSerializableExtra("id");
        // Both extras are required, since every handler below uses mDevice without a null check.
        if (mArea == null || mDevice == null) {
        	finish();
        	return;
        }
        
        setTitleText(R.string.title_setting);
        
        mVoicefunLayout = findViewById(R.id.huyin_panel_voicefun_layout);
        mVoiceresLayout = findViewById(R.id.huyin_panel_voiceres_layout);
        mWakeUpTimeLayout = findViewById(R.id.huyin_wake_up_time_layout);
        mLightBgLayout = findViewById(R.id.huyin_light_bg_layout);
        mBgLightEffectLayout = findViewById(R.id.huyin_bg_light_effect_layout);
        
        mWakeUpTime = (AutoAdjustHorizontalScrollView) findViewById(R.id.huyin_wake_up_time);
        // i runs from 5 to 20, giving 16 labels from "5S" to "20S".
        for (int i = 5; i < 21; i++) {
        	mTimes.add(i + "S");
        }
        mWakeUpTime.setData(mTimes);
        mWakeUpTime.setOnDataChangeListener(this);
        
        mVoicefunCb = (CheckBox) findViewById(R.id.huyin_voicefun_cb);
        mVoiceresCb = (CheckBox) findViewById(R.id.huyin_voiceres_cb);
        mBgLightSwitchCb = (CheckBox) findViewById(R.id.huyin_bg_light_switch_cb);
        mLightCpbLayout = findViewById(R.id.light_cpb_layout);
        mLightCpb = (CustomSeekBar) findViewById(R.id.light_cpb);
        mMarqueeCb = (CheckBox) findViewById(R.id.huyin_marquee_cb);
        mColorMarqueeCb = (CheckBox) findViewById(R.id.huyin_color_marquee_cb);
        mBreathingLightCb = (CheckBox) findViewById(R.id.huyin_breathing_light_cb);
        mColorBreathingLightCb = (CheckBox) findViewById(R.id.huyin_color_breathing_light_cb);
        mNoEffectCb = (CheckBox) findViewById(R.id.huyin_no_effect_cb);
        
        mPanelKey1 = (ImageView) findViewById(R.id.huyin_panel_key1);
        mPanelKey2 = (ImageView) findViewById(R.id.huyin_panel_key2);
        mPanelKey3 = (ImageView) findViewById(R.id.huyin_panel_key3);
        mPanelKey4 = (ImageView) findViewById(R.id.huyin_panel_key4);
        mPanelKey5 = (ImageView) findViewById(R.id.huyin_panel_key5);
        mPanelKey6 = (ImageView) findViewById(R.id.huyin_panel_key6);
        
        // Type 18 hides the voicefun, voiceres and wake-up time sections. Type 19 hides the
        // wake-up time section and both background light sections. Any other type keeps every
        // section.
        if (mDevice.getType() == 18) {
        	mVoicefunLayout.setVisibility(View.GONE);
        	mVoiceresLayout.setVisibility(View.GONE);
        	mWakeUpTimeLayout.setVisibility(View.GONE);
        } else if (mDevice.getType() == 19) {
        	mWakeUpTimeLayout.setVisibility(View.GONE);
        	mLightBgLayout.setVisibility(View.GONE);
        	mBgLightEffectLayout.setVisibility(View.GONE);
        }
        
        // Only onStopTrackingTouch acts on the slider, so brightness is sent once per drag rather
        // than on each step.
        mLightCpb.setOnSeekBarChangeListener(this);
        
        // Status is fetched only after every view is bound, because setStauts writes to them.
        getStatus();
	}

	/**
	 * Dispatches by view id for the switches, effect rows and key images; any other id is ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.huyin_bg_light_switch_cb:
			// For type 19 the switch drives the brightness slider. Checking it sends bglight 100
			// and slides the slider row open; unchecking it sends 0 and closes the row. Both use
			// 300 and a height of 55 dp.
			if (mDevice.getType() == 19) {
				if (mBgLightSwitchCb.isChecked()) {
					mLightCpb.setProgress(100);
					ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "bglight", 100);
					AndroidUtil.showViewByAnim(mLightCpbLayout, 300, ScreenUtil.dip2px(55));
				} else {
					mLightCpb.setProgress(0);
					ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "bglight", 0);
					AndroidUtil.hideViewByAnim(mLightCpbLayout, 300, ScreenUtil.dip2px(55));
				}
			} else {
				// Other types send the inverted state, 0 when checked and 1 when unchecked. This
				// matches setStauts, which checks the box when bglight is 0.
				ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "bglight", mBgLightSwitchCb.isChecked() ? 0 : 1);
			}
			break;
		case R.id.huyin_voicefun_cb:
			// voicefun and voiceres use the same inversion: checked sends 0, unchecked sends 1.
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "voicefun", mVoicefunCb.isChecked() ? 0 : 1);
			break;
		case R.id.huyin_voiceres_cb:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "voiceres", mVoiceresCb.isChecked() ? 0 : 1);
			break;
		case R.id.huyin_marquee_layout:
		case R.id.huyin_color_marquee_layout:
		case R.id.huyin_breathing_light_layout:
		case R.id.huyin_color_breathing_light_layout:
		case R.id.huyin_no_effect_layout:
			changeEffect(v.getId());
			break;
		case R.id.huyin_panel_key1:
		case R.id.huyin_panel_key2:
		case R.id.huyin_panel_key3:
		case R.id.huyin_panel_key4:
		case R.id.huyin_panel_key5:
		case R.id.huyin_panel_key6:
			// The color dialog is created once and reused for all six keys, with this activity as
			// its listener.
			if (mChangeColordialog == null) {
				mChangeColordialog = new HuyinPanelColorChangeDialog(mContext);
				mChangeColordialog.setListener(this);
			}
			// The key id must be stored before the dialog opens, because onColorChanged receives
			// only the dialog and an index.
			mChangeColorKeyId = v.getId();
			int color = 0;
			if (mKeyColor.containsKey(v.getId())) {
				color = mKeyColor.get(v.getId());
			} 
			// show comes before chooseColor, so the dialog opens on the key's last index, or 0 if
			// none was picked.
			mChangeColordialog.show();
			mChangeColordialog.chooseColor(color);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Unchecks all five effect boxes, checks the one for the clicked row and sends its code. For
	 * example, the color breathing row checks mColorBreathingLightCb and sends marquee 4. An id
	 * outside the five leaves every box unchecked and resends the previous code.
	 */
	private void changeEffect(int id) {
		mMarqueeCb.setChecked(false);
		mColorMarqueeCb.setChecked(false);
		mBreathingLightCb.setChecked(false);
		mColorBreathingLightCb.setChecked(false);
		mNoEffectCb.setChecked(false);
		switch (id) {
		case R.id.huyin_marquee_layout:
			mMarqueeCb.setChecked(true);
			mMarqueeEffect = 1;
			break;
		case R.id.huyin_color_marquee_layout:
			mColorMarqueeCb.setChecked(true);
			mMarqueeEffect = 2;
			break;
		case R.id.huyin_breathing_light_layout:
			mBreathingLightCb.setChecked(true);
			mMarqueeEffect = 3;
			break;
		case R.id.huyin_color_breathing_light_layout:
			mColorBreathingLightCb.setChecked(true);
			mMarqueeEffect = 4;
			break;
		case R.id.huyin_no_effect_layout:
			mNoEffectCb.setChecked(true);
			mMarqueeEffect = 0;
			break;
		default:
			break;
		}
		ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "marquee", mMarqueeEffect);
	}

	/**
	 * Maps the color index 0 to 6 to a swatch drawable and applies it to the key stored in
	 * mChangeColorKeyId. It then remembers the index and sends it under that key's keyword. For
	 * example, index 2 on key 4 shows the green swatch and sends panelkey4 with 2.
	 */
	@Override
	public void onColorChanged(Dialog dialog, int index) {
		int id = 0;
		switch (index) {
		case 0:
			id = R.drawable.huyin_light_color_white;
			break;
		case 1:
			id = R.drawable.huyin_light_color_red;
			break;
		case 2:
			id = R.drawable.huyin_light_color_green;
			break;
		case 3:
			id = R.drawable.huyin_light_color_blue;
			break;
		case 4:
			id = R.drawable.huyin_light_color_yellow;
			break;
		case 5:
			id = R.drawable.huyin_light_color_cyan;
			break;
		case 6:
			id = R.drawable.huyin_light_color_fuchsine;
			break;
		default:
			break;
		}
		// panelkey1 stays as the keyword when mChangeColorKeyId matches none of the six keys.
		String keyword = "panelkey1";
		
		switch (mChangeColorKeyId) {
		case R.id.huyin_panel_key1:
			mPanelKey1.setImageResource(id);
			keyword = "panelkey1";
			break;
		case R.id.huyin_panel_key2:
			mPanelKey2.setImageResource(id);
			keyword = "panelkey2";
			break;
		case R.id.huyin_panel_key3:
			mPanelKey3.setImageResource(id);
			keyword = "panelkey3";
			break;
		case R.id.huyin_panel_key4:
			mPanelKey4.setImageResource(id);
			keyword = "panelkey4";
			break;
		case R.id.huyin_panel_key5:
			mPanelKey5.setImageResource(id);
			keyword = "panelkey5";
			break;
		case R.id.huyin_panel_key6:
			mPanelKey6.setImageResource(id);
			keyword = "panelkey6";
			break;
		default:
			break;
		}
		// The index is stored so the dialog reopens on it the next time this key is tapped.
		mKeyColor.put(mChangeColorKeyId, index);
		
		ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), keyword, index);
	}

	@Override
	public void onCancelBtnClick(Dialog dialog) {
		// Cancel only closes the dialog; the key keeps its color and nothing is sent.
		dialog.dismiss();
	}

	@Override
	public void onChange(AutoAdjustHorizontalScrollView view, int position) {
		// Turns the label at the chosen position back into a number and sends it as voicetime. For
		// example, position 3 holds "8S".
		int time = JavaUtil.getNumberByString(mTimes.get(position));
		ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "voicetime", time);
	}
	
	/**
	 * Applies a status reply to the views on the UI thread and does nothing once the activity is
	 * finishing. A value of 0 checks the voicefun and voiceres boxes. For type 19, any bglight
	 * above 0 checks the switch and opens the slider row; other types check the switch only when
	 * bglight is 0. The slider is set to bglight for every type.
	 */
	private void setStauts(final int voicefun, final int voiceres, final int bglight) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (isFinishing()) {
					return ;
				}
				mVoicefunCb.setChecked(voicefun == 0 ? true : false);
				mVoiceresCb.setChecked(voiceres == 0 ? true : false);
				mLightCpb.setProgress(bglight);
				if (mDevice.getType() == 19) {
					if (bglight > 0) {
						mBgLightSwitchCb.setChecked(true);
						AndroidUtil.showViewByAnim(mLightCpbLayout, 300, ScreenUtil.dip2px(55));
					} else {
						mBgLightSwitchCb.setChecked(false);
						AndroidUtil.hideViewByAnim(mLightCpbLayout, 300, ScreenUtil.dip2px(55));
					}
				} else {
					mBgLightSwitchCb.setChecked(bglight == 0 ? true : false);
				}
			}
		});
	}
	
	private void getStatus() {
		// The request carries a single device id, and only the first device entry of the reply is
		// read.
		int[] deviceIDs = new int[]{mDevice.getDeviceId()};
		ICSAsyncTaskManager.getInstance().executeTask(7,
				mContext, new ICSAsyncTaskManager.AsyncTaskListener() {
					
					@Override
					public void onSuccessListener(Object obj) {
						ICSDevicesStatus status = (ICSDevicesStatus) obj;
						List<ICSDevicesStatus.ICSDeviceStatus> deviceList = status.getDevstatus();
						// An empty device list or ability list leaves the views untouched.
						if (!ListUtils.isEmpty(deviceList)) {
							List<ICSStatus> list = deviceList.get(0).getStatus();
							if (!ListUtils.isEmpty(list)) {
								int voicefun = 0;	// 语音功能
								int voiceres = 0;	// 语音反馈
								int bglight = 0;	// 背光灯
								// An ability missing from the reply keeps 0, which setStauts shows
								// as a checked box. A value Integer.parseInt cannot read throws
								// NumberFormatException inside this callback.
								for (int i = 0; i < list.size(); i++) {
									if (list.get(i).getAbility().equals("voicefun")) {
										voicefun = Integer.parseInt(list.get(i).getValue());
									} else if (list.get(i).getAbility().equals("voiceres")) {
										voiceres = Integer.parseInt(list.get(i).getValue());
									} else if (list.get(i).getAbility().equals("bglight")) {
										bglight = Integer.parseInt(list.get(i).getValue());
									}
								}
								setStauts(voicefun, voiceres, bglight);
							}
						}
					}
					
					// A failed request leaves the views as they were laid out.
					@Override
					public void onFailListener(Object obj) {
						
					}
				}, new Object[]{deviceIDs});
	}

	@Override
	public void onProgressChanged(CustomSeekBar seekbar, int progress, boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(CustomSeekBar seekbar) {
		
	}

	@Override
	public void onStopTrackingTouch(CustomSeekBar seekbar) {
		// Sends the final slider position as bglight; for example, releasing at 40 sends 40.
		int progress = seekbar.getProgress();
		ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "bglight", progress);
	}
}
