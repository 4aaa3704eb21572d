/*
 * Holds a user's profile (phone, password, nickname, sex, birthday, head picture and registration
 * time) plus a Mainframe returned at login. Two sets of constants give the codes the int fields
 * take: USER_SEX_MALE and USER_SEX_FEMALE for sex, and the nested UserType for a user's role in a
 * mainframe.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

/**
 * 用户
 */
public class User extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int USER_SEX_MALE = 1;
	/**
	 * Female is 0, the int default, so a User whose sex was never set reads as female.
	 */
	public static final int USER_SEX_FEMALE = 0;

	private int id;
	private String phone;
	private String password;
	private String nickname;
	private int sex;
	private String birthday;
	private String headpic;
	private long registerTime;
	// 登录时返回的用户主机列表
	private Mainframe mainframe;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public long getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(long registerTime) {
		this.registerTime = registerTime;
	}

	public Mainframe getMainframe() {
		return mainframe;
	}

	public void setMainframe(Mainframe mainframe) {
		this.mainframe = mainframe;
	}

	/**
	 * 用户在主机中的身份
	 */
	public static class UserType {
		/**
		 * Role codes run from 1 to 5, so 0, the int default, matches none of them and can't be
		 * mistaken for a role.
		 */
		public static final int ADMIN = 1;// 管理员
		public static final int FAMILY = 2;// 家人
		public static final int NANNY = 3;// 保姆
		public static final int GUEST = 4;// 访客
		public static final int PUBLIC = 5;// 公共用户
	}
}
