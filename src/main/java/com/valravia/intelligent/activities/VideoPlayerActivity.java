/*
 * Plays camera video in one of two modes chosen by the "action" intent extra: live view, which
 * plays the URL from the "type" extra and shows PTZ zoom or direction buttons when ability records
 * exist for the camera, and playback, which opens a remote playback session on an NVR and plays
 * the RTSP address it returns. In playback, PlayBackTask logs in and fills mNvrToosls and mNpb.
 * onStopTrackingTouch and JumpPlayBackTask then reuse both to restart the session at a
 * minute-aligned offset, and onStop uses them to end it. Two Handler runnables drive the UI: a
 * one-second seek bar tick during playback and a half-second blinking timer while recording. The
 * back button and back key both go through back(), which refuses to close while a recording is
 * running.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.Ipc;
import com.valravia.intelligent.model.Nvr;
import com.valravia.intelligent.nvr.NvrTools;
import com.valravia.intelligent.nvr.RespGetRemotepbRtspaddr;
import com.valravia.intelligent.nvr.RespPlaybackRemote;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.DateFormatUtil;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.JavaUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.VideoPlayerView;

import java.util.List;

/**
 * 用途：实时监控界面
 *
 */
public class VideoPlayerActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
	private View mBackBtn;
	private View mPhotographBtn;
	private View mRecordingBtn;
	private View mRecordingTimeLayout;
	private TextView mRecordingTime;
	private SeekBar mSeekBar;
	private View mZoomLayout;
	private View mCtrlLayout;
	private View mUpBtn;
	private View mDownBtn;
	private View mRightBtn;
	private View mLeftBtn;
	private View mZoomInBtn;
	private View mZoomOutBtn;
	private View mRecordingDot;
	/**
	 * Looked up late in onCreate, just before caclImageSize, which reads its layout params.
	 */
	private VideoPlayerView videoPlayer;

	private boolean isPlayBack;// 是否回放
	/**
	 * Bounds of the playback window from the intent; the difference is divided by 1000 to get seek
	 * bar seconds, so both are in milliseconds.
	 */
	private long mPlaybackStartTime;
	private long mPlaybackEndTime;
	private long mPlaybackDuration;
	/**
	 * In live mode this comes from the intent; in playback it is rebuilt from each NVR response
	 * before play() is called.
	 */
	private String mPlayUrl;
	// 当前选中IPC对象
	private Ipc.IpcInfo mIpc;
	// 根据IPC查到的ptz设备id
	private int mPtzDeviceId;

	/**
	 * Set by changeRecordingTimeLayout(true); updateRecTimeRun subtracts it from the current time
	 * to show elapsed recording time.
	 */
	private long mStartRecTime;// 开始录像时间

	private Handler updateRecTimeHan = new Handler();
	/**
	 * Toggles the dot on every run, so with the 500 ms repost it is visible for half a second and
	 * hidden for half a second; it keeps reposting itself until changeRecordingTimeLayout(false)
	 * or onDestroy removes it.
	 */
	private Runnable updateRecTimeRun = new Runnable() {
		@Override
		public void run() {
			// 录像时间
			if (mRecordingDot.getVisibility() == View.VISIBLE) {
				mRecordingDot.setVisibility(View.INVISIBLE);
			} else {
				mRecordingDot.setVisibility(View.VISIBLE);
			}

			// Elapsed milliseconds since recording started, formatted by long2hms for the label.
			long useTime = System.currentTimeMillis() - mStartRecTime;
			String tempTimeString = DateFormatUtil.long2hms(useTime);
			mRecordingTime.setText(tempTimeString);

			// 每隔500毫秒刷新一次
			updateRecTimeHan.postDelayed(updateRecTimeRun, 500);
		}
	};

	private Handler updatePlayTimeHan = new Handler();
	/**
	 * Runs every second whether or not the video is playing, but only advances progress while the
	 * player reports PLAYING, so loading or paused time is not counted.
	 */
	private Runnable updateSeekBarRun = new Runnable() {
		@Override
		public void run() {
			if (videoPlayer.getPlayStatus() == VideoPlayerView.PlayStatus.PLAYING) {
				mPlayProgress++;
				mSeekBar.setProgress(mPlayProgress);
				// Progress is in seconds and grows by one per tick, so the equality is reached
				// exactly; for a 900000 ms window playback stops when progress reaches 900.
				if (mPlayProgress == mPlaybackDuration / 1000) {
					AndroidUtil.showToast(mContext, R.string.video_player_play_end);
					videoPlayer.stop();
					mSeekBar.setProgress(0);
				}
			}
			// 每隔1秒刷新一次
			updatePlayTimeHan.postDelayed(updateSeekBarRun, 1000);
		}
	};

	/**
	 * Seconds played since mPlaybackStartTime; set by seeking and advanced by updateSeekBarRun.
	 */
	private int mPlayProgress;

	// NVR控制
	private NvrTools mNvrToosls;
	// 录像播放信息
	private Nvr.NvrInfo mNvr;
	/**
	 * Channel from the "id" extra, passed to every startPlayback call.
	 */
	private int mChannel;
	/**
	 * Null until the first PlayBackTask finishes; seeking and the session stop in onStop both
	 * require it, and JumpPlayBackTask updates it in place.
	 */
	private NvrPlayback mNpb;

	/**
	 * Absolute start time in milliseconds for the next jump: mPlaybackStartTime plus the rounded
	 * seek bar seconds times 1000.
	 */
	private long mPlaybackJumptTime;// 跳跃时间

	/**
	 * Lets PlayBackTask.onPostExecute tell whether onStop ran while the session was still being
	 * opened.
	 */
	private boolean mStopped;// 界面是否已停止

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);
		// Keeps the screen awake for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Intent mIntent = getIntent();
		if (mIntent != null) {
			isPlayBack = mIntent.getBooleanExtra("action",
					false);
			// Live mode takes its URL directly from the intent; playback mode instead reads the
			// time window and channel and builds the URL later.
			if (!isPlayBack) {
				mPlayUrl = mIntent.getStringExtra("type");
				mNvr = (Nvr.NvrInfo) mIntent
						.getSerializableExtra("info");
				mIpc = (Ipc.IpcInfo) mIntent
						.getSerializableExtra("string");
			} else {
				mNvr = (Nvr.NvrInfo) mIntent
						.getSerializableExtra("info");
				mPlaybackStartTime = mIntent.getLongExtra(
						"start_time_key", 0);
				mPlaybackEndTime = mIntent.getLongExtra(
						"end_time_key", 0);
				// Window length in milliseconds; it drives the seek bar maximum and the
				// end-of-playback check.
				mPlaybackDuration = mPlaybackEndTime - mPlaybackStartTime;
				mChannel = mIntent.getIntExtra("id", 0);
				mIpc = (Ipc.IpcInfo) mIntent
						.getSerializableExtra("string");
			}
		} else {
			finish();
		}

		mBackBtn = findViewById(R.id.title_left_btn);
		mPhotographBtn = findViewById(R.id.video_player_photograph_btn);
		mRecordingBtn = findViewById(R.id.video_player_recording_btn);
		mRecordingTimeLayout = findViewById(R.id.video_player_recording_time_layout);
		mRecordingDot = findViewById(R.id.video_player_recording_dot);
		mRecordingTime = (TextView) findViewById(R.id.video_player_recording_time);
		mSeekBar = (SeekBar) findViewById(R.id.video_player_seek_bar);
		mZoomLayout = findViewById(R.id.video_player_zoom_btn_layout);
		mCtrlLayout = findViewById(R.id.video_player_ctrl_btn_layout);
		mZoomInBtn = findViewById(R.id.video_player_zoomin_btn);
		mZoomOutBtn = findViewById(R.id.video_player_zoomout_btn);
		mUpBtn = findViewById(R.id.video_player_up_btn);
		mDownBtn = findViewById(R.id.video_player_down_btn);
		mLeftBtn = findViewById(R.id.video_player_left_btn);
		mRightBtn = findViewById(R.id.video_player_right_btn);

		// 注册点击监听
		mSeekBar.setOnSeekBarChangeListener(this);
		mBackBtn.setOnClickListener(this);
		mPhotographBtn.setOnClickListener(this);
		mRecordingBtn.setOnClickListener(this);
		mZoomInBtn.setOnTouchListener(this);
		mZoomOutBtn.setOnTouchListener(this);
		mUpBtn.setOnTouchListener(this);
		mDownBtn.setOnTouchListener(this);
		mLeftBtn.setOnTouchListener(this);
		mRightBtn.setOnTouchListener(this);

		// The seek bar is only shown for playback windows longer than 600000 ms (ten minutes); its
		// maximum is in seconds, so a 1800000 ms window gives a maximum of 1800.
		if (isPlayBack) {
			if (mPlaybackDuration > 600000) {
				mSeekBar.setMax((int) (mPlaybackDuration / 1000));
			} else {
				mSeekBar.setVisibility(View.GONE);
			}
		} else {
			mSeekBar.setVisibility(View.GONE);
		}
		// In live mode, PTZ abilities are looked up by the last mainframe code and the IPC's local
		// address; mIpc must be non-null here.
		if (!isPlayBack) {
			AbilityDB db = new AbilityDB();
			List<Ability> mListAbs = db.getPtzByIpc(
					ConnMfManager.getLastMainframeCode(),
					mIpc.getLocalAddress());
			db.dispose();
			if (!ListUtils.isEmpty(mListAbs)) {
				// The first ability's device id is used for every PTZ command; a "zoomin" keyword
				// reveals the zoom buttons and an "up" keyword reveals the direction pad.
				mPtzDeviceId = mListAbs.get(0).getDeviceId();
				for (int i = 0; i < mListAbs.size(); i++) {
					if (mListAbs.get(i).getKeyword().equals("zoomin")) {
						mZoomLayout.setVisibility(View.VISIBLE);
					} else if (mListAbs.get(i).getKeyword().equals("up")) {
						mCtrlLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		videoPlayer = (VideoPlayerView) findViewById(R.id.video_player_view);
		// Starts in portrait sizing; rotations later go through onConfigurationChanged.
		caclImageSize(true);
	}

	/**
	 * Width is always the screen width; in portrait the height uses integer 16:9, so a width of
	 * 1080 gives 1080 * 9 / 16 = 607, while landscape uses the full screen height.
	 */
	private void caclImageSize(boolean portrait) {
		ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels;
		if (portrait) {
			layoutParams.height = layoutParams.width * 9 / 16;
		} else {
			layoutParams.height = getResources().getDisplayMetrics().heightPixels;
		}
		videoPlayer.setLayoutParams(layoutParams);
	}

	/**
	 * Leaves full screen, shows the spacer views, raises the zoom and direction groups to 70dp
	 * above the bottom and sets the seek bar's left and bottom margins to 15dp.
	 */
	private void changePortrait() {
		fullScreen(false);
		caclImageSize(true);
		findViewById(R.id.video_player_up_empty).setVisibility(View.VISIBLE);
		findViewById(R.id.video_player_down_empty).setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams formLp = (RelativeLayout.LayoutParams) mZoomLayout
				.getLayoutParams();
		formLp.bottomMargin = ScreenUtil.dip2px(70);
		mZoomLayout.setLayoutParams(formLp);
		RelativeLayout.LayoutParams toLp = (RelativeLayout.LayoutParams) mCtrlLayout
				.getLayoutParams();
		toLp.bottomMargin = ScreenUtil.dip2px(70);
		mCtrlLayout.setLayoutParams(toLp);
		RelativeLayout.LayoutParams seekbarLp = (RelativeLayout.LayoutParams)mSeekBar.getLayoutParams();
		seekbarLp.leftMargin = ScreenUtil.dip2px(15);	
		seekbarLp.bottomMargin = ScreenUtil.dip2px(15);
		mSeekBar.setLayoutParams(seekbarLp);
	}

	/**
	 * Enters full screen with the spacers hidden, drops the button groups to 15dp and insets the
	 * seek bar 90dp on both sides.
	 */
	private void changeLandscape() {
		fullScreen(true);
		caclImageSize(false);
		findViewById(R.id.video_player_up_empty).setVisibility(View.GONE);
		findViewById(R.id.video_player_down_empty).setVisibility(View.GONE);
		RelativeLayout.LayoutParams formLp = (RelativeLayout.LayoutParams) mZoomLayout
				.getLayoutParams();
		formLp.bottomMargin = ScreenUtil.dip2px(15);
		mZoomLayout.setLayoutParams(formLp);
		RelativeLayout.LayoutParams toLp = (RelativeLayout.LayoutParams) mCtrlLayout
				.getLayoutParams();
		toLp.bottomMargin = ScreenUtil.dip2px(15);
		mCtrlLayout.setLayoutParams(toLp);

		RelativeLayout.LayoutParams seekbarLp = (RelativeLayout.LayoutParams)mSeekBar.getLayoutParams();
		seekbarLp.leftMargin = ScreenUtil.dip2px(90);	
		seekbarLp.rightMargin = ScreenUtil.dip2px(90);	
		mSeekBar.setLayoutParams(seekbarLp);
	}

	/**
	 * Full screen sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS so the window can extend under
	 * the system bars; the else branch clears both flags.
	 */
	private void fullScreen(boolean fullscreen) {
		if (fullscreen) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * Picks the layout from the new orientation before passing the change to the superclass; any
	 * orientation other than portrait gets the landscape layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			changePortrait();
		} else {
			changeLandscape();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Clears mStopped so a PlayBackTask started here plays its result instead of ending it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mStopped = false;
		if (isPlayBack) {
			// 启动回放
			new PlayBackTask().execute(new Object());
			
			// 避免重复进入界面时进度刷新任务叠加
			updatePlayTimeHan.removeCallbacks(updateSeekBarRun);
			// The progress tick is removed and then reposted, so that returning to the screen
			// keeps only one tick running.
			updatePlayTimeHan.postDelayed(updateSeekBarRun, 1000);
		} else {
			// Live mode plays only when a URL was supplied; with an empty URL the player stays
			// idle.
			if (!TextUtils.isEmpty(mPlayUrl)) {
				videoPlayer.play(this, mPlayUrl);
			}
		}
	}

	/**
	 * 拍照
	 */
	private void savePhoto() {
		// An empty or null path from the player means the snapshot failed, and the failure message
		// is shown instead.
		String path = videoPlayer.savePhoto();
		if (!TextUtils.isEmpty(path)) {
			AndroidUtil.showToast(mContext, getResources().getString(R.string.video_player_save_photo_success,
					path));
		} else {
			AndroidUtil.showToast(mContext, getResources().getString(R.string.video_player_save_photo_failed));
		}
	}

	/**
	 * 录像
	 */
	private void saveVideo() {

		// Recording only works while the player reports PLAYING; otherwise the failure message is
		// shown and nothing changes.
		if (videoPlayer.getPlayStatus() == VideoPlayerView.PlayStatus.PLAYING) {
			if (videoPlayer.isRecording()) {
				// 录像中
				mRecordingBtn
						.setBackgroundResource(R.drawable.video_player_recording_start_btn);
				String path = videoPlayer.stopSaveVideo();
				changeRecordingTimeLayout(false);
				
				AndroidUtil.showToast(mContext, getResources().getString(R.string.video_player_save_avi_success, path));
			} else {
				// 没录像
				boolean result = videoPlayer.startSaveVideo();
				changeRecordingTimeLayout(result);
				if (result) {
					mRecordingBtn
							.setBackgroundResource(R.drawable.video_player_recording_stop_btn);
				} else {
					mRecordingBtn
							.setBackgroundResource(R.drawable.video_player_recording_start_btn);
				}
			}
		} else {
			AndroidUtil.showToast(mContext, getResources().getString(R.string.video_player_save_avi_failed));
		}

	}

	/**
	 * 改变录像时间界面
	 */
	private void changeRecordingTimeLayout(boolean show) {
		// Showing resets the start time and posts the blink runnable immediately; hiding removes
		// it so the elapsed label stops updating.
		if (show) {
			mStartRecTime = System.currentTimeMillis();
			mRecordingTimeLayout.setVisibility(View.VISIBLE);
			updateRecTimeHan.post(updateRecTimeRun);
		} else {
			updateRecTimeHan.removeCallbacks(updateRecTimeRun);
			mRecordingTimeLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onStop() {
		// Stops the seek tick, any playback that is not already stopped, and, in playback mode,
		// the current NVR session on a background thread.
		super.onStop();
		mStopped = true;
		updatePlayTimeHan.removeCallbacks(updateSeekBarRun);
		// 如果是播放状态就停止播放
		if (videoPlayer.getPlayStatus() != VideoPlayerView.PlayStatus.STOP) {
			videoPlayer.stop();
		}
		if (isPlayBack && mNvrToosls != null && mNpb != null) {
			stopNvrSession(mNvrToosls, mNpb.getSid());
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the recording timer so its runnable, which refers to views in this activity,
		// does not keep running after destroy.
		updateRecTimeHan.removeCallbacks(updateRecTimeRun);
		super.onDestroy();
	}

	/**
	 * 后台停止NVR回放会话
	 */
	private void stopNvrSession(final NvrTools tools, final int sid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				tools.stopPlayback(sid);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {

		mBackBtn = findViewById(R.id.title_left_btn);
		mPhotographBtn = findViewById(R.id.video_player_photograph_btn);
		mRecordingBtn = findViewById(R.id.video_player_recording_btn);

		// Dispatches by view id; the back button goes through back() so it is refused while
		// recording.
		switch (v.getId()) {
		case R.id.title_left_btn:
			// 返回,防止录像报错
			back();
			break;
		case R.id.video_player_photograph_btn:
			// 照相，保存看到当前画面
			savePhoto();
			break;
		case R.id.video_player_recording_btn:
			// 录像开始/结束
			saveVideo();
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switch (v.getId()) {
			case R.id.video_player_zoomin_btn:
				mZoomInBtn
						.setBackgroundResource(R.drawable.video_player_zoomin_btn_sel);
				ICSControl.ctrlDevice(mContext, mPtzDeviceId, "zoomin");
				break;
			case R.id.video_player_zoomout_btn:
				mZoomOutBtn
						.setBackgroundResource(R.drawable.video_player_zoomout_btn_sel);
				ICSControl.ctrlDevice(mContext, mPtzDeviceId, "zoomout");
				break;
			case R.id.video_player_up_btn:
				mUpBtn.setBackgroundResource(R.drawable.video_player_up_btn_sel);
				ICSControl.ctrlDevice(mContext, mPtzDeviceId, "up");
				break;
			case R.id.video_player_down_btn:
				mDownBtn
						.setBackgroundResource(R.drawable.video_player_down_btn_sel);
				ICSControl.ctrlDevice(mContext, mPtzDeviceId, "down");
				break;
			case R.id.video_player_left_btn:
				mLeftBtn
						.setBackgroundResource(R.drawable.video_player_left_btn_sel);
				ICSControl.ctrlDevice(mContext, mPtzDeviceId, "left");
				break;
			case R.id.video_player_right_btn:
				mRightBtn
						.setBackgroundResource(R.drawable.video_player_right_btn_sel);
				ICSControl.ctrlDevice(mContext, mPtzDeviceId, "right");
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			ICSControl.ctrlDevice(mContext, mPtzDeviceId, "stop");
			mZoomInBtn
					.setBackgroundResource(R.drawable.video_player_zoomin_btn);
			mZoomOutBtn
					.setBackgroundResource(R.drawable.video_player_zoomout_btn);
			mUpBtn.setBackgroundResource(R.drawable.video_player_up_btn);
			mDownBtn.setBackgroundResource(R.drawable.video_player_down_btn);
			mLeftBtn.setBackgroundResource(R.drawable.video_player_left_btn);
			mRightBtn.setBackgroundResource(R.drawable.video_player_right_btn);
			break;
		}
		// Returning true consumes every touch on these buttons, so they are driven only by press
		// and release, not by clicks.
		return true;
	}
	
	/**
	 * 对手机返回键、返回监听，保证录像时无法关闭
	 */
	private void back() {
		if (videoPlayer.isRecording()) {
			// 录像时返回提示
			AndroidUtil.showToast(mContext, R.string.video_player_save_cannot_close);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here, so the default back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Result of opening a playback session: except is 0 on success, 1 to 4 for the device errors
	 * mapped to messages in onPostExecute, or -1 when the NVR returned no response; sid identifies
	 * the session and respath is the RTSP path.
	 */
	private class NvrPlayback {
		private int errorCode;
		private int except;
		private int sid;
		private String respath;

		public int getErrorCode() {
			return errorCode;
		}

		public void setErrorCode(int errorCode) {
			this.errorCode = errorCode;
		}

		public int getExcept() {
			return except;
		}

		public void setExcept(int except) {
			this.except = except;
		}

		public int getSid() {
			return sid;
		}

		public void setSid(int sid) {
			this.sid = sid;
		}

		public String getRespath() {
			return respath;
		}

		public void setRespath(String respath) {
			this.respath = respath;
		}

	}

	/**
	 * NVR回放
	 * 
	 */
	private class PlayBackTask extends AsyncTask<Object, Void, NvrPlayback> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			videoPlayer.showLoading();
		}

		/**
		 * Runs off the main thread; it logs in through the mainframe's internet address and the
		 * NVR's internet port when the last connection used the network, otherwise through the
		 * NVR's local address and port.
		 */
		@Override
		protected NvrPlayback doInBackground(Object... params) {
			NvrPlayback npb = new NvrPlayback();
			if (ConnMfManager.getLastUseNet()) {
				// 外网登陆NVR
				mNvrToosls = new NvrTools(mContext, ConnMfManager.getLast()
						.getInternetAddress(), mNvr.getInternetPort(),
						mNvr.getAdminName(), mNvr.getAdminPassword());
			} else {
				// 内网登陆NVR
				mNvrToosls = new NvrTools(mContext, mNvr.getLocalAddress(),
						mNvr.getLocalPort(), mNvr.getAdminName(),
						mNvr.getAdminPassword());
			}
			
			// 启动回放
			RespPlaybackRemote rpr = mNvrToosls.startPlayback(mChannel,
					mPlaybackStartTime);
			if (rpr == null) {
				npb.setExcept(-1);
			} else {
				// except is kept even when nonzero. respath is filled only when the address query
				// returns, so except 0 with an empty respath is reported below as a playback
				// failure.
				npb.setExcept(rpr.getExcept());
				if (rpr.getExcept() == 0) {
					// The session id from startPlayback is stored first and replaced by the one
					// from the address query if that query returns.
					npb.setSid(rpr.getSid());
					RespGetRemotepbRtspaddr rgrr = mNvrToosls.getRtspurl(rpr
							.getSid());
					if (rgrr != null) {
						npb.setSid(rgrr.getSid());
						npb.setRespath(rgrr.getRespath());
					}
				}
			}
			return npb;
		}

		@Override
		protected void onPostExecute(NvrPlayback result) {
			super.onPostExecute(result);
			// Stored before the stopped check so mNpb always reflects the latest session, even one
			// ended here.
			mNpb = result;
			videoPlayer.hiddenLoading();
			// If onStop already ran, only a successfully opened session exists to end, so it is
			// stopped and nothing is played.
			if (mStopped) {
				// 界面已停止，结束本次回放会话
				if (result.getExcept() == 0) {
					stopNvrSession(mNvrToosls, result.getSid());
				}
				return;
			}
			switch (result.getExcept()) {
			case 0:
				if (!TextUtils.isEmpty(result.getRespath())) {
					if (ConnMfManager.getLastUseNet()) {
						mPlayUrl = "rtsp://" + mNvr.getAdminName() + ":"
								+ JavaUtil.makeMD5(mNvr.getAdminPassword())
								+ "@"
								+ ConnMfManager.getLast().getInternetAddress()
								+ ":" + mIpc.getInternetPort() + "/"
								+ result.getRespath();
					} else {
						mPlayUrl = "rtsp://" + mNvr.getAdminName() + ":"
								+ JavaUtil.makeMD5(mNvr.getAdminPassword())
								+ "@" + mNvr.getLocalAddress() + ":"
								+ mIpc.getLocalPort() + "/"
								+ result.getRespath();
					}
					videoPlayer.play(VideoPlayerActivity.this, mPlayUrl);
				} else {
					// 播放失败
					AndroidUtil.showToast(mContext, R.string.nvr_play_back_play_back_failed);	
				}
				break;
			case 1:
				// 硬盘空间满
				AndroidUtil.showToast(mContext, R.string.nvr_play_back_hard_disk_driver_full);
				break;
			case 2:
				// 没有硬盘录像
				AndroidUtil.showToast(mContext, R.string.nvr_play_back_no_hard_disk_driver);
				break;
			case 3:
				// 录像失败
				AndroidUtil.showToast(mContext, R.string.nvr_play_back_record_failed);
				break;
			case 4:
				// 播放失败
				AndroidUtil.showToast(mContext, R.string.nvr_play_back_play_back_failed);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Seeking is only acted on in playback mode and after the first session exists, because
	 * JumpPlayBackTask needs mNvrToosls and mNpb.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (isPlayBack) {
			if (mNvrToosls != null && mNpb != null) {
				// 停止播放
				videoPlayer.stop();
				// 进度按整分钟四舍五入
				int tempProgress = seekBar.getProgress() / 60;
				if (seekBar.getProgress() % 60 > 30) {
					tempProgress = tempProgress + 1;
				}
				tempProgress = tempProgress * 60;
				seekBar.setProgress(tempProgress);
				
				// 设置开始时间
				mPlaybackJumptTime = mPlaybackStartTime
						+ seekBar.getProgress() * 1000;
				// Resyncs the one-second tick so it continues counting from the rounded position.
				mPlayProgress = seekBar.getProgress();
				if (!isFinishing()) {
					new JumpPlayBackTask().execute(new Object());
				}
			}
		}
	}

	/**
	 * NVR点击回放
	 * 
	 */
	private class JumpPlayBackTask extends AsyncTask<Object, Void, NvrPlayback> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			videoPlayer.showLoading();
		}

		/**
		 * Stops the current session synchronously before starting a new one at mPlaybackJumptTime,
		 * then updates the shared mNpb in place.
		 */
		@Override
		protected NvrPlayback doInBackground(Object... params) {

			// 停止回放
			mNvrToosls.stopPlayback(mNpb.getSid());
			
			// 启动回放
			RespPlaybackRemote rpr = mNvrToosls.startPlayback(mChannel,
					mPlaybackJumptTime);
			if (rpr == null) {
				mNpb.setExcept(-1);
			} else {
				mNpb.setExcept(rpr.getExcept());
				if (rpr.getExcept() == 0) {
					mNpb.setSid(rpr.getSid());
					// Clears the old path so that a failed address query shows the failure message
					// rather than replaying the previous stream.
					mNpb.setRespath(null);
					RespGetRemotepbRtspaddr rgrr = mNvrToosls.getRtspurl(rpr
							.getSid());
					if (rgrr != null) {
						mNpb.setSid(rgrr.getSid());
						mNpb.setRespath(rgrr.getRespath());
					}
				}
			}
			return mNpb;
		}

		/**
		 * Uses the same error-code-to-message mapping and URL building as PlayBackTask, but
		 * without the mStopped check.
		 */
		@Override
		protected void onPostExecute(NvrPlayback result) {
			super.onPostExecute(result);

			videoPlayer.hiddenLoading();
			// Codes outside 0 to 4, including -1 for no response, only hide the loading indicator
			// and show no message.
			switch (result.getExcept()) {
			case 0:
				if (!TextUtils.isEmpty(result.getRespath())) {
					if (ConnMfManager.getLastUseNet()) {
						mPlayUrl = "rtsp://" + mNvr.getAdminName() + ":"
								+ JavaUtil.makeMD5(mNvr.getAdminPassword())
								+ "@"
								+ ConnMfManager.getLast().getInternetAddress()
								+ ":" + mIpc.getInternetPort() + "/"
								+ result.getRespath();
					} else {
						mPlayUrl = "rtsp://" + mNvr.getAdminName() + ":"
								+ JavaUtil.makeMD5(mNvr.getAdminPassword())
								+ "@" + mNvr.getLocalAddress() + ":"
								+ mIpc.getLocalPort() + "/"
								+ result.getRespath();
					}
					videoPlayer.play(VideoPlayerActivity.this, mPlayUrl);
				} else {
					// 播放失败
					AndroidUtil.showToast(mContext, R.string.nvr_play_back_play_back_failed);
				}
				break;
			case 1:
				// 硬盘空间满
				AndroidUtil.showToast(mContext, R.string.nvr_play_back_hard_disk_driver_full);
				break;
			case 2:
				// 没有硬盘录像
				AndroidUtil.showToast(mContext, R.string.nvr_play_back_no_hard_disk_driver);
				break;
			case 3:
				// 录像失败
				AndroidUtil.showToast(mContext, R.string.nvr_play_back_record_failed);
				break;
			case 4:
				// 播放失败
				AndroidUtil.showToast(mContext, R.string.nvr_play_back_play_back_failed);
				break;
			default:
				break;
			}
		}

	}
}
