package com.valravia.intelligent.model;

import java.io.Serializable;

public class Area extends BaseModel implements Serializable {

	/**
	 * Reserved areaId markers, boxed as Integer. Compare them with equals() when the other side is
	 * also an Integer, because == there compares references.
	 */
	public static final Integer SECURITY_ROLE_ID = -1;
	
	public static final Integer DEVICE_AREA_ID = 0;
	private static final long serialVersionUID = 1L;
	private int areaId;
	/**
	 * These are primitive ints. An Area built without setters has areaId 0, which equals
	 * DEVICE_AREA_ID, and floor 0.
	 */
	private int floor;

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	private String areaName;
	/**
	 * 所属Mainframecode
	 */
	private String mainframeCode;
	
	private String areaPic;

	/**
	 * 列表计数与总数：场景编辑复制区域时一并复制，不存数据库
	 */
	private int listCount;
	private int totalCount;

	/**
	 * @return the areaId
	 */
	public int getAreaId() {
		return areaId;
	}

	/**
	 * @param areaId
	 *            the areaId to set
	 */
	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	/**
	 * @return the areaName
	 */
	public String getAreaName() {
		return areaName;
	}

	/**
	 * @param areaName
	 *            the areaName to set
	 */
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	/**
	 * @return the mainframeCode
	 */
	public String getMainframeCode() {
		return mainframeCode;
	}

	/**
	 * @param mainframeCode
	 *            the mainframeCode to set
	 */
	public void setMainframeCode(String mainframeCode) {
		this.mainframeCode = mainframeCode;
	}

	/**
	 * @return the areaPic
	 */
	public String getAreaPic() {
		return areaPic;
	}

	/**
	 * @param areaPic
	 *            the areaPic to set
	 */
	public void setAreaPic(String areaPic) {
		this.areaPic = areaPic;
	}

	public int getListCount() {
		return listCount;
	}

	public void setListCount(int listCount) {
		this.listCount = listCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
	
}
