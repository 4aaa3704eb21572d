/*
 * Plays back recorded video from one camera channel through an EZPlayer: recordings found in a
 * time range are listed in a pull-to-refresh grid, and the tapped one is played. Start-up reads
 * the time range and device from the intent, builds the views and the player, sizes the video area
 * for the screen orientation, and then triggers the list query. The query's success callback fills
 * videoList, auto-plays the first clip and may queue a one-shot seek. Player events and a
 * one-second timer both arrive as messages on mHandler, where handleMessage tracks status and
 * drives the seek bar and status text. mStartTime and mEndTime hold the current clip and are
 * shared by playback, seeking, progress, resuming and the verify-code retry; snapshots and
 * recordings go to timestamp-named files.
 */
package com.lannevik;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.BaseActivity;
import com.valravia.intelligent.dialog.InputLanneVikCodeDialog;
import com.valravia.intelligent.model.EzDevice;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.Constant;
import com.valravia.intelligent.utils.DateFormatUtil;
import com.valravia.intelligent.utils.ScreenUtil;
import com.lannevik.sdk.CloudPartInfoFileEx;
import com.lannevik.sdk.EzPlayBackVideoGridAdapter;
import com.lannevik.sdk.LanneVikModel;
import com.lannevik.sdk.QueryPlayBackListTaskCallback;
import com.lannevik.sdk.QueryPlayBackLocalListAsyncTask;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullableGridView;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click listener, surface callback, handler callback and refresh listener,
 * so all of these events arrive in the methods below.
 */
public class EzPlayBackActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback, Handler.Callback, PullToRefreshLayout.OnRefreshListener {

    /**
     * Clips found by the query. The same list instance is given to the grid adapter, so in-place
     * changes followed by notifyDataSetChanged are what the grid shows. At most one entry is
     * checked: the clip last started.
     */
    private List<LanneVikModel> videoList = new ArrayList<>();

    private SeekBar mProgressSeekbar = null;

    /**
     * The timer only posts MSG_REMOTELIST_UI_UPDATE once a second; the UI work runs in
     * handleMessage. startUpdateTimer cancels any previous timer and task first.
     */
    private Timer mUpdateTimer = null;
    private TimerTask mUpdateTimerTask = null;

    /**
     * Range of the clip currently handed to the player, taken from a tapped grid entry or the
     * first entry. Both are null until a clip is chosen, and seeking, progress, resume and the
     * verify-code retry all compute from them.
     */
    private Calendar mStartTime;
    private Calendar mEndTime;
    /**
     * One-shot seek target. It is set only when the intent's start time falls inside the first
     * clip, and it is consumed and cleared on the first PLAY_SUCCESS.
     */
    private Calendar sartTimeSkip;

    /**
     * Created on the UI thread in initData with this activity as callback; both the player and the
     * update timer send to it.
     */
    private Handler mHandler = null;

    private SurfaceView mRealPlaySv = null;
    private SurfaceHolder mRealPlaySh = null;

    private EZPlayer mEZPlayer = null;

    /**
     * Playback state: 0 before any playback, STATUS_PLAYING (5) after PLAY_SUCCESS, STATUS_STOP
     * (1) after finish or failure. Several checks compare with the literal 5, which equals
     * STATUS_PLAYING. onPause does not change it, so a clip that was playing is restarted in
     * onResume.
     */
    private int status = 0;

    /**
     * Never null after onCreate, which substitutes a default device when the intent carries none.
     */
    private EzDevice.EzDeviceModel cameraInfo;

    private View mCaptureBtn;
    private View mRecordBtn;
    private View mRecordingDot;
    private TextView mRecordingTime;
    private View mRecordingTimeLayout;

    /**
     * True only between a successful startLocalRecordWithFile and the next stop. It decides which
     * way recordBtnOnClick toggles and whether onDestroy must stop a recording.
     */
    private boolean mIsRecording = false;
    /**
     * Path fixed when recording starts and reported in the toast when it stops.
     */
    private String mRecordFilePath;

    private EzPlayBackVideoGridAdapter ezPlayBackVideoGridAdapter;

    private RelativeLayout layout_video;
    private View layout_content;
    private View layout_tab_header;
    private TextView text_play_msg;

    /**
     * Epoch milliseconds from the intent, 0 when the extra is absent. A positive pair sets the
     * query range, and the start may become sartTimeSkip.
     */
    private long mPlaybackStartTime;
    private long mPlaybackEndTime;

    /**
     * Created lazily on the first verify-code failure and reused afterwards.
     */
    private InputLanneVikCodeDialog mOpenMaintainModeDialog;

