package com.valravia.intelligent.model.ics;

import java.util.List;

/**
 * Reply of the scene list of a zone (cmd 0x02000401): sceneinfo[]{sceneid, name}.
 */
public class ICSScenes extends ICSBaseModel {

	private List<ICSScene> sceneinfo;

	public List<ICSScene> getSceneinfo() {
		return sceneinfo;
	}

	public void setSceneinfo(List<ICSScene> sceneinfo) {
		this.sceneinfo = sceneinfo;
	}

	/**
	 * One scene; scenedes holds the reply's "name".
	 */
	public static class ICSScene {

		private int sceneid;
		private String scenedes;

		public int getSceneid() {
			return sceneid;
		}

		public void setSceneid(int sceneid) {
			this.sceneid = sceneid;
		}

		public String getScenedes() {
			return scenedes;
		}

		public void setScenedes(String scenedes) {
			this.scenedes = scenedes;
		}
	}
}
