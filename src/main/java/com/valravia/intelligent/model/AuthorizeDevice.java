/*
 * Serializable container for a list of authorized device entries held in the nested Device class.
 * Each entry records two int ids, a serial string, lists of area ids and scene ids, three long
 * timestamps, an alias and a target IP. The outer object only stores and returns the list. The
 * nested class also implements Serializable, so the list's elements can be written together with
 * the container.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;
import java.util.List;

/**
 * Within this file, Device means the nested AuthorizeDevice.Device, not
 * com.valravia.intelligent.model.Device. Qualify the name when both are needed in one place.
 */
public class AuthorizeDevice extends BaseModel implements  Serializable {

    private static final long serialVersionUID = 1L;

    private List<Device> devices;

    public List<Device> getDevices() {
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    public static class Device implements Serializable{
        private static final long serialVersionUID = 1L;

        private int id;
        /**
         * areaIds and sceneIds are null until set. Their getters return the stored lists
         * themselves, so a caller who edits one changes this entry.
         */
        private List<Integer> areaIds;
        private List<Integer> sceneIds;
        private int openApiId;
        private String sn;
        /**
         * The three timestamps are primitive longs, so unset values read as 0 rather than null.
         * Nothing here fixes their unit or checks that createTime, updateTime and validityTime
         * fall in any order.
         */
        private long createTime;
        private long updateTime;
        private long validityTime;
        private String alias;
        /**
         * alias and targetIp are plain strings; their setters accept any value, including null,
         * without a format check.
         */
        private String targetIp;
        
        

        public List<Integer> getAreaIds() {
			return areaIds;
		}

		public List<Integer> getSceneIds() {
			return sceneIds;
		}

		public void setAreaIds(List<Integer> areaIds) {
			this.areaIds = areaIds;
		}

		public void setSceneIds(List<Integer> sceneIds) {
			this.sceneIds = sceneIds;
		}

		public int getId() {
            return id;
        }

        public int getOpenApiId() {
            return openApiId;
        }

        public String getSn() {
            return sn;
        }

        public long getCreateTime() {
            return createTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public long getValidityTime() {
            return validityTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setOpenApiId(int openApiId) {
            this.openApiId = openApiId;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setValidityTime(long validityTime) {
            this.validityTime = validityTime;
        }

		/**
		 * @return the alias
		 */
		public String getAlias() {
			return alias;
		}

		/**
		 * @param alias the alias to set
		 */
		public void setAlias(String alias) {
			this.alias = alias;
		}

		/**
		 * @param targetIp the targetIp to set
		 */
		public void setTargetIp(String targetIp) {
			this.targetIp = targetIp;
		}

		/**
		 * @return the targetIp
		 */
		public String getTargetIp() {
			return targetIp;
		}
        
        
    }
}
