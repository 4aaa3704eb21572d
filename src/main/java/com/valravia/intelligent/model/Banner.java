/*
 * Server reply wrapping the home-page banner list. Each BannerInfo is one row with a name, image,
 * link, type and sort value. BannerInfo does not extend BaseModel, so a single banner carries no
 * result code of its own.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;
import java.util.List;

/**
 * 首页广告
 */
public class Banner extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set. The list keeps the order it was given; sort is not applied here.
	 */
	private List<BannerInfo> infos;

	public List<BannerInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<BannerInfo> infos) {
		this.infos = infos;
	}

	/**
	 * 一条广告（表 banner），Gson 解析，字段名即 json 的键
	 */
	public static class BannerInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		private int id;
		private String name;
		private String pic;
		private int type;
		private String url;
		/**
		 * The sort value is only stored; ordering by it happens outside this class.
		 */
		private int sort;
		private long createTime;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getSort() {
			return sort;
		}

		public void setSort(int sort) {
			this.sort = sort;
		}

		public long getCreateTime() {
			return createTime;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}
	}
}
