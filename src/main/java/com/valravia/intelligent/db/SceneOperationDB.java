package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.model.SceneOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the device operations a scene runs. Each row is a device, a keyword, a value and
 * a delay.
 */
public class SceneOperationDB extends AbstractDB {

	private static final String TABLE_NAME = "scene_operation";

	private static final String FIELDS = "mainframe_code, scene_id, device_id, keyword, value, dlytime";

	/**
	 * 获取场景的操作列表
	 * @param sceneId
	 * @return　场景操作列表，包含设备名称
	 */
	public List<SceneOperation> getSceneOperBySceneId(String mainframeCode, int sceneId) {
		List<SceneOperation> li = new ArrayList<SceneOperation>();

		// Inner join on device. An operation whose device row is missing for the same mainframe is
		// left out. device_des becomes the device name.
		String sql = "SELECT s.mainframe_code, scene_id, s.device_id, keyword, value, dlytime, d.device_des ";
		sql += " FROM " + TABLE_NAME + " s, device d WHERE 1 = 1 ";
		sql += " and d.device_id = s.device_id AND s.mainframe_code = d.mainframe_code ";
		sql += " and s.mainframe_code = ?";
		sql += " and scene_id = ?";
		// Operations come back ordered by device id, not by insertion order.
		sql += " order by s.device_id";

		Cursor c = query(sql, new String[] { mainframeCode, String.valueOf(sceneId) });
		if (c != null) {
			try {
				while (c.moveToNext()) {
					li.add(fetchDataFromCursorByScene(c));
				}
			} finally {
				c.close();
			}
		}

		return li;
	}

	/**
	 * 根据场景ID添加场景操作
	 * 
	 * @param sceneId
	 * @param list
	 *            Scene_Operation 对象的列表
	 * @return true 表示成功，false表示失败
	 */
	public boolean addSceneContext(int sceneId, String mainframeCode, List<SceneOperation> list) {
		boolean encode = false;
		try {
			for (int i = 0; i < list.size(); i++) {
				SceneOperation oper = list.get(i);
				oper.setMainframeCode(mainframeCode);
				oper.setSceneId(sceneId);
				// The add result is ignored, so true only means no exception was thrown, not that
				// every row was stored.
				add(list.get(i));
			}

			encode = true;
		} catch (Exception e) {
		}

		return encode;
	}

	/**
	 * 添加场景的控制
	 * 
	 * @param sceneOper
	 *            场景的控制实体
	 * @return true 表示成功，false表示失败
	 */
	public boolean add(SceneOperation sceneOper) {
		ContentValues values = getContentValues(sceneOper);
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
	 * 删除场景的控制
	 * 
	 * @param mainframeCode
	 * @param sceneId
	 * @return true 表示成功，false表示失败
	 */
	public boolean deleteBySceneId(String mainframeCode, int sceneId) {
		// Returns false when the scene had no operations.
		return delete(TABLE_NAME, "mainframe_code=? and scene_id=?", new String[] { mainframeCode, "" + sceneId }) > 0;
	}

	/**
	 * 删除主机下的所有场景控制
	 * 
	 * @param mainframeCode
	 * @return true 表示成功，false表示失败
	 */
	public boolean deleteByMainframeCode(String mainframeCode) {
		return delete(TABLE_NAME, "mainframe_code=? ", new String[] { mainframeCode }) > 0;
	}

	/**
	 * 将对象转换成，场景操作的字段与值的集合
	 * 
	 * @param sceneOper
	 *            场景操作的实体
	 * @return ContentValues
	 */
	private ContentValues getContentValues(SceneOperation sceneOper) {
		ContentValues values = new ContentValues();

		values.put("mainframe_code", sceneOper.getMainframeCode());
		values.put("scene_id", sceneOper.getSceneId());
		values.put("device_id", sceneOper.getDeviceId());
		values.put("keyword", sceneOper.getKeyword());
		values.put("dlytime", sceneOper.getDlytime());
		values.put("value", sceneOper.getValue());

		return values;
	}

	/**
	 * 从游标中，得到对象
	 * 
	 * @param cursor
	 * @return SceneOperation Model
	 */
	private SceneOperation fetchDataFromCursor(Cursor cursor) {
		SceneOperation sceneOper = new SceneOperation();
		sceneOper.setMainframeCode(cursor.getString(cursor.getColumnIndex("mainframe_code")));
		sceneOper.setSceneId(cursor.getInt(cursor.getColumnIndex("scene_id")));
		sceneOper.setDeviceId(cursor.getInt(cursor.getColumnIndex("device_id")));
		sceneOper.setKeyword(cursor.getString(cursor.getColumnIndex("keyword")));
		sceneOper.setDlytime(cursor.getInt(cursor.getColumnIndex("dlytime")));
		sceneOper.setValue(cursor.getInt(cursor.getColumnIndex("value")));

		return sceneOper;
	}
	
	/**
	 * 从游标中，得到对象，包含设备名称
	 * 
	 * @param cursor
	 * @return SceneOperation Model
	 */
	private SceneOperation fetchDataFromCursorByScene(Cursor cursor) {
		SceneOperation sceneOper = new SceneOperation();
		sceneOper.setMainframeCode(cursor.getString(cursor.getColumnIndex("mainframe_code")));
		sceneOper.setSceneId(cursor.getInt(cursor.getColumnIndex("scene_id")));
		sceneOper.setDeviceId(cursor.getInt(cursor.getColumnIndex("device_id")));
		sceneOper.setKeyword(cursor.getString(cursor.getColumnIndex("keyword")));
		sceneOper.setDlytime(cursor.getInt(cursor.getColumnIndex("dlytime")));
		sceneOper.setValue(cursor.getInt(cursor.getColumnIndex("value")));
		sceneOper.setDeviceName(cursor.getString(cursor.getColumnIndex("device_des")));

		return sceneOper;
	}
}
