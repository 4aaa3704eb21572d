package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for scenes. Scene order is kept in a separate scene_sort table that is linked by
 * create_time.
 */
public class SceneDB extends AbstractDB {

	private static final String TABLE_NAME = "scene";

	private static final String FIELDS = "mainframe_code, area_id, scene_id, name, pic, create_time";

	/**
	 * 获取主机下的所有的场景列表
	 * @param mainframeCode
	 * @return 场景列表
	 */
	public List<Scene> getSceneByMainframe(String mainframeCode) {
		List<Scene> li = new ArrayList<Scene>();
		String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1=1 ";
		sql += " and mainframe_code = ?";
		sql += " order by mainframe_code, area_id";

		List<String> selectionArgs = new ArrayList<String>();
		selectionArgs.add(mainframeCode);
		

		Cursor c = query(sql, selectionArgs.toArray(new String[selectionArgs.size()]));
		if (c != null) {
			try {
				while (c.moveToNext()) {
					li.add(fetchDataFromCursor(c));
				}
			} finally {
				c.close();
			}
		}

		return li;
	}
	
	/**
	 * 获取主机下，某个房间的所有场景列表
	 * @param areaId
	 * @return 场景列表
	 */
	public List<Scene> getSceneByAreaId(String mainframeCode, int areaId) {
		List<Scene> li = new ArrayList<Scene>();
		// Scenes with no scene_sort row get 9999999999 as their sort value, so they come after
		// every sorted scene. For example, sorted scenes 0, 1 and 2 come first, then the unsorted
		// ones by create_time.
		String sql = "select s.mainframe_code, s.area_id, s.scene_id, s.name, s.pic, s.create_time, "
				+ " IFNULL(ss.sort, 9999999999) sort ";
		// This is a left join, so scenes without a sort entry are still returned. create_time is
		// the link, so two scenes that share a create_time share a sort.
		sql += " from scene s left join scene_sort ss on s.mainframe_code = ss.mainframe_code and s.create_time = ss.scene_create_time";
		sql += " where 1=1 ";
		sql += " and s.mainframe_code = ?";
		sql += " and s.area_id = ?";
		sql += " order by sort, s.create_time";
		
		List<String> selectionArgs = new ArrayList<String>();
		selectionArgs.add(mainframeCode);
		selectionArgs.add(String.valueOf(areaId));
		

		Cursor c = query(sql, selectionArgs.toArray(new String[selectionArgs.size()]));
		if (c != null) {
			try {
				while (c.moveToNext()) {
					li.add(fetchDataFromCursor(c));
				}
			} finally {
				c.close();
			}
		}

		return li;
	}
	
	/**
	 * 获取某个场景信息
	 * @param areaId
	 * @param sceneId
	 * @return 场景，不存在时为null
	 */
	public Scene getSceneById(String mainframeCode, int areaId, int sceneId) {
		List<Scene> li = new ArrayList<Scene>();
		// The filters and the order by follow the same pattern as getSceneByMainframe.
		String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1=1 ";
		sql += " and mainframe_code = ?";
		sql += " and area_id = ?";
		sql += " and scene_id = ?";
		sql += " order by mainframe_code, area_id";

		List<String> selectionArgs = new ArrayList<String>();
		selectionArgs.add(mainframeCode);
		selectionArgs.add(String.valueOf(areaId));
		selectionArgs.add(String.valueOf(sceneId));
		

		Cursor c = query(sql, selectionArgs.toArray(new String[selectionArgs.size()]));
		if (c != null) {
			try {
				while (c.moveToNext()) {
					li.add(fetchDataFromCursor(c));
				}
			} finally {
				c.close();
			}
		}

		return ListUtils.isEmpty(li) ? null : li.get(0);
	}

