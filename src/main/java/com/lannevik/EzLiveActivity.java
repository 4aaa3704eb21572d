package com.lannevik;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.BaseActivity;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.dialog.InputLanneVikCodeDialog;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.EzDevice;
import com.valravia.intelligent.utils.AndroidUtil;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import java.util.ArrayList;

/**
 * 萤石摄像头实时预览
 * <p>
 * Started by SecurityRealPlayFragment with the camera under "info" (EzDevice.EzDeviceModel), after
 * the access token has been set on EZOpenSDK. Plays the camera's live stream on a SurfaceView and
 * shows the state of the stream in a text line below it. A missing or wrong verify code
 * (400035/400036) opens the code dialog and play restarts with the entered code.
 * <p>
 * The title's right button moves the stream into the floating window (EzLiveFloatService, action
 * "show"): the mainframe's EZ cameras (task 87) become the window's camera strip, with this camera
 * playing, and this screen closes.
 */
public class EzLiveActivity extends BaseActivity implements SurfaceHolder.Callback, Handler.Callback,
		View.OnClickListener {

	/** Message and error codes the player posts to the handler. */
	private static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
	private static final int MSG_REALPLAY_PLAY_FAIL = 103;
	private static final int ERROR_INNER_VERIFYCODE_NEED = 400035;
	private static final int ERROR_INNER_VERIFYCODE_ERROR = 400036;

	private EzDevice.EzDeviceModel mCameraInfo;
	private EZPlayer mEZPlayer;
	private SurfaceView mRealPlaySv;
	private TextView mStatusText;
	private Handler mHandler;
	private InputLanneVikCodeDialog mInputCodeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ez_live);
		onBack();

		// Without a camera there is nothing to play.
		mCameraInfo = (EzDevice.EzDeviceModel) getIntent().getSerializableExtra(INFO_KEY);
		if (mCameraInfo == null) {
			finish();
			return;
		}
		setTitleText(mCameraInfo.getDeviceName());
		showTitleRightTextBtn(this, R.string.ez_live_float_btn);

		mRealPlaySv = (SurfaceView) findViewById(R.id.realplay_sv);
		mStatusText = (TextView) findViewById(R.id.realplay_status);
		mRealPlaySv.getHolder().addCallback(this);

		mHandler = new Handler(this);
		mEZPlayer = EZOpenSDK.getInstance().createPlayer(
				mCameraInfo.getDeviceSerial(), mCameraInfo.getChannel());
		mEZPlayer.setHandler(mHandler);
		mEZPlayer.setSurfaceHold(mRealPlaySv.getHolder());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Playback stops when the screen leaves the foreground and starts again on return.
		if (mEZPlayer != null) {
			startPlay();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mEZPlayer != null) {
			mEZPlayer.stopRealPlay();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mEZPlayer != null) {
			mEZPlayer.release();
		}
	}

	private void startPlay() {
		mStatusText.setVisibility(View.VISIBLE);
		mStatusText.setText(R.string.ez_live_loading);
		mEZPlayer.startRealPlay();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_right_btn) {
			showFloatWindow();
		}
	}

	/**
	 * The floating window is an overlay over other apps, so on Android 6 and later it needs the
	 * user's permission first; without it the settings page for it opens and nothing else happens.
	 */
	private void showFloatWindow() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(mContext)) {
			AndroidUtil.showToast(mContext, R.string.ez_live_float_permission);
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + getPackageName()));
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		String code = ConnMfManager.getLastMainframeCode();
		// 87: the mainframe's EZ cameras, for the floating window's camera strip
		ServerAsyncTaskManager.getInstance().executeTask(87, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
			@Override
			public void onSuccessListener(BaseModel result) {
				ArrayList<EzDevice.EzDeviceModel> list = new ArrayList<EzDevice.EzDeviceModel>();
				EzDevice ezDevice = (EzDevice) result;
				if (ezDevice != null && ezDevice.getEzList() != null) {
					list.addAll(ezDevice.getEzList());
				}
				// The camera on screen is always in the strip, even if the server no longer lists it.
				boolean found = false;
				for (EzDevice.EzDeviceModel model : list) {
					if (model.getDeviceSerial() != null
							&& model.getDeviceSerial().equals(mCameraInfo.getDeviceSerial())
							&& model.getChannel() == mCameraInfo.getChannel()) {
						found = true;
						break;
					}
				}
				if (!found) {
					list.add(0, mCameraInfo);
				}

				// This screen's stream stops before the window starts its own.
				mEZPlayer.stopRealPlay();
				Intent intent = new Intent(mContext, EzLiveFloatService.class);
				intent.putExtra(EzLiveFloatService.ACTION, EzLiveFloatService.SHOW);
				intent.putExtra(LIST_KEY, list);
				intent.putExtra(INFO_KEY, mCameraInfo);
				startService(intent);
				finish();
			}

			@Override
			public void onFailListener(BaseModel result) {
				if (result != null) {
					AndroidUtil.showErrorToast(mContext, result.getCode());
				} else {
					AndroidUtil.showToast(mContext, R.string.server_connection_failure);
				}
			}
		}, true, code, "");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mEZPlayer != null) {
			mEZPlayer.setSurfaceHold(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mEZPlayer != null) {
			mEZPlayer.setSurfaceHold(null);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		Log.i("--", "--handleMessage----------" + msg.what);
		if (isFinishing()) {
			return false;
		}
		switch (msg.what) {
		case MSG_REALPLAY_PLAY_SUCCESS:
			mStatusText.setVisibility(View.GONE);
			break;
		case MSG_REALPLAY_PLAY_FAIL:
			// A missing error object gives code 0.
			int errorCode = 0;
			if (msg.obj instanceof ErrorInfo) {
				errorCode = ((ErrorInfo) msg.obj).errorCode;
			}
			mStatusText.setVisibility(View.VISIBLE);
			mStatusText.setText(getString(R.string.ez_live_play_failed, errorCode));
			if (errorCode == ERROR_INNER_VERIFYCODE_NEED || errorCode == ERROR_INNER_VERIFYCODE_ERROR) {
				showInputDialog();
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * The dialog is built once and reused. Confirming hands the code to the player and restarts
	 * live play.
	 */
	private void showInputDialog() {
		if (mInputCodeDialog == null) {
			mInputCodeDialog = new InputLanneVikCodeDialog(mContext);
			mInputCodeDialog.setListener(new InputLanneVikCodeDialog.OnOpenMaintainModeDialogClickListener() {
				@Override
				public void onOKBtnClick(Dialog dialog, String code) {
					mInputCodeDialog.dismiss();
					mEZPlayer.setPlayVerifyCode(code);
					startPlay();
				}

				@Override
				public void onCancelBtnClick(Dialog dialog) {
					mInputCodeDialog.dismiss();
				}
			});
		}
		if (!mInputCodeDialog.isShowing()) {
			mInputCodeDialog.show();
		}
	}
}
