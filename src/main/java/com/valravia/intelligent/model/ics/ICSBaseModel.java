package com.valravia.intelligent.model.ics;

/**
 * Common part of every mainframe (ICS) reply: {"status":<int>,"ver":"1.0","cmd":<int>, ...}.
 * status 0 is success. Transport errors store an IcsErrorCode (10000001-10000099) in status.
 * ver and cmd are filled from successful replies; no caller reads them back yet.
 */
public class ICSBaseModel {

	/** Reply status of a successful command, as sent by the mainframe ({"status":0}). */
	public static final int STAUTS_SUCCESS = 0;
	/** Set locally when a reply is missing or cannot be parsed; never sent by the mainframe. */
	public static final int STAUTS_FAIL = -1;
	/** Reply status of a command the mainframe received but could not carry out. */
	public static final int STAUTS_OPERATION_FAIL = 1;

	private int status;
	private String ver;
	private int cmd;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}
}
