/*
 * Maps one command row: its own id, the protocol id it belongs to, and the command string. TpdErr
 * has the same protocolId field, so commands and error codes of one protocol can be matched on it.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

/**
 * 第三方设备命令（表 tpd_cmd），Gson 解析，字段名即 json 的键
 */
public class TpdCmd implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private int protocolId;
	private String cmd;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProtocolId() {
		return protocolId;
	}

	public void setProtocolId(int protocolId) {
		this.protocolId = protocolId;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
}
