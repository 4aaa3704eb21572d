/*
 * Keeps the local devices of each mainframe in the local_device table, each row holding an id,
 * area, type, protocol and status. The readers share one pattern: a select over FIELDS filtered by
 * mainframe code and ordered by type, with each row mapped by fetchDataFromCursor. The
 * single-device variants return the first row or null. Writes either replace all columns through
 * getContentValues or, in updateStatus, only the status column. addOrUpdate combines a lookup, a
 * status update across the device type, and then an update or insert of the full row.
 */
package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.valravia.intelligent.model.LocalDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class LocalDeviceDB extends AbstractDB {


    private static final String TABLE_NAME = "local_device";

    private static final String FIELDS = "id, mainframe_code, area_id, type, protocol, status";


    /**
     * Returns every device of the mainframe sorted by type, or an empty list when it has none.
     */
    public List<LocalDeviceInfo> getAll(String mainframeCode) {
        List<LocalDeviceInfo> localDeviceInfos = new ArrayList<>();

        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";

        sql += " and mainframe_code = ?";

        String[] selectionArgs = {mainframeCode};

        // The order clause is appended after all filters because SQL requires where conditions to
        // come before order by.
        sql += " order by type";

        Cursor c = query(sql, selectionArgs);
        if(c != null) {
            try {
                while (c.moveToNext()) {
                    localDeviceInfos.add(fetchDataFromCursor(c));
                }
            } finally {
                c.close();
            }
        }

        return localDeviceInfos;
    }

    /**
     * Finds a device by mainframe code and type. When sn is non-empty it is matched against the
     * protocol column; when it is empty, the first device of that type is returned. Returns null
     * when nothing matches.
     */
    public LocalDeviceInfo get(String mainframeCode, int type, String sn) {
        List<LocalDeviceInfo> localDeviceInfos = new ArrayList<>();

        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";

        // The trailing space keeps the optional "and protocol = ?" below, which has no leading
        // space, from running into the previous ?.
        sql += " and mainframe_code = ? and type = ? ";

        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(mainframeCode);
        selectionArgs.add(String.valueOf(type));

        if (!TextUtils.isEmpty(sn)) {
            sql += "and protocol = ?";
            selectionArgs.add(sn);
        }

        sql += " order by type";

        Cursor c = query(sql, selectionArgs.toArray(new String[selectionArgs.size()]));
        if(c != null) {
            try {
                while (c.moveToNext()) {
                    localDeviceInfos.add(fetchDataFromCursor(c));
                }
            } finally {
                c.close();
            }
        }

        return localDeviceInfos.size() > 0 ? localDeviceInfos.get(0) : null;
    }

    /**
     * Works like get, but the third filter is area_id rather than protocol; returns the first
     * match or null.
     */
    public LocalDeviceInfo getByArea(String mainframeCode, int type, int areaId) {
        List<LocalDeviceInfo> localDeviceInfos = new ArrayList<>();

        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";

        sql += " and mainframe_code = ? and type = ? and area_id = ?";

        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(mainframeCode);
        selectionArgs.add(String.valueOf(type));
        selectionArgs.add(String.valueOf(areaId));

        sql += " order by type";

        Cursor c = query(sql, selectionArgs.toArray(new String[selectionArgs.size()]));
        if(c != null) {
            try {
                while (c.moveToNext()) {
                    localDeviceInfos.add(fetchDataFromCursor(c));
                }
            } finally {
                c.close();
            }
        }

        return localDeviceInfos.size() > 0 ? localDeviceInfos.get(0) : null;
    }

    /**
     * Returns the first device of this type whose area_id is -1, a value fixed in the SQL rather
     * than bound.
     */
    public LocalDeviceInfo getByType(String mainframeCode, int type) {
        List<LocalDeviceInfo> localDeviceInfos = new ArrayList<>();

        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";

        // SQLite column names are case-insensitive, so area_Id refers to the area_id column.
        sql += " and area_Id = -1 and mainframe_code = ? and type =? ";

        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(mainframeCode);
        selectionArgs.add(String.valueOf(type));

        sql += " order by type";

        Cursor c = query(sql, selectionArgs.toArray(new String[selectionArgs.size()]));
        if(c != null) {
            try {
                while (c.moveToNext()) {
                    localDeviceInfos.add(fetchDataFromCursor(c));
                }
            } finally {
                c.close();
            }
        }

        return localDeviceInfos.size() > 0 ? localDeviceInfos.get(0) : null;
    }

    /**
     * Inserts the full row, including the caller's id, and returns true only when the returned row
     * number is positive.
     */
    public boolean add(LocalDeviceInfo localDeviceInfo) {
        ContentValues cv = getContentValues(localDeviceInfo);
        if(cv == null) return false;

        long rowNO = insert(TABLE_NAME, null, cv);

        return rowNO > 0;
    }

    /**
     * Rewrites all columns, id included, of the rows matching the device's mainframe, type and
     * protocol; returns false when none match.
     */
    public boolean update(LocalDeviceInfo info) {
        ContentValues cv = getContentValues(info);
        String whereClause = "mainframe_code=? and type=? and protocol=?";
        String[] whereArgs = {info.getMainframeCode(), String.valueOf(info.getType()), info.getProtocol()};
        long rowNO = update(TABLE_NAME, cv, whereClause, whereArgs);
        return rowNO > 0;
    }

    /**
     * Writes only the status column, to every row of the mainframe with this type regardless of
     * protocol or area. For example, two type-3 devices of mainframe "A" both take the new status.
     */
    public boolean updateStatus(LocalDeviceInfo info) {
        ContentValues cv = getStatusValues(info);
        String whereClause = "mainframe_code=? and type=?";
        String[] whereArgs = {info.getMainframeCode(), String.valueOf(info.getType())};
        long rowNO = update(TABLE_NAME, cv, whereClause, whereArgs);
        return rowNO > 0;
    }

    public boolean addOrUpdate(LocalDeviceInfo info) {
        // The protocol serves as the sn filter. An empty protocol matches any existing device of
        // this type; when no row has this protocol, the update matches none and the row is added.
        LocalDeviceInfo localDeviceInfo = get(info.getMainframeCode(), info.getType(), info.getProtocol());
        // The status is pushed to all devices of this type before either branch, so it reaches
        // even the rows that the later insert or update does not touch.
        updateStatus(info);

        if (localDeviceInfo == null) {
            return add(info);
        } else {
            // Because || short-circuits, add runs only when update matched no row.
            return update(info) || add(info);

        }
    }

    /**
     * Deletes by the id column alone, across all mainframes.
     */
    public boolean delete(int id) {
        String whereClause = "id=?";
        String[] whereArgs = {String.valueOf(id)};
        long rowNO = delete(TABLE_NAME, whereClause, whereArgs);
        return rowNO > 0;
    }

    public boolean deleteByMainframeCode(String mainframeCode) {
        String whereClause = "mainframe_code=?";
        String[] whereArgs = {mainframeCode};
        long rowNO = delete(TABLE_NAME, whereClause, whereArgs);
        return rowNO > 0;
    }


    /**
     * Holds only the status, so the update leaves every other column as stored.
     */
    private ContentValues getStatusValues(LocalDeviceInfo localDeviceInfo) {
        ContentValues cv = new ContentValues();

        cv.put("status", localDeviceInfo.getStatus());

        return cv;
    }

    /**
     * Maps every field; the same columns are read back by fetchDataFromCursor.
     */
    private ContentValues getContentValues(LocalDeviceInfo localDeviceInfo) {
        ContentValues cv = new ContentValues();
        cv.put("id", localDeviceInfo.getId());
        cv.put("mainframe_code", localDeviceInfo.getMainframeCode());
        cv.put("area_id", localDeviceInfo.getAreaId());
        cv.put("type", localDeviceInfo.getType());
        cv.put("protocol", localDeviceInfo.getProtocol());
        cv.put("status", localDeviceInfo.getStatus());
        return cv;
    }

    private LocalDeviceInfo fetchDataFromCursor(Cursor cursor) {
        LocalDeviceInfo localDeviceInfo = new LocalDeviceInfo();
        localDeviceInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
        localDeviceInfo.setMainframeCode(cursor.getString(cursor.getColumnIndex("mainframe_code")));
        localDeviceInfo.setAreaId(cursor.getInt(cursor.getColumnIndex("area_id")));
        localDeviceInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
        localDeviceInfo.setProtocol(cursor.getString(cursor.getColumnIndex("protocol")));
        localDeviceInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        return localDeviceInfo;
    }
}
