/*
 * Plays a stream decoded by FFmpegUtils on a SurfaceView. play starts the decoder on a background
 * thread with this view as callback, and each frame arrives in showImage. There it becomes an
 * RGB_565 bitmap, and a runnable posted to the view's handler draws it stretched to the view size.
 * playStatus moves from STOP to LOADING to PLAYING on the first frame; stop, or destruction of the
 * surface, returns it to STOP and releases the decoder. The loading overlay shows while connecting
 * and hides on the first drawn frame or on error. Snapshots and AVI recording depend on the
 * current status and the latest bitmap.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.ffmpeg.FFmpegUtils;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.Constant;
import com.valravia.intelligent.utils.DateFormatUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressLint("HandlerLeak")
public class VideoPlayerView extends FrameLayout implements SurfaceHolder.Callback, FFmpegUtils.FFmpegInterface {

	public enum PlayStatus{
		PLAYING, PAUSE, LOADING, STOP
	}
	private static final int CANNOT_LOADING = 1;
	
	private Context mContext;
	private Activity mActivity;
	
	private SurfaceView surfaceView;
	private SurfaceHolder holder;
	private Canvas canvas;
	private View loadingView;
	private ImageView loadingImg;
	
	private String savePath;
	private boolean recording;
	private String path;
	
	private Bitmap bitmap;
	private int viewWidth;
	private int viewHeight;
	private PlayStatus playStatus = PlayStatus.STOP;
	
	private Handler handler = new Handler();
	/**
	 * Draws the latest bitmap on the handler's thread; if lockCanvas returns null the frame is
	 * skipped.
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			canvas = holder.lockCanvas();
			if (canvas == null) {
				return;
			}
			if (surfaceCreated && bitmap != null) {
				hiddenLoading();
				Matrix matrix = new Matrix();
				float tempWidth = bitmap.getWidth();
				float tempHeight = bitmap.getHeight();
				// Each axis is scaled on its own, so a 640x480 frame in a 1080x810 view is scaled
				// 1.6875 both ways, and other aspect ratios get stretched.
				matrix.setScale(viewWidth / tempWidth, viewHeight / tempHeight);
				canvas.drawBitmap(bitmap, matrix, new Paint());
			}
			holder.unlockCanvasAndPost(canvas);
		}
	};
	
	/**
	 * Decoder start-up failures from the background thread come here, so the status reset, toast
	 * and overlay change run on this handler's thread.
	 */
	private Handler handlerErrMsg = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            	case CANNOT_LOADING:
            		playStatus = PlayStatus.STOP;
            		AndroidUtil.showToast(mContext, R.string.video_player_loading_err);
            		hiddenLoading();
            		break;
            }
        }
    };
    
    private boolean surfaceCreated;
	
	public VideoPlayerView(Context context) {
		this(context, null);
	}
	
	public VideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}
	
	private void init() {
		View view = View.inflate(getContext(), R.layout.view_video_player, null);
		surfaceView = (SurfaceView)view.findViewById(R.id.video_player_surface_view);
		loadingView = view.findViewById(R.id.video_player_loading_view);
		loadingImg = (ImageView)view.findViewById(R.id.video_player_loading_img);
		
		holder = surfaceView.getHolder();
		holder.addCallback(this);
		
		addView(view);
		
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_loading_dialog);
        loadingImg.startAnimation(anim);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceCreated = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The drawing scale uses this view's own size, not the width and height reported for the
		// surface.
		viewWidth =this.getWidth();
		viewHeight = this.getHeight();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceCreated = false;
		// Losing the surface also stops the decoder, so frames are no longer delivered.
		stop();
	}
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		handler.post(run);
	}
	
	public boolean isRecording() {
		return recording;
	}
	
	public String getPath() {
		return path;
	}
	
	public String getSavePath() {
		return savePath;
	}
	
	public PlayStatus getPlayStatus() {
		return playStatus;
	}
	
	public void showLoading() {
		if (loadingView.getVisibility() != View.VISIBLE) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}
	
	public void hiddenLoading() {
		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
		}
	}
	
	public boolean isLoading() {
		return loadingView.getVisibility() == View.VISIBLE;
	}
	
	public void play(Activity activity, final String rtspIp) {
		this.mActivity = activity;
		// mActivity is stored even when it is null or finishing, and then nothing else changes.
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		} else {
			// A new play call first ends any running stream.
			if (playStatus != PlayStatus.STOP) {
				stop();
			}
			playStatus = PlayStatus.LOADING;
			showLoading();
			if (!TextUtils.isEmpty(rtspIp)) {
				path = rtspIp;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The callback is set before init, so frames delivered during init reach
						// this view; a non-zero result counts as failure.
						FFmpegUtils.setCallback(VideoPlayerView.this);
						if (FFmpegUtils.init(VideoPlayerView.this.path) != 0) {
							Message msg = new Message();
							msg.what = CANNOT_LOADING;
							handlerErrMsg.sendMessage(msg);
						}
					}
				}).start();
			} else {
				// An empty address takes the same error path as a failed init.
				handlerErrMsg.sendEmptyMessage(CANNOT_LOADING);
			}
		}
	}

	/**
	 * Resets the state, detaches the callback and releases the decoder.
	 */
	public void stop() {
		// Shares the lock with showImage's LOADING to PLAYING step; the status check means the
		// decoder is released only once per playback.
		synchronized (this) {
			if (playStatus != PlayStatus.STOP) {
				playStatus = PlayStatus.STOP;
				FFmpegUtils.setCallback(null);
				FFmpegUtils.release();
			}
		}
	}
	
	public String savePhoto() {
		String path = "";
		// There is no frame to save before playback starts, so the empty string signals failure.
		if (playStatus == PlayStatus.STOP || playStatus == PlayStatus.LOADING) {
			return path;
		}

		String name = DateFormatUtil.getCurrentTimeString4VIDEO()+".jpg";
		File file = new File(Constant.getPath(Constant.Path.DEFAULT_DATE_IMAGE), name);
		// A file with the same name is replaced.
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream outputStream = null;
		try {
			if (bitmap != null) {
				outputStream = new FileOutputStream(file);				
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
				outputStream.flush();
				outputStream.close();
				
				// The path is set only after the JPEG was written, so any exception leaves the
				// empty result.
				path = file.getCanonicalPath();
				AndroidUtil.insertImage(mContext, file);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return path;
	}
	
	public boolean startSaveVideo() {
		// savePath is updated even when recording cannot start.
		savePath = Constant.getPath(Constant.Path.DEFAULT_DATE_VIDEO) + "/"
				+ DateFormatUtil.getCurrentTimeString4VIDEO() + ".avi";
		
		if (playStatus == PlayStatus.PLAYING && bitmap != null) {
			FFmpegUtils.StartSaveAvi(savePath);
			recording = true;
			return true;
		}
		return false;
	}
	
	public String stopSaveVideo() {
		if (recording) {
			FFmpegUtils.StopSaveAvi();
			recording = false;
			return savePath;
		} else {
			return "";
		}
	}

	@Override
	public void showImage(byte[] pixels, int width, int height) {
		// Frames that arrive after stop, or once the activity is gone, release the decoder on a
		// new thread.
		if (playStatus == PlayStatus.STOP || mActivity == null || mActivity.isFinishing()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					FFmpegUtils.setCallback(null);
					FFmpegUtils.release();
				}
			}).start();
			return;
		}
		// Frames are dropped while PAUSE.
		if (playStatus != PlayStatus.PLAYING && playStatus != PlayStatus.LOADING) {
			return;
		}
		synchronized (this) {
			if (playStatus == PlayStatus.LOADING) {
				playStatus = PlayStatus.PLAYING;
			}
		}
		// pixels must hold width times height RGB_565 pixels at 2 bytes each, for example 614400
		// bytes at 640x480; a new bitmap replaces the previous frame each time.
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		ByteBuffer buf = ByteBuffer.wrap(pixels);
		bitmap.copyPixelsFromBuffer(buf);
		buf.clear();
		handler.post(run);
	}
}
