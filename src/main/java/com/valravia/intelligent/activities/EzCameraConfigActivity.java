/*
 * Shows a live preview of one camera through the EZ Open SDK player and lets the user edit the
 * camera's name, room and encryption setting, then submit them as server task 85. onCreate takes
 * the device model from the intent, or builds a default one, and creates an EZPlayer bound to the
 * SurfaceView and to this activity's Handler. Playback starts at once only for unencrypted
 * devices; encrypted ones wait for a verify code entered through showInputDialog. Player events
 * come back through handleMessage, which drives updatePlayUI and, on failure, may ask for the code
 * again. The lifecycle methods stop playback on pause and stop, restart it on resume once it has
 * played, and release the player on destroy.
 */
package com.valravia.intelligent.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.MainframeUserRoleAdapter;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.dialog.ConfirmDialog;
import com.valravia.intelligent.dialog.InputLanneVikCodeDialog;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.EzDevice;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.util.LogUtil;

import java.util.List;

public class EzCameraConfigActivity extends BaseActivity implements View.OnClickListener,
        SurfaceHolder.Callback, Handler.Callback {

	private SurfaceView mRealPlaySv;
	/**
	 * Replaced in surfaceCreated and cleared in surfaceDestroyed, so it holds the surface the
	 * player currently draws into, or null.
	 */
	private SurfaceHolder mRealPlaySh = null;
	private View btn_play;
	private TextView text_play_msg;
	private EZPlayer mEZPlayer = null;
	/**
	 * Handler message codes of this activity; handleMessage only logs them, and onDestroy removes
	 * four of them from the queue.
	 */
	public static final int MSG_PLAY_UI_UPDATE = 200;
    public static final int MSG_SET_VEDIOMODE_SUCCESS = 105;
    public static final int  MSG_AUTO_START_PLAY = 202;
    public static final int  MSG_CLOSE_PTZ_PROMPT = 203;
    public static final int  MSG_HIDE_PTZ_DIRECTION = 204;
    public static final int MSG_HIDE_PAGE_ANIM = 205;
    public static final int MSG_PLAY_UI_REFRESH = 206;
    public static final int MSG_PREVIEW_START_PLAY = 207;
    
	private int mStatus = 0;
	private Handler mHandler;
	private CheckBox power_cb;
	private TextView tv_area_name,sd_state;
	private Button format_btn;
	private EditText input_name;
	private View layout_select_room,layout_format_sd;
	private InputLanneVikCodeDialog mOpenMaintainModeDialog;
	/**
	 * String forms of the device fields sent with the save task; areaId changes when a room is
	 * picked, and verifyCode is set only from the code dialog.
	 */
	private String deviceSerial,verifyCode,areaId,channel,deviceType;
	private EzDevice.EzDeviceModel ezDeviceInfo;
	private ConfirmDialog confirmDialog;
	/**
	 * Set to 5 when the player reports play success (message 102) and never reset, so onResume
	 * restarts playback only after a successful start.
	 */
	private int status=0;
	/**
	 * "1" or "0" from the checkbox; the save step compares it with the device's original
	 * getIsEncrypt value to choose what to send.
	 */
	private String isEncrypt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ez_camera_config);
		onBack();
		onClose(this);
		setTitleText(R.string.camera_config);
		showTitleRightTextBtn(this, R.string.title_right_btn_save, R.color.black);
		
		// With no "info" extra a default model with fixed values is built, so the code below never
		// reads from a null model.
		ezDeviceInfo = (EzDevice.EzDeviceModel) getIntent().getSerializableExtra("info");
		if(ezDeviceInfo == null)
		{
			ezDeviceInfo = new EzDevice.EzDeviceModel();
			ezDeviceInfo.setIsEncrypt(1);
			ezDeviceInfo.setCameraNum(1);
			ezDeviceInfo.setChannel(1);
			ezDeviceInfo.setDeviceType("1");

			ezDeviceInfo.setAreaId(1);
			ezDeviceInfo.setAreaName("花园");
			ezDeviceInfo.setDeviceSerial("662721406");
		}
			
		isEncrypt = String.valueOf(ezDeviceInfo.getIsEncrypt());
		deviceSerial = ezDeviceInfo.getDeviceSerial();
		areaId = String.valueOf(ezDeviceInfo.getAreaId());
		channel = String.valueOf(ezDeviceInfo.getChannel());
		deviceType = ezDeviceInfo.getDeviceType();
		mRealPlaySv = (SurfaceView) findViewById(R.id.realplay_sv);
		input_name = (EditText) findViewById(R.id.input_name);
		input_name.clearFocus();
		layout_select_room = findViewById(R.id.layout_select_room);
		text_play_msg = (TextView) findViewById(R.id.text_play_msg);
		layout_select_room.setOnClickListener(this);
		tv_area_name = (TextView) findViewById(R.id.tv_area_name);
		sd_state=(TextView) findViewById(R.id.sd_state);
		format_btn=(Button) findViewById(R.id.format_btn);
		layout_format_sd=findViewById(R.id.layout_format_sd);
		format_btn.setOnClickListener(this);
		input_name.setText(ezDeviceInfo.getDeviceName());
		// The cursor is moved to the end of the name only when a name exists, because length()
		// would throw on a null name.
		if (!TextUtils.isEmpty(ezDeviceInfo.getDeviceName())) {
			input_name.setSelection(ezDeviceInfo.getDeviceName().length());
		}
		power_cb = (CheckBox) findViewById(R.id.power_cb);
		btn_play = findViewById(R.id.btn_play);
		btn_play.setOnClickListener(this);
		
		mRealPlaySh = mRealPlaySv.getHolder();
		mRealPlaySh.addCallback(this);
		// The handler must be set before startRealPlay so that every player event reaches
		// handleMessage on the main thread.
		mEZPlayer = EZOpenSDK.getInstance().createPlayer(ezDeviceInfo.getDeviceSerial(), ezDeviceInfo.getChannel());
		mHandler = new Handler(this);
		mEZPlayer.setHandler(mHandler);
		mEZPlayer.setSurfaceHold(mRealPlaySh);
		
		// An encrypted device shows the play button and waits for a code; an unencrypted one
		// starts playing now and shows the connecting text.
		if(ezDeviceInfo.getIsEncrypt() == 1){
			power_cb.setChecked(true);
		}else {
			power_cb.setChecked(false);
			mEZPlayer.startRealPlay();
			updatePlayUI("start",null);
		}
		
		tv_area_name.setText(ezDeviceInfo.getAreaName());
		
		// The listener is attached after the initial setChecked, so setting the first state does
		// not open the code dialog.
		power_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				Log.i("---","----onCheckedChanged------");
				if(isChecked){
					isEncrypt = "1";
				}else {
					isEncrypt = "0";
					// Turning encryption off on a device that was encrypted needs its verify code;
					// without one the save step refuses and asks again.
					if(ezDeviceInfo.getIsEncrypt() == 1){
						showInputDialog();
					}
				}
			}
		});
		
		//判断sd卡状态
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Only deviceType "1" shows the storage-card row; the SDK query blocks, so it runs
				// on this worker thread and the views change through runOnUiThread.
				if("1".equals(deviceType)){
					final String status=getStorageStatus();
					runOnUiThread(new Runnable() {
						public void run() {
							layout_format_sd.setVisibility(View.VISIBLE);
							// Maps the strings from getStorageStatus ("-1", "0", "1", "2", "3") to
							// tips 6 to 10; any other value leaves the text as it was.
							if("-1".equals(status)){
								sd_state.setText(R.string.ez_camera_config_tip_6);
								
							}else if("0".equals(status)){
								sd_state.setText(R.string.ez_camera_config_tip_7);
							}
							else if("1".equals(status)){
								sd_state.setText(R.string.ez_camera_config_tip_8);
							}
							else if("2".equals(status)){
								sd_state.setText(R.string.ez_camera_config_tip_9);
							}
							else if("3".equals(status)){
								sd_state.setText(R.string.ez_camera_config_tip_10);
							}
						}
					});
				}else{
					runOnUiThread(new Runnable() {
						public void run() {
							layout_format_sd.setVisibility(View.GONE);
							sd_state.setText(R.string.ez_camera_config_tip_6);
						}
					});
				}
			}
		}).start();
		
		
	}
	
	
	/**
	 * The dialog is built once and reused. OK stores the code, hands it to the player and restarts
	 * playback; Cancel only dismisses it and keeps any earlier code.
	 */
	public void showInputDialog(){
		if(mOpenMaintainModeDialog == null)
		{
			mOpenMaintainModeDialog = new InputLanneVikCodeDialog(mContext);
			mOpenMaintainModeDialog.setListener(new InputLanneVikCodeDialog.OnOpenMaintainModeDialogClickListener() {
				
				@Override
				public void onOKBtnClick(Dialog dialog, String content) {
					mOpenMaintainModeDialog.dismiss();
					verifyCode = content;
					mEZPlayer.setPlayVerifyCode(content);
					mEZPlayer.startRealPlay();
					updatePlayUI("start",null);
				}
				
				@Override
				public void onCancelBtnClick(Dialog dialog) {
					mOpenMaintainModeDialog.dismiss();
				}
			});
		}
		mOpenMaintainModeDialog.show();
		
	}
	
	

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_play:
			// The play button always asks for a code first rather than playing directly.
			showInputDialog();
			break;
		case R.id.format_btn:
			// The confirm dialog is built once; the SDK format call blocks, so it runs on a new
			// thread, and a false result or any exception shows the failure toast on the UI
			// thread.
			if(confirmDialog == null){
				confirmDialog = new ConfirmDialog(mContext);
				confirmDialog.setTitleText(R.string.ez_camera_config_tip_3);
				confirmDialog.setListener(new ConfirmDialog.OnConfirmDialogClickListener() {
					
					@Override
					public void onOKBtnClick(Dialog dialog) {
						dialog.dismiss();
						new Thread(new Runnable() {
							public void run() {
									try {
										final boolean flag=EZOpenSDK.getInstance().formatStorage(deviceSerial, 0);
										runOnUiThread(new Runnable() {
											public void run() {
												if(flag){
													AndroidUtil.showToast(mContext, R.string.ez_camera_config_tip_4);
												}else{
													AndroidUtil.showToast(mContext, R.string.ez_camera_config_tip_5);
												}
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
										runOnUiThread(new Runnable() {
											public void run() {
												AndroidUtil.showToast(mContext, R.string.ez_camera_config_tip_5);
											}
										});
									}
							}
						}).start();
					}
					
					@Override
					public void onCancelBtnClick(Dialog dialog) {
						dialog.dismiss();
					}
				});
			}
			confirmDialog.show();
			break;
		case R.id.layout_select_room:
			// Playback stops before the room picker opens with request code 0; the chosen room
			// returns through onActivityResult.
			if(mEZPlayer != null)
			mEZPlayer.stopRealPlay();
			intent = new Intent(mContext, SelectRoomActivity.class);
			showActivity(intent, 0);
			break;
		case R.id.title_right_btn:
			// Checks run in this order: name not blank, name accepted by checkEditTextInput, a
			// room chosen, then a code when turning encryption off; each failure shows a toast and
			// returns before any request.
			if(TextUtils.isEmpty(input_name.getText().toString().trim()))
			{
				AndroidUtil.showToast(mContext, R.string.ez_camera_config_tip_0);
				return;
			}

			// 校验输入内容是否匹配
			if (!AndroidUtil.checkEditTextInput(input_name)) {
				AndroidUtil.showToast(mContext, R.string.commom_tip_3);
				return;
			}
			
			if(TextUtils.isEmpty(areaId) || "0".equals(areaId)){
				AndroidUtil.showToast(mContext, R.string.ez_camera_config_tip_1);
				return;
			}
			if(ezDeviceInfo.getIsEncrypt()==1 && "0".equals(isEncrypt)&& TextUtils.isEmpty(verifyCode)){
				AndroidUtil.showToast(mContext, R.string.ez_camera_config_tip_2);
				showInputDialog();
				return;
			}
			
			// Examples: original 0 with the box unchecked sends "2"; original 0 checked sends "1";
			// original 1 unchecked (with a code) sends "0"; original 1 checked sends "1".
			String encrypt = isEncrypt;
			if(ezDeviceInfo.getIsEncrypt()==0 && "0".equals(isEncrypt)){
				encrypt = "2";
			}
			// The arguments after the listener are passed positionally, so their order must stay
			// as task 85 reads them.
			final String devName = ConnMfManager.getLastMainframeCode();
			ServerAsyncTaskManager.getInstance().executeTask(85, mContext,
					new ServerAsyncTaskManager.AsyncTaskListener() {
						
						@Override
						public void onSuccessListener(BaseModel result) {
							//修改成功，关闭页面，刷新列表
							if(mEZPlayer != null)
							mEZPlayer.stopRealPlay();
							setResult(RESULT_OK);
							Intent intent=new Intent();
							intent.setAction("com.valravia.inteligent.broadcast.action_1");
							sendBroadcast(intent);
							finish();
						}
						
						@Override
						public void onFailListener(BaseModel result) {
							// A null result means no server answer; code 20010 also reopens the
							// verify-code dialog after the error toast.
							if(result != null)
							{
								AndroidUtil.showErrorToast(mContext, result.getCode());
								if(result.getCode() == 20010){
									showInputDialog();
								}
							}
							else
							{
								AndroidUtil.showToast(mContext, R.string.server_connection_failure);
							}
						}
					},
					devName,
					deviceSerial,
					input_name.getText().toString().trim(),
					areaId,
					encrypt,
					verifyCode,
					channel,
					deviceType);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 equals RESULT_OK; an empty result keeps the previous room.
		if (resultCode == -1) {
			data.getStringExtra("name");
			switch (requestCode) {
			case 0:
				String floorName = data.getExtras().getString("string");
				MainframeUserRoleAdapter.AreaRole mAreaRole = (MainframeUserRoleAdapter.AreaRole) data.getSerializableExtra("info");
				// The label joins floor name and area name with "."; with no AreaRole, areaId is
				// cleared, so saving is refused until a room is chosen.
				if (mAreaRole != null) {
					Log.i("---","---mAreaRole--floorName--:"+floorName+"----getAreaId-"+mAreaRole.getAreaId());
					tv_area_name.setText(floorName + "." + mAreaRole.getAreaName());
					areaId = String.valueOf(mAreaRole.getAreaId());
				}else {
					tv_area_name.setText("未配置");
					areaId = "";
				}
				break;
			default:
				break;
			}
		}
	}



	/**
	 * Runs on the main thread, where the Handler was created; messages that arrive while finishing
	 * are ignored so that no views are touched. Returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		Log.i("--","--handleMessage----------"+msg.what);
		if(isFinishing())
		{
			return false;
		}
		
		switch (msg.what) {
		case 100:
			Log.i("--","--handleMessage------MSG_GET_CAMERA_INFO_SUCCESS----");
			break;
		case 125:
			Log.i("--","--handleMessage------MSG_REALPLAY_PLAY_START----");
			break;
		case 102:
			// Message 102 is the only place status is set, which enables the restart in onResume.
			status = 5;
			Log.i("--","--handleMessage------MSG_REALPLAY_PLAY_SUCCESS----");
			updatePlayUI("playing",null);
			break;
		case 103:
			Log.i("--","--handleMessage------MSG_REALPLAY_PLAY_FAIL----"+msg.obj);
			// msg.obj is expected to be an ErrorInfo or null.
			handlePlayFail(msg.obj);
			break;
		case MSG_SET_VEDIOMODE_SUCCESS:
			Log.i("--","--handleMessage------MSG_SET_VEDIOMODE_SUCCESS----");
			break;
		case 106:
			Log.i("--","--handleMessage------MSG_SET_VEDIOMODE_FAIL----");
			break;
		case 113:
			Log.i("--","--handleMessage------MSG_REALPLAY_VOICETALK_SUCCESS----");
			break;
		case 114:
			Log.i("--","--handleMessage------MSG_REALPLAY_VOICETALK_FAIL----");
			break;
		case 115:
			Log.i("--","--handleMessage------MSG_REALPLAY_VOICETALK_STOP----");
			break;
		case 126:
			Log.i("--","--handleMessage------MSG_REALPLAY_CONNECTION_START----");
			
			break;
		case 124:
			Log.i("--","--handleMessage------MSG_PTZ_SET_FAIL----");
			break;
		case MSG_PLAY_UI_UPDATE:
			Log.i("--","--handleMessage------MSG_PLAY_UI_UPDATE----");
			break;
		case MSG_AUTO_START_PLAY:
			Log.i("--","--handleMessage------MSG_AUTO_START_PLAY----");
			
			break;
		case MSG_CLOSE_PTZ_PROMPT:
			Log.i("--","--handleMessage------MSG_CLOSE_PTZ_PROMPT----");
			break;
		case MSG_PLAY_UI_REFRESH:
			Log.i("--","--handleMessage------MSG_PLAY_UI_REFRESH----");
			break;
		case MSG_HIDE_PTZ_DIRECTION:
			Log.i("--","--handleMessage------MSG_HIDE_PTZ_DIRECTION----");
			break;
		case MSG_HIDE_PAGE_ANIM:
			Log.i("--","--handleMessage------MSG_HIDE_PAGE_ANIM----");
			
			break;
		case MSG_PREVIEW_START_PLAY:
			Log.i("--","--handleMessage------MSG_PREVIEW_START_PLAY----");
			break;

		default:
			
			break;
	}
		return false;
	}


	/**
	 * Three states: "start" shows the connecting text, "playing" hides all messages, "error" shows
	 * str; any other flag changes nothing. The play button is hidden in each of them.
	 */
	private void updatePlayUI(String flag,String str) {
		
		if ("start".equals(flag)) {
			btn_play.setVisibility(View.GONE);
			text_play_msg.setVisibility(View.VISIBLE);
			text_play_msg.setText("连接中...");
		} else if ("playing".equals(flag)) {
			btn_play.setVisibility(View.GONE);
			text_play_msg.setVisibility(View.GONE);
		} else if ("error".equals(flag)) {
			btn_play.setVisibility(View.GONE);
			text_play_msg.setVisibility(View.VISIBLE);
			text_play_msg.setText(str);
		}
	}

	

	private void handlePlayFail(Object obj) {
		// With a null obj the code stays 0, the view is not switched to the error state, and 0
		// falls through to the default case below.
		int errorCode = 0;
		if (obj != null) {
			ErrorInfo errorInfo = (ErrorInfo) obj;
			errorCode = errorInfo.errorCode;
			updatePlayUI("error",errorInfo.description);
		}
		updateRealPlayFailUI(errorCode);
	}
	
	private void updateRealPlayFailUI(int errorCode) {
		Log.i("--","--handleMessage------errorCode----"+errorCode);
		String info = null;
		LogUtil.i("-", "updateRealPlayFailUI: errorCode:" + errorCode);
		// Codes 400035 and 400036 reopen the verify-code dialog; 400902 returns at once.
		switch (errorCode) {
		case 400035:
		case 400036:
			showInputDialog();
			break;
		case 400902:
			return;
		case 400903:
			info = "请在萤石客户端关闭终端绑定";
			break;
		default:
			break;
		}
		if (!TextUtils.isEmpty(info)) {
			
		}
	}
	
	
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// When the surface is recreated, for example after returning to the screen, the player is
		// bound to the new holder.
		if (mEZPlayer != null) {
			mEZPlayer.setSurfaceHold(holder);
		}
		mRealPlaySh = holder;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The player is detached before the surface goes away so that it never draws into a
		// destroyed surface.
		if (mEZPlayer != null) {
			mEZPlayer.setSurfaceHold(null);
		}
		mRealPlaySh =null;
	}
	
	 /**
	  * Animates a view's height linearly from start to end.
	  */
	 private class ChangeHeightAnimation extends Animation {
		 
		 private View view;
	
		 private int start;
		 private int delta;
	
		 private ChangeHeightAnimation(View view, int start, int end) {
		
		   this.start = start;
		   this.delta = end - start;
		   this.view = view;
		 }
		 @Override
		 protected void applyTransformation(float interpolatedTime, Transformation t) {
			 super.applyTransformation(interpolatedTime, t);
			 
			 int height;
			 // Example: start 0, end 200, time 0.5 gives 100; at time 1 the exact end is used so
			 // that int truncation cannot leave the view short.
			 if (interpolatedTime < 1) {
			  height = start + (int)(delta * interpolatedTime);
			 } else {
			  height = start + delta;
			 }
				
			 
			 // The cast requires the view to sit in a LinearLayout; any other LayoutParams type
			 // throws ClassCastException.
			 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
			 params.height = height;
			 view.setLayoutParams(params);
		 }
	 }
	 
	 private void updateLoadingProgress(int progress)
		{
			mHandler.postDelayed(new Runnable()
			{
				public void run()
				{
				}
			}, 500);
		}
	
	@Override
	protected void onStop() {
		super.onStop();
		// onPause has already stopped playback; both paths are guarded for a null player.
		if (mEZPlayer != null)
		mEZPlayer.stopRealPlay();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mEZPlayer != null){
			mEZPlayer.stopRealPlay();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("--", "------------onResume-------");
		// Restarts only if playback once succeeded; an encrypted device that never played stays
		// idle until the code is entered.
		if (mEZPlayer != null && status == 5) {
			Log.i("--", "--------onResume----STATUS_PLAYING-------");
			mEZPlayer.startRealPlay();
			updatePlayUI("start",null);
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mEZPlayer != null){
			// The player is released first, then the handler's pending messages are cleared before
			// the field is nulled.
			mEZPlayer.release();
		}
		mHandler.removeMessages(MSG_AUTO_START_PLAY);
		mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
		mHandler.removeMessages(MSG_CLOSE_PTZ_PROMPT);
		mHandler.removeMessages(MSG_HIDE_PAGE_ANIM);
		mHandler = null;
	}
	
	/**
	 * 获取设备的存储卡状态
	 */
	private String getStorageStatus() {
		// Returns "1", "2" or "3" for the first entry with that status; entries with other
		// statuses set "0" and the loop goes on, so statuses [0, 2] give "2". A null or empty
		// list, or a BaseException, gives "-1".
		String status = "-1";
		try{
			List<EZStorageStatus> list = EZOpenSDK.getInstance().getStorageStatus(deviceSerial);
			if (ListUtils.isEmpty(list)) {
				return "-1";
			}
			for (EZStorageStatus ezStorageStatus : list) {
				if(ezStorageStatus.getStatus() == 1){
					return "1";
				}else if(ezStorageStatus.getStatus() == 2){
					return "2";
					
				}else if(ezStorageStatus.getStatus() == 3){
					return "3";
				}else {
					status = "0";
				}
			}
		}catch (BaseException e3) {
			e3.printStackTrace();
		}
		return status;
	}
}
