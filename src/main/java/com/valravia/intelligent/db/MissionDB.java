package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.model.Mission;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the mission table, which holds scheduled tasks. Each task stores a time and one
 * column per weekday.
 */
public class MissionDB extends AbstractDB {

	private static final String TABLE_NAME = "mission";

	private static final String FIELDS = "mission_id, mainframe_code, user_id, area_id, scene_id, time, monday, tuesday, wednesday, thursday, friday, saturday, sunday, state";

	/**
	 * 获取所有的定时任务
	 * @return 定时任务的列表　
	 */
	public List<Mission> getAll(String mainframeCode) {
		List<Mission> li = new ArrayList<Mission>();
		// This is an inner join on scene. A mission appears only if a scene row matches its
		// mainframe_code, scene_id and area_id. The extra column s.name is read back as the scene
		// name.
		String sql = "select m.mission_id, m.mainframe_code, m.user_id, m.area_id, m.scene_id, m.time, m.monday, m.tuesday, m.wednesday, m.thursday, m.friday, m.saturday, m.sunday, m.state, s.name from mission as m,scene as s where m.mainframe_code = ?";
		sql += " and s.mainframe_code = m.mainframe_code and s.scene_id = m.scene_id and m.area_id = s.area_id";
		List<String> selectionArgs = new ArrayList<String>();
		selectionArgs.add(mainframeCode);

		// Only mainframeCode is bound as a parameter. The join conditions are fixed text.
		Cursor c = query(sql, selectionArgs.toArray(new String[selectionArgs.size()]));
		if (c != null) {
			try {
				while (c.moveToNext()) {
					// A row is mapped by column name, so the joined query and the plain FIELDS
					// query can share this mapper.
					li.add(fetchDataFromCursor(c));
				}
			} finally {
				c.close();
			}
		}
		return li;
	}
	
	/**
	 * 得到定时任务的信息
	 * @param mainframeCode
	 * @param missionId
	 * @return
	 */
	public Mission getMissionById(String mainframeCode, int missionId){
		// Unlike getAll, this reads only the mission table, so the result has no scene name.
		String sql = "select " + FIELDS + " from mission where mainframe_code = ? and mission_id = ? ";

		List<Mission> li = new ArrayList<Mission>();
		List<String> selectionArgs = new ArrayList<String>();
		selectionArgs.add(mainframeCode);
		selectionArgs.add(String.valueOf(missionId));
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

		// Returns the first matching row, or null when nothing matches.
		return ListUtils.isEmpty(li) ? null : li.get(0);
	}

	/**
	 * 添加定时任务
	 * 
	 * @param mission
	 *            定时任务的实体
	 * @return true 表示成功，false表示失败
	 */
	public boolean add(Mission mission) {
		ContentValues values = getContentValues(mission);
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
	 * 修改定时任务
	 * 
	 * @param mission
	 *            定时任务的实体
	 * @return true 表示成功，false表示失败
	 */
	public boolean update(Mission mission) {
		ContentValues values = getContentValues(mission);
		if (values == null) {
			return false;
		}

		long rowId = update(TABLE_NAME, values, "mission_id=?", new String[] { String.valueOf(mission.getMissionId()) });
		if (rowId > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 根据ID删除定时任务
	 * 
	 * @param missionId
	 * @return true 表示成功，false表示失败
	 */
	public boolean deleteById(int missionId) {
		// Returns false both on failure and when no row had this mission_id.
		return delete(TABLE_NAME, "mission_id=?", new String[] { String.valueOf(missionId) }) > 0;
	}

	/**
	 * 删除主机的所有定时任务
	 * 
	 * @param mainframeCode
	 * @return true 表示成功，false表示失败
	 */
	public boolean deleteByMainframeCode(String mainframeCode) {
		// Returns false when the mainframe had no missions, even if nothing went wrong.
		return delete(TABLE_NAME, "mainframe_code=?", new String[] { mainframeCode }) > 0;
	}

	/**
	 * 删除场景的所有定时任务
	 * 
	 * @param mainframeCode
	 * @param sceneId
	 * @return true 表示成功，false表示失败
	 */
	public boolean deleteByScene(String mainframeCode, int sceneId) {
		// Matches on mainframe_code and scene_id only, so missions in every area that share this
		// scene id are removed.
		return delete(TABLE_NAME, "mainframe_code=? and scene_id=?", new String[] { mainframeCode, String.valueOf(sceneId) }) > 0;
	}
	
	/**
	 * Keys are the same column names that fetchDataFromCursor reads back.
	 */
	private ContentValues getContentValues(Mission mission) {
		ContentValues values = new ContentValues();
		values.put("mainframe_code", mission.getMainframeCode());
		values.put("mission_id", mission.getMissionId());
		values.put("user_id", mission.getUserId());
		values.put("area_id", mission.getAreaId());
		values.put("scene_id", mission.getSceneId());
		values.put("time", mission.getTime());
		values.put("monday", mission.getMonday());
		values.put("tuesday", mission.getTuesday());
		values.put("wednesday", mission.getWednesday());
		values.put("thursday", mission.getThursday());
		values.put("friday", mission.getFriday());
		values.put("saturday", mission.getSaturday());
		values.put("sunday", mission.getSunday());
		values.put("state", mission.getState());
		return values;
	}

	/**
	 * 从游标中，得到对象
	 * 
	 * @param cursor
	 * @return Mission Model
	 */
	private Mission fetchDataFromCursor(Cursor cursor) {
		Mission mission = new Mission();

		// A name missing from the cursor gives an index of -1 here, and reading that index fails.
		mission.setMainframeCode(cursor.getString(cursor.getColumnIndex("mainframe_code")));
		mission.setMissionId(cursor.getInt(cursor.getColumnIndex("mission_id")));
		mission.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
		mission.setAreaId(cursor.getInt(cursor.getColumnIndex("area_id")));
		mission.setSceneId(cursor.getInt(cursor.getColumnIndex("scene_id")));
		mission.setTime(cursor.getString(cursor.getColumnIndex("time")));
		mission.setMonday(cursor.getInt(cursor.getColumnIndex("monday")));
		mission.setTuesday(cursor.getInt(cursor.getColumnIndex("tuesday")));
		mission.setWednesday(cursor.getInt(cursor.getColumnIndex("wednesday")));
		mission.setThursday(cursor.getInt(cursor.getColumnIndex("thursday")));
		mission.setFriday(cursor.getInt(cursor.getColumnIndex("friday")));
		mission.setSaturday(cursor.getInt(cursor.getColumnIndex("saturday")));
		mission.setSunday(cursor.getInt(cursor.getColumnIndex("sunday")));
		mission.setState(cursor.getInt(cursor.getColumnIndex("state")));
		// 场景名称只在联合查询 scene 表时存在
		int nameIndex = cursor.getColumnIndex("name");
		if (nameIndex >= 0) {
			mission.setSceneName(cursor.getString(nameIndex));
		}

		return mission;
	}
}
