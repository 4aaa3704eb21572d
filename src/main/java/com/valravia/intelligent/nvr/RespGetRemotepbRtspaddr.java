package com.valravia.intelligent.nvr;

/**
 * Reply of NvrCtl.sdk_get_rtspurl: the RTSP resource path and port of one playback session.
 */
public class RespGetRemotepbRtspaddr {
	private int sid;	//回放会话ID
	private String respath;	//rtsp资源路径
	private int port;	//rtsp端口

	public RespGetRemotepbRtspaddr(int sid, String respath, int port) {
		this.sid = sid;
		this.respath = respath;
		this.port = port;
	}

	public int getSid() {
		return sid;
	}

	public String getRespath() {
		return respath;
	}

	public int getPort() {
		return port;
	}
}
