/*
 * Reply listing a mainframe's users. Each MainframeUserInfo mixes server fields (phone, nickname,
 * head picture, user type, local-only flag, role ids) with check, a selection flag for the UI.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;
import java.util.List;

/**
 * 主机的用户列表
 */
public class MainframeUser extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<MainframeUserInfo> infos;

	public List<MainframeUserInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<MainframeUserInfo> infos) {
		this.infos = infos;
	}

	/**
	 * 主机中的一个用户
	 */
	public static class MainframeUserInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		private String phone;
		private String nickname;
		private String headpic;
		private int userType;//见 User.UserType
		private boolean onlyLocal;
		/**
		 * Role ids as boxed Integers; null until set.
		 */
		private List<Integer> roles;
		private boolean check;//界面中是否选中

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setHeadpic(String headpic) {
			this.headpic = headpic;
		}

		public int getUserType() {
			return userType;
		}

		public void setUserType(int userType) {
			this.userType = userType;
		}

		public boolean isOnlyLocal() {
			return onlyLocal;
		}

		public void setOnlyLocal(boolean onlyLocal) {
			this.onlyLocal = onlyLocal;
		}

		public List<Integer> getRoles() {
			return roles;
		}

		public void setRoles(List<Integer> roles) {
			this.roles = roles;
		}

		public boolean isCheck() {
			return check;
		}

		public void setCheck(boolean check) {
			this.check = check;
		}
	}
}
