/*
 * Plays a media stream. Open starts FFmpeg on a URL, schedules a timer task that decodes frames
 * and broadcasts ACTION_VIDEO_FRESH when one is ready, and starts audio playback; Close undoes all
 * of this. Receivers fetch the latest frame through TalkGetVideoBitmap, and callers pull audio by
 * calling TalkGetAudioData. lock guards FFmpeg state across Open, Close and the decode task, while
 * lockReadBmp guards only the frame buffer, so frame reads do not wait for a whole decode step.
 */
package com.pribedor.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.util.Log;

import com.pribedor.visionint.jni.LibFFmpeg;
import com.pribedor.visionint.media.HVAudioCapture;
import com.pribedor.visionint.media.Player;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VisionMedia {
	private static final String TAG = "VSDK_MEDIA";
	private LibFFmpeg mLibFFmpeg = LibFFmpeg.getInstance();
	private static LinkedBlockingQueue<Bitmap> bitmapQueue = new LinkedBlockingQueue<Bitmap>();
	private boolean bHasVideo = false;
	private boolean bTimeCancel = false;
	private boolean bAudioUse = false;
	private boolean bVideoUse = false;
	private Timer timerFFmpeg = null;
	private TimerTask taskFFmpeg;
	private boolean bFFmpegInit = false;
	private Vision mVision;
	
	private Player mPlayer;
	private AudioManager mAudioManager;
	private int mAudioMax;
	
	private Bitmap bmVideo = null;
	private Lock lock = null;
	private Lock lockReadBmp=null;
	private int[] dataVideo = null;
	
	public VisionMedia(Vision api) {
		Log.d(TAG, "VisionMedia");
		mVision = api;
		HVAudioCapture.setContext(mVision.getContext());
		lock = new ReentrantLock();
		lockReadBmp=new ReentrantLock();
		timerFFmpeg = new Timer();
	}

	public void Open(boolean bHasVideo, String url) {
		lock.lock();
		this.bHasVideo = bHasVideo;
		Log.d(TAG, "VisionMedia open url:" + url + ",ins:" + mVision.IsInsMode());
		mLibFFmpeg.FFmpegInit(mVision.IsInsMode(), url);
		bFFmpegInit = true;

		// decode frames periodically and notify listeners when a new frame is ready
		taskFFmpeg = new TimerTask() {
			@Override
			public void run() {			
				
				// Each tick rechecks bFFmpegInit under the lock, so a tick that begins after Close
				// has released FFmpeg does nothing.
				lock.lock();
				if (bFFmpegInit) {
					int sum;
					bVideoUse = true;
					sum = mLibFFmpeg.FFmpegH264ToRGB(mVision.IsInsMode());
					// Only a result of 1 counts as a finished frame to publish.
					if(sum==1){
						lockReadBmp.lock();
						dataVideo = mLibFFmpeg.getRGBData();
						mVision.getContext().sendBroadcast(new Intent(VisionMonitor.ACTION_VIDEO_FRESH));
						lockReadBmp.unlock();												
					}	
					bVideoUse = false;
				}
				lock.unlock();
			}
		};

		// Period is 1000 / 26 in integer math, 38 ms, about 26 ticks a second; the first tick runs
		// at once.
		timerFFmpeg.schedule(taskFFmpeg, 0, 1000 / 26);
		Log.d(TAG, "timerFFmpeg start");

		TalkStartPlayAudio();
		lock.unlock();
	}
	
	
	public void Close() {
		Log.d(TAG, "VisionMediaClose 111");
		// The task is cancelled before taking the lock; a tick already running finishes first,
		// because Close then waits for the lock.
		if (taskFFmpeg != null) {
			taskFFmpeg.cancel();
			taskFFmpeg = null;
		}
		lock.lock();
		Log.d(TAG, "VisionMediaClose 222");
		// The flag makes a second Close, or a Close without Open, skip the release and the audio
		// stop.
		if (bFFmpegInit) {
			bFFmpegInit = false;
			bitmapQueue.clear();
			mLibFFmpeg.FFmpegRelease();
			TalkStopPlayAudio();				
		} 
		Log.d(TAG, "VisionMediaClose 333");
		Log.d(TAG, "VisionMedia close");
		lock.unlock();
		
	}
	
	public void TalkStartPlayAudio() {
		Log.d(TAG, "TalkStartPlayAudio");
		mPlayer = new Player();
		mAudioManager = (AudioManager) mVision.getContext().getSystemService(Context.AUDIO_SERVICE);
		mAudioMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);	
		mAudioManager.setMode(AudioManager.MODE_IN_CALL);
		mAudioManager.setSpeakerphoneOn(true);
		
		mPlayer.startPlayAudio(0,
		mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));		
		Log.d(TAG, "TalkStartPlayAudio");	
	}

	public void TalkStopPlayAudio() {
		Log.d(TAG, "TalkStopPlayAudio");	
		mPlayer.startPlayAudio(2, 0);			
		mPlayer = null;
	}
	
	public void TalkGetAudioData() {
		// Does nothing before Open, after Close, or when FFmpeg reports no audio.
		if (bFFmpegInit && mLibFFmpeg.HasAudioData(mVision.IsInsMode())) {
			byte[] buff = mLibFFmpeg.getAudioData();				
			mPlayer.getAudioData(buff, buff.length);						
		}		
	}
	
	public Bitmap TalkGetVideoBitmap(){
		int picWidth,picHeight;
		lockReadBmp.lock();		
		picWidth = mLibFFmpeg.getVideoSize(1);
		picHeight=mLibFFmpeg.getVideoSize(2);	
		if(dataVideo!=null){			
			if(bmVideo!=null){				
				bmVideo.recycle();				
			}
			// The previous bitmap is recycled first, so a caller must stop using an earlier
			// returned bitmap once this runs again; with no decoded frame yet, the old bitmap, or
			// null, is returned.
			bmVideo=Bitmap.createBitmap(dataVideo, 0, picWidth, picWidth, picHeight, Bitmap.Config.ARGB_8888);
			}		
		lockReadBmp.unlock();
		return bmVideo;		
	}
}
