/*
 * Wraps a list of background image entries, each holding a thumbnail and a full image reference as
 * strings.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;
import java.util.List;

/**
 * 可选的房间背景图
 */
public class RoomBg extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set, so a caller iterating it must handle a missing list.
	 */
	private List<RoomBgInfo> infos;

	public List<RoomBgInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<RoomBgInfo> infos) {
		this.infos = infos;
	}

	/**
	 * 一张背景图
	 */
	public static class RoomBgInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		private String thumbnail;//缩略图
		private String image;

		public void setThumbnail(String thumbnail) {
			this.thumbnail = thumbnail;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}
	}
}
