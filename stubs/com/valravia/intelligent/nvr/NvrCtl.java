// Stand-in for the network video recorder's SDK (NvrCtl: JNI calls into the recorder's native library, talking to the
// recorder device on the LAN; neither the library nor a device is here). It keeps playback sessions in memory: login
// succeeds for any address with a user name and password, a playback session is opened on any channel and time, and
// its RTSP path is "playback/ch<channel>/<time ms>" on port 554, which the player stand-in (ffmpeg.FFmpegUtils) shows.
// The recorder lists no cameras and no live addresses.
package com.valravia.intelligent.nvr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NvrCtl {
	private static final int OK = 0;
	private static final int CONNECT_ERROR = 1;
	private static final int USER_OR_PWD_ERROR = 4;
	private static final int RTSP_PORT = 554;

	/** sid -> {channel, play time ms} */
	private static final Map<Integer, long[]> sessions = new HashMap<Integer, long[]>();
	private static int nextSid = 1;

	public static synchronized int nvr_init(String protocol, String ip, int port, String user, String pwd,
			String keyCacheDir) {
		if (ip == null || ip.isEmpty() || port <= 0) {
			return CONNECT_ERROR;
		}
		if (user == null || user.isEmpty() || pwd == null || pwd.isEmpty()) {
			return USER_OR_PWD_ERROR;
		}
		return OK;
	}

	public static synchronized int nvr_deinit() {
		return OK;
	}

	public static synchronized ArrayList<ResqGetIpcdev> sdk_get_ipclist() {
		return new ArrayList<ResqGetIpcdev>();
	}

	public static synchronized ArrayList<RespGetRemoteliveRtspaddrs> sdk_get_live_rtspaddr() {
		return new ArrayList<RespGetRemoteliveRtspaddrs>();
	}

	public static synchronized RespPlaybackRemote sdk_start_playback(int chanid, long time) {
		int sid = nextSid++;
		sessions.put(sid, new long[] { chanid, time });
		return new RespPlaybackRemote(OK, sid);
	}

	public static synchronized int sdk_stop_playback(int sid) {
		sessions.remove(sid);
		return OK;
	}

	public static synchronized RespGetRemotepbRtspaddr sdk_get_rtspurl(int sid) {
		long[] session = sessions.get(sid);
		if (session == null) {
			return null;
		}
		return new RespGetRemotepbRtspaddr(sid, "playback/ch" + session[0] + "/" + session[1], RTSP_PORT);
	}

	public static synchronized int sdk_pause_playback(int sid) {
		return sessions.containsKey(sid) ? OK : -1;
	}

	public static synchronized int sdk_resume_playback(int sid) {
		return sessions.containsKey(sid) ? OK : -1;
	}

	public static synchronized long sdk_jump_playback(int sid, long time) {
		long[] session = sessions.get(sid);
		if (session == null) {
			return -1;
		}
		session[1] = time;
		return time;
	}

	public static synchronized long sdk_get_pbplaytime(int sid) {
		long[] session = sessions.get(sid);
		return session == null ? -1 : session[1];
	}
}
