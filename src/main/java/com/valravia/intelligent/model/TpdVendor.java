/*
 * Describes one bindable brand with an id and names in two languages. It has no setters, so its
 * fields are set only through reflection such as Gson's. The nested TpdVendorList wraps a list of
 * them as a response model.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;
import java.util.List;

/**
 * 可绑定的第三方设备品牌，Gson 解析，字段名即 json 的键
 */
public class TpdVendor implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String vendorName;//厂商名称
	private String vendorNameEn;//厂商英文名

	public int getId() {
		return id;
	}

	public String getVendorName() {
		return vendorName;
	}

	public String getVendorNameEn() {
		return vendorNameEn;
	}

	/**
	 * 可绑定的品牌列表
	 */
	public static class TpdVendorList extends BaseModel implements Serializable {

		private static final long serialVersionUID = 1L;
		private List<TpdVendor> tpdVendorList;

		public List<TpdVendor> getTpdVendorList() {
			return tpdVendorList;
		}

		public void setTpdVendorList(List<TpdVendor> tpdVendorList) {
			this.tpdVendorList = tpdVendorList;
		}
	}
}
