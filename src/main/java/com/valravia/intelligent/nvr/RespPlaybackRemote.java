package com.valravia.intelligent.nvr;

/**
 * Reply of NvrCtl.sdk_start_playback: except 0 means the NVR opened a playback session, whose id
 * is sid; 1 disk full, 2 no disk, 3 record failed, 4 playback failed.
 */
public class RespPlaybackRemote {
	private int except;	//异常码
	private int sid;	//回放会话ID

	public RespPlaybackRemote(int except, int sid) {
		this.except = except;
		this.sid = sid;
	}

	public int getExcept() {
		return except;
	}

	public int getSid() {
		return sid;
	}
}
