package com.valravia.intelligent.model.ics;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the third-party device search list (cmd 0x02000602):
 * info[]{tmpid, vendor, protocol, libver, attr{tpdno, ip, roomname, devname}}.
 */
public class ICSTpdAccess extends ICSBaseModel {

	private List<ICSTpdAccessList> info;

	public List<ICSTpdAccessList> getInfo() {
		return info;
	}

	public void setInfo(List<ICSTpdAccessList> info) {
		this.info = info;
	}

	/**
	 * One device found by the search. Serializable: passed to the next screen as an Intent extra.
	 */
	public static class ICSTpdAccessList implements Serializable {

		private static final long serialVersionUID = 1L;
		private int tmpid;
		private String vendor;
		private String protocol;
		private String libVer;
		private Attr attr;

		public int getTmpid() {
			return tmpid;
		}

		public void setTmpid(int tmpid) {
			this.tmpid = tmpid;
		}

		public String getVendor() {
			return vendor;
		}

		public void setVendor(String vendor) {
			this.vendor = vendor;
		}

		public String getProtocol() {
			return protocol;
		}

		public void setProtocol(String protocol) {
			this.protocol = protocol;
		}

		public String getLibVer() {
			return libVer;
		}

		public void setLibVer(String libVer) {
			this.libVer = libVer;
		}

		public Attr getAttr() {
			return attr;
		}

		public void setAttr(Attr attr) {
			this.attr = attr;
		}
	}

	/**
	 * Attributes of a found device. Serializable: held by ICSTpdAccessList. ip is parsed but not
	 * read by any screen; areaName is set by the device config screen, not by the reply.
	 */
	public static class Attr implements Serializable {

		private static final long serialVersionUID = 1L;
		private String tpdno;
		private String ip;
		private String roomName;
		private String devName;
		private String areaName;

		public String getTpdno() {
			return tpdno;
		}

		public void setTpdno(String tpdno) {
			this.tpdno = tpdno;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}

		public String getRoomName() {
			return roomName;
		}

		public void setRoomName(String roomName) {
			this.roomName = roomName;
		}

		public String getDevName() {
			return devName;
		}

		public void setDevName(String devName) {
			this.devName = devName;
		}

		public String getAreaName() {
			return areaName;
		}

		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}
	}
}
