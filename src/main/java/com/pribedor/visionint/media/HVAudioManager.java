/*
 * Plays sound files from the media/RingMedia folder under the context's files directory with
 * MediaPlayer, and reads or sets stream volumes through AudioManager. Players are keyed by file
 * name in three maps: the player itself, a per-file request count and, for timed playback, the
 * pending stop task. A repeated play request for a file already in the map only raises its count.
 * stopPlayAudio lowers the count, and when the last request ends it releases the player and
 * cancels any timer. setContext must be called before use, since every method builds paths or
 * services from that context.
 */
package com.pribedor.visionint.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class HVAudioManager {
	private static final String TAG = "HVAudioManager";
	private AudioManager mAudioManager;
	/**
	 * The maps have no locking; the completion listener and the delayed stop tasks change them as
	 * well as the public methods.
	 */
	private HashMap<String, MediaPlayer> mPlayMaps;
	private HashMap<String, Runnable> mPlayRunnables;
	private HashMap<String, Integer> mPlayCounts;
	/**
	 * Bound to the Looper of the thread that builds this object, so timed stop tasks run on that
	 * thread and the constructor needs a thread that has one.
	 */
	private Handler mHandler;
	private static Context mContext = null;
	
	public static void  setContext(Context context) {
		mContext = context;
	}
	
	public static Context getContext() {
		return mContext;
	}
	
	public HVAudioManager() {
		mAudioManager = null;
		mPlayMaps = new HashMap<String, MediaPlayer>();
		mPlayRunnables = new HashMap<String, Runnable>();
		mPlayCounts = new HashMap<String, Integer>();
		mHandler = new Handler();
	}

	/**
	 * FLAG_SHOW_UI makes the system show its volume panel with the change; the AudioManager is
	 * fetched on first use.
	 */
	public void setVolume(int streamType, int volume) {
		if (mAudioManager == null) {
			mAudioManager = (AudioManager)this.getContext().getSystemService(Context.AUDIO_SERVICE);
		}
		mAudioManager.setStreamVolume(streamType, volume, AudioManager.FLAG_SHOW_UI);
	}
	
	public int getVolume(int streamType) {
		if (mAudioManager == null) {
			mAudioManager = (AudioManager)this.getContext().getSystemService(Context.AUDIO_SERVICE);
		}
		// Reports 0 in silent or vibrate mode, whatever the stream's own level is.
		if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT
			|| mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
			return 0;
		}
		return mAudioManager.getStreamVolume(streamType);
	}
	
	/**
	 * Plays the file once. If the file is already registered, only its count goes up, so each call
	 * needs a matching stopPlayAudio or a natural end.
	 */
	public void playAudio(final int streamType, final String fileName) {
		String path = this.getContext().getFilesDir().getAbsolutePath() + "/media/RingMedia";
		if (!mPlayMaps.containsKey(fileName)) {
			Log.d(TAG, "playAudio " + fileName + " type " + streamType);
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(path + "/" + fileName);
			} catch (FileNotFoundException e3) {
				e3.printStackTrace();
			}			
			final MediaPlayer mp = new MediaPlayer();;      
			try {
				mp.setAudioStreamType(streamType);
				mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer media) {
						Log.d(TAG, "media player onPrepared " + fileName);
						if (media != null) {
							// prepareAsync returns at once, so playback only begins here, when
							// preparation finishes.
							media.start();
						}
					}
				});
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer media) {
						// On a natural end the entry is removed whatever the count, so later
						// stopPlayAudio calls for this file find nothing and do nothing.
						if (mPlayMaps.containsKey(fileName)) {
							mPlayMaps.remove(fileName);
							mPlayCounts.remove(fileName);
							Log.d(TAG, "playAudio stop" + fileName);
							if (media != null) {
								try {
									media.stop();
								} catch (IllegalStateException e3) {
									e3.printStackTrace();
								}
								media.release();
							}
						}
					}        		
				});
		        // If the file could not be opened, fis is null, getFD throws, and the catch
		        // releases the player without registering it.
		        mp.setDataSource(fis.getFD());
		        mp.prepareAsync();
		        // The player is registered right after prepareAsync, before it is ready, so a
		        // second request during preparation raises the count instead of opening another
		        // player.
		        mPlayMaps.put(fileName, mp);
		        mPlayCounts.put(fileName, 1);
			} catch (Exception e) {
				e.printStackTrace();
				mp.release();
			} finally {
				// The stream is closed on every path once setDataSource has run or failed.
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e4) {
						e4.printStackTrace();
					}
				}
			}
		} else {
			// Example: a second playAudio for the same file turns count 1 into 2, and the file
			// keeps playing on its single player.
			int cnt = mPlayCounts.get(fileName);
			mPlayCounts.put(fileName, cnt + 1);
		}
	}
	
	/**
	 * Loops the file until timeout seconds pass; a timeout of 30 gives a 30000 ms stop task. A
	 * repeat request while the file is playing restarts its timer, if one exists, with the new
	 * timeout and raises the count.
	 */
	public void playAudioWithTime(final int streamType, final String fileName, final int timeout) {
		String path = this.getContext().getFilesDir().getAbsolutePath() + "/media/RingMedia";
		Runnable stopTask = null;
		Log.d(TAG, "playAudioWithTime " + fileName + " " + timeout + " " + streamType);
		Log.d(TAG, "stream type " + streamType + ",volume " + getVolume(streamType));
		if (!mPlayMaps.containsKey(fileName)) {
			Log.d(TAG, "play " + fileName + " count is 1");
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(path + "/" + fileName);
			} catch (FileNotFoundException e3) {
				e3.printStackTrace();
			}			
			final MediaPlayer mp = new MediaPlayer();
			try {				
				mp.setAudioStreamType(streamType);
				// While looping, no completion callback fires, so the delayed task is what ends
				// playback.
				mp.setLooping(true);
				mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer media) {
						Log.d(TAG, "media player onPrepared " + fileName);
						if (media != null) {
							media.start();
						}
					}
				});
		        mp.setDataSource(fis.getFD());
		        mp.prepareAsync();
		        mPlayMaps.put(fileName, mp);
		        mPlayCounts.put(fileName, 1);
		        // The task drops itself from mPlayRunnables, then stops and releases the player
		        // and clears its map entry and count, whatever the count is.
		        stopTask = new Runnable() {
		            @Override
		            public void run() {
		            	if (mPlayRunnables.containsKey(fileName)) {
		            		mPlayRunnables.remove(fileName);
		            	}
		            	if (mPlayMaps.containsKey(fileName)) {
		            		Log.d(TAG, "playAudioWithTime timeout Stop");
		            		MediaPlayer media = mPlayMaps.get(fileName);
							if (media != null) {
								try {
									media.stop();
								} catch (IllegalStateException e2) {
									e2.printStackTrace();
								}
								media.release();
							}
		            		mPlayMaps.remove(fileName);
		            		mPlayCounts.remove(fileName);
		            	}
		            }
		        };
		        mPlayRunnables.put(fileName, stopTask);
		        mHandler.postDelayed(stopTask, (timeout * 1000));
			} catch (Exception e) {
				e.printStackTrace();
				mp.release();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e4) {
						e4.printStackTrace();
					}
				}
			}
		} else {
			// Restart the timeout for an already playing file
			if (mPlayRunnables.containsKey(fileName)) {
				Log.d(TAG, "cancel timeout " + fileName);
				// The old task is cancelled before the new one is posted, so only one timer per
				// file is pending.
				mHandler.removeCallbacks(mPlayRunnables.get(fileName));
				mPlayRunnables.remove(fileName);
				stopTask = new Runnable() {
		            @Override
		            public void run() {
		            	if (mPlayRunnables.containsKey(fileName)) {
		            		mPlayRunnables.remove(fileName);
		            	}
		            	if (mPlayMaps.containsKey(fileName)) {
		            		Log.d(TAG, "playAudioWithTime timeout Stop");
							MediaPlayer media = mPlayMaps.get(fileName);
							if (media != null) {
								try {
									media.stop();
								} catch (IllegalStateException e2) {
									e2.printStackTrace();
								}
								media.release();
							}
		            		mPlayMaps.remove(fileName);
		            	}
		            }
		        };
				mPlayRunnables.put(fileName, stopTask);
				mHandler.postDelayed(stopTask, (timeout * 1000));
			}
			// A file started by playAudio has no timer, so here only its count rises and no
			// timeout is applied.
			int cnt = mPlayCounts.get(fileName);
			mPlayCounts.put(fileName, cnt + 1);
			Log.d(TAG, "play " + fileName + " count is " + (cnt + 1));
		}
	}
	
	public void stopPlayAudio(final String fileName) {
		// The player is only stopped when the last request for the file ends
		if (mPlayCounts.containsKey(fileName)) {
			// Example: after two play calls the count is 2. The first stop drops it to 1 and
			// playback goes on; the second cancels any timer and releases the player.
			int cnt = mPlayCounts.get(fileName);
			Log.d(TAG, "stop " + fileName + " count is " + cnt);
			if (cnt > 1) {
				mPlayCounts.put(fileName, cnt - 1);
			} else {
				if (mPlayRunnables.containsKey(fileName)) {
					Log.d(TAG, "stopPlayAudio runnable " + fileName);
					mHandler.removeCallbacks(mPlayRunnables.get(fileName));
					mPlayRunnables.remove(fileName);
				}
				if (mPlayMaps.containsKey(fileName)) {
					Log.d(TAG, "stopPlayAudio MediaPlayer " + fileName);
					MediaPlayer media = mPlayMaps.get(fileName);
					if (media != null) {
						try {
							// stop is only attempted while the player is playing; release runs
							// either way.
							if (media.isPlaying())
								media.stop();
						} catch (IllegalStateException e2) {
							e2.printStackTrace();
						}
						media.release();
					}
					mPlayMaps.remove(fileName);
				}
				mPlayCounts.remove(fileName);
			}
		}
	}	
}
