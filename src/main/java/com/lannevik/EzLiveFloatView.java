/*
 * Shows a live camera stream from the EZ open SDK in a draggable floating window, together with a
 * horizontal device list for switching cameras. The service calls show once to build the window
 * parameters, start playback and add the view through the singleton manager. After that,
 * changeCameraPlay tears down the current player and creates a new one for the chosen device.
 * Player events arrive on a Handler: one sets the playing status that gates the sound button, and
 * failures can open a verification-code dialog whose code restarts playback. Touches move the
 * window, and short taps toggle it between half and full screen width.
 */
package com.lannevik;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.dialog.InputLanneVikCodeDialog;
import com.valravia.intelligent.model.EzDevice;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.HorizontalListView;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.util.LogUtil;

import java.util.ArrayList;

public class EzLiveFloatView extends FrameLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private View mView;
	private WindowManager.LayoutParams mParams;
	private EzLiveFloatManager mWindowManager;
	private Context mContext;
	private View mLayoutVideo;
	/**
	 * Press-down time and raw screen coordinates, compared on release to tell a tap from a drag.
	 */
	private long mPressDownTime;
	private int mPressDownX;
	private int mPressDownY;
	private SurfaceHolder mRealPlaySh = null;
	/**
	 * Current video width and height in pixels; the drag handler subtracts half of each so that
	 * the window centres on the finger.
	 */
	private int mWidth = 0;
	private int mheight = 0;
	/**
	 * Set to 5 only by the handler on the success message. The sound button does nothing until
	 * then, and switching cameras does not reset it.
	 */
	private int status = 0;
	private SurfaceView mRealPlaySv = null;
	private final SurfaceHolderCallback mSurfaceCallback = new SurfaceHolderCallback();
	/**
	 * RealPlay 播放句柄
	 */
	private EZPlayer mEZPlayer = null;
	/**
	 * 监听消息句柄
	 */
	private Handler mHandler = null;
	/**
	 * 播放默认宽高比
	 */
	private float pi = 9f / 16f;

	private InputLanneVikCodeDialog mOpenMaintainModeDialog;// 输入设备验证码

	private ArrayList<EzDevice.EzDeviceModel> mEzDeviceModels;

	private HorizontalListView mIcpList;
	private EzIpcAdapter mAdapter;

	private EzDevice.EzDeviceModel mCameraInfo;

	private ImageView soundSwitch;
	private final int SOUND_ON = 1;
	private final int SOUND_OFF = 2;
	/**
	 * The sound choice is kept across camera switches and reapplied each time playback succeeds.
	 */
	private int sound = SOUND_ON;

	public EzLiveFloatView(Context context) {
		super(context);
		mContext = context.getApplicationContext();
		mView = LayoutInflater.from(context).inflate(
				R.layout.activity_ez_live_float, null);
		mView.setOnTouchListener(mOnTouchListener);
		mView.findViewById(R.id.close_btn).setOnClickListener(this);
		mLayoutVideo = mView.findViewById(R.id.layout_video);
		mRealPlaySv = (SurfaceView) mView.findViewById(R.id.realplay_sv);
		mWindowManager = EzLiveFloatManager.getInstance(mContext);
		ViewGroup.LayoutParams llp = mLayoutVideo.getLayoutParams();
		// The view starts at half the screen width with a 9:16 height. On a 1080-pixel screen this
		// gives 540 by 303, because 540 × 0.5625 = 303.75 is truncated.
		mWidth = ScreenUtil.getScreenWidth() / 2;
		llp.width = mWidth;
		ViewGroup.LayoutParams params = mRealPlaySv.getLayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = (int) (mWidth * pi);
		mheight = params.height;
		llp.height = mheight;
		mIcpList = (HorizontalListView) mView.findViewById(R.id.ipc_list);
		mIcpList.getLayoutParams().width = mWidth;
		mIcpList.setOnItemClickListener(this);

		soundSwitch = (ImageView) mView.findViewById(R.id.video_player_sound_switch);
		soundSwitch.setOnClickListener(this);
	}

	public void show(ArrayList<EzDevice.EzDeviceModel> deviceList, EzDevice.EzDeviceModel info) {
		mCameraInfo = info;
		mEzDeviceModels = deviceList;
		mParams = new WindowManager.LayoutParams();
		mParams.gravity = Gravity.TOP | Gravity.LEFT;
		// x is set to the full screen width, which pushes the window toward the right edge; y is a
		// fixed 500 pixels from the top.
		mParams.x = ScreenUtil.getScreenWidth();
		mParams.y = 500;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
			mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		} else {
			mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		mParams.format = PixelFormat.RGBA_8888;
		// FLAG_NOT_TOUCH_MODAL lets touches outside the window reach whatever lies beneath it,
		// while this window still gets its own touches; FLAG_KEEP_SCREEN_ON keeps the display
		// awake while the window is shown.
		mParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		mParams.width = LayoutParams.WRAP_CONTENT;
		mParams.height = LayoutParams.WRAP_CONTENT;
		// Playback starts before the view is attached. The surface callback hands the holder to
		// the player once the SurfaceView's surface is created after attachment.
		play();
		mAdapter = new EzIpcAdapter(mContext, mEzDeviceModels);
		mIcpList.setAdapter(mAdapter);
		mWindowManager.addView(mView, mParams);
	}

	private void play() {
		// Any previous player is stopped and released first, so only one stream plays at a time.
		// The callback is removed before it is added again, so repeated calls never register it
		// twice.
		if (mEZPlayer != null) {
			mEZPlayer.stopPlayback();
			mEZPlayer.release();
		}
		mRealPlaySh = mRealPlaySv.getHolder();
		mRealPlaySh.removeCallback(mSurfaceCallback);
		mRealPlaySh.addCallback(mSurfaceCallback);
		// mCameraInfo must be non-null here; show passes the "info" extra straight through.
		mEZPlayer = EZOpenSDK.getInstance().createPlayer(
				mCameraInfo.getDeviceSerial(), mCameraInfo.getChannel());
		mHandler = new Handler(new HandlerCallback());
		mEZPlayer.setHandler(mHandler);
		mEZPlayer.setSurfaceHold(mRealPlaySh);
		mEZPlayer.startRealPlay();
	}

	public void hide() {
		// This only removes the window. The close button stops the stream before it asks the
		// service to hide.
		mWindowManager.removeView(mView);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.close_btn:
			// Closing stops the stream and then goes through the service, so removal follows the
			// same path as an external hide request.
			mEZPlayer.stopRealPlay();
			Intent intent = new Intent(mContext, EzLiveFloatService.class);
			intent.putExtra(EzLiveFloatService.ACTION, EzLiveFloatService.HIDE);
			mContext.startService(intent);
			break;
		case R.id.video_player_sound_switch:
			// Sound toggles only after playback has succeeded at least once. The stored state and
			// the icon change only when the SDK call returns true.
			if (status == 5) {
				if (sound == SOUND_OFF) {
					if (mEZPlayer.openSound()) {
						sound = SOUND_ON;
						soundSwitch.setImageResource(R.drawable.video_player_close_sound);
					}
				} else {
					if (mEZPlayer.closeSound()) {
						sound = SOUND_OFF;
						soundSwitch.setImageResource(R.drawable.video_player_open_sound);
					}
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!ListUtils.isEmpty(mEzDeviceModels)) {
			// The position indexes the same list that was given to the adapter, so the tapped row
			// and the chosen device match.
			changeCameraPlay(mEzDeviceModels.get(position));
		}
	}
	private OnTouchListener mOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mPressDownTime = System.currentTimeMillis();
				mPressDownX = (int) event.getRawX();
				mPressDownY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Centres the window on the finger. For example, with mWidth 540 and a raw x of
				// 700, x becomes 700 − 270 = 430.
				mParams.x = (int) (event.getRawX() - mWidth / 2);
				mParams.y = (int) (event.getRawY() - mheight / 2);
				mWindowManager.updateView(mView, mParams);
				break;
			case MotionEvent.ACTION_UP:
				long curTime = System.currentTimeMillis();
				// A release within 300 ms that stays under 5 pixels from the press point on each
				// axis counts as a tap. For example, down at (200, 300) and up at (203, 298) after
				// 150 ms is a tap.
				if (curTime - mPressDownTime < 300) {
					int x = (int) event.getRawX();
					int y = (int) event.getRawY();
					// 防止长按时手抖动误触发点击事件
					if ((Math.abs(x - mPressDownX) < 5)
							&& (Math.abs(y - mPressDownY) < 5)) {
						changeViewSize();
					}
				}
				break;
			}
			// Every event is consumed, so the whole gesture keeps coming to this listener.
			return true;
		}
	};

	private void changeViewSize() {
		ViewGroup.LayoutParams llp = mLayoutVideo.getLayoutParams();
		// The toggle compares against half the screen width, so any other width, including full
		// width, goes back to half. Heights keep the 9:16 ratio, so a 1080-wide screen alternates
		// between 540×303 and 1080×607.
		if (llp.width == ScreenUtil.getScreenWidth() / 2) {
			mWidth = ScreenUtil.getScreenWidth();
			llp.width = mWidth;
		} else {
			mWidth = ScreenUtil.getScreenWidth() / 2;
			llp.width = mWidth;
		}
		ViewGroup.LayoutParams params = mRealPlaySv.getLayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = (int) (mWidth * pi);
		mheight = params.height;
		llp.height = mheight;
		mIcpList.getLayoutParams().width = mWidth;
		// The same window params are applied again so that the WRAP_CONTENT window is measured at
		// the new video size.
		mWindowManager.updateView(mView, mParams);
	}

	public class SurfaceHolderCallback implements SurfaceHolder.Callback {

		/**
		 * The player can exist before the surface does, so the holder is bound again here. On
		 * destruction the player is detached so that it does not draw into a surface that is gone.
		 */
		public void surfaceCreated(SurfaceHolder holder) {
			if (mEZPlayer != null) {
				mEZPlayer.setSurfaceHold(holder);
			}
			mRealPlaySh = holder;
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mEZPlayer != null) {
				mEZPlayer.setSurfaceHold(null);
			}
			mRealPlaySh = null;
		}

	}

	public class HandlerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			Log.i("--", "--handleMessage----------" + msg.what);
			switch (msg.what) {
			case 102:
				Log.i("--",
						"--handleMessage------MSG_REALPLAY_PLAY_SUCCESS----");
				// The stored sound choice is reapplied after each successful start, because play()
				// creates a new player for every camera.
				status = 5;
				if (sound == SOUND_ON) {
					mEZPlayer.openSound();
				} else {
					mEZPlayer.closeSound();
				}
				break;
			case 103:
				Log.i("--", "--handleMessage------MSG_REALPLAY_PLAY_FAIL----"
						+ msg.obj);
				handlePlayFail(msg.obj);
				break;
			case 126:
				Log.i("--",
						"--handleMessage------MSG_REALPLAY_CONNECTION_START----");
				break;
			case 125:
				Log.i("--",
						"--handleMessage------MSG_REALPLAY_PLAY_START----");
				break;
			case 100:
				Log.i("--",
						"--handleMessage------MSG_GET_CAMERA_INFO_SUCCESS----");
				break;
			case 105:
				Log.i("--",
						"--handleMessage------MSG_SET_VEDIOMODE_SUCCESS----");
				break;
			case 106:
				Log.i("--",
						"--handleMessage------MSG_SET_VEDIOMODE_FAIL----");
				break;
			case 124:
				Log.i("--",
						"--handleMessage------MSG_PTZ_SET_FAIL----");
				break;
			case 113:
				Log.i("--",
						"--handleMessage------MSG_REALPLAY_VOICETALK_SUCCESS----");
				break;
			case 114:
				Log.i("--",
						"--handleMessage------MSG_REALPLAY_VOICETALK_FAIL----");
				break;
			case 115:
				Log.i("--",
						"--handleMessage------MSG_REALPLAY_VOICETALK_STOP----");
				break;
			default:
				break;
			}
			return false;
		}
	}

	private void handlePlayFail(Object obj) {
		// A missing error object falls through as code 0, which the failure switch ignores.
		int errorCode = 0;
		ErrorInfo errorInfo = null;
		if (obj != null) {
			errorInfo = (ErrorInfo) obj;
			errorCode = errorInfo.errorCode;
		}
		updateRealPlayFailUI(errorCode);
	}

	/**
	 * 处理播放失败的错误码
	 */
	private void updateRealPlayFailUI(int errorCode) {
		Log.i("--", "--handleMessage------errorCode----" + errorCode);
		String str = null;
		LogUtil.i("-", "updateRealPlayFailUI: errorCode:" + errorCode);
		// Codes 400035 and 400036 open the verification-code dialog; no other code shows anything
		// from this method.
		switch (errorCode) {
		case 400035:
		case 400036:
			showInputDialog();
			break;
		case 400902:
			return;
		case 400903:
			str = "请在萤石客户端关闭终端绑定";
			break;
		default:
			break;
		}

		if (TextUtils.isEmpty(str)) {
			return;
		}
	}

	private InputLanneVikCodeDialog.OnOpenMaintainModeDialogClickListener mOnOpenMaintainModeDialogClickListener = new InputLanneVikCodeDialog.OnOpenMaintainModeDialogClickListener() {

		@Override
		public void onOKBtnClick(Dialog dialog, String code) {
			// The entered code is set on the current player, and playback restarts on that same
			// player without creating a new one.
			mOpenMaintainModeDialog.dismiss();
			if (mCameraInfo == null) {
				code = "VERIFY_CODE_PLACEHOLDER";
			}
			mEZPlayer.setPlayVerifyCode(code);
			mEZPlayer.startRealPlay();
		}

		@Override
		public void onCancelBtnClick(Dialog dialog) {
			mOpenMaintainModeDialog.dismiss();
		}
	};

	public void showInputDialog() {
		// The dialog is created once and reused, so later failures only show it again.
		if (mOpenMaintainModeDialog == null) {
			mOpenMaintainModeDialog = new InputLanneVikCodeDialog(mContext);
			mOpenMaintainModeDialog
					.setListener(mOnOpenMaintainModeDialogClickListener);
		}
		// The dialog has only the application context, so it gets an overlay window type to
		// appear over other apps.
		mOpenMaintainModeDialog.getWindow().setType(
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
						? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		mOpenMaintainModeDialog.show();
	}

	public void changeCameraPlay(EzDevice.EzDeviceModel cameraInfo) {
		// A null camera is ignored and the current stream keeps playing; otherwise play() replaces
		// the player for the new device.
		if (cameraInfo != null) {
			mCameraInfo = cameraInfo;
			play();
		}
	}

}
