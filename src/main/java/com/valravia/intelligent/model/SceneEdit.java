/*
 * Holds one scene being edited: its mainframe, user, id, icon, name and creation time, plus a list
 * of per-area groups, each carrying ordinary and Tpd device operations. The whole object graph is
 * Serializable, so clone() can deep-copy it by writing it to a byte array and reading it back. The
 * result is an editing copy that shares no lists or nested objects with the source.
 */
package com.valravia.intelligent.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class SceneEdit implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mainframeCode;//主机编号
	private int userId;//用户id
	/**
	 * Boxed, unlike userId, so it can be null when no scene id has been set; unboxing it into an
	 * int would then throw a NullPointerException.
	 */
	private Integer sceneId;//情景id
	private Area area;//区域
	private String icon;//icon名字
	private String sceneName;//情景名称
	private String createTime;//情景创建时间
	private List<SceneEditArea> sceneEditArea;
	
	public String getMainframeCode() {
		return mainframeCode;
	}
	public void setMainframeCode(String mainframeCode) {
		this.mainframeCode = mainframeCode;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public Integer getSceneId() {
		return sceneId;
	}
	public void setSceneId(Integer sceneId) {
		this.sceneId = sceneId;
	}
	public Area getArea() {
		return area;
	}
	public void setArea(Area area) {
		this.area = area;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getSceneName() {
		return sceneName;
	}
	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public List<SceneEditArea> getSceneEditArea() {
		return sceneEditArea;
	}
	public void setSceneEditArea(List<SceneEditArea> sceneEditArea) {
		this.sceneEditArea = sceneEditArea;
	}
	
	public static class SceneEditArea implements Serializable{
		
		private static final long serialVersionUID = 1L;
		/**
		 * Bean introspection exposes this as the property floor, because the accessors are named
		 * isFloor and setFloor.
		 */
		private boolean isFloor;
		private Area area;//区域
		private List<SceneOperation> devInfo;
		private List<TpdSceneOperation> tpdDevInfo;
		
		public void setFloor(boolean isFloor) {
			this.isFloor = isFloor;
		}
		public boolean isFloor() {
			return isFloor;
		}
		public Area getArea() {
			return area;
		}
		public void setArea(Area area) {
			this.area = area;
		}
		public List<SceneOperation> getDevInfo() {
			return devInfo;
		}
		public void setDevInfo(List<SceneOperation> devInfo) {
			this.devInfo = devInfo;
		}
		public List<TpdSceneOperation> getTpdDevInfo() {
			return tpdDevInfo;
		}
		public void setTpdDevInfo(List<TpdSceneOperation> tpdDevInfo) {
			this.tpdDevInfo = tpdDevInfo;
		}
		
	}
	
	/**
	 * 将Object通过序列化的方式来实现克隆
	 */
	@Override
	public SceneEdit clone(){
		// Declared outside the try so the finally block can close whichever streams were opened
		// before a failure.
		ObjectOutputStream out = null;
		ObjectInputStream in = null;
		try {
			// 将对象写到流里
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			out = new ObjectOutputStream(byteOut);
			// Every non-null object reachable from this scene, including Area, SceneOperation and
			// TpdSceneOperation entries and their contents, must be Serializable. Otherwise
			// writeObject throws NotSerializableException, an IOException, which is rethrown below
			// as a RuntimeException.
			out.writeObject(this);
			// 从流里读出来
			ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
			in = new ObjectInputStream(byteIn);
			return (SceneEdit) in.readObject();
		} catch (IOException e) {
			throw new RuntimeException("Clone Object failed in IO.",e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("Class not found.",e);
		} finally {
			try {
				if (out != null){
					out.close();
				}
				if (in != null){
					in.close();
				}
			} catch (IOException e) {
				// 关闭失败时忽略
			}
		}
	}
}
