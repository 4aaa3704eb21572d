/*
 * Captures 8 kHz mono 16-bit audio from the voice-communication source with an AudioRecord. It
 * copies each sample into a left and a right channel and passes the stereo result to LibHVTalk in
 * fixed 1000-byte frames. A single lazily created instance owns the recorder, an optional echo
 * canceler and a background thread. startGetAudio opens the recorder and starts the thread;
 * stopGetAudio ends the loop, waits for the thread and releases the recorder and canceler.
 * setContext must be called before starting, because the thread builds the record.raw path from
 * the context's files directory, and raw mono input also goes to that file while bSaveFile is
 * true.
 */
package com.pribedor.visionint.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Build;
import android.util.Log;

import com.pribedor.visionint.jni.LibHVTalk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// 在AndroidManifest.xml定义中加入以下权限定义
// <uses-permission android:name="android.permission.RECORD_AUDIO"></uses-permission>

public class HVAudioCapture {
	/**
	 * Default path, replaced at the start of each capture thread by one under the context's files
	 * directory.
	 */
	private static String AudioName = "/data/data/com.pribedor.visionint/files/media/LeaveMedia/record.raw";
	/**
	 * Size in bytes of each frame sent to LibHVTalk; in 16-bit stereo at 8000 Hz that is 250
	 * sample frames, about 31 ms of sound.
	 */
	private static final int ADUIO_PER_SIZE = 1000;
	private final int audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
	private final int sampleRateInHz = 8000;
	private final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
	private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Minimum buffer size that AudioRecord reports for this rate, channel and format; it sizes the
	 * recorder and all three byte arrays.
	 */
	private final int bufferSizeInBytes;
 
	private AudioRecord audioRecorder;
	private boolean bSaveFile = true;
	private Thread recordingThread;
	/**
	 * Volatile because stopGetAudio clears it on the caller's thread while the capture thread
	 * polls it to leave its loop.
	 */
	private volatile boolean isRecording = false;
 
	/**
	 * Data holds one mono read, STEREOData the doubled copy at twice the length, and AudioData
	 * gathers stereo bytes until a full frame can be sent; AudioDataLen counts its filled bytes.
	 */
	private byte[] Data;
	private byte[] STEREOData;
	private byte[] AudioData;
	private int AudioDataLen = 0;
	private final LibHVTalk mLibHVTalk;
	private static HVAudioCapture sInstance;
	private static Context mContext = null;
	private static final String TAG = "HVAudioCapture";
	private AcousticEchoCanceler canceler;
	public static void  setContext(Context context) {
		mContext = context;
	}
	
	public static Context getContext() {
		return mContext;
	}

	/**
	 * Attaches an echo canceler to the recorder's audio session when the device offers one;
	 * otherwise capture runs without it.
	 */
	private void initAcousticEchoCanceler() {
		if(isDeviceSupport()) {
			int audioSessionId = audioRecorder.getAudioSessionId();
			initAEC(audioSessionId);
		}
	}
	private static boolean isDeviceSupport() {
		return AcousticEchoCanceler.isAvailable();
	}

	/**
	 * Returns false without change when a canceler already exists or creation fails; otherwise
	 * enables it and returns whether the enable took effect.
	 */
	private boolean initAEC(int audioSessionId) {           	
		if(canceler != null)
			return false;

		canceler = AcousticEchoCanceler.create(audioSessionId);
		if (canceler == null)
			return false;

		canceler.setEnabled(true);
		return canceler.getEnabled();
	}

	/**
	 * Disables and frees the canceler, then clears the field so the next startGetAudio can create
	 * a new one; returns false if there was none.
	 */
	private boolean releaseAEC() {
		if (canceler == null) {
			return false;
		}
		canceler.setEnabled(false);
		canceler.release();
		canceler = null;
		return true;
	}

	private static boolean chkNewDev() {
		return Build.VERSION.SDK_INT >= 16;
	}
	/**
	 * The recorder and canceler are created here, so the first startGetAudio reuses them instead
	 * of building new ones.
	 */
	private HVAudioCapture() {
		bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
		Data = new byte[bufferSizeInBytes];
		STEREOData = new byte[bufferSizeInBytes*2];
		//采集的音频总是转化为两声道数据，
		//同时AudioData多预留一帧发送数据的空间
		AudioData = new byte[bufferSizeInBytes*2 + ADUIO_PER_SIZE];
		AudioDataLen = 0;
		mLibHVTalk = LibHVTalk.getInstance();
		audioRecorder = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
		initAcousticEchoCanceler();
	}
	
	/**
	 * Creates the single instance on the first call and returns that same one afterwards.
	 */
	public static HVAudioCapture getInstance() {
		if(sInstance == null) {
			sInstance = new HVAudioCapture();
		}
		return sInstance;
	}

