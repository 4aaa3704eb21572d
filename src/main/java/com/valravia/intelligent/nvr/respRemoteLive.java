/*
 * Mutable record describing one NVR stream endpoint: channel id, port, the direct and result
 * integers, username and password, an RTSP address and a resource path. Values are stored exactly
 * as passed, with no validation or defaults, and every field has a plain getter and setter.
 */
package com.valravia.intelligent.nvr;

public class respRemoteLive {
	private int chanid;
	private int port;
	private int direct;
	private int result;
	private String username;
	private String password;
	private String rtspaddr;
	private String respath;
	
	
	
	/**
	 * Arguments are positional and several share a type, so the four ints and then the four
	 * strings must be given in declared order to land in the right fields.
	 */
	public respRemoteLive(int chanid, int port, int direct, int result,
			String username, String password, String rtspaddr, String respath) {
		super();
		this.chanid = chanid;
		this.port = port;
		this.direct = direct;
		this.result = result;
		this.username = username;
		this.password = password;
		this.rtspaddr = rtspaddr;
		this.respath = respath;
	}
	/**
	 * Prints every field, username and password included, in declaration order.
	 */
	@Override
	public String toString() {
		return "respRemoteLive [chanid=" + chanid + ", port=" + port
				+ ", direct=" + direct + ", result=" + result + ", username="
				+ username + ", password=" + password + ", rtspaddr="
				+ rtspaddr + ", respath=" + respath + "]";
	}
	public int getChanid() {
		return chanid;
	}
	public void setChanid(int chanid) {
		this.chanid = chanid;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public int getDirect() {
		return direct;
	}
	public void setDirect(int direct) {
		this.direct = direct;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getRtspaddr() {
		return rtspaddr;
	}
	public void setRtspaddr(String rtspaddr) {
		this.rtspaddr = rtspaddr;
	}
	public String getRespath() {
		return respath;
	}
	public void setRespath(String respath) {
		this.respath = respath;
	} 
	
	
}
