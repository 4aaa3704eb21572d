/*
 * Keeps alarm records per mainframe code in the alarm_record table. getAll lists them, add stores
 * one, and the two delete methods remove either all records of a mainframe or a single record.
 * fetchDataFromCursor maps rows to Alarm.AlarmRecord objects by column name, and getContentValues
 * does the reverse for inserts.
 */
package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.model.Alarm;

import java.util.ArrayList;
import java.util.List;

public class AlarmRecordDB extends AbstractDB {
    private static final String TABLE_NAME = "alarm_record";

    /**
     * The ar. prefixes tie this list to the alias ar, so it is valid only in a query that names
     * the table ar, as getAll does.
     */
    private static final String FIELDS = "ar.mainframe_code, alarm_record_id, ar.alarm_type_id, alarm_time, area_id, area_name";

    public List<Alarm.AlarmRecord> getAll(String mactive) {
        List<Alarm.AlarmRecord> data = new ArrayList<Alarm.AlarmRecord>();

        String sql = "select "+FIELDS+" from "+TABLE_NAME+" ar";
        sql += " where ar.mainframe_code = ?";
        // Largest alarm_time first; alarm_time is read back as a long.
        sql += " order by alarm_time desc";
        Cursor cursor = query(sql, new String[]{mactive});
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    data.add(fetchDataFromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }

        return data;
    }

    public boolean add(Alarm.AlarmRecord data) {
        ContentValues values = getContentValues(data);
        return values != null && insert(TABLE_NAME, null, values) > 0;
    }

    private ContentValues getContentValues(Alarm.AlarmRecord data) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("alarm_record_id", data.getId());
        initialValues.put("mainframe_code", data.getMainframeCode());
        initialValues.put("alarm_type_id", data.getAlarmType());
        initialValues.put("area_id", data.getAreaId());
        initialValues.put("area_name", data.getAreaName());
        // alarm_record_id takes the record's own id, so a record is found by its mainframe code
        // plus this id, as deleteById expects.
        initialValues.put("alarm_time", data.getAlarmTime());

        return initialValues;
    }

    public boolean deleteByMainframeCode(String mainframeCode){
        String where = "mainframe_code=?";
        return delete(TABLE_NAME, where, new String[]{mainframeCode}) > 0;
    }

    public boolean deleteById(String mainframeCode,int alarmRecordId){
        String where = "mainframe_code=? and alarm_record_id=?";
        // Returns true only when a row with both this mainframe code and this record id was
        // removed.
        return delete(TABLE_NAME, where, new String[] { mainframeCode,String.valueOf(alarmRecordId) }) > 0;
    }
    
    private Alarm.AlarmRecord fetchDataFromCursor(Cursor cursor) {
        Alarm.AlarmRecord data = new Alarm.AlarmRecord();
        data.setMainframeCode(cursor.getString(cursor.getColumnIndex("mainframe_code")));
        data.setId(cursor.getInt(cursor.getColumnIndex("alarm_record_id")));
        data.setAreaId(cursor.getInt(cursor.getColumnIndex("area_id")));
        data.setAreaName(cursor.getString(cursor.getColumnIndex("area_name")));
        data.setAlarmTime(cursor.getLong(cursor.getColumnIndex("alarm_time")));
        data.setAlarmType(cursor.getInt(cursor.getColumnIndex("alarm_type_id")));
        
        return data;
    }
    
}