    /**
     * Created on the first refresh only; its presence makes later refreshes skip the query.
     */
    private QueryPlayBackLocalListAsyncTask queryPlayBackLocalListAsyncTask;

    private PullableGridView gridView;

    private PullToRefreshLayout ptrl;

    private View layout_empty;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_play_back);

        // Missing extras yield 0, which makes onRefresh fall back to its fixed range.
        mPlaybackStartTime = getIntent().getLongExtra("start_time_key", 0);
        mPlaybackEndTime = getIntent().getLongExtra("end_time_key", 0);

        // Without a device in the intent, a fixed serial and channel 3 are used so the player can
        // still be created.
        cameraInfo = (EzDevice.EzDeviceModel)getIntent().getSerializableExtra("info");
        if(cameraInfo == null){
            cameraInfo  = new EzDevice.EzDeviceModel();
            cameraInfo.setDeviceSerial("523543166");
            cameraInfo.setChannel(3);
        }
        Log.i("--","-----cameraInfo----"+cameraInfo.getDeviceSerial()+"--chanel:"+cameraInfo.getChannel());

        // initView must run first because initData reads mRealPlaySv, gridView and
        // mProgressSeekbar, which initView looks up.
        initView();
        initData();

        // Portrait: the surface takes the full width at a 16:9 ratio (0.5625 = 9/16), so a 1080 px
        // wide screen gives (int) 607.5 = 607 px of height, with the container 44 dp below the
        // top. Landscape goes full screen, hides the header and list, and lets the container wrap
        // its content.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int height = (int) (0.5625f * screenWidth);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRealPlaySv.getLayoutParams();
            params.width = screenWidth;
            params.height = height;
            mRealPlaySv.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(screenWidth, height);
            params2.topMargin = ScreenUtil.dip2px(44);
            layout_video.setLayoutParams(params2);
        } else {
            fullScreen(true);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params2.topMargin = 0;
            layout_video.setLayoutParams(params2);

            layout_tab_header.setVisibility(View.GONE);
            layout_content.setVisibility(View.GONE);
        }

        // Starts the first query through the pull-to-refresh layout, whose listener was set to
        // this activity in initView.
        ptrl.autoRefresh();
    }

    /**
     * Repeats onCreate's sizing when the orientation changes while the activity runs. Here both
     * branches give the surface fresh params of screen width by 9/16 of that width, and portrait
     * also leaves full screen and shows the header and list again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("--","--------onConfigurationChanged---------");
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            fullScreen(false);

            layout_tab_header.setVisibility(View.VISIBLE);
            layout_content.setVisibility(View.VISIBLE);

            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int height = (int) (0.5625f * screenWidth);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, height);
            mRealPlaySv.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(screenWidth, height);
            params2.topMargin = ScreenUtil.dip2px(44);
            layout_video.setLayoutParams(params2);

        } else {
            fullScreen(true);

            // widthPixels is read after the change, so the 16:9 height follows the new landscape
            // width.
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int height = (int) (0.5625f * screenWidth);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, height);
            mRealPlaySv.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params2.topMargin = 0;
            layout_video.setLayoutParams(params2);

            layout_tab_header.setVisibility(View.GONE);
            layout_content.setVisibility(View.GONE);
        }
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Looks up the views, registers this activity as click listener of the capture and record
     * buttons, and registers it as refresh listener of the pull-to-refresh layout.
     */
    private void initView() {
        mRealPlaySv = (SurfaceView) findViewById(R.id.realplay_sv);

        layout_video = (RelativeLayout) findViewById(R.id.layout_video);


        mCaptureBtn = findViewById(R.id.video_player_photograph_btn);
        mCaptureBtn.setOnClickListener(this);

        layout_tab_header = findViewById(R.id.layout_tab_header);
        layout_content = findViewById(R.id.layout_content);
        text_play_msg = (TextView) findViewById(R.id.text_play_msg);


        mRecordBtn = findViewById(R.id.video_player_recording_btn);
        mRecordBtn.setOnClickListener(this);
        mRecordingTimeLayout = findViewById(R.id.video_player_recording_time_layout);
        mRecordingDot = findViewById(R.id.video_player_recording_dot);
        mRecordingTime = (TextView) findViewById(R.id.video_player_recording_time);

        mProgressSeekbar = (SeekBar) findViewById(R.id.progress_seekbar);

        gridView = (PullableGridView) findViewById(R.id.gridView);
        layout_empty = findViewById(R.id.layout_empty);

        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);

    }

    private void initData() {
        // The holder callback keeps the player's surface in step with the SurfaceView's lifecycle
        // through surfaceCreated and surfaceDestroyed.
        mRealPlaySh = mRealPlaySv.getHolder();
        mRealPlaySh.addCallback(this);

        // 实例化播放器
        mEZPlayer = EZOpenSDK.getInstance().createPlayer(cameraInfo.getDeviceSerial(),
                cameraInfo.getChannel());

        // The player reports its events to mHandler, which routes them to handleMessage.
        mHandler = new Handler(this);
        mEZPlayer.setHandler(mHandler);
        mEZPlayer.setSurfaceHold(mRealPlaySh);

        // A tap parses the clip's 14-digit start and end strings (yyyyMMddHHmmss), restarts the
        // player on that range, shows the connecting text, restarts the progress timer and moves
        // the checked mark. A parse failure throws before stopPlayback, so the current clip keeps
        // playing and nothing changes.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                try {

                    LanneVikModel lanneVikModel = videoList.get(position);

                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

                    Calendar start = Calendar.getInstance();
                    start.setTime(format.parse(lanneVikModel.getStartTime()));

                    Calendar end = Calendar.getInstance();
                    end.setTime(format.parse(lanneVikModel.getEndTime()));

                    mStartTime = start;
                    mEndTime = end;

                    mEZPlayer.stopPlayback();
                    mEZPlayer.startPlayback(mStartTime,mEndTime);
                    updatePlayUI("start", null);
                    startUpdateTimer();

                    // Clears every other checked mark so that only the tapped clip is highlighted.
                    for (LanneVikModel videoModel:videoList){
                        if(videoModel.isChecked()){
                            videoModel.setChecked(false);
                        }
                    }
                    lanneVikModel.setChecked(true);
                    videoList.set(position,lanneVikModel);

                    ezPlayBackVideoGridAdapter.notifyDataSetChanged();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ezPlayBackVideoGridAdapter = new EzPlayBackVideoGridAdapter(this,videoList);
        gridView.setAdapter(ezPlayBackVideoGridAdapter);


        mProgressSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb at the maximum is ignored, so dragging to the very end does
                // not seek.
                int progress = seekBar.getProgress();
                if(progress == seekBar.getMax()){
                    Log.i("--","-----onStopTrackingTouch------return-");
                    return;
                }

                Log.i("--","-----progress---"+seekBar.getMax()+"---"+seekBar.getProgress());
                if (mStartTime != null && mEndTime != null) {
                    long startTime =  mStartTime.getTimeInMillis();
                    // value is milliseconds per seek-bar step, using integer division. With max
                    // 100 and a one-hour clip, 3,600,000 / 100 = 36,000 ms per step, and progress
                    // 25 gives 900,000 ms, i.e. 15 minutes after the clip start.
                    long value = (mEndTime.getTimeInMillis() - mStartTime.getTimeInMillis())/seekBar.getMax();
                    long length = progress*value;

                    // Seeks only while playing; otherwise the thumb moves but playback position
                    // does not.
                    if (mEZPlayer != null && status == 5) {
                        Date osdTime = new Date(startTime +length);

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(osdTime);
                        mEZPlayer.seekPlayback(calendar);

                    }
                }
            }
        });
    }

    /**
     * Sets or clears FLAG_FULLSCREEN through the window attributes and also adds or clears
     * FLAG_LAYOUT_NO_LIMITS, so both flags switch together.
     */
    private void fullScreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

    }

    /**
     * 截图
     */
    private void clickCaptureBtn() {
        // Checks the SD card first. Capture and file writing then run on a new thread, and only
        // the success toast is posted back with runOnUiThread.
        if (!AndroidUtil.isSDCardUsable()) {
            AndroidUtil.showToast(mContext, R.string.commom_tip_1);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = mEZPlayer.capturePicture();
                // A null bitmap ends the thread without any message.
                if (bitmap != null) {
                    String time = getCurrentTimeString4VIDEO();
                    String filePath = Constant.getPath(Constant.Path.DEFAULT_DATE_IMAGE);
                    // The name has one-second resolution, so two captures within the same second
                    // share a file, and FileOutputStream replaces the earlier contents.
                    String fileName = time + ".jpg";
                    File file = new File(filePath + File.separator + fileName);
                    Log.i("--","---filePath+fileName--------"+filePath+ File.separator+fileName);
                    // 保存图片到sd卡中
                    FileOutputStream fos = null;
                    try {
                        File dirs = new File(filePath);
                        if (!dirs.exists()) {
                            dirs.mkdirs();
                        }
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        fos = new FileOutputStream(file);
                        // Writes JPEG at quality 100 and then registers the file through
                        // AndroidUtil.insertImage.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                        AndroidUtil.insertImage(mContext, file);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AndroidUtil.showToast(
                                        EzPlayBackActivity.this,
                                        getResources().getString(R.string.video_player_save_photo_success,
                                                Constant.getPath(Constant.Path.DEFAULT_DATE_IMAGE)
                                                        + "/" + time
                                                        + ".jpg"));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        AndroidUtil.showToast(EzPlayBackActivity.this, getResources().getString(R.string.video_player_save_photo_failed));
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                super.run();
            }
        }.start();
    }

    /**
     * Timestamp used for both snapshot and recording file names, with one-second resolution.
     */
    public String getCurrentTimeString4VIDEO() {
        return DateFormatUtil.long2DateString(System.currentTimeMillis(), "yy-MM-dd_HHmmss");
    }

    /**
     * 按下录像
     */
    private void recordBtnOnClick() {
        // The checks run in order: card usable, then enough space (only when starting), then
        // playing. The playing check applies to stopping as well, which is why handleMessage calls
        // this before it sets STATUS_STOP.
        if (!AndroidUtil.isSDCardUsable()) {
            AndroidUtil.showToast(mContext, R.string.commom_tip_1);
            return;
        }

        // A recording is not started while 256 MiB (268435456 bytes) or less
        // remains on the card.
        if (!mIsRecording && AndroidUtil.getSDCardRemainSize() <= (256 * 1024 * 1024)) {
            AndroidUtil.showToast(mContext, R.string.commom_tip_2);
            return;
        }

        if (status != 5) {
            AndroidUtil.showToast(mContext, "视频未播放, 无法录制视频");
            return;
        }

        // A new name is computed on every click but used only when starting; stopping reports
        // mRecordFilePath saved at start.
        String time = getCurrentTimeString4VIDEO();
        String filePath = Constant.getPath(Constant.Path.DEFAULT_DATE_VIDEO);
        String fileName = time + ".mp4";
        File file = new File(filePath + File.separator + fileName);
        Log.i("--","---filePath+fileName--------"+filePath+ File.separator+fileName);

        // Toggles recording. The button image, the flag and the blinking time display are switched
        // before the player call, and switched back if starting fails.
        if (mIsRecording) {
            mRecordBtn.setBackgroundResource(R.drawable.zm_vcr_start);
            mIsRecording = false;
            changeRecordingTimeLayout(false);
            mEZPlayer.stopLocalRecord();
            AndroidUtil.showToast(
                    EzPlayBackActivity.this,
                    getResources().getString(R.string.video_player_save_avi_success,
                            mRecordFilePath));
        } else {
            mRecordBtn.setBackgroundResource(R.drawable.zm_vcr_stop);
            mIsRecording = true;
            changeRecordingTimeLayout(true);
            mRecordFilePath = filePath + File.separator + fileName;
            // started stays false if directory or file creation throws, so the rollback below
            // covers both the exception and a false return.
            boolean started = false;
            try {
                File dirs = new File(filePath);
                if (!dirs.exists()) {
                    dirs.mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                started = mEZPlayer.startLocalRecordWithFile(filePath + File.separator + fileName);
                if (!started) {
                    AndroidUtil.showToast(EzPlayBackActivity.this, getResources().getString(R.string.video_player_save_avi_failed));
                }
            } catch (Exception e) {
                e.printStackTrace();
                AndroidUtil.showToast(EzPlayBackActivity.this, getResources().getString(R.string.video_player_save_avi_failed));
            }
            if (!started) {
                mRecordBtn.setBackgroundResource(R.drawable.zm_vcr_start);
                mIsRecording = false;
                changeRecordingTimeLayout(false);
            }

        }
    }

    /**
     * Elapsed recording time is measured from this wall-clock stamp, not from the player.
     */
    private long mStartRecTime;
    private Handler updateRecTimeHan = new Handler();
    /**
     * Opening stamps the start time and posts the blink runnable at once. Closing removes any
     * pending run and hides the layout.
     */
    private void changeRecordingTimeLayout(boolean isOpen) {
        if (isOpen) {
            mStartRecTime = System.currentTimeMillis();
            mRecordingTimeLayout.setVisibility(View.VISIBLE);
            updateRecTimeHan.post(updateRecTimeRun);
        } else {
            updateRecTimeHan.removeCallbacks(updateRecTimeRun);
            mRecordingTimeLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs every 500 ms, toggling the dot so it is visible for half a second and hidden for half a
     * second, and refreshing the elapsed text. It reschedules itself until removeCallbacks in
     * changeRecordingTimeLayout or onDestroy.
     */
    private Runnable updateRecTimeRun = new Runnable() {
        @Override
        public void run() {
            if (mRecordingDot.getVisibility() == View.VISIBLE) {
                mRecordingDot.setVisibility(View.INVISIBLE);
            } else {
                mRecordingDot.setVisibility(View.VISIBLE);
            }
            String timeText = DateFormatUtil.long2hms(System.currentTimeMillis() - mStartRecTime);
            mRecordingTime.setText(timeText);
            updateRecTimeHan.postDelayed(updateRecTimeRun, 500);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_player_photograph_btn:  //截图
                clickCaptureBtn();
                break;

            // The title's left button closes the activity.
            case R.id.title_left_btn:
                finish();
                break;

            case R.id.video_player_recording_btn:   //录像
                recordBtnOnClick();
                break;

            default:
                break;
        }
    }


    /**
     * Gives each newly created surface holder to the player and keeps it in mRealPlaySh.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(holder);
        }
        mRealPlaySh = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Detaches the surface from the player when it is destroyed, so the player does not keep a
     * holder whose surface is gone.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(null);
        }
        mRealPlaySh = null;
    }

    /**
     * The dialog is built once. OK passes the entered code to the player and restarts the current
     * mStartTime–mEndTime range; cancel only dismisses, leaving playback stopped.
     */
    public void showInputDialog() {
        if (mOpenMaintainModeDialog == null) {
            mOpenMaintainModeDialog = new InputLanneVikCodeDialog(mContext);
            mOpenMaintainModeDialog.setListener(new InputLanneVikCodeDialog.OnOpenMaintainModeDialogClickListener() {
                @Override
                public void onOKBtnClick(Dialog dialog, String maintainControl) {
                    mOpenMaintainModeDialog.dismiss();

                    if(cameraInfo == null){
                        maintainControl = "YOUR_VERIFY_CODE";
                    }

                    mEZPlayer.setPlayVerifyCode(maintainControl);
                    mEZPlayer.startPlayback(mStartTime, mEndTime);
                    updatePlayUI("start", null);
                }

                @Override
                public void onCancelBtnClick(Dialog dialog) {
                    mOpenMaintainModeDialog.dismiss();
                }
            });
        }
        mOpenMaintainModeDialog.show();
    }

    /**
     * 根据播放状态更新提示文字和进度条
     */
    private void updatePlayUI(String type, String errorCode) {
        // "start" and "stop" are separate checks, while "skip", "playing" and "error" form one
        // chain; a type matching none of them leaves the UI unchanged.
        if ("start".equals(type)) {
            text_play_msg.setVisibility(View.VISIBLE);
            text_play_msg.setText("连接中...");
            mProgressSeekbar.setVisibility(View.GONE);
        }

        if ("stop".equals(type)) {
            text_play_msg.setVisibility(View.VISIBLE);
            text_play_msg.setText("播放结束");
            mProgressSeekbar.setVisibility(View.VISIBLE);
        }

        if("skip".equals(type)){
            text_play_msg.setVisibility(View.VISIBLE);
            text_play_msg.setText("视频跳转中...");
            mProgressSeekbar.setVisibility(View.VISIBLE);
        }else if ("playing".equals(type)) {
            text_play_msg.setVisibility(View.GONE);
            mProgressSeekbar.setVisibility(View.VISIBLE);
        } else if ("error".equals(type)){
            text_play_msg.setVisibility(View.VISIBLE);
            text_play_msg.setText(errorCode);
            mProgressSeekbar.setVisibility(View.GONE);
        }
    }


    /**
     * Called on every timer tick but acts only while playing. The player's OSD time is the current
     * position, and a null result skips the update.
     */
    private void updateRemotePlayUI() {
        if (null != mEZPlayer && status == 5) {

                Calendar calendar = mEZPlayer.getOSDTime();
                if (calendar != null) {
                    handlePlayProgress(calendar.getTimeInMillis());
                }

        }
    }

    /**
     * Maps the position linearly onto 0..max; the multiplication happens in long before the double
     * division. Example: a 3,600,000 ms clip, a position 900,000 ms in and max 100 give 900,000 *
     * 100 / 3,600,000 = 25.0, so progress 25.
     */
    private void handlePlayProgress(long time) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        long startTime =  mStartTime.getTimeInMillis();
        long endTime =  mEndTime.getTimeInMillis();

        // Positions outside the clip give values below 0 or above max, which SeekBar clamps to its
        // range.
        double value = (time-startTime)*mProgressSeekbar.getMax()/(double)(endTime-startTime);
        int progress = (int) value;

        Log.i("--","-----handlePlayProgress------progress:"+progress);

        mProgressSeekbar.setProgress(progress);

    }

    /**
     * Stopping first means repeated calls from a tap, a refresh or onResume leave exactly one
     * timer. The first tick fires at once, then one every 1000 ms; the task runs on the timer
     * thread, so it only sends a message.
     */
    private void startUpdateTimer() {
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_REMOTELIST_UI_UPDATE);
            }
        };
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
    }

    /**
     * Can be called repeatedly; null fields mean no timer is running.
     */
    private void stopUpdateTimer() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
    }

    /**
     * onPause has normally already done the same; both calls are repeated here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mEZPlayer != null) {
            mEZPlayer.stopPlayback();
        }
        stopUpdateTimer();
    }

    /**
     * Stops playback and ticks but leaves status unchanged, so onResume can tell whether a clip
     * was playing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mEZPlayer != null) {
            mEZPlayer.stopPlayback();
        }
        stopUpdateTimer();
    }

    /**
     * Restarts the saved range only when status is still STATUS_PLAYING; on first launch status is
     * 0, so nothing starts here. The timer is always started, and its ticks do nothing unless
     * status is playing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("--","------------onResume-------");
        if (mEZPlayer != null) {
            if (status == STATUS_PLAYING) {
                Log.i("--","--------onResume----STATUS_PLAYING-------");
                mEZPlayer.startPlayback(mStartTime, mEndTime);
                updatePlayUI("start", null);
            }
        }

        startUpdateTimer();
    }

    /**
     * Stops the blink loop and ends any active recording before releasing the player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        updateRecTimeHan.removeCallbacks(updateRecTimeRun);
        if (mEZPlayer != null) {
            if (mIsRecording) {
                mEZPlayer.stopLocalRecord();
                mIsRecording = false;
            }
            mEZPlayer.release();
        }
    }

    /**
     * Handles both player event codes and the local timer tick on mHandler's thread. Returning
     * false lets Handler fall through to its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Log.i("---","-----handleMessage----msg---"+msg.what);
        switch (msg.what) {
            // The first frame marks the clip as playing. A queued start-time seek runs once here
            // and is then cleared.
            case MSG_REMOTEPLAYBACK_PLAY_SUCCESS:
                Log.i("---","-----handleMessage----handleFirstFrame---");
                status = STATUS_PLAYING;
                updatePlayUI("playing", null);
                // 首帧出来后跳转到指定的开始时间
                if (sartTimeSkip != null && sartTimeSkip.getTimeInMillis() > 0) {
                    mEZPlayer.seekPlayback(sartTimeSkip);
                    updatePlayUI("skip", null);
                    sartTimeSkip = null;
                }
                break;
            // recordBtnOnClick runs before status becomes STATUS_STOP because it refuses to act
            // when status is not 5.
            case MSG_REMOTEPLAYBACK_PLAY_FINISH:
                Log.i("---","-----handleMessage----MSG_REMOTEPLAYBACK_PLAY_FINISH---");
                if (mEZPlayer != null) {
                    mEZPlayer.stopPlayback();
                }
                stopUpdateTimer();
                if (mIsRecording) {
                    recordBtnOnClick();
                }
                updatePlayUI("stop", null);
                status = STATUS_STOP;
                break;
            // These codes are only logged.
            case MSG_REMOTEPLAYBACK_STOP_SUCCESS:
                Log.i("---","-----handleMessage----MSG_REMOTEPLAYBACK_STOP_SUCCESS---");
                break;
            case ERROR_CAS_RECORD_SEARCH_START_TIME_ERROR:
                Log.i("---","-----handleMessage----ERROR_CAS_RECORD_SEARCH_START_TIME_ERROR---");
                break;
            case MSG_REMOTELIST_STREAM_TIMEOUT:
                Log.i("---","-----handleMessage----MSG_REMOTELIST_STREAM_TIMEOUT---");
                break;
            // After the failure UI, any recording is stopped while status is still unchanged, then
            // the state becomes STATUS_STOP.
            case MSG_REMOTEPLAYBACK_PLAY_FAIL:
                Log.i("---","-----handleMessage----MSG_REMOTEPLAYBACK_PLAY_FAIL---");
                handlePlayFail(msg.obj);
                if (mIsRecording) {
                    recordBtnOnClick();
                }
                status = STATUS_STOP;
                break;
            // Tick posted by the update timer.
            case MSG_REMOTELIST_UI_UPDATE:
                updateRemotePlayUI();
                Log.i("---","-----handleMessage----MSG_REMOTELIST_UI_UPDATE---");
                break;
            // Beyond logging, this case has no visible effect.
            case MSG_REMOTELIST_CONNECTION_EXCEPTION:
                Log.i("---","-----handleMessage----MSG_REMOTELIST_CONNECTION_EXCEPTION---");
                if (msg.arg1 != ERROR_CAS_RECORD_SEARCH_START_TIME_ERROR) {
                    if (msg.obj != null) {
                        msg.obj.toString();
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Codes matched in handleMessage. MSG_REMOTELIST_UI_UPDATE comes from the local timer; the
     * rest are compared against what the player sends to mHandler.
     */
    private static final int MSG_REMOTEPLAYBACK_PLAY_FINISH = 201;
    private static final int MSG_REMOTEPLAYBACK_PLAY_SUCCESS = 205;
    private static final int MSG_REMOTEPLAYBACK_PLAY_FAIL = 206;
    private static final int MSG_REMOTEPLAYBACK_STOP_SUCCESS = 221;

    private static final int MSG_REMOTELIST_CONNECTION_EXCEPTION = 4012;
    private static final int MSG_REMOTELIST_STREAM_TIMEOUT = 6000;
    private static final int MSG_REMOTELIST_UI_UPDATE = 5000;

    /**
     * Used both as a message code and as a value compared with msg.arg1.
     */
    private static final int ERROR_CAS_RECORD_SEARCH_START_TIME_ERROR = 380061;

    /**
     * Codes read from ErrorInfo.errorCode and matched in updateRealPlayFailUI.
     */
    private static final int ERROR_INNER_VERIFYCODE_NEED = 400035;
    private static final int ERROR_INNER_VERIFYCODE_ERROR = 400036;
    private static final int ERROR_INNER_PIRVATE_INVALID = 400902;
    private static final int ERROR_INNER_PIRVATE_LOGINOK = 400903;

    /**
     * Values stored in status.
     */
    private static final int STATUS_PLAYING = 5;
    private static final int STATUS_STOP = 1;


    /**
     * msg.obj is cast to ErrorInfo, whose description is shown in the status text. A null obj
     * leaves the code at 0, which matches no case below.
     */
    private void handlePlayFail(Object obj) {
        int errorCode = 0;
        if (obj != null) {
            ErrorInfo errorInfo = (ErrorInfo) obj;
            errorCode = errorInfo.errorCode;
            LogUtil.d("-", "handlePlayFail:" + errorInfo.errorCode);
            updatePlayUI("error", errorInfo.description);
        }
        updateRealPlayFailUI(errorCode);
    }



    /**
     * Both verify-code codes open the input dialog so playback can be retried with a code. The
     * other codes produce no further UI from this method.
     */
    private void updateRealPlayFailUI(int errorCode) {
        Log.i("--","--handleMessage------errorCode----"+errorCode);
        LogUtil.i("-", "updateRealPlayFailUI: errorCode:" + errorCode);
        String str = null;
        switch (errorCode) {
            case ERROR_INNER_VERIFYCODE_NEED:
            case ERROR_INNER_VERIFYCODE_ERROR:
                showInputDialog();
                break;
            case ERROR_INNER_PIRVATE_INVALID:
                return;
            case ERROR_INNER_PIRVATE_LOGINOK:
                str = "请在萤石客户端关闭终端绑定";
                break;

            default:
                break;
        }
        TextUtils.isEmpty(str);
    }


    /**
     * Builds the query range from the intent pair when both values are positive; otherwise it uses
     * fixed calendar fields.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

        Calendar startTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();

        if(mPlaybackStartTime>0 && mPlaybackEndTime>0){
            startTime.setTimeInMillis(mPlaybackStartTime);
            endTime.setTimeInMillis(mPlaybackEndTime);

            Log.i("--","-----mPlaybackStartTime----"+startTime.getTime().toString());
            Log.i("--","-----mPlaybackEndTime----"+endTime.getTime().toString());
        }else{

            // Only year, month, date and the 12-hour HOUR field are set; minutes, seconds,
            // milliseconds and AM/PM keep the current clock's values.
            startTime.set(Calendar.YEAR,2017);
            startTime.set(Calendar.MONTH,9);
            startTime.set(Calendar.DATE,24);
            startTime.set(Calendar.HOUR,3);

            endTime.set(Calendar.YEAR,2017);
            endTime.set(Calendar.MONTH,9);
            endTime.set(Calendar.DATE,24);
            endTime.set(Calendar.HOUR,11);

        }


        // An AsyncTask instance can execute only once, and the task is created only on the first
        // refresh. Later pulls end the refresh without querying, and videoList is never cleared.
        if(queryPlayBackLocalListAsyncTask == null){
            queryPlayBackLocalListAsyncTask = new QueryPlayBackLocalListAsyncTask(cameraInfo.getDeviceSerial(),
                    cameraInfo.getChannel(),
                    new QueryPlayBackListTaskCallback() {
                        @Override
                        public void queryTaskOver(int total, int taskTotal, int sucTaskCount, String nextFilePos) {
                            Log.i("--","---queryTaskOver----");
                        }

                        @Override
                        public void queryCloudSucess(List<CloudPartInfoFileEx> cloudPartInfoFileExList, int total, List<CloudPartInfoFile> cloudFileList) {
                            Log.i("--","---queryCloudSucess----");
                        }

                        @Override
                        public void queryLocalSucess(List<CloudPartInfoFileEx> cloudPartInfoFileExList, int total, List<CloudPartInfoFile> cloudFileList) {
                            Log.i("--","---queryLocalSucess----"+cloudFileList.size()+"---"+cloudPartInfoFileExList.size());
                            for(CloudPartInfoFile file : cloudFileList){
                                Log.i("--","---queryLocalSucess---getHeadHour-"+file.getStartTime());
                                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
                                try {
                                    Date date = format.parse(file.getStartTime());
                                    String timeStr = simpleDateFormat.format(date);
                                    Log.i("--","---queryLocalSucess---timeStr-"+timeStr);
                                    LanneVikModel lanneVikModel = new LanneVikModel();
                                    lanneVikModel.setName(timeStr);
                                    lanneVikModel.setStartTime(file.getStartTime());
                                    lanneVikModel.setEndTime(file.getEndTime());
                                    videoList.add(lanneVikModel);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            // With clips found, the grid is shown, the first clip is started and
                            // checked, and a seek to the intent start may be queued.
                            if(videoList.size()>0){
                                ptrl.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);

                                try {

                                    LanneVikModel lanneVikModel = videoList.get(0);

                                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

                                    Calendar start = Calendar.getInstance();
                                    start.setTime(format.parse(lanneVikModel.getStartTime()));

                                    Calendar end = Calendar.getInstance();
                                    end.setTime(format.parse(lanneVikModel.getEndTime()));

                                    mStartTime = start;
                                    mEndTime = end;

                                    mEZPlayer.stopPlayback();
                                    mEZPlayer.startPlayback(mStartTime,mEndTime);
                                    updatePlayUI("start", null);
                                    startUpdateTimer();

                                    lanneVikModel.setChecked(true);
                                    videoList.set(0,lanneVikModel);

                                    // Queues the seek only when the intent start lies inside the
                                    // first clip, bounds included. An absent start of 0 never
                                    // qualifies, and the seek waits for the first frame in
                                    // handleMessage.
                                    if(mPlaybackStartTime>=mStartTime.getTimeInMillis() && mPlaybackStartTime <= mEndTime.getTimeInMillis()){
                                        sartTimeSkip = Calendar.getInstance();
                                        sartTimeSkip.setTimeInMillis(mPlaybackStartTime);
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }else{
                                // No parsable clips: the grid is hidden and the empty layout is
                                // shown.
                                ptrl.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }

                            ezPlayBackVideoGridAdapter.notifyDataSetChanged();
                            ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }

                        // The exception and no-data callbacks all end the refresh and show the
                        // empty layout. queryOnlyHasLocalFile and queryLocalException only end the
                        // refresh, leaving the current views as they are.
                        @Override
                        public void queryException() {
                            Log.i("--","---queryException----");
                            ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
                            ptrl.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void queryLocalNoData() {
                            Log.i("--","---queryLocalNoData----");
                            ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
                            ptrl.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void queryOnlyLocalNoData() {
                            Log.i("--","---queryOnlyLocalNoData----");
                            ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
                            ptrl.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void queryHasNoData() {
                            Log.i("--","---queryHasNoData----");
                            ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
                            ptrl.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void queryOnlyHasLocalFile() {
                            Log.i("--","---queryOnlyHasLocalFile----");
                            ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }

                        @Override
                        public void queryLocalException() {
                            Log.i("--","---queryLocalException----");
                            ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                    });

            // The query covers the computed range, is not limited to local files, and runs with
            // one string argument.
            queryPlayBackLocalListAsyncTask.setQueryDate(startTime.getTime(), endTime.getTime());
            queryPlayBackLocalListAsyncTask.setOnlyHasLocal(false);
            queryPlayBackLocalListAsyncTask.execute("100000");

        }else{
            ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    /**
     * There is no paging, so load-more ends at once to clear the indicator.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
    }
}
