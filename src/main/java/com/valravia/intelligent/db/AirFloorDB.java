/*
 * Stores a power, temperature, mode and speed state per mainframe code and device id in the
 * airfloor_ctrl table. getRecord reads the stored row, and getAirFloor falls back to defaults when
 * there is none. addOrUpdate chooses between insert and update by first checking whether a row
 * exists.
 */
package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.model.AirFloor;

import java.util.ArrayList;
import java.util.List;

public class AirFloorDB extends AbstractDB {

    private static final String TABLE_NAME = "airfloor_ctrl";

    private static final String FIELDS = "mainframe_code, power, device_id, temp, mode, speed";

    public AirFloor getAirFloor(String mac, int deviceId) {
        AirFloor data = getRecord(mac, deviceId);
       
        // With no stored row, returns defaults (poweroff, 24, auto mode, auto speed) without
        // saving them; a later addOrUpdate stores them.
        if (data == null) {
            data = new AirFloor();
            data.setMainframeCode(mac);
            data.setDeviceId(deviceId);
            data.setPower("poweroff");
            data.setTemp(24);
            data.setMode("auto");
            data.setSpeed("auto");
        }
        return data;
    }
    
    private AirFloor getRecord(String mainframeCode,int deviceId){
        List<AirFloor> list = new ArrayList<AirFloor>();
        String sql = "select "+FIELDS+" from "+TABLE_NAME+" where mainframe_code = ? and device_id=?";
        Cursor cursor = query(sql, new String[]{mainframeCode,String.valueOf(deviceId)});
        if(cursor != null){
            try{
                while (cursor.moveToNext()) {
                    list.add(fetchDataFromCursor(cursor));
                }
            }finally{
                cursor.close();
            }
        }
        // Only the first row is used if several share the same mainframe code and device id; the
        // result is null when none exists.
        return list.size() > 0 ? list.get(0) : null;
    }

    public boolean add(AirFloor data) {
        ContentValues values = getContentValues(data);
        return values != null && insert(TABLE_NAME, null, values) > 0;
    }

    public boolean update(AirFloor data) {
        ContentValues values = getContentValues(data);
        // The key columns are rewritten with the same values used in the where clause; returns
        // false when no row matches.
        return values != null && update(TABLE_NAME, values, "mainframe_code=? and device_id=?", new String[] { 
                data.getMainframeCode() ,String.valueOf(data.getDeviceId())} ) > 0;
    }

    /**
     * 如果存在则修改，如果不存在则插入
     * @param data
     * @return
     */
    public boolean addOrUpdate(AirFloor data) {
        // Existence is checked with a separate read before writing, so the call runs two
        // statements; for example, the first call for a device inserts, and each later call
        // updates that row.
        return getRecord(data.getMainframeCode(),data.getDeviceId()) != null ? update(data) : add(data);
    }

    private ContentValues getContentValues(AirFloor data) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("mainframe_code", data.getMainframeCode());
        initialValues.put("device_id", data.getDeviceId());
        initialValues.put("power", data.getPower());
        initialValues.put("temp", data.getTemp());
        initialValues.put("mode", data.getMode());
        initialValues.put("speed", data.getSpeed());

        return initialValues;
    }

    private AirFloor fetchDataFromCursor(Cursor cursor) {
        AirFloor data = new AirFloor();
        data.setMainframeCode(cursor.getString(cursor.getColumnIndex("mainframe_code")));
        data.setDeviceId(cursor.getInt(cursor.getColumnIndex("device_id")));
        data.setPower(cursor.getString(cursor.getColumnIndex("power")));
        data.setTemp(cursor.getInt(cursor.getColumnIndex("temp")));
        data.setMode(cursor.getString(cursor.getColumnIndex("mode")));
        data.setSpeed(cursor.getString(cursor.getColumnIndex("speed")));

        return data;
    }

}
