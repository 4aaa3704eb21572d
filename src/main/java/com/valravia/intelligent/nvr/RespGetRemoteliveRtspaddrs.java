/*
 * Holds one channel's live stream addresses: the IPC main and sub streams as plain strings, and
 * the NVR main and sub streams as respRemoteLive records, all set through the constructor or
 * setters without checks.
 */
package com.valravia.intelligent.nvr;

public  class RespGetRemoteliveRtspaddrs {
	private int chanid;   //通道ID
	private String ipc_main;    //ipc主码流地址
	private String ipc_sub;     //ipc子码流地址
	/**
	 * The NVR entries carry a port, a path and credentials in separate fields rather than a single
	 * ready-made string like the IPC entries.
	 */
	private respRemoteLive nvr_main;  //nvr主码流地址信息
	private respRemoteLive nvr_sub;   //nvr子码流地址信息
	
	
	
	public RespGetRemoteliveRtspaddrs(int chanid, String ipc_main,
			String ipc_sub, respRemoteLive nvr_main, respRemoteLive nvr_sub) {
		super();
		this.chanid = chanid;
		this.ipc_main = ipc_main;
		this.ipc_sub = ipc_sub;
		this.nvr_main = nvr_main;
		this.nvr_sub = nvr_sub;
	}
	public int getChanid() {
		return chanid;
	}
	public void setChanid(int chanid) {
		this.chanid = chanid;
	}
	public String getIpc_main() {
		return ipc_main;
	}
	public void setIpc_main(String ipc_main) {
		this.ipc_main = ipc_main;
	}
	public String getIpc_sub() {
		return ipc_sub;
	}
	public void setIpc_sub(String ipc_sub) {
		this.ipc_sub = ipc_sub;
	}
	public respRemoteLive getNvr_main() {
		return nvr_main;
	}
	public void setNvr_main(respRemoteLive nvr_main) {
		this.nvr_main = nvr_main;
	}
	public respRemoteLive getNvr_sub() {
		return nvr_sub;
	}
	public void setNvr_sub(respRemoteLive nvr_sub) {
		this.nvr_sub = nvr_sub;
	}
	/**
	 * Nested records are printed through respRemoteLive.toString, so the output includes their
	 * credential fields as well.
	 */
	@Override
	public String toString() {
		return "RespGetRemoteliveRtspaddrs [chanid=" + chanid + ", ipc_main="
				+ ipc_main + ", ipc_sub=" + ipc_sub + ", nvr_main=" + nvr_main
				+ ", nvr_sub=" + nvr_sub + "]";
	}
	
	
}
