/*
 * Reply that holds a mainframe's message log. Each MainframeMsgInfo has an id, text content and a
 * long time, and is filled only by Gson because it has no setters.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;
import java.util.List;

/**
 * 主机消息
 */
public class MainframeMsg extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<MainframeMsgInfo> logs;

	public List<MainframeMsgInfo> getLogs() {
		return logs;
	}

	public void setLogs(List<MainframeMsgInfo> logs) {
		this.logs = logs;
	}

	/**
	 * 一条主机消息，Gson 解析，字段名即 json 的键
	 */
	public static class MainframeMsgInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * A long here, unlike the int ids in the other models.
		 */
		private long id;
		private String content;
		private long time;

		public long getId() {
			return id;
		}

		public String getContent() {
			return content;
		}

		public long getTime() {
			return time;
		}
	}
}
