/*
 * Keeps a per-mainframe list of ids in entity_scene_global and reads them back as full Device rows
 * by joining with the device table. A Scene is stored by writing its scene id into the device_id
 * column. So getAll returns the device rows whose device_id equals a stored id on the same
 * mainframe.
 */
package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.Scene;

import java.util.ArrayList;
import java.util.List;

public class EntitySceneDB extends AbstractDB {
    private static final String TABLE_NAME = "entity_scene_global";
    private static final String FIELDS = "mainframe_code, area_id, device_id, type, sub_type, device_des";

    /**
     * 通过主机号获取使用过的场景列表
     *
     * @param mainframeCode
     * @return
     */
    public List<Device> getAll(String mainframeCode) {
        List<Device> deviceList = new ArrayList<Device>();
        Cursor cursor = null;
        // The INNER JOIN drops stored ids with no matching device row on that mainframe; the
        // device columns come from the device table.
        String sql = "SELECT esg.mainframe_code, d.area_id, d.device_id, d.type, d.sub_type, d.device_des FROM entity_scene_global esg INNER JOIN device d ON esg.mainframe_code = d.mainframe_code AND esg.device_id = d.device_id";
        sql += " where 1 = 1 ";
        List<String> paramList = new ArrayList<String>();
        sql += " and esg.mainframe_code = ?";
        paramList.add(mainframeCode);
        // Results are ordered by the stored id, ascending.
        sql += " order by esg.device_id";
        try {
            cursor = query(sql,
                    paramList.toArray(new String[paramList.size()]));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Device data = fetchDataFromCursor(cursor);
                    deviceList.add(data);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return deviceList;
    }

    public boolean add(Scene scene) {
        ContentValues values = getContentValues(scene);
        if (values == null)
            return false;
        return insert(TABLE_NAME, null, values) > 0;
    }

    public boolean deleteByMainframeCode(String mainCode) {
        int result = delete(TABLE_NAME, "mainframe_code=? ",
                new String[]{mainCode});
        return (result > 0) ? true : false;
    }

    /**
     * Removes a single stored id for one mainframe; false when no such entry existed.
     */
    public boolean deleteByDeviceId(String mainframeCode, int deviceId) {
        int result = delete(TABLE_NAME, "mainframe_code=? and device_id=?",
                new String[]{mainframeCode, String.valueOf(deviceId)});
        return (result > 0) ? true : false;
    }

    private ContentValues getContentValues(Device device) {
        ContentValues values = new ContentValues();
        values.put("mainframe_code", device.getMainframeCode());
        values.put("device_id", device.getDeviceId());
        return values;
    }

    private ContentValues getContentValues(Scene scene) {
        ContentValues values = new ContentValues();
        values.put("mainframe_code", scene.getMainframeCode());
        // The scene id goes into device_id, the column getAll joins against the device table.
        values.put("device_id", scene.getSceneId());
        return values;
    }

    /**
     * Reads the joined columns by their unprefixed names, matching the aliases-free select in
     * getAll.
     */
    private Device fetchDataFromCursor(Cursor cursor) {
        Device data = new Device();
        data.setMainframeCode(cursor.getString(cursor.getColumnIndex("mainframe_code")));
        data.setAreaId(cursor.getInt(cursor.getColumnIndex("area_id")));
        data.setDeviceId(cursor.getInt(cursor.getColumnIndex("device_id")));
        data.setType(cursor.getInt(cursor.getColumnIndex("type")));
        data.setSubType(cursor.getInt(cursor.getColumnIndex("sub_type")));
        data.setDeviceDes(cursor.getString(cursor.getColumnIndex("device_des")));
        return data;
    }
}
