/*
 * The request fields type, file and suffix have only getters, and the result url has only a
 * setter, so one object carries the request in and the answer out.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

/**
 * 上传文件：请求参数 type、file、suffix，返回 url
 */
public class UploadFile extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private int type;
	private String file;
	private String suffix;
	private String url;

	public int getType() {
		return type;
	}

	public String getFile() {
		return file;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
