/*
 * Stores IP camera records in the ipc table and maps them to and from IpcInfo objects. A camera is
 * identified in practice by a mainframe code together with a camera id. Every read builds a select
 * over the same column list, binds its filters as ? arguments, and turns each cursor row into an
 * IpcInfo through fetchDataFromCursor. The single-row lookups return the first match or null.
 * Writes go through getContentValues, which fills all fifteen columns, and addOrUpdate chooses
 * between insert and update by first looking the camera up with getIpcById.
 */
package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.valravia.intelligent.model.Ipc.IpcInfo;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class IpcDB extends AbstractDB {


    private static final String TABLE_NAME = "ipc";

    /**
     * Column list shared by every select. Each name that fetchDataFromCursor reads must appear
     * here, but the order here does not matter because columns are looked up by name.
     */
    private static final String FIELDS = "ipc_id, mainframe_code, brand, area_id, pb_flag, nvr_id, channel, ipc_name, local_address, local_port, internet_port, mrespath, srespath, admin_name, admin_password";



    public List<IpcInfo> getIpcByCode(String mainframeCode) {
        List<IpcInfo> ipcInfos = new ArrayList<>();
        // The always-true 1 = 1 lets each later filter be appended as " and ..." without tracking
        // whether it is the first condition.
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        List<String> selectionArgs = new ArrayList<>();
        // A null or empty code adds no filter, so the result then holds the cameras of every
        // mainframe; with code "A" only rows whose mainframe_code equals "A" come back.
        if (!TextUtils.isEmpty(mainframeCode)) {

            sql += " and mainframe_code = ?";
            selectionArgs.add(mainframeCode);

        }

        // Arguments are bound by position, so each ? appended to sql must be matched by an entry
        // added to selectionArgs in the same order.
        Cursor c = query(sql, selectionArgs.toArray(new String[selectionArgs.size()]));
        if(c != null) {
            try {
                while (c.moveToNext()) {
                    ipcInfos.add(fetchDataFromCursor(c));
                }
            } finally {
                // Closing in finally releases the cursor even when mapping a row throws.
                c.close();
            }
        }

        return ipcInfos;
    }

    /**
     * Returns the first camera attached to the given nvr_id, optionally limited to one mainframe
     * as in getIpcByCode, or null when none matches; any further matches are read but dropped.
     */
    public IpcInfo getIpcByNvrId(String mainframeCode, int nvrId) {

        List<IpcInfo> ipcInfos = new ArrayList<>();

        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        List<String> selectionArgs = new ArrayList<>();
        if (!TextUtils.isEmpty(mainframeCode)) {

            sql += " and mainframe_code = ?";
            selectionArgs.add(mainframeCode);

        }

        sql += " and nvr_id = ?";
        selectionArgs.add(String.valueOf(nvrId));


        Cursor c = query(sql, selectionArgs.toArray(new String[selectionArgs.size()]));
        if(c != null) {
            try {
                while (c.moveToNext()) {
                    ipcInfos.add(fetchDataFromCursor(c));
                }
            } finally {
                c.close();
            }
        }

        return ListUtils.isEmpty(ipcInfos) ? null : ipcInfos.get(0);

    }

    /**
     * Looks a camera up by mainframe code and ipc_id, both always bound, unlike getIpcByCode where
     * the code is optional. Returns the first match or null, and addOrUpdate relies on that null
     * to decide on an insert.
     */
    public IpcInfo getIpcById(String mainframeCode, int ipcId) {

        List<IpcInfo> ipcInfos = new ArrayList<>();

        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        List<String> selectionArgs = new ArrayList<>();

        sql += " and mainframe_code = ?";
        selectionArgs.add(mainframeCode);


        sql += " and ipc_id = ?";
        selectionArgs.add(String.valueOf(ipcId));

        Cursor c = query(sql, selectionArgs.toArray(new String[selectionArgs.size()]));
        if(c != null) {
            try {
                while (c.moveToNext()) {
                    ipcInfos.add(fetchDataFromCursor(c));
                }
            } finally {
                c.close();
            }
        }

        return ListUtils.isEmpty(ipcInfos) ? null : ipcInfos.get(0);

    }


    /**
     * Lists the cameras of one area within one mainframe; both filters are always applied and
     * passed as a fixed two-element array in the order of their ? marks.
     */
    public List<IpcInfo> getIpcByAreaId(String mainframeCode, int areaId) {

        List<IpcInfo> ipcInfos = new ArrayList<>();

        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";

        sql += " and mainframe_code = ?";
        sql += " and area_id = ?";

        Cursor c = query(sql, new String[] {mainframeCode, String.valueOf(areaId)});
        if(c != null) {
            try {
                while (c.moveToNext()) {
                    ipcInfos.add(fetchDataFromCursor(c));
                }
            } finally {
                c.close();
            }
        }

        return ipcInfos;
    }


    /**
     * Inserts all fields of the camera as a new row and reports true only when the returned row
     * number is positive.
     */
    public boolean add(IpcInfo ipcInfo) {

        ContentValues cv = getContentValues(ipcInfo);
        if(cv == null) return false;

        long rowNO = insert(TABLE_NAME, null, cv);

        return rowNO > 0;

    }

    /**
     * Updates when a row with this mainframe code and ipc_id already exists and inserts otherwise.
     * The lookup and the write are separate calls, so the choice rests on the table as it was at
     * lookup time. For example, camera 5 of mainframe "A" is updated if getIpcById("A", 5) finds
     * it and added otherwise.
     */
    public boolean addOrUpdate(IpcInfo ipcInfo) {
        IpcInfo info = getIpcById(ipcInfo.getMainframeCode(), ipcInfo.getIpcId());

        if (info != null) {
            return update(ipcInfo);
        } else {
            return add(ipcInfo);
        }
    }

    public boolean update(IpcInfo ipcInfo) {

        ContentValues cv = getContentValues(ipcInfo);
        // Rows are matched on both ipc_id and mainframe_code, so cameras of other mainframes
        // sharing this id are left untouched.
        String whereClause = "ipc_id=? and mainframe_code=?";
        String[] whereArgs = {String.valueOf(ipcInfo.getIpcId()), ipcInfo.getMainframeCode()};
        long rowNO = update(TABLE_NAME, cv, whereClause, whereArgs);
        // True when at least one row changed, and false when no row has this ipc_id and mainframe_code.
        return rowNO > 0;

    }

    /**
     * Removes every camera belonging to the mainframe; returns false when it had none.
     */
    public boolean deleteByMainframeCode(String mainframeCode) {
        String whereClause = "mainframe_code=?";
        String[] whereArgs = {mainframeCode};
        long rowNO = delete(TABLE_NAME, whereClause, whereArgs);
        return rowNO > 0;
    }


    /**
     * Copies each IpcInfo field into its column; these names must match the ipc table columns and
     * the FIELDS list that reads them back.
     */
    private ContentValues getContentValues(IpcInfo ipcInfo) {
        ContentValues cv = new ContentValues();
        cv.put("ipc_id", ipcInfo.getIpcId());
        cv.put("mainframe_code", ipcInfo.getMainframeCode());
        cv.put("brand", ipcInfo.getBrand());
        cv.put("area_id", ipcInfo.getAreaId());
        cv.put("pb_flag", ipcInfo.getPbFlag());
        cv.put("nvr_id", ipcInfo.getNvrId());
        cv.put("channel", ipcInfo.getChannel());
        cv.put("ipc_name", ipcInfo.getIpcName());
        cv.put("local_address", ipcInfo.getLocalAddress());
        cv.put("local_port", ipcInfo.getLocalPort());
        cv.put("internet_port", ipcInfo.getInternetPort());
        cv.put("mrespath", ipcInfo.getMrespath());
        cv.put("srespath", ipcInfo.getSrespath());
        cv.put("admin_name", ipcInfo.getAdminName());
        cv.put("admin_password", ipcInfo.getAdminPassword());
        return cv;
    }

    /**
     * Builds one IpcInfo from the cursor's current row, reading numeric columns with getInt and
     * text columns with getString; the caller positions the cursor and closes it.
     */
    private IpcInfo fetchDataFromCursor(Cursor cursor) {
        IpcInfo ipcInfo = new IpcInfo();
        ipcInfo.setIpcId(cursor.getInt(cursor.getColumnIndex("ipc_id")));
        ipcInfo.setMainframeCode(cursor.getString(cursor.getColumnIndex("mainframe_code")));
        ipcInfo.setBrand(cursor.getInt(cursor.getColumnIndex("brand")));
        ipcInfo.setAreaId(cursor.getInt(cursor.getColumnIndex("area_id")));
        ipcInfo.setPbFlag(cursor.getInt(cursor.getColumnIndex("pb_flag")));
        ipcInfo.setNvrId(cursor.getInt(cursor.getColumnIndex("nvr_id")));
        ipcInfo.setChannel(cursor.getInt(cursor.getColumnIndex("channel")));
        ipcInfo.setIpcName(cursor.getString(cursor.getColumnIndex("ipc_name")));
        ipcInfo.setLocalAddress(cursor.getString(cursor.getColumnIndex("local_address")));
        ipcInfo.setLocalPort(cursor.getInt(cursor.getColumnIndex("local_port")));
        ipcInfo.setInternetPort(cursor.getInt(cursor.getColumnIndex("internet_port")));
        ipcInfo.setMrespath(cursor.getString(cursor.getColumnIndex("mrespath")));
        ipcInfo.setSrespath(cursor.getString(cursor.getColumnIndex("srespath")));
        ipcInfo.setAdminName(cursor.getString(cursor.getColumnIndex("admin_name")));
        ipcInfo.setAdminPassword(cursor.getString(cursor.getColumnIndex("admin_password")));
        return ipcInfo;
    }

}
