/*
 * Builds the json of one status query. devid names the device, and queryinfo lists commands, each
 * with an argument list whose mixed types are held as Object.
 */
package com.valravia.intelligent.model;

import java.util.List;

/**
 * 第三方设备状态查询（一个设备），以 json 发送，字段名即 json 的键
 */
public class TpdQueryInfo {

	private int devid;
	private List<TpdQueryDevInfo> queryinfo;

	public void setDevid(int devid) {
		this.devid = devid;
	}

	public void setQueryinfo(List<TpdQueryDevInfo> queryinfo) {
		this.queryinfo = queryinfo;
	}

	/**
	 * 查询命令及其参数
	 */
	public static class TpdQueryDevInfo {

		private String cmd;
		private List<Object> arg;

		public String getCmd() {
			return cmd;
		}

		public void setCmd(String cmd) {
			this.cmd = cmd;
		}

		public void setArg(List<Object> arg) {
			this.arg = arg;
		}
	}
}