	/**
	 * After a stopGetAudio the recorder and canceler are null, so they are rebuilt here before
	 * recording restarts.
	 */
	public void startGetAudio() {
		if (audioRecorder==null)
			audioRecorder = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
		if (canceler==null) {
			initAcousticEchoCanceler();
		}
		Log.e(TAG, "startGetAudio channel is " + audioRecorder.getChannelCount());
		Log.e(TAG, "getAudioFormat is " + audioRecorder.getAudioFormat());
		Log.e(TAG, "getSampleRate is " + audioRecorder.getSampleRate());
		Log.e(TAG, "bufferSizeInBytes is " + bufferSizeInBytes);
		audioRecorder.startRecording();
		// The flag must be true before the thread starts, or its loop would exit at once.
		isRecording = true;
        recordingThread = new Thread(new Runnable() {
            @Override
            public void run() {
            	AudioName = getContext().getFilesDir().getAbsolutePath() + "/media/LeaveMedia/record.raw" ;
            	FileOutputStream os = null;
            	// If the file cannot be opened, os stays null and capture goes on without saving.
            	if (bSaveFile) {
            		try {
            			File file = new File(AudioName);
            			if (file.exists()) {
            				file.delete();
            			}
            			os = new FileOutputStream(file);          			
            		} catch (Exception e) {
            			e.printStackTrace();
            		}
            	}
            	
            	
            	int readsize = 0;
            	int byteread = 0;
                while (isRecording) {
                	readsize= audioRecorder.read(Data, 0, bufferSizeInBytes);
                    if (AudioRecord.ERROR_INVALID_OPERATION != readsize) {
                    	// A negative error code other than ERROR_INVALID_OPERATION yields a
                    	// negative byteread and is skipped; a zero-length read yields 0 and is
                    	// logged.
                    	byteread = convertToSTEREO(Data, readsize);
                    	if (byteread == 0) {
                    		Log.e(TAG, "[HVAudioCapture] error: readsize is " + readsize);
                    		continue;
                    	} else if (byteread > 0) {
                    		if (os != null) {
                    			try {
                    				// The file receives the mono bytes from Data, not the stereo
                    				// copy.
                    				os.write(Data, 0, readsize);
                    			} catch (IOException e) {
                    				e.printStackTrace();
                    			}
                    		}

                    		// If the chunk would not fit, the copy is cut to the free space minus
                    		// four bytes.
                    		if (AudioDataLen + byteread > AudioData.length) {
                    			Log.e(TAG, "[HVAudioCapture] AudioDataLen error: AudioDataLen " + AudioDataLen + 
                    					",size " + byteread + ",AudioData.length " + AudioData.length);
                    			byteread = AudioData.length - AudioDataLen - 4;
                    		}
                    		System.arraycopy(STEREOData, 0, AudioData, AudioDataLen, byteread);
                    		// Example: with 300 bytes left over and a 640-byte read, byteread is
                    		// 1280 and AudioDataLen becomes 1580; one frame of 1000 is sent and
                    		// 580 bytes move to the front. The test is strictly greater, so
                    		// exactly 1000 bytes wait for the next read.
                    		AudioDataLen += byteread;
                        	// 按固定大小分帧发送，剩余数据移到缓冲区开头
                        	while (AudioDataLen > ADUIO_PER_SIZE) {
                        		mLibHVTalk.HVMediaWriteAudioData(AudioData, ADUIO_PER_SIZE);
                        		try {
                        			System.arraycopy(AudioData, ADUIO_PER_SIZE, AudioData, 0, AudioDataLen - ADUIO_PER_SIZE);
                        		} catch (IndexOutOfBoundsException e) {
                        			Log.e(TAG, "copy exception, length is:" + (AudioDataLen - ADUIO_PER_SIZE));
                        		}
        						AudioDataLen -= ADUIO_PER_SIZE;
                    		}
                    	}
                    }
                }
                
            	// The file is closed only after the loop ends, so every chunk written before the
            	// stop is kept.
            	if (bSaveFile && os != null) {
	                try {
	                	os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}// 关闭写入流         			                
            	}

            	Log.e(TAG, "stopGetAudio recordingThread exited"); 
            }
        });

        recordingThread.start();
	}
	
	/**
	 * Order matters: the flag ends the loop, stop halts capture, and join waits for the thread's
	 * last pass. Only then is the recorder released, so the thread never reads from a released
	 * recorder.
	 */
	public void stopGetAudio() {
		Log.e(TAG, "stopGetAudio") ; 
        isRecording = false;
        if (audioRecorder != null) {
			audioRecorder.stop();
			if (recordingThread != null) {
				try {
					recordingThread.join();
				} catch (InterruptedException e) {
					// Restores the interrupt status; the recorder is still released afterwards.
					Thread.currentThread().interrupt();
				}
			}
			audioRecorder.release();        
			audioRecorder = null;
			recordingThread = null;        
        }
		// Runs even when the recorder was already null, so a canceler made by the constructor is
		// freed too.
		releaseAEC();
		Log.e(TAG, "stopGetAudio end") ;
	}
	
	
    // 单声道16位采样复制为左右两声道
    private int convertToSTEREO(byte[] src,int size) {
        // Each 2-byte sample at src[i] is written twice, at STEREOData[2i] and [2i+2], so bytes
        // a,b become a,b,a,b. Returns twice the input size, so a negative size passes through as a
        // negative result and writes nothing.
        for (int i=0; i<size; i+=2) {
        	STEREOData[i*2] = src[i];
        	STEREOData[i*2+1] = src[i+1];
        	STEREOData[i*2+2] = src[i];
        	STEREOData[i*2+3] = src[i+1];
        }
        return size * 2;
    }
}
