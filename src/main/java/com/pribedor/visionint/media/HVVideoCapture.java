/*
 * Records H.264 video in an MPEG-4 container from the default camera through MediaRecorder,
 * sending the output through a local socket pair instead of a file. initLockSocket binds a server
 * socket named VideoCamera, connects the receiver to it and accepts the sender. The recorder
 * writes into the sender's descriptor, and a reader thread drains the receiver. startCapture
 * rebuilds the sockets if they were closed, then starts the recorder and the thread; stopCapture
 * closes the sockets, stops the recorder and releases the camera. One instance is kept, built from
 * the first context and surface view passed in.
 */
package com.pribedor.visionint.media;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class HVVideoCapture implements MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener {
	private static final String TAG = "HVVideoCapture";

	private int mCameraId;
	Context mContext;
	private Camera mCamera;
	private SurfaceView mSurfaceView;
	private MediaRecorder mMediaRecorder = null;
	private boolean mCaptureFrame = false;
	private static HVVideoCapture sInstance;

	RandomAccessFile raf = null;
	LocalServerSocket lss = null;
	/**
	 * receiver is the reading end used by the thread; sender is the accepted end whose descriptor
	 * the recorder writes to.
	 */
	LocalSocket receiver, sender;
	Thread t;

	private HVVideoCapture(Context context, SurfaceView surfaceView) {
		mContext = context;
		mSurfaceView = surfaceView;
		initLockSocket();
	}
	
	// Connects a local socket pair; the recorder writes into sender, the reader thread reads from receiver
	private void initLockSocket() {
		receiver = new LocalSocket();
		try {
			// Binding before connecting lets the connect succeed, and accept then returns the
			// server side of that same connection; 500000 bytes is requested for both buffers at
			// each end.
			lss = new LocalServerSocket("VideoCamera");
			receiver.connect(new LocalSocketAddress("VideoCamera"));

			receiver.setReceiveBufferSize(500000);
			receiver.setSendBufferSize(500000);
			sender = lss.accept();
			sender.setReceiveBufferSize(500000);
			sender.setSendBufferSize(500000);

		} catch (IOException e) {
			Log.e(TAG, "Creat LocalServerSocket error");
		}
	}

	/**
	 * Later calls return the existing instance and ignore their arguments.
	 */
	public static HVVideoCapture getInstance(Context context, SurfaceView surfaceView) {
		if (sInstance == null) {
			sInstance = new HVVideoCapture(context, surfaceView);
		}
		return sInstance;
	}

	public void stopCapture() {
		Log.d(TAG, "stopCapture");
		if (mCaptureFrame || mMediaRecorder != null) {
			if (t != null) {
				t.interrupt();
			}
			try {
				if (raf != null) {
					raf.close();
				}
				lss.close();
				receiver.close();
				sender.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			// Clearing lss makes the next startCapture create a fresh socket pair.
			lss = null;
		}
		
		stopVideoRecorder();
		releaseCamera();
	}

	/**
	 * Re-applies the camera's current parameters unchanged.
	 */
	public void resetCamera() {
		if (mCamera != null) {
			Camera.Parameters params = mCamera.getParameters();
			mCamera.setParameters(params);
		}
	}

	public void startCapture() {
		Log.e(TAG, "startVideoRecording");
		if (lss == null) {
			initLockSocket();
		}
		startVideoRecorder();
		t = new Thread() {
			@Override
			public void run() {
				// Reads in 1024-byte steps into a 64 KiB buffer. It stops at end of stream or on
				// IOException.
				int bufferSize = 65536;
				byte[] buffer = new byte[bufferSize];
				InputStream is;
				try {
					is = receiver.getInputStream();
				} catch (IOException e) {
					return;
				}
				int bytesRead = 0;
				while (true) {
					int read;
					try {
						// bytesRead keeps a running total; each read overwrites the start of the
						// buffer.
						read = is.read(buffer, 0, 1024);
						if (read < 0) {
							break;
						}
						bytesRead += read;
						Log.e(TAG, "Rec data");

					} catch (IOException e) {
						break;
					}
				}
			}
		};
		t.start();
	}

	/**
	 * Returns false, after freeing the recorder and camera, when no camera opens or prepare or
	 * start fails.
	 */
	private boolean startVideoRecorder() {
		mCamera = getCameraInstance();
		if (mCamera == null) {
			return false;
		}
		if (mMediaRecorder == null) {
			mMediaRecorder = new MediaRecorder();
		} else {
			mMediaRecorder.reset();
		}
		// The camera must be unlocked before MediaRecorder can take it over; releaseCamera locks
		// it again.
		mCamera.unlock();
		mMediaRecorder.setCamera(mCamera);
		// The setters follow MediaRecorder's required order: video source, then output format,
		// then encoder and other settings, then prepare.
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		// A value of 0 sets no limit on duration or file size.
		mMediaRecorder.setMaxDuration(0);
		mMediaRecorder.setMaxFileSize(0);
		mMediaRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
		// Output goes to the socket, so the MPEG-4 stream is never written to storage.
		mMediaRecorder.setOutputFile(sender.getFileDescriptor());

		try {
			mMediaRecorder.setOnInfoListener(this);
			mMediaRecorder.setOnErrorListener(this);
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (IllegalStateException e) {
			Log.d(TAG, "MediaRecorder: " + e.getMessage());
			stopVideoRecorder();
			releaseCamera();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			stopVideoRecorder();
			releaseCamera();
			return false;
		}
		return true;
	}

	private void stopVideoRecorder() {
		Log.v(TAG, "Releasing media recorder.");
		if (mMediaRecorder != null) {
			// stop runs only while mCaptureFrame is set; reset and release run in every case, and
			// the field is cleared so the next start builds a new recorder.
			if (mCaptureFrame) {
				try {
					mMediaRecorder.setOnErrorListener(null);
					mMediaRecorder.setOnInfoListener(null);
					mMediaRecorder.stop();
				} catch (RuntimeException e) {
					// It is possible that you reach here but the recording is
					// stopped without success.
					Log.e(TAG, "stop fail: " + e.getMessage());
				}
				mCaptureFrame = false;
			}
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	private void releaseCamera() {
		Log.v(TAG, "releaseCamera");
		if (mCamera == null) {
			Log.d(TAG, "already stopped.");
			return;
		}
		// release the camera for other applications
		mCamera.lock();
		mCamera.release();
		mCamera = null;
	}

	/**
	 * Both listener callbacks only log the events they receive.
	 */
	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		switch (what) {
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
			Log.d(TAG, "MEDIA_RECORDER_INFO_MAX_DURATION_REACHED");
			break;
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
			Log.d(TAG, "MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED");
			break;
		case MediaRecorder.MEDIA_RECORDER_INFO_UNKNOWN:
			Log.d(TAG, "MEDIA_RECORDER_INFO_UNKNOWN");
			break;
		}
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		if (what == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN) {
			Log.d(TAG, "MEDIA_RECORDER_ERROR_UNKNOWN");
		}
	}

	private Camera getCameraInstance() {
		Camera c = null;
		try {
			// With no argument this opens the first back-facing camera and returns null if there
			// is none; a failure to open is logged and also yields null.
			c = Camera.open();
		} catch (Exception e) {
			Log.e(TAG, "not Camera");
		}
		return c;
	}

}
