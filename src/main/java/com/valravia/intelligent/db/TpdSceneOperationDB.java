/*
 * Stores and reads the steps of a scene in the tpd_scene_operation table, keyed by mainframe code
 * and scene id. The arg list is written as a Gson JSON string by getContentValues and parsed back
 * into a List<Object> when reading. getSceneOperBySceneId joins each step to the tpd table so
 * every returned item also carries its device name. addSceneContext stamps a batch with one
 * mainframe code and scene id and inserts it through add, and the delete methods drop a whole
 * scene or everything for a mainframe.
 */
package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.model.TpdSceneOperation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class TpdSceneOperationDB extends AbstractDB {

	private static final String TABLE_NAME = "tpd_scene_operation";
	private static final String FIELDS = "mainframe_code, scene_id, dev_id, cmd, arg, dlytime";

	
	/**
	 * Needs a cursor that also holds a tpd_name column, so it only fits rows from the joined query
	 * in getSceneOperBySceneId.
	 */
	private TpdSceneOperation fetchDataFromCursorByScene(Cursor cursor) {
		TpdSceneOperation sceneOperation = new TpdSceneOperation();
		
		sceneOperation.setMainframeCode(cursor.getString(cursor.getColumnIndex("mainframe_code")));
		sceneOperation.setSceneId(cursor.getInt(cursor.getColumnIndex("scene_id")));
		sceneOperation.setDevId(cursor.getInt(cursor.getColumnIndex("dev_id")));
		sceneOperation.setCmd(cursor.getString(cursor.getColumnIndex("cmd")));
		sceneOperation.setDlytime(cursor.getInt(cursor.getColumnIndex("dlytime")));
		
		// arg is stored as a JSON array
		String sql = cursor.getString(cursor.getColumnIndex("arg"));
		Gson gson = new Gson();
		// The TypeToken keeps the generic list type for Gson, and JSON numbers read into Object
		// come back as Double, so a stored "[1,2]" yields [1.0, 2.0].
		List<Object> arg = gson.fromJson(sql, new TypeToken<List<Object>>() {}.getType());
		sceneOperation.setArg(arg);
		
		sceneOperation.setDeviceName(cursor.getString(cursor.getColumnIndex("tpd_name")));
		
		return sceneOperation;
	}
	
	public List<TpdSceneOperation> getSceneOperBySceneId(String mainframeCode, int sceneId) {
		List<TpdSceneOperation> list = new ArrayList<TpdSceneOperation>();
		// The inner join drops any step whose dev_id has no tpd row under the same mainframe code,
		// and the result is ordered by dev_id rather than by insert order.
		String sql = "SELECT s.mainframe_code, scene_id, s.dev_id, cmd, arg, dlytime, d.tpd_name FROM tpd_scene_operation s, tpd d" + 
					 " WHERE 1 = 1 and d.tpd_id = s.dev_id AND s.mainframe_code = d.mainframe_code ";
		sql += " and s.mainframe_code = ?";
		sql += " and scene_id = ?";
		sql += " order by s.dev_id";
		// The scene id is bound as a string, in the same order as the two placeholders.
		Cursor cursor = query(sql, new String[] {mainframeCode, String.valueOf(sceneId)});
		if(cursor != null) {
			try {
				while(cursor.moveToNext()) {
					list.add(fetchDataFromCursorByScene(cursor));
				}
			} finally {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Changes the caller's objects in place before inserting them one at a time. The flag turns
	 * false only when an exception escapes, and rows inserted before that point stay in the table.
	 */
	public boolean addSceneContext(int sceneId, String mainframeCode, List<TpdSceneOperation> sceneOperationList) {
		boolean flag = true;
		try {
			for (int i = 0; i < sceneOperationList.size(); i++) {
				TpdSceneOperation sceneOperation = sceneOperationList.get(i);
				sceneOperation.setMainframeCode(mainframeCode);
				sceneOperation.setSceneId(sceneId);
				add(sceneOperationList.get(i));
			}
		} catch (Exception e) {
			flag = false;
		}
		
		return flag;
	}
	
	public boolean add(TpdSceneOperation data) {
		ContentValues value = getContentValues(data);
		if (value == null) {
			return false;
		}
		// The insert counts as a success only when it returns a value above zero.
		long affectNum = insert(TABLE_NAME, null, value);
		return affectNum > 0;
	}
	
	public boolean deleteBySceneId(String mainframeCode, int sceneId) {
		String whereClause = "mainframe_code=? and scene_id=?";
		// Returns false when no row matched, not only on error.
		int affectNum = delete(TABLE_NAME, whereClause, new String[] { mainframeCode, "" + sceneId});
		return affectNum > 0;
	}

	public boolean deleteByMainframeCode(String mainframeCode) {
		String whereClause = "mainframe_code=? ";
		int affectNum = delete(TABLE_NAME, whereClause, new String[] { mainframeCode });
		return affectNum > 0;
	}
	
	private ContentValues getContentValues(TpdSceneOperation data) {
		ContentValues value = new ContentValues();

		value.put("mainframe_code", data.getMainframeCode());
		value.put("scene_id", data.getSceneId());
		value.put("dev_id", data.getDevId());
		value.put("cmd", data.getCmd());
		value.put("dlytime", data.getDlytime());
		
		Gson gson = new Gson();
		// A null arg list is written as the JSON text "null".
		String sql = gson.toJson(data.getArg());
		
		value.put("arg", sql);
		return value;
	}
}
