/*
 * Sensor model: the outer class adds nothing beyond BaseModel and a serial version. The nested
 * SensoroInfo carries the mainframe code, sensor number and room id of one sensor.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

/**
 * 传感器
 */
public class Sensoro extends BaseModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public static class SensoroInfo implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		private String mainframeCode;//主机编号
		private String sensoroSn;//传感器编号
		/**
		 * Primitive, so an unset room id reads as 0 rather than null.
		 */
		private int areaId;//房间id
		
		public String getMainframeCode() {
			return mainframeCode;
		}
		public void setMainframeCode(String mainframeCode) {
			this.mainframeCode = mainframeCode;
		}
		public String getSensoroSn() {
			return sensoroSn;
		}
		public void setSensoroSn(String sensoroSn) {
			this.sensoroSn = sensoroSn;
		}
		public int getAreaId() {
			return areaId;
		}
		public void setAreaId(int areaId) {
			this.areaId = areaId;
		}
		
	}
	
	
}