	/**
	 * 添加场景
	 * 
	 * @param scene
	 *            场景的实体
	 * @return true 表示成功，false表示失败
	 */
	public boolean add(Scene scene) {
		ContentValues values = getContentValues(scene);
		if (values == null) {
			return false;
		}

		long rowId = insert(TABLE_NAME, null, values);
		if (rowId > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 修改场景
	 * 
	 * @param scene
	 * @return true 表示成功，false表示失败
	 */
	public boolean update(Scene scene) {
		ContentValues values = getContentValues(scene);
		if (values == null) {
			return false;
		}

		// The key is mainframe_code, area_id and scene_id together, matching getSceneById.
		long rowId = update(TABLE_NAME, values, "mainframe_code=? and area_id=? and scene_id=?", new String[] { scene.getMainframeCode(), scene.getAreaId() + "", scene.getSceneId() + ""});
		if (rowId > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 添加或修改场景列表
	 * 
	 * @param scenes
	 * @return 总是返回true
	 */
	public boolean addOrUpdate(List<Scene> scenes) {
		for (int i = 0; i < scenes.size(); i++) {
			Scene scene = scenes.get(i);
			if (getSceneById(scene.getMainframeCode(), scene.getAreaId(), scene.getSceneId()) != null) {
				update(scene);
			} else {
				add(scene);
			}
		}

		return true;
	}
	
	/**
	 * 修改场景的排序
	 * 
	 * @param scenes 按新顺序排列的场景
	 * @return
	 */
	public boolean sortScene(List<Scene> scenes) {
		// An empty or null list changes nothing and still returns true.
		if (!ListUtils.isEmpty(scenes)) {
			// Clears every sort row of the first scene's mainframe. All scenes are assumed to
			// share that mainframe code.
			delete("scene_sort", "mainframe_code=?", new String[]{scenes.get(0).getMainframeCode()});

			for (int i = 0; i < scenes.size(); i++) {
				Scene scene = scenes.get(i);

				ContentValues values = new ContentValues();
				values.put("mainframe_code", scene.getMainframeCode());
				values.put("scene_create_time", scene.getCreateTime());
				// The list position becomes the sort value, so the first scene gets 0 and the last
				// gets size - 1.
				values.put("sort", i);

				// Insert results are not checked.
				insert("scene_sort", null, values);
			}
		}
		
		return true;
	}

	/**
	 * 删除房间的所有场景
	 * 
	 * @param mainframeCode
	 * @param areaId
	 * @return true 表示成功，false表示失败
	 */
	public boolean deleteByMainframeCode(String mainframeCode, String areaId) {
		// areaId is passed as a string here, not an int.
		return delete(TABLE_NAME, "mainframe_code=? and area_id=?", new String[] { mainframeCode, areaId }) > 0;
	}
	
	/**
	 * 删除主机的所有场景
	 * 
	 * @param mainframeCode
	 * @return true 表示成功，false表示失败
	 */
	public boolean deleteByMainframeCode(String mainframeCode) {
		return delete(TABLE_NAME, "mainframe_code=? ", new String[] { mainframeCode}) > 0;
	}

	/**
	 * 删除场景
	 * 
	 * @param mainframeCode
	 * @param sceneId
	 * @return　true 表示成功，false表示失败
	 */
	public boolean deleteBySceneid(String mainframeCode, int sceneId) {
		// Deletes the scene id across all areas of the mainframe.
		return delete(TABLE_NAME, "mainframe_code=? and scene_id=?", new String[] { mainframeCode, String.valueOf(sceneId) }) > 0;
	}

	/**
	 * 将对象转换成，场景的字段与值的集合
	 * 
	 * @param scene
	 *            场景实体
	 * @return ContentValues
	 */
	private ContentValues getContentValues(Scene scene) {
		ContentValues values = new ContentValues();

		values.put("mainframe_code", scene.getMainframeCode());
		values.put("area_id", scene.getAreaId());
		values.put("scene_id", scene.getSceneId());
		values.put("name", scene.getName());
		values.put("pic", scene.getPic());
		values.put("create_time", scene.getCreateTime());

		return values;
	}

	/**
	 * 从游标中，得到对象
	 * 
	 * @param cursor
	 * @return Scene Model
	 */
	private Scene fetchDataFromCursor(Cursor cursor) {
		Scene scene = new Scene();

		scene.setMainframeCode(cursor.getString(cursor.getColumnIndex("mainframe_code")));
		scene.setAreaId(cursor.getInt(cursor.getColumnIndex("area_id")));
		scene.setSceneId(cursor.getInt(cursor.getColumnIndex("scene_id")));
		scene.setName(cursor.getString(cursor.getColumnIndex("name")));
		scene.setPic(cursor.getString(cursor.getColumnIndex("pic")));
		scene.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));

		return scene;
	}
}
