/*
 * Wraps the native NvrCtl calls so that every public operation opens its own connection. It runs
 * init with the stored address and credentials, makes the call only if init returned 0, and then
 * runs deinit whether or not init succeeded. No connection outlives a call, so the session id
 * returned in startPlayback's result is the only link to later pause, resume, jump, time and stop
 * calls. When init fails, a method returns its default of null, 0 or -1, or nothing, and init may
 * already have shown a toast.
 */
package com.valravia.intelligent.nvr;

import android.app.Activity;
import android.content.Context;

import com.valravia.intelligent.R;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.Constant;

import java.util.ArrayList;

public class NvrTools {
	private Context context;
	private String ip;
	private int port;
	private String userName;
	private String pwd;
	private String protocol_tcp="tcp";
	public NvrTools(Context context,String ip,int port,String userName,String pwd) {
		this.context=context;
		this.ip=ip;
		this.port=port;
		this.userName=userName;
		this.pwd=pwd;
	}
	private int init(){
		int isnvrinit = NvrCtl.nvr_init(protocol_tcp,ip,port, userName, pwd, Constant.getPath(Constant.Path.DEFAULT_DATE_KEYCACHE));
		// Code 4 shows the wrong-credentials toast, 0 passes silently, and any other code shows
		// the connection-error toast; the raw code is returned in every case.
		switch(isnvrinit){
		case 4: // wrong user name or password
			// Posting through runOnUiThread lets init run on a worker thread; with a non-Activity
			// context no toast appears and only the code comes back.
			if (context instanceof Activity) {
				((Activity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AndroidUtil.showToast(context, R.string.nvr_user_name_or_pwd_error);
					}
				});
			}
			break;
		case 0: // success
			break;
		default:
			if (context instanceof Activity) {
				((Activity)context).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						AndroidUtil.showToast(context, R.string.nvr_connect_error);
					}
				});
			}
				break;
		}
		return isnvrinit;
		
		
	}
	private int deinit(){
		return NvrCtl.nvr_deinit();
	}
	
	/**
	 * 查询ipc列表
	 * 
	 * @return
	 */
	public ArrayList<ResqGetIpcdev> sdkGetIpclist() {
		ArrayList<ResqGetIpcdev> list = null;
		if (init() == 0)
			list = NvrCtl.sdk_get_ipclist();
		deinit();
		return list;
	}
	/**
	 * 开始回放
	 * @param chanid
	 * @param time
	 * @return
	 */
	public RespPlaybackRemote startPlayback(int chanid, long time) {
		RespPlaybackRemote playbackRemote = null;
		if (init() == 0)
			playbackRemote = NvrCtl.sdk_start_playback(chanid, time);
		deinit();
		return playbackRemote;
	}

	public int stopPlayback(int session) {
		// A failed init also returns 0, so this value alone cannot tell that case apart from a
		// stop call that returned 0.
		int ret = 0;
		if (init() == 0)
			ret = NvrCtl.sdk_stop_playback(session);
		deinit();
		return ret;
	}
	/**
	 * 查询查询远程下载或者回放的rtsp通道地址
	 * @param session
	 * @return
	 */
	public RespGetRemotepbRtspaddr getRtspurl(int session){
		RespGetRemotepbRtspaddr respGetRemotepbRtspaddr=null;
		if (init() == 0)
			respGetRemotepbRtspaddr=NvrCtl.sdk_get_rtspurl(session);
		deinit();
		return respGetRemotepbRtspaddr;
	}
	
	public void pausePlayback(int session){
		if (init() == 0)
			NvrCtl.sdk_pause_playback(session);
		deinit();
	}
	
	public void resumePlayback(int session){
		if (init() == 0)
			NvrCtl.sdk_resume_playback(session);
		deinit();
	}
	
	public long jumpPlayback(int session, long time){
		// -1 stands for "not run" when init fails; getPbPlayTime uses the same sentinel.
		long n = -1;
		if (init() == 0)
			n = NvrCtl.sdk_jump_playback(session, time);
		deinit();
		return n;
	}
	
	public long getPbPlayTime(int session){
		long time = -1;
		if (init() == 0)
			time = NvrCtl.sdk_get_pbplaytime(session);
		deinit();
		return time;
	}
	
	public String getPlayBackUrl(RespGetRemotepbRtspaddr respGetRemotepbRtspaddr){
		return "rtsp://"+ip+":"+respGetRemotepbRtspaddr.getPort()+"/"+respGetRemotepbRtspaddr.getRespath();
	}
	
	public ArrayList<RespGetRemoteliveRtspaddrs> sdkGetLiveRtspaddr(){
		ArrayList<RespGetRemoteliveRtspaddrs> list = null;
		if (init() == 0)
			list = NvrCtl.sdk_get_live_rtspaddr();
		deinit();
		return list;
	}
}
