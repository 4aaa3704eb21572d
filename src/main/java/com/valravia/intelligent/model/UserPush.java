package com.valravia.intelligent.model;

/**
 * 用户推送，Gson 解析，字段名即 json 的键。content 为各类型自己的 json
 */
public class UserPush {

	private long id;
	private int type;//1 登出, 2 主机信息改变, 3 主机配置改变, 4 报警, 5 权限改变
	private String content;

	public long getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}
}
