/*
 * Persists mainframe connection settings in the mainframe table, one row per mainframe code, and
 * maps rows to MainframeInfo. Reads select the FIELDS columns and convert each row in
 * fetchDataFromCursor; writes build a full ContentValues in getContentValues. The roles list is
 * stored as JSON text with Gson and parsed back into a list of integers. The only_local flag is
 * stored as a number and read back as a boolean.
 */
package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.model.Mainframe.MainframeInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MainframeDB extends AbstractDB {


    private static final String TABLE_NAME = "mainframe";

    /**
     * The adjacent string pieces join with no extra space, as in "swver,only_local". SQL accepts
     * that, but any new piece must keep the comma separators.
     */
    private static final String FIELDS = "mainframe_code, mainframe_name, local_address, internet_address, " +
            "local_port, internet_port, admin_name, admin_password, user_type, use_mode, icstype, hwver, swver," +
            "only_local, roles";


    public MainframeDB() {

    }


    /**
     * Returns all mainframes with no filter, passing null arguments because the SQL has no ?
     * marks; an empty table yields an empty list.
     */
    public List<MainframeInfo> getAll() {
        List<MainframeInfo> mainframeInfos = new ArrayList<>();

        String sql = "select " + FIELDS + " from " + TABLE_NAME;

        Cursor c = query(sql, null);
        if(c != null) {
            try {
                while (c.moveToNext()) {
                    MainframeInfo mainframeInfo = fetchDataFromCursor(c);
                    mainframeInfos.add(mainframeInfo);
                }
            } finally {
                c.close();
            }
        }

        return mainframeInfos;
    }

    /**
     * Returns the mainframe with this code, or null; if several rows share the code, only the
     * first is returned.
     */
    public MainframeInfo getMainframeByKey(String mainframeCode) {
        List<MainframeInfo> mainframeInfos = new ArrayList<>();

        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where mainframe_code = ?";
        Cursor c = query(sql, new String[] {mainframeCode});
        if(c != null) {
            try {
                while (c.moveToNext()) {
                    MainframeInfo mainframeInfo = fetchDataFromCursor(c);
                    mainframeInfos.add(mainframeInfo);
                }
            } finally {
                c.close();
            }
        }

        return mainframeInfos.size() > 0 ? mainframeInfos.get(0) : null;
    }

    public boolean add(MainframeInfo mainframeInfo) {
        ContentValues cv = getContentValues(mainframeInfo);
        if(cv == null) return false;

        long rowNO = insert(TABLE_NAME, null, cv);
        return rowNO > 0;
    }

    /**
     * Overwrites all columns of the row whose code matches, mainframe_code included with the same
     * value; returns false when no such row exists.
     */
    public boolean update(MainframeInfo mainframeInfo) {
        ContentValues cv = getContentValues(mainframeInfo);
        String whereClause = "mainframe_code=?";
        String[] whereArgs = {mainframeInfo.getMainframeCode()};
        long rowNO = update(TABLE_NAME, cv, whereClause, whereArgs);
        return rowNO > 0;
    }

    /**
     * Empties the table; returns false when it was already empty.
     */
    public boolean deleteAll() {
        long rowNO = delete(TABLE_NAME, null, null);
        return rowNO > 0;
    }

    /**
     * 根据cursor获取主机基本信息
     */
    private MainframeInfo fetchDataFromCursor(Cursor cursor) {
        MainframeInfo mainframeInfo = new MainframeInfo();
        mainframeInfo.setMainframeCode(cursor.getString(cursor.getColumnIndex("mainframe_code")));
        mainframeInfo.setMainframeName(cursor.getString(cursor.getColumnIndex("mainframe_name")));
        mainframeInfo.setLocalAddress(cursor.getString(cursor.getColumnIndex("local_address")));
        mainframeInfo.setInternetAddress(cursor.getString(cursor.getColumnIndex("internet_address")));
        mainframeInfo.setLocalPort(cursor.getInt(cursor.getColumnIndex("local_port")));
        mainframeInfo.setInternetPort(cursor.getInt(cursor.getColumnIndex("internet_port")));
        mainframeInfo.setAdminName(cursor.getString(cursor.getColumnIndex("admin_name")));
        mainframeInfo.setAdminPassword(cursor.getString(cursor.getColumnIndex("admin_password")));
        mainframeInfo.setUserType(cursor.getInt(cursor.getColumnIndex("user_type")));
        mainframeInfo.setUseMode(cursor.getInt(cursor.getColumnIndex("use_mode")));
        mainframeInfo.setIcstype(cursor.getString(cursor.getColumnIndex("icstype")));
        mainframeInfo.setHwver(cursor.getString(cursor.getColumnIndex("hwver")));
        mainframeInfo.setSwver(cursor.getString(cursor.getColumnIndex("swver")));
        // Any stored value above zero counts as true, so a boolean written as 1 reads back as true
        // and 0 reads back as false.
        mainframeInfo.setOnlyLocal(cursor.getInt(cursor.getColumnIndex("only_local")) > 0);
        String rolesStr = cursor.getString(cursor.getColumnIndex("roles"));
        // The anonymous TypeToken subclass keeps the generic List<Integer> type, so Gson parses
        // the JSON array into integers; for example "[1,3]" becomes a list of 1 and 3.
        mainframeInfo.setRoles(new Gson().fromJson(rolesStr, new TypeToken<List<Integer>>() {}.getType()));
        return mainframeInfo;
    }

    private ContentValues getContentValues(MainframeInfo mainframeInfo) {
        ContentValues cv = new ContentValues();
        cv.put("mainframe_code", mainframeInfo.getMainframeCode());
        cv.put("mainframe_name", mainframeInfo.getMainframeName());
        cv.put("local_address", mainframeInfo.getLocalAddress());
        cv.put("internet_address", mainframeInfo.getInternetAddress());
        cv.put("local_port", mainframeInfo.getLocalPort());
        cv.put("internet_port", mainframeInfo.getInternetPort());
        cv.put("admin_name", mainframeInfo.getAdminName());
        cv.put("admin_password", mainframeInfo.getAdminPassword());
        cv.put("user_type", mainframeInfo.getUserType());
        cv.put("use_mode", mainframeInfo.getUseMode());
        cv.put("hwver", mainframeInfo.getHwver());
        cv.put("icstype", mainframeInfo.getIcstype());
        cv.put("swver", mainframeInfo.getSwver());
        cv.put("only_local", mainframeInfo.isOnlyLocal());

        // Serialised as a JSON array string, which must stay the format that fetchDataFromCursor
        // parses.
        String rolesStr = new Gson().toJson(mainframeInfo.getRoles());
        cv.put("roles", rolesStr);
        return cv;
    }

}
