package com.valravia.intelligent.model.ics;

import java.util.List;

/**
 * Reply of the third-party device status query (cmd 0x02000607):
 * info[]{devid, queryinfo[]{cmd, tpdinfo}}.
 */
public class ICSTpdStatus extends ICSBaseModel {

	private List<ICSTpdDevStatus> info;

	public List<ICSTpdDevStatus> getInfo() {
		return info;
	}

	public void setInfo(List<ICSTpdDevStatus> info) {
		this.info = info;
	}

	/**
	 * The answers of one third-party device.
	 */
	public static class ICSTpdDevStatus {

		private int devid;
		private List<ICSTpdInfo> queryinfo;

		public int getDevid() {
			return devid;
		}

		public void setDevid(int devid) {
			this.devid = devid;
		}

		public List<ICSTpdInfo> getQueryinfo() {
			return queryinfo;
		}

		public void setQueryinfo(List<ICSTpdInfo> queryinfo) {
			this.queryinfo = queryinfo;
		}
	}

	/**
	 * One answer: the queried cmd and its result text (often a JSON array as a string).
	 */
	public static class ICSTpdInfo {

		private String cmd;
		private String tpdinfo;

		public String getCmd() {
			return cmd;
		}

		public void setCmd(String cmd) {
			this.cmd = cmd;
		}

		public String getTpdinfo() {
			return tpdinfo;
		}

		public void setTpdinfo(String tpdinfo) {
			this.tpdinfo = tpdinfo;
		}
	}
}
