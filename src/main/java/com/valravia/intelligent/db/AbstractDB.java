/*
 * Base class for the table helpers. Each instance opens a writable SQLite database whose file name
 * starts with the current user's phone, so every user gets a separate file. Subclasses reach the
 * database only through these protected wrappers, which pass calls to SQLiteDatabase. The
 * exceptions are insert, which turns a constraint violation into a return of 0, and
 * getScalarValue, which reads a single integer.
 */
package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.valravia.intelligent.manager.SharedUserManager;

public class AbstractDB {

    private SQLiteDatabase db;

    public static final int DATABASE_VERSION = 16; //客户端数据库版本号  每次修改数据库表后需要增加该号 更新数据库
    
    public static boolean mTransaction;
    
    public AbstractDB() {
        if (db == null) {
            // Each instance opens its own connection, chosen by the user who is current at
            // construction time.
            DBUtil util = new DBUtil(SharedUserManager.getUser().getPhone() + "valravia.intelligent.db3", null, DATABASE_VERSION);
            db = util.getWritableDatabase();
        }
    }

    protected void execute(String sql) throws SQLException {
        db.execSQL(sql);
    }

    protected int delete(String tableName, String whereCondition, String[] values) {
        return db.delete(tableName, whereCondition, values);
    }

    protected long insert(String tableName, String nullColumnHack, ContentValues initialValues) throws SQLException {
        long code = 0;
        try{
            // insertOrThrow returns the new row id; on a constraint error the catch leaves code at
            // 0, so callers test for a value above 0.
            code = db.insertOrThrow(tableName, nullColumnHack, initialValues);
        }catch(SQLiteConstraintException ex){
            ex.printStackTrace();
        }
        return code;
    }
    
    protected int update(String tableName, ContentValues initialValues, String whereCondition, String[] values) {
        return db.update(tableName, initialValues, whereCondition, values);
    }

    protected Cursor query(String sql, String[] params) {
        return db.rawQuery(sql, params);
    }

    protected Cursor query(String tableName, String[] columns, String whereCondition, String[] params) {
        return db.query(tableName, columns, whereCondition, params, null, null, null);
    }

    protected int getScalarValue(String sql, String[] params) {
        Cursor cursor = query(sql, params);
        int c = 0;
        if (cursor != null) {
            // Returns the first column of the first row, or 0 when there are no rows.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                c = cursor.getInt(0);
            }
            cursor.close();
        }
        return c;
    }

    public int isCreateTable(String tableName){
        String sql = "Select Count(*) From sqlite_master Where type='table' And name=?";
        // The count is 1 when the table exists and 0 when it does not, since table names in
        // sqlite_master are unique.
        return getScalarValue(sql, new String[]{tableName});
    }
    
    protected void beginTransaction(){
        db.beginTransaction();
    }
    
    protected void commit(){
        // Marks the transaction successful before ending it, so its changes are kept; rollback
        // ends it without the mark, so the changes are discarded.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    protected void rollback(){
        db.endTransaction();
    }
    
    /** 
     * 释放资源 
     */ 
    public void dispose() 
    { 
        synchronized (db) {
            if (db != null &&  db.isOpen()) {
                db.close(); 
            }
        } 
    }
}
