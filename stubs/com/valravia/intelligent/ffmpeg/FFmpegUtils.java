// Stand-in for the app's native video decoder (FFmpegUtils: JNI calls into an FFmpeg build that opens an RTSP stream,
// decodes it to RGB565 frames and can save it as AVI; no decoder or stream is here). init(address) "plays" any
// address of the form scheme://...: on the calling thread it hands the callback 10 frames a second until release(),
// setCallback(null) or a newer init. Each frame is 320x180 RGB565, coloured from the address text (each address has its
// own colour) with a light bar that moves from frame to frame. StartSaveAvi writes the raw RGB565 frames to the file
// (no AVI container) until StopSaveAvi.
package com.valravia.intelligent.ffmpeg;

import java.io.FileOutputStream;
import java.io.IOException;

public class FFmpegUtils {

	public interface FFmpegInterface {
		void showImage(byte[] pixels, int width, int height);
	}

	private static final int WIDTH = 320;
	private static final int HEIGHT = 180;
	private static final int BAR = 16;
	private static final long FRAME_MS = 100;

	private static volatile FFmpegInterface callback;
	private static volatile int generation;
	private static FileOutputStream recorder;

	public static void setCallback(FFmpegInterface cb) {
		callback = cb;
	}

	/** Blocks while the stream plays; returns 0 when it ends, -1 when the address cannot be opened. */
	public static int init(String url) {
		if (url == null || !url.contains("://")) {
			return -1;
		}
		final int mine;
		synchronized (FFmpegUtils.class) {
			mine = ++generation;
		}
		int hash = url.hashCode();
		int r = 64 + ((hash >> 16) & 0x7f), g = 64 + ((hash >> 8) & 0x7f), b = 64 + (hash & 0x7f);
		short background = rgb565(r, g, b);
		short bar = rgb565(255 - r / 2, 255 - g / 2, 255 - b / 2);
		for (int frame = 0; mine == generation; frame++) {
			FFmpegInterface cb = callback;
			if (cb == null) {
				break;
			}
			byte[] pixels = new byte[WIDTH * HEIGHT * 2];
			int barX = (frame * 8) % WIDTH;
			for (int y = 0; y < HEIGHT; y++) {
				for (int x = 0; x < WIDTH; x++) {
					short p = (x >= barX && x < barX + BAR) ? bar : background;
					int i = (y * WIDTH + x) * 2;
					pixels[i] = (byte) p;	// little-endian, as Bitmap.copyPixelsFromBuffer reads RGB_565
					pixels[i + 1] = (byte) (p >> 8);
				}
			}
			record(pixels);
			cb.showImage(pixels, WIDTH, HEIGHT);
			try {
				Thread.sleep(FRAME_MS);
			} catch (InterruptedException e) {
				break;
			}
		}
		return 0;
	}

	public static void release() {
		synchronized (FFmpegUtils.class) {
			generation++;
		}
		StopSaveAvi();
	}

	public static synchronized void StartSaveAvi(String path) {
		StopSaveAvi();
		try {
			recorder = new FileOutputStream(path);
		} catch (IOException e) {
			recorder = null;
		}
	}

	public static synchronized void StopSaveAvi() {
		if (recorder != null) {
			try {
				recorder.close();
			} catch (IOException e) {
				// nothing more to write
			}
			recorder = null;
		}
	}

	private static synchronized void record(byte[] pixels) {
		if (recorder != null) {
			try {
				recorder.write(pixels);
			} catch (IOException e) {
				StopSaveAvi();
			}
		}
	}

	private static short rgb565(int r, int g, int b) {
		return (short) (((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3));
	}
}
