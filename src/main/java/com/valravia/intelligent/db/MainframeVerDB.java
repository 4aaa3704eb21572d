/*
 * Records a pcct version string and its update time for each mainframe code in the mainframe_ver
 * table. The public addOrUpdate looks the code up with getMainframeVer and then calls the private
 * add or update, so callers never choose between insert and update themselves.
 */
package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.model.MainframeVer;

public class MainframeVerDB extends AbstractDB {

    private static final String TABLE_NAME = "mainframe_ver";

    private static final String FIELDS = "mainframe_code, pcct_version, pcct_upd_time";


    public MainframeVerDB() {

    }

    /**
     * Returns the row for this code or null. If several rows match, each overwrites the previous
     * one, so the last row read is returned.
     */
    public MainframeVer getMainframeVer(String mainframeCode) {
        MainframeVer mainframeVer = null;

        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where mainframe_code = ?";
        Cursor c = query(sql, new String[] {mainframeCode});
        if(c != null) {
            try {
                while (c.moveToNext()) {
                    mainframeVer = fetchDataFromCursor(c);
                }
            } finally {
                c.close();
            }
        }

        return mainframeVer;
    }

    /**
     * Inserts when no row exists for the code and otherwise rewrites the version and time of the
     * existing row; returns true when the write affected a row.
     */
    public boolean addOrUpdate(String mainframeCode, String pcctVersion, String pcctUpdateTime) {
        MainframeVer mainframeVer = getMainframeVer(mainframeCode);
        if (mainframeVer == null) {
            return add(mainframeCode, pcctVersion, pcctUpdateTime);

        } else {
            return update(mainframeCode, pcctVersion, pcctUpdateTime);
        }
    }

    private boolean add(String mainframeCode, String pcctVersion, String pcctUpdateTime) {
        ContentValues cv = getContentValues(mainframeCode, pcctVersion, pcctUpdateTime);
        if(cv == null) return false;

        long rowNO = insert(TABLE_NAME, null, cv);
        return rowNO > 0;
    }

    /**
     * Matches on mainframe_code only, so every row with that code receives the new values.
     */
    private boolean update(String mainframeCode, String pcctVersion, String pcctUpdateTime) {
        ContentValues cv = getContentValues(mainframeCode, pcctVersion, pcctUpdateTime);
        String whereClause = "mainframe_code=?";
        String[] whereArgs = {mainframeCode};
        long rowNO = update(TABLE_NAME, cv, whereClause, whereArgs);
        return rowNO > 0;
    }

    private MainframeVer fetchDataFromCursor(Cursor cursor) {
        MainframeVer mainframeVer = new MainframeVer();
        mainframeVer.setMainframeCode(cursor.getString(cursor.getColumnIndex("mainframe_code")));
        mainframeVer.setPcctVersion(cursor.getString(cursor.getColumnIndex("pcct_version")));
        mainframeVer.setPcctUpdTime(cursor.getString(cursor.getColumnIndex("pcct_upd_time")));
        return mainframeVer;
    }

    private ContentValues getContentValues(String mainframeCode, String pcctVersion, String pcctUpdateTime) {
        ContentValues cv = new ContentValues();
        cv.put("mainframe_code", mainframeCode);
        cv.put("pcct_version", pcctVersion);
        cv.put("pcct_upd_time", pcctUpdateTime);
        return cv;
    }
}
