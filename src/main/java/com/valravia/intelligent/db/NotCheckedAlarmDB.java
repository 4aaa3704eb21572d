package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.activities.MainActivity;
import com.valravia.intelligent.fragment.SecurityFragment;
import com.valravia.intelligent.model.NotCheckedAlarm;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one row per unseen alarm, keyed by mainframe code and alarm time. The count of these rows
 * drives the unread badge.
 */
public class NotCheckedAlarmDB extends AbstractDB {

	private static final String TABLE_NAME = "not_checked_alarm";

	private static final String FIELDS = "mainframe_code, alarm_time";

	/**
	 * 获取主机未查看的消息条数
	 * 
	 * @param mainframe
	 * @return
	 */
	public static synchronized int getNotCheckedNum(String mainframe) {
		// Each static helper opens its own instance and disposes it before returning.
		NotCheckedAlarmDB alarmDB = new NotCheckedAlarmDB();
		List<NotCheckedAlarm> list = alarmDB.getNotCheckedAlarm(mainframe);
		alarmDB.dispose();
		if (!ListUtils.isEmpty(list)) {
			return list.size();
		} else {
			return 0;
		}
	}

	/**
	 * 记录未查看的消息
	 * 
	 * @param mainframe
	 * @param alarmTime
	 * @return
	 */
	public static synchronized boolean addNotCheckAlarm(String mainframe, long alarmTime) {
		NotCheckedAlarmDB alarmDB = new NotCheckedAlarmDB();
		boolean encode = alarmDB.add(mainframe, alarmTime);
		alarmDB.dispose();
		
		// Runs after dispose and whether or not the insert succeeded, so the UI rereads whatever
		// is now stored.
		refreshRedDot();
		return encode;
	}

	/**
	 * 移除未查看的消息
	 * 
	 * @param mainframe
	 * @param alarmTime
	 * @return
	 */
	public static synchronized boolean removeNotCheckAlarm(String mainframe, long alarmTime) {
		NotCheckedAlarmDB alarmDB = new NotCheckedAlarmDB();
		boolean encode = alarmDB.delete(mainframe, alarmTime);
		alarmDB.dispose();
		
		refreshRedDot();
		return encode;
	}

	/**
	 * 移除主机所有未查看的消息
	 * 
	 * @param mainframe
	 * @return
	 */
	public static boolean clear(String mainframe) {
		NotCheckedAlarmDB alarmDB = new NotCheckedAlarmDB();
		boolean encode = alarmDB.deleteByMainframeCode(mainframe);
		alarmDB.dispose();
		
		refreshRedDot();
		return encode;
	}
	
	/**
	 * Either screen may not exist at this moment, so each instance is checked for null before it
	 * is refreshed.
	 */
	private static void refreshRedDot() {
		if (MainActivity.getInstance() != null) {
			MainActivity.getInstance().refreshTabImage();
		}
		if (SecurityFragment.getInstance() != null) {
			SecurityFragment.getInstance().refreshAlarm();
		}
	}

	/**
	 * 根据主机查询未查看的消息
	 * 
	 * @param mainframe
	 * @return
	 */
	private List<NotCheckedAlarm> getNotCheckedAlarm(String mainframe) {
		String sql = "select " + FIELDS + " from " + TABLE_NAME + " where mainframe_code = ?";
		List<String> args = new ArrayList<String>();
		args.add(mainframe);
		List<NotCheckedAlarm> list = new ArrayList<NotCheckedAlarm>();
		Cursor c = query(sql, args.toArray(new String[args.size()]));
		if (c != null) {
			try {
				while (c.moveToNext()) {
					list.add(fetchDataFromCursor(c));
				}
			} finally {
				c.close();
			}
		}
		return list;
	}

	/**
	 * 添加未查看的消息
	 * 
	 * @param mainframe
	 * @param alarmTime
	 * @return
	 */
	public boolean add(String mainframe, long alarmTime) {
		ContentValues values = getContentValues(mainframe, alarmTime);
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
	 * 移除未查看的消息
	 * 
	 * @param mainframe
	 * @param alarmTime
	 * @return
	 */
	public boolean delete(String mainframe, long alarmTime) {
		// Every row with this mainframe and time is removed, so duplicates recorded at the same
		// time all go together.
		return delete(TABLE_NAME, "mainframe_code=? and alarm_time=?", new String[] { mainframe, String.valueOf(alarmTime) }) > 0;
	}

	/**
	 * 根据主机号删除所有未查看的消息
	 * 
	 * @param mainframe
	 * @return
	 */
	public boolean deleteByMainframeCode(String mainframe) {
		return delete(TABLE_NAME, "mainframe_code=?", new String[] { mainframe }) > 0;
	}

	/**
	 * 将数据转换成，未查看消息字段与值的集合
	 * 
	 * @param mainframe
	 * @param alarmTime
	 * @return
	 */
	private ContentValues getContentValues(String mainframe, long alarmTime) {
		ContentValues values = new ContentValues();
		values.put("mainframe_code", mainframe);
		values.put("alarm_time", alarmTime);
		return values;
	}

	/**
	 * 将查询的数据，转换成未查看消息的对象
	 * 
	 * @param cursor
	 * @return NotCheckedAlarm Model
	 */
	private NotCheckedAlarm fetchDataFromCursor(Cursor cursor) {
		NotCheckedAlarm checkedAlarm = new NotCheckedAlarm();
		checkedAlarm.setMainframeCode(cursor.getString(cursor.getColumnIndex("mainframe_code")));
		checkedAlarm.setAlarmTime(cursor.getLong(cursor.getColumnIndex("alarm_time")));
		return checkedAlarm;
	}
}
