/*
 * Reads and writes rows of the device table, plus per-light click counts in light_sort, through
 * the query, insert, update and delete helpers inherited from AbstractDB. Most readers build the
 * SQL text from "where 1 = 1" and append each optional filter as " and ...". They collect the
 * bound values in a list in the same order as the placeholders, run the query, turn each row into
 * a Device with fetchDataFromCursor, and close the cursor in a finally block. Some readers then
 * open an AbilityDB, either to decide which type 6 rows to append or to keep only devices with a
 * "poweron" control ability, and dispose it afterwards.
 */
package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceDB extends AbstractDB {

    private static final String TABLE_NAME = "device";

    /**
     * Column list shared by the plain selects; fetchDataFromCursor looks up each of these six
     * names, so the two must stay in step.
     */
    private static final String FIELDS = "mainframe_code, area_id, device_id, type, sub_type, device_des";

    /**
     * Finds one device by device_id. It is narrowed to a mainframe only when mainframeCode is
     * non-empty, so with a null or empty code the search spans all mainframes and the first
     * returned row wins. Returns null when nothing matches.
     */
    public Device getDeviceById(String mainframeCode, int id) {
        List<Device> deviceList = new ArrayList<Device>();
        Cursor cursor = null;
        // The always-true "1 = 1" lets every later condition start with " and " whether or not an
        // earlier filter was added.
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        // Holds the bound values in the order their ? placeholders are appended. For example, code
        // "M1" and id 7 give "... and mainframe_code = ? and device_id = ?" with {"M1", "7"}.
        List<String> paramList = new ArrayList<String>();
        if (!TextUtils.isEmpty(mainframeCode)) {
            sql += " and mainframe_code = ?";
            paramList.add(mainframeCode);
        }
        sql += " and device_id = ?";
        paramList.add(String.valueOf(id));
        try {
            cursor = query(sql, paramList.toArray(new String[paramList.size()]));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    deviceList.add(fetchDataFromCursor(cursor));
                }
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Only the first row is used; an empty result yields null rather than an exception.
        return ListUtils.isEmpty(deviceList) ? null : deviceList.get(0);
    }

    /**
     * 通过区域id获取相关设备
     *
     * @param mainframeCode 主机号
     * @param areaId        区域id
     * @param type          设备类型，-1 表示不限
     * @return
     */
    public List<Device> getDevice(String mainframeCode, int areaId, int type) {
        List<Device> deviceList = new ArrayList<Device>();
        Cursor cursor = null;
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        List<String> paramList = new ArrayList<String>();
        if (!TextUtils.isEmpty(mainframeCode)) {
            sql += " and mainframe_code = ?";
            paramList.add(mainframeCode);
        }
        // An areaId of -1 drops the area filter, so devices from every area are returned.
        if (areaId != -1) {
            sql += " and area_id = ?";
            paramList.add(String.valueOf(areaId));
        }
        if (type != -1) {
            sql += " and type = ?";
            paramList.add(String.valueOf(type));
        }
        // Type 6 rows are always excluded from the SQL result, even when type is 6. Such rows only
        // enter through the getBgm step below, after an ability check.
        sql += " and type != 6";
        // Rows come back ordered by sub_type, ascending.
        sql += " order by sub_type";
        try {
            cursor = query(sql, paramList.toArray(new String[paramList.size()]));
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
        // add bgm
        if (type == -1 || type == 6) {
            // When type is -1 or 6, each type 6 row of the mainframe is appended after the SQL
            // results, but only if checkBgmByDev returns non-null for that device and areaId. So
            // with type 6 the result holds only these checked rows, and with -1 they follow the
            // other devices. The areaId is passed on as given, including -1.
            List<Device> bgmList = getBgm(mainframeCode);
            AbilityDB abilityDB = new AbilityDB();
            for (int i = 0; i < bgmList.size(); i++) {
                Device device = bgmList.get(i);
                if (abilityDB.checkBgmByDev(mainframeCode, device.getDeviceId(), areaId) != null) {
                    deviceList.add(device);
                }
            }
            // Releases the AbilityDB opened just above once every type 6 row has been checked.
            abilityDB.dispose();
        }
        return deviceList;
    }

    /**
     * 获取灯光设备列表，按点击次数降序排列
     *
     * @param mainframeCode
     * @param areaId
     * @return
     */
    public List<Device> getLight(String mainframeCode, int areaId) {
        List<Device> deviceList = new ArrayList<Device>();
        Cursor cursor = null;
        // Takes every device column plus click_num, which IFNULL turns to 0 for lights never
        // clicked. This gives every row a sortable count.
        String sql = "SELECT d.*,IFNULL(ls.click_num,0) click_num  FROM " + TABLE_NAME + " d ";
        // The LEFT JOIN keeps devices that have no light_sort row instead of dropping them.
        sql += " LEFT JOIN light_sort ls ON d.mainframe_code = ls.mainframe_code AND d.device_id = ls.device_id ";
        sql += " WHERE 1=1 ";
        List<String> paramList = new ArrayList<String>();

        if (!TextUtils.isEmpty(mainframeCode)) {
            sql += " and d.mainframe_code = ?";
            paramList.add(mainframeCode);
        }
        if (areaId != -1) {
            sql += " and d.area_id = ?";
            paramList.add(String.valueOf(areaId));
        }
        // The type is fixed to 1 and bound as the string "1", so only that type is returned.
        sql += " and d.type = ?";
        paramList.add(String.valueOf(1));
        // Most-clicked lights come first. For example, stored counts 5, none and 2 come back as 5,
        // 2, 0.
        sql += "  ORDER BY click_num DESC";
        try {
            cursor = query(sql, paramList.toArray(new String[paramList.size()]));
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

    /**
     * 获取地暖
     *
     * @param mainframeCode
     * @param areaId
     * @return
     */
    public List<Device> getFloorHeating(String mainframeCode, int areaId) {
        // Lists type 3 devices with sub_type 1 or 2, optionally narrowed by mainframe and by area
        // (-1 means every area).
        List<Device> deviceList = new ArrayList<Device>();
        Cursor cursor = null;
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        List<String> paramList = new ArrayList<String>();
        if (!TextUtils.isEmpty(mainframeCode)) {
            sql += " and mainframe_code = ?";
            paramList.add(mainframeCode);
        }
        if (areaId != -1) {
            sql += " and area_id = ?";
            paramList.add(String.valueOf(areaId));
        }
        sql += " and type = ?";
        paramList.add(String.valueOf(3));
        // 仅子类型 1、2
        sql += " and sub_type in (1,2)";
        sql += " order by sub_type";
        try {
            cursor = query(sql, paramList.toArray(new String[paramList.size()]));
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

    /**
     * 获取空调
     *
     * @param mainframeCode
     * @param areaId
     * @return
     */
    public List<Device> getAir(String mainframeCode, int areaId) {
        // Lists type 2 devices with sub_type 1 or 2, optionally narrowed by mainframe and area,
        // ordered by sub_type.
        List<Device> deviceList = new ArrayList<Device>();
        Cursor cursor = null;
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        List<String> paramList = new ArrayList<String>();
        if (!TextUtils.isEmpty(mainframeCode)) {
            sql += " and mainframe_code = ?";
            paramList.add(mainframeCode);
        }
        if (areaId != -1) {
            sql += " and area_id = ?";
            paramList.add(String.valueOf(areaId));
        }
        sql += " and type = ?";
        paramList.add(String.valueOf(2));
        // 仅子类型 1、2
        sql += " and sub_type in (1,2)";
        sql += " order by sub_type";
        try {
            cursor = query(sql, paramList.toArray(new String[paramList.size()]));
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

    /**
     * 获取新风
     *
     * @param mainframeCode
     * @param areaId
     * @return
     */
    public List<Device> getFreshAir(String mainframeCode, int areaId) {
        // Lists type 11 devices with sub_type 1 or 2. An empty mainframeCode or an areaId of -1
        // widens the search.
        List<Device> deviceList = new ArrayList<Device>();
        Cursor cursor = null;
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        List<String> paramList = new ArrayList<String>();
        if (!TextUtils.isEmpty(mainframeCode)) {
            sql += " and mainframe_code = ?";
            paramList.add(mainframeCode);
        }
        if (areaId != -1) {
            sql += " and area_id = ?";
            paramList.add(String.valueOf(areaId));
        }
        sql += " and type = ?";
        paramList.add(String.valueOf(11));
        // 仅子类型 1、2
        sql += " and sub_type in (1,2)";
        sql += " order by sub_type";
        try {
            cursor = query(sql, paramList.toArray(new String[paramList.size()]));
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

    /**
     * 获取lavo新风
     *
     * @param mainframeCode
     * @param areaId
     * @return
     */
    public List<Device> getLavoFreshAir(String mainframeCode, int areaId) {
        // Lists type 11 devices with sub_type exactly 3, optionally narrowed by mainframe and
        // area.
        List<Device> deviceList = new ArrayList<Device>();
        Cursor cursor = null;
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        List<String> paramList = new ArrayList<String>();
        if (!TextUtils.isEmpty(mainframeCode)) {
            sql += " and mainframe_code = ?";
            paramList.add(mainframeCode);
        }
        if (areaId != -1) {
            sql += " and area_id = ?";
            paramList.add(String.valueOf(areaId));
        }

        // lavo新风
        sql += " and type = ?";
        paramList.add(String.valueOf(11));
        sql += " and sub_type = ?";
        paramList.add(String.valueOf(3));

        sql += " order by sub_type";
        try {
            cursor = query(sql, paramList.toArray(new String[paramList.size()]));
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

    /**
     * 获取场景编辑可用的设备（仅保留有 poweron 控制能力的设备）
     *
     * @param mainframeCode
     * @param areaId
     * @param type
     * @return
     */
    public List<Device> getDeviceBySceneEdit(String mainframeCode, int areaId, int type) {
        List<Device> deviceList = new ArrayList<Device>();
        Cursor cursor = null;
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        List<String> paramList = new ArrayList<String>();
        if (!TextUtils.isEmpty(mainframeCode)) {
            sql += " and mainframe_code = ?";
            paramList.add(mainframeCode);
        }
        // Unlike getDevice, the area filter is always applied. An areaId of -1 therefore matches
        // only rows stored with area_id -1, not every area.
        sql += " and area_id = ?";
        paramList.add(String.valueOf(areaId));
        if (type != -1) {
            sql += " and type = ?";
            paramList.add(String.valueOf(type));
        }
        // No type is excluded here, so type 6 rows can appear when type is -1 or 6.
        sql += " order by sub_type";
        try {
            cursor = query(sql, paramList.toArray(new String[paramList.size()]));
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

        // 只保留有 poweron 控制能力的设备
        List<Device> retDeviceList = new ArrayList<Device>();
        AbilityDB abilityDB = new AbilityDB();
        for (int i = 0; i < deviceList.size(); i++) {
            // Asks AbilityDB for the control abilities of each device by its own mainframe code
            // and device id. This costs one lookup per device found by the query.
            List<Ability> abilityList = abilityDB.getCtlAbilities(deviceList.get(i).getMainframeCode(), deviceList.get(i).getDeviceId());
            for (int j = 0; j < abilityList.size(); j++) {
                // The first "poweron" keyword keeps the device; break stops the scan so a device
                // is added at most once.
                if (abilityList.get(j).getKeyword().equals("poweron")) {
                    retDeviceList.add(deviceList.get(i));
                    break;
                }
            }
        }
        // Disposes the AbilityDB only after all devices have been checked; the order from the SQL
        // query is kept.
        abilityDB.dispose();
        return retDeviceList;
    }

    /**
     * 获取新风设备（过滤不可添加到配置项的新风）
     *
     * @param mainframeCode
     * @param areaId
     * @return
     */
    public List<Device> getFreshAirBySceneEdit(String mainframeCode, int areaId) {
        List<Device> deviceList = new ArrayList<Device>();
        Cursor cursor = null;
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        List<String> paramList = new ArrayList<String>();
        if (!TextUtils.isEmpty(mainframeCode)) {
            sql += " and mainframe_code = ?";
            paramList.add(mainframeCode);
        }
        // The area is always bound here, so -1 is treated as a literal area id.
        sql += " and area_id = ?";
        paramList.add(String.valueOf(areaId));
        // Type 11 is written into the SQL text rather than bound, so paramList only holds
        // mainframe and area values.
        sql += " and type = 11";
        // 仅子类型 1、2
        sql += " and sub_type in (1,2)";
        sql += " order by sub_type";
        try {
            cursor = query(sql, paramList.toArray(new String[paramList.size()]));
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

        // 只保留有 poweron 控制能力的新风
        List<Device> retDeviceList = new ArrayList<Device>();
        AbilityDB abilityDB = new AbilityDB();
        for (int i = 0; i < deviceList.size(); i++) {
            // Same "poweron" filter as getDeviceBySceneEdit. A type 11 device without that control
            // ability is left out of the result.
            List<Ability> abilityList = abilityDB.getCtlAbilities(deviceList.get(i).getMainframeCode(), deviceList.get(i).getDeviceId());
            for (int j = 0; j < abilityList.size(); j++) {
                if (abilityList.get(j).getKeyword().equals("poweron")) {
                    retDeviceList.add(deviceList.get(i));
                    break;
                }
            }
        }
        abilityDB.dispose();
        return retDeviceList;
    }

    /**
     * 获取lavo新风设备（过滤不可添加到配置项的新风）
     *
     * @param mainframeCode
     * @param areaId
     * @return
     */
    public List<Device> getLavoFreshAirBySceneEdit(String mainframeCode, int areaId) {
        List<Device> deviceList = new ArrayList<Device>();
        Cursor cursor = null;
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        List<String> paramList = new ArrayList<String>();
        if (!TextUtils.isEmpty(mainframeCode)) {
            sql += " and mainframe_code = ?";
            paramList.add(mainframeCode);
        }
        sql += " and area_id = ?";
        paramList.add(String.valueOf(areaId));
        // Same query as getFreshAirBySceneEdit, except sub_type is limited to 3.
        sql += " and type = 11";
        // 仅子类型 3
        sql += " and sub_type in (3)";
        sql += " order by sub_type";
        try {
            cursor = query(sql, paramList.toArray(new String[paramList.size()]));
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

        // 只保留有 poweron 控制能力的新风
        List<Device> retDeviceList = new ArrayList<Device>();
        AbilityDB abilityDB = new AbilityDB();
        for (int i = 0; i < deviceList.size(); i++) {
            // Each sub_type 3 device is kept only if one of its control abilities has the keyword
            // "poweron".
            List<Ability> abilityList = abilityDB.getCtlAbilities(deviceList.get(i).getMainframeCode(), deviceList.get(i).getDeviceId());
            for (int j = 0; j < abilityList.size(); j++) {
                if (abilityList.get(j).getKeyword().equals("poweron")) {
                    retDeviceList.add(deviceList.get(i));
                    break;
                }
            }
        }
        abilityDB.dispose();
        return retDeviceList;
    }

    /**
     * Returns the first type 5, sub_type 769 device of the mainframe, or null. The mainframe
     * filter is always bound here, even for an empty code.
     */
    public Device getMatrix(String mainframeCode) {
        List<Device> deviceList = new ArrayList<Device>();
        Cursor cursor = null;
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        List<String> paramList = new ArrayList<String>();
        sql += " and mainframe_code = ? ";
        paramList.add(mainframeCode);
        sql += " and type = 5";
        sql += " and sub_type = 769";
        try {
            cursor = query(sql, paramList.toArray(new String[paramList.size()]));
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
        return ListUtils.isEmpty(deviceList) ? null : deviceList.get(0);
    }

    /**
     * 获取bgm列表
     *
     * @param mainframeCode
     * @return
     */
    public List<Device> getBgm(String mainframeCode) {
        // Returns every type 6 row of one mainframe with no area filter and no ordering. getDevice
        // uses it to append these rows after checking each with AbilityDB.
        List<Device> deviceList = new ArrayList<Device>();
        Cursor cursor = null;
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        sql += " and mainframe_code =? ";
        sql += " and type = 6";
        try {
            cursor = query(sql, new String[] {mainframeCode});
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

    /**
     * Calls getDevice with type 0, so only type 0 rows are read and the type 6 step there is
     * skipped. It then drops devices whose description exactly equals one of the eleven names
     * below. A null or differently spelled description is kept.
     */
    public List<Device> getEntityScene(String mainframeCode, int areaId) {
        List<Device> entitySceneList = new ArrayList<Device>();
        List<Device> deviceList = getDevice(mainframeCode, areaId, 0);
        List<String> sensorNames = new ArrayList<String>();
        sensorNames.add("燃气泄漏报警");
        sensorNames.add("人体感应器");
        sensorNames.add("紧急按钮");
        sensorNames.add("漏水报警");
        sensorNames.add("烟雾报警");
        sensorNames.add("门磁");
        sensorNames.add("窗磁");
        sensorNames.add("男主人指纹");
        sensorNames.add("女主人指纹");
        sensorNames.add("儿子指纹");
        sensorNames.add("女儿指纹");

        if (!ListUtils.isEmpty(deviceList)) {
            for (int i = 0; i < deviceList.size(); i++) {
                Device device = deviceList.get(i);
                if (!sensorNames.contains(device.getDeviceDes())) {
                    entitySceneList.add(device);
                }
            }
        }
        return entitySceneList;
    }

    /**
     * 通过区域id获取相关设备
     *
     * @param mainframeCode 主机号
     * @param areaId        区域id
     * @return
     */
    public List<Device> getDevice(String mainframeCode, int areaId) {
        // Passes -1 as type, giving all non-type-6 devices of the area plus the type 6 rows that
        // pass the ability check.
        return getDevice(mainframeCode, areaId, -1);
    }

    /**
     * 获取报警设备
     *
     * @param mainframeCode
     * @return
     */
    public Device getAlarmDevice(String mainframeCode) {
        // Returns the first type 9, sub_type 1 device of the mainframe, or null when there is
        // none; the area is not considered.
        List<Device> deviceList = new ArrayList<Device>();
        Cursor cursor = null;
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        sql += " and mainframe_code =? ";
        sql += " and type = 9";
        sql += " and sub_type = 1";
        try {
            cursor = query(sql, new String[] {mainframeCode});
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
        return ListUtils.isEmpty(deviceList) ? null : deviceList.get(0);
    }

    /**
     * 通过区域id获取锁设备
     *
     * @param mainframeCode 主机号
     * @param areaId        区域id
     * @return
     */
    public List<Device> getDoorLockDevice(String mainframeCode, int areaId) {
        // Both the mainframe and the area are always bound, so there is no "every area" value
        // here. Only type 255, sub_type 3 rows match.
        List<Device> deviceList = new ArrayList<Device>();
        Cursor cursor = null;
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        sql += " and mainframe_code =? ";
        sql += " and area_id =? ";
        sql += " and type = 255";
        sql += " and sub_type = 3";
        try {
            cursor = query(sql, new String[] {mainframeCode, String.valueOf(areaId)});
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

    /**
     * Returns true when insert reports a value above 0 for the new row.
     */
    public boolean add(Device device) {
        ContentValues values = getContentValues(device);
        if (values == null)
            return false;
        return insert(TABLE_NAME, null, values) > 0;
    }

    /**
     * Removes every device row of the mainframe. It returns false when no row had that code, even
     * though nothing failed.
     */
    public boolean deleteByMainframeCode(String mainCode) {
        int result = delete(TABLE_NAME, "mainframe_code=?", new String[] {
                mainCode
        });
        return (result > 0) ? true : false;
    }

    /**
     * Maps the six Device properties onto the same column names that FIELDS lists.
     */
    private ContentValues getContentValues(Device device) {
        ContentValues values = new ContentValues();
        values.put("mainframe_code", device.getMainframeCode());
        values.put("area_id", device.getAreaId());
        values.put("device_id", device.getDeviceId());
        values.put("type", device.getType());
        values.put("sub_type", device.getSubType());
        values.put("device_des", device.getDeviceDes());
        return values;
    }

    /**
     * Reads columns by name, not position, so it serves both the FIELDS selects and getLight's
     * "d.*" select with its extra click_num column.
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

    /**
     * Adds one to a light's click count, the count getLight sorts by, and returns whether the
     * write changed a row.
     */
    public boolean clickLightSum(String mainCode, int deviceId) {
        boolean flag = false;
        int click_num = 0;
        Cursor cursor = query("select mainframe_code, device_id, click_num from light_sort where mainframe_code = ? and device_id = ?",
                new String[] {mainCode, String.valueOf(deviceId)});
        if (cursor != null) {
            try {
                // If several rows matched, the loop leaves click_num holding the last one; with no
                // row it stays 0.
                while (cursor.moveToNext()) {
                    click_num = cursor.getInt(cursor.getColumnIndex("click_num"));
                }
            } finally {
                cursor.close();
            }
        }
        // 数据库结构如下
        // mainframe_code | device_id | click_num
        ContentValues data = new ContentValues();
        data.put("mainframe_code", mainCode);
        data.put("device_id", deviceId);
        // The written count is always one above the stored one. A stored 3 becomes 4, and a
        // missing row is written as 1.
        data.put("click_num", click_num + 1);
        // A count of 0 takes the insert path, so a light's first click creates its row.
        if (click_num == 0) {
            // 说明没有记录过用户点击控制的灯
            flag = (data != null && insert("light_sort", null, data) > 0);
        } else {
            // Rewrites the existing row's values, matched by mainframe and device id; true when at
            // least one row changed.
            flag = update("light_sort", data, "mainframe_code=? and device_id=?", new String[] {
                    mainCode, String.valueOf(deviceId)
            }) > 0;
        }
        return flag;
    }
}
