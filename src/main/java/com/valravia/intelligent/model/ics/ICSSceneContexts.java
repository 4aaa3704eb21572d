package com.valravia.intelligent.model.ics;

import java.util.List;

/**
 * Reply of the scene contents query (cmd 0x02000402):
 * scenearray[]{sceneid, sceneinfo[]{devid, ctrlinfo[]{keyword, value, dlytime}}}.
 */
public class ICSSceneContexts extends ICSBaseModel {

	private List<ICSSceneContext> scenearray;

	public List<ICSSceneContext> getScenearray() {
		return scenearray;
	}

	public void setScenearray(List<ICSSceneContext> scenearray) {
		this.scenearray = scenearray;
	}

	/**
	 * The contents of one scene: the operations per device.
	 */
	public static class ICSSceneContext {

		private int sceneid;
		private List<ICSSceneInfo> sceneinfo;

		public int getSceneid() {
			return sceneid;
		}

		public void setSceneid(int sceneid) {
			this.sceneid = sceneid;
		}

		public List<ICSSceneInfo> getSceneinfo() {
			return sceneinfo;
		}

		public void setSceneinfo(List<ICSSceneInfo> sceneinfo) {
			this.sceneinfo = sceneinfo;
		}
	}
}
