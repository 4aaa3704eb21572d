/*
 * Serializable device record holding a mainframe code, area id, device id, numeric type, numeric
 * subtype and a description string. The nested classes define only int constants: DeviceType for
 * type, the SubType classes for subType grouped by device kind, and BgmInputType as a separate set
 * of input codes. Nothing in the record checks that type or subType holds one of these constants,
 * or that a subType belongs to the type it is stored with. Callers compare the stored ints against
 * the constants themselves.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

public class Device extends BaseModel implements Serializable {

	/**
	 * Values here are not in declaration order: CDM is 13 but declared after BGM, and OTHER is
	 * 255. Together the constants cover every value from 0 to 20, so a new type needs a value no
	 * constant already uses.
	 */
	public static class DeviceType {
		/** 场景 */
		public static final int SCENE = 0;
		/** 照明 */
		public static final int LIGHTING = 1;
		/** 空调 */
		public static final int AIR = 2;
		/** 地暖 */
		public static final int FLOOR_HEATING = 3;
		/** 窗帘 */
		public static final int CURTAIN = 4;
		/** 视频 */
		public static final int VIDEO = 5;
		/** 背景音乐 */
		public static final int BGM = 6;

		public static final int CDM = 13;// 可视对讲
		/** 传感器 */
		public static final int SENSOR = 7;
		/** 安防 */
		public static final int SECURITY = 8;
		/** 安防模块 */
		public static final int SECURITY_ALARM = 9;

		/** 云台 */
		public static final int PTZ = 10;

		/**新风*/
		public static final int FRESH_AIR = 11;
		/**电子墨水屏**/
		public static final int EINK_SCENE = 12;
		//其他
		public static final int OTHER = 255;
		/**语音场景*/
		public static final int VOICE_SCENE = 14;
		/**hmd面板*/
		public static final int HMD = 15;
		//会议主机
		public static final int MEETING_HOST = 16;
		//呼吸语音面板
		public static final int HUYIN_VOICE_PANEL = 17;
		//呼吸非语音面板
		public static final int HUYIN_NOT_VOICE_PANEL = 18;
		//魔方语音面板
		public static final int MAGIC_CUBE_VOICE_PANEL = 19;
		/**
		 * DALI at 20 is the highest value below OTHER.
		 */
		public static final int DALI = 20;
	}

	/**
	 * 呼吸语音面板子类型
	 *
	 */
	public static class SubTypeHuyin {

		/**
		 * 面板
		 */
		public static final int PANEL = 0x01;
		/**
		 * 语音
		 */
		public static final int VOICE = 0x02;
	}

	/**
	 * 新风类：子类型
	 */
	public static class SubTypeFreshAir {
		/**
		 * 新风一路
		 */
		public static final int ONE = 0x01;
		/**
		 * 新风二路
		 */
		public static final int TWO = 0x02;
		/**
		 * 新风三：LAVO
		 */
		public static final int LAVO = 0x03;
	}

	/**
	 * 空调类：子类型
	 * */
	public static class SubTypeAir {
		/**
		 * 空调一路
		 */
		public static final int ONE = 0x01;
		/**
		 * 空调二路
		 */
		public static final int TWO = 0x02;
	}

	/**
	 * 地暖类：子类型
	 */
	public static class SubTypeFloorHeation {
		/**
		 * 地暖一路
		 */
		public static final int ONE = 0x01;
		/**
		 * 地暖二路
		 */
		public static final int TWO = 0x02;
	}

	/**
	 * 窗帘类：子类型
	 */
	public static class SubTypeCurtain {
		/**
		 * 窗帘一路
		 */
		public static final int ONE = 0x01;
		/**
		 * 窗帘二路
		 */
		public static final int TWO = 0x02;
	}

	/**
	 * CDM可视对讲设备类别
	 */
	public static class SubTypeCdm {
		/**
		 * Subtype values restart at 0x01 in each class, so CDMV has the same value as
		 * SubTypeLighting.SWITCH and others. A subType number can only be read together with type.
		 */
		public static final int CDMV = 0x01;
		public static final int CDMA = 0x02;
	}

	/**
	 * SubTypeSecurityAlarm：安防模块子类型
	 * */
	public static class SubTypeSecurityAlarm {
		public static final int ALARM = 0x01;
	}

	/**
	 * 照明：子类型
	 */
	public static class SubTypeLighting {
		/**
		 * 开关
		 */
		public static final int SWITCH = 0x01;
		/**
		 * 调光
		 */
		public static final int DIMMING = 0x02;
		/**
		 * 彩光
		 */
		public static final int COLOUR_MODULATION = 0x03;
		/**
		 * 调色温
		 */
		public static final int COLOR_TEMP = 0x04;
	}

	/**
	 * 安防：子类型
	 * */
	public static class SubTypeSecurity {
		/**
		 * Security subtypes use three separate runs: MOX_RING at 0x65, 0x01 to 0x09 for the next
		 * nine, and 0x33 to 0x36 for the DOOR_LOCK group. A new value should avoid all three, or
		 * two subtypes would compare equal.
		 */
		public static final int MOX_RING = 0x65;
		public static final int SMOKE = 0x01;
		public static final int LEAK = 0x02;
		public static final int GAS = 0x03;
		public static final int DOOR_CONTACT = 0x04;
		public static final int WINDOW = 0x05;
		public static final int EXIGENCE_BTN = 0x06;
		public static final int HUMAN_REACTION = 0x07;
		public static final int GLASS_BROKEN = 0x08;
		public static final int SHAKE = 0x09;
		
		public static final int DOOR_LOCK_INVADED = 0x33;
		public static final int DOOR_LOCK_DESTROY = 0x34;
		public static final int DOOR_LOCK_FIRE = 0x35;
		public static final int DOOR_LOCK_OPEN = 0x36;
	}

	/**
	 * 视频：子类型
	 * */
	public static class SubTypeVideo {
		/**
		 * Video subtypes are two-byte values. IN_ONE and IN_TWO share high byte 0x01, OUT_ONE and
		 * OUT_TWO share 0x02, and MATRIX uses 0x03, with the low byte counting within each group.
		 */
		public static final int IN_ONE = 0x0101;
		public static final int IN_TWO = 0x0102;
		/** 矩阵 */
		public static final int MATRIX = 0x0301;
		public static final int OUT_ONE = 0x0201;
		public static final int OUT_TWO = 0x0202;
	}

	/**
	 * 其他：子类型
	 * */
	public static class SubTypeOther {
		/** 开合 */
		public static final int OPEN_CLOSE = 0x01;
		/** 开合停 */
		public static final int OPEN_CLOSE_STOP = 0x02;
		/** 门锁 */
		public static final int DOOR_LOCK = 0x03;
		/** 1键面板 */
		public static final int ONE = 0x04;
		/** 2键面板 */
		public static final int TWO = 0x05;
		/** 面板 */
		public static final int PANEL = 0x06;
		public static final int OUT = 0x07;
	}

	/**
	 * 传感器：子类型
	 * */
	public static class SubTypeSensor {
		/** 温湿一体传感器 */
		public static final int temp_humid = 0x01;
		/** 温度传感器 */
		public static final int temp = 0x02;
		/** 湿度传感器 */
		public static final int humid = 0x03;
	}

	/**
	 * 背景音乐：子类型
	 * */
	public static class SubTypeBgm {
		/**
		 * 多分区
		 */
		public static final int MULTI_PARTITION = 0x01;
		/**
		 * 单分区
		 */
		public static final int SINGLE_PARTITION = 0x02;
	}

	/**
	 * 背景音乐：输入类型
	 * */
	public static class BgmInputType {
		/**
		 * Input codes run without gaps from 0x01 to 0x0D. No field of Device stores one of them.
		 */
		public static final int FM = 0x01;
		public static final int AUX1 = 0x02;
		public static final int AUX2 = 0x03;
		public static final int MP3 = 0x04;
		public static final int CD = 0x05;
		public static final int SD_CARD = 0x06;
		public static final int IPOD = 0x07;
		public static final int PLAYER = 0x08;
		public static final int USB_FLASH_DISK = 0x09;// USB闪存盘
		public static final int ALARM = 0x0A;// 警铃
		public static final int AIRPLAY = 0x0B;// AirPlay
		public static final int CLOUD_MUSIC = 0x0C;// 云音乐
		public static final int NET_TV = 0x0D;// 网络电视
	}

	/** 所属Mainframecode */
	private String mainframeCode;

	/** 设备所属区域 */
	private int areaId;
	/** 设备id */
	private int deviceId;
	/** 设备类型 */
	private int type;
	/** 子类型 */
	private int subType;

	/**
	 * Free-text description with no null or length check in its setter.
	 */
	private String deviceDes;

	/**
	 * Fixed at 1L, so adding a field does not by itself change the serialization id. Removing a
	 * field or changing its type can still break reading of streams written earlier.
	 */
	private static final long serialVersionUID = 1L;

	public String getMainframeCode() {
		return mainframeCode;
	}

	public void setMainframeCode(String mainframeCode) {
		this.mainframeCode = mainframeCode;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDeviceDes() {
		return deviceDes;
	}

	public void setDeviceDes(String deviceDes) {
		this.deviceDes = deviceDes;
	}

	/**
	 * Holds a value from one of the SubType classes only by convention; the setter accepts any
	 * int.
	 */
	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

}
