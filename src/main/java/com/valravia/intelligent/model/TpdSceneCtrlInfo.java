/*
 * Third-party counterpart of SceneCtrlInfo: a command string and its argument list stand in for
 * keyword and value, with the same dlytime delay field.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;
import java.util.List;

/**
 * 第三方设备的一个控制命令，以 json 发送，字段名即 json 的键
 */
public class TpdSceneCtrlInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String cmd;
	private List<Object> arg;//命令参数
	private int dlytime;

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public void setArg(List<Object> arg) {
		this.arg = arg;
	}

	public int getDlytime() {
		return dlytime;
	}

	public void setDlytime(int dlytime) {
		this.dlytime = dlytime;
	}
}
