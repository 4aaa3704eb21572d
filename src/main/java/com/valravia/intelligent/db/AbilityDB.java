/*
 * Reads and writes rows of the ability table, each tied to a mainframe code and device id and
 * tagged with an attribute ("ctl" or "const" as used here), a keyword, a type, a sigtype and an
 * interval. Every query builds parameterised SQL and runs it through the inherited query. Each row
 * is mapped with fetchDataFromCursor, and the cursor is closed in a finally block. List queries
 * return an empty list when nothing matches, while single-result lookups return null, some taking
 * the first row and some the last row read. getPtzByIpc chains two queries: the first finds a
 * controller device and the second collects that device's controllable abilities.
 */
package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class AbilityDB extends AbstractDB {
    private static final String TABLE_NAME = "ability";

    /**
     * Column list shared by the selects in this class; fetchDataFromCursor looks columns up by
     * name, so any column it reads must stay in this list.
     */
    private static final String FIELDS = "id, mainframe_code, device_id, attribute, keyword, type, sigtype, interval";

    /**
     * 获取设备可控属性
     */
    public List<Ability> getCtlAbilities(String mac, int deviceId) {
        // Delegates with the attribute value "ctl"; the result is ordered by id and is empty, not
        // null, when nothing matches.
        return getAbilities(mac, deviceId, "ctl");
    }
    
    /**
     * 获取设备不可控属性
     */
    public List<Ability> getConstAbilities(String mac, int deviceId) {
        // Same query as getCtlAbilities, but with the attribute "const".
        return getAbilities(mac, deviceId, "const");
    }
    
    /**
     * 获取设备可控或不可控属性
     */
    public List<Ability> getAbilities(String mainframeCode, int deviceId, String arrribute) {
        List<Ability> list = new ArrayList<Ability>();
        List<String> params = new ArrayList<String>();
        // The always-true "1 = 1" lets each following condition be appended with a leading "and";
        // each placeholder's value is added to params right after it, so the bind order matches
        // the placeholder order.
        String sql = "select "+FIELDS+" from "+TABLE_NAME+" where 1 = 1 ";
        sql += " and mainframe_code = ?";
        params.add(mainframeCode);
        sql += " and device_id = ?";
        // The int device id is bound as text, since the query helper takes only string arguments.
        params.add(String.valueOf(deviceId));
        sql += " and attribute = ?";
        params.add(arrribute);
        sql += " order by id";
        //按ID正序排列
        
        Cursor cursor = query(sql, params.toArray(new String[params.size()]));
        // A null cursor leaves the list empty; the finally block closes the cursor even if mapping
        // a row throws.
        if(cursor != null){
            try{
                while (cursor.moveToNext()) {
                    list.add(fetchDataFromCursor(cursor));
                }
            }finally{
                cursor.close();
            }
        }

        return list;
    }
    
    /**
     * 根据属性   关键字  获取一条   可控可不可控
     */
    public Ability getAbilitiesByKey(String mainframeCode, int deviceId, String arrribute, String keyword) {
        List<Ability> list = new ArrayList<Ability>();
        List<String> params = new ArrayList<String>();
        String sql = "select "+FIELDS+" from "+TABLE_NAME+" where 1 = 1 ";
        sql += " and mainframe_code = ?";
        params.add(mainframeCode);
        sql += " and device_id = ?";
        params.add(String.valueOf(deviceId));
        sql += " and attribute = ?";
        params.add(arrribute);
        sql += " and keyword = ?";
        params.add(keyword);
        
        Cursor cursor = query(sql, params.toArray(new String[params.size()]));
        if(cursor != null){
            try{
                while (cursor.moveToNext()) {
                    list.add(fetchDataFromCursor(cursor));
                }
            }finally{
                cursor.close();
            }
        }

        // No order by is set, so when several rows share the key, the one returned is whichever
        // SQLite yields first; null means no match.
        return ListUtils.isEmpty(list) ? null : list.get(0);
    }
    
    /**
     * 检查是否为Matrix
     */
    public Integer checkMatrixByDev(String mainframeCode,int sigtype){
        // Joins each ability to its device row and keeps only devices whose type and sub_type
        // equal the two fixed values bound below as text.
        String sql = "SELECT a.* FROM ability a, device d WHERE a.mainframe_code = d.mainframe_code AND a.device_id = d.device_id AND d.type = ? AND d.sub_type = ?";
        List<String> paramValues = new ArrayList<String>();
        paramValues.add(String.valueOf(5));
        paramValues.add(String.valueOf(769));
        
        sql += " and a.mainframe_code = ?";
        paramValues.add(mainframeCode);
        sql += " and a.sigtype = ?";
        paramValues.add(String.valueOf(sigtype));
        
        Cursor cursor = query(sql,paramValues.toArray(new String[paramValues.size()]));
        Ability matrix = null;
        if(cursor != null){
            try{
                while (cursor.moveToNext()) {
                    // Each row overwrites matrix, so with several matches the last row read
                    // decides the device id; no row gives null.
                    matrix = fetchDataFromCursor(cursor);
                }
            }finally{
                cursor.close();
            }
        }
        
        return matrix == null ? null : matrix.getDeviceId();
    }
    
    /**
     * 检查分路是否为Bgm
     */
    public Ability checkBgmByDev(String mainframeCode, int deviceId, int sigtype) {
        List<String> params = new ArrayList<String>();
        String sql = "select "+FIELDS+" from "+TABLE_NAME+" where 1 = 1 ";
        sql += " and mainframe_code = ?";
        params.add(mainframeCode);
        sql += " and device_id = ?";
        params.add(String.valueOf(deviceId));
        sql += " and sigtype = ?";
        params.add(String.valueOf(sigtype));
        // Matches keywords that contain "out" anywhere; SQLite's LIKE ignores case for ASCII
        // letters, so "OUT" matches as well.
        sql += " and keyword like '%out%'";
        
        Ability ability = null;
        Cursor cursor = query(sql, params.toArray(new String[params.size()]));
        if(cursor != null){
            try{
                while (cursor.moveToNext()) {
                    // Keeps the last matching row; the result is null when no row matches.
                    ability = fetchDataFromCursor(cursor);
                }
            }finally{
                cursor.close();
            }
        }

        return ability;
    }
    
    /**
     * 获取Bgm相关输入开关
     */
    public List<Ability> getBgmInputByDev(String mainframeCode, int deviceId) {
        List<Ability> list = new ArrayList<Ability>();
        List<String> params = new ArrayList<String>();
        String sql = "select "+FIELDS+" from "+TABLE_NAME+" where 1 = 1 ";
        sql += " and mainframe_code = ?";
        params.add(mainframeCode);
        sql += " and device_id = ?";
        params.add(String.valueOf(deviceId));
        sql += " and attribute = ?";
        params.add("const");
        // Restricts the result to non-controllable abilities whose keyword contains "input".
        sql += " and keyword like '%input%'";
        
        Cursor cursor = query(sql, params.toArray(new String[params.size()]));
        if(cursor != null){
            try{
                while (cursor.moveToNext()) {
                    list.add(fetchDataFromCursor(cursor));
                }
            }finally{
                cursor.close();
            }
        }

        return list;
    }

    /**
     * 获取云台相关设备
     */
    public List<Ability> getPtzByIpc(String mainframeCode,String ipcDevId) {
        List<Ability> list = new ArrayList<Ability>();
        List<String> params = new ArrayList<String>();
        String sql = "select "+FIELDS+" from "+TABLE_NAME+" where 1 = 1 ";
        sql += " and mainframe_code = ?";
        params.add(mainframeCode);
        sql += " and attribute = ?";
        params.add("const");
        sql += " and keyword = 'addr'"; //鉴别时用不可控属性addr
        sql += " and sigtype = ?";
        // The IPC device id is compared against the sigtype column, not device_id, so the
        // controller is the device whose addr ability carries that id in sigtype.
        params.add(ipcDevId);
        
        Ability ptzController = null;
        Cursor cursor = query(sql, params.toArray(new String[params.size()]));
        if(cursor != null){
            try{
                while (cursor.moveToNext()) {
                    // If several controllers match, the last row read wins.
                    ptzController= fetchDataFromCursor(cursor);
                }
            }finally{
                cursor.close();
            }
        }
        
        // Second step: once a controller is found, collect all of its controllable abilities;
        // without one, the list stays empty.
        if(ptzController != null){
            String sql2 = "select "+FIELDS+" from "+TABLE_NAME+" where 1 = 1 ";
            List<String> params_ = new ArrayList<String>();
            sql2 += " and mainframe_code = ?";
            params_.add(mainframeCode);
            sql2 += " and attribute = ?";
            params_.add("ctl");
            sql2 += " and device_id = ?";
            params_.add(String.valueOf(ptzController.getDeviceId())); //找到ipc对应的云台控制器
            
            Cursor cursor2 = query(sql2, params_.toArray(new String[params_.size()]));
            if(cursor2 != null){
                try{
                    while (cursor2.moveToNext()) {
                        list.add(fetchDataFromCursor(cursor2));
                    }
                }finally{
                    cursor2.close();
                }
            }
        }

        return list;
    }

    /**
     * 根据关键字模糊查询获取设备属性
     */
    public List<Ability> getAbilitiesByLike(String mainframeCode, int deviceId, String arrribute, String keyword) {
        List<Ability> list = new ArrayList<Ability>();
        List<String> params = new ArrayList<String>();
        String sql = "select "+FIELDS+" from "+TABLE_NAME+" where 1 = 1 ";
        sql += " and mainframe_code = ?";
        params.add(mainframeCode);
        sql += " and device_id = ?";
        params.add(String.valueOf(deviceId));
        sql += " and attribute = ?";
        params.add(arrribute);
        
        sql += " and keyword LIKE ?";
        // The keyword is bound unchanged, so the caller supplies any % or _ wildcards; for example
        // "%mode%" matches any keyword containing "mode", while a plain word matches only that
        // keyword, ignoring ASCII case.
        params.add(keyword);
        
        sql += " order by id";
        //按ID正序排列
        
        Cursor cursor = query(sql, params.toArray(new String[params.size()]));
        if(cursor != null){
            try{
                while (cursor.moveToNext()) {
                    list.add(fetchDataFromCursor(cursor));
                }
            }finally{
                cursor.close();
            }
        }

        return list;
    }
    
    public boolean add(Ability ability, Integer id) {
        ContentValues values = getContentValues(ability, id);
        // insert returns 0 when a constraint is violated, so a rejected row yields false rather
        // than an exception; other SQL errors still propagate.
        return values != null && insert(TABLE_NAME, null, values) > 0;
    }

    public boolean deleteByMainframeCode(String mainframeCode){
        String where = "mainframe_code=?";
        // Removes every ability row of one mainframe; returns true only if at least one row was
        // deleted.
        return delete(TABLE_NAME, where, new String[]{mainframeCode}) > 0;
    }
    
    private ContentValues getContentValues(Ability ability, Integer id) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("mainframe_code", ability.getMainframeCode());
        initialValues.put("device_id", ability.getDeviceId());
        initialValues.put("attribute", ability.getAttribute());
        initialValues.put("keyword", ability.getKeyword());
        initialValues.put("type", ability.getType());
        initialValues.put("sigtype", ability.getSigtype());
        initialValues.put("interval", ability.getInterval());
        // The row id comes from the separate id argument rather than from the Ability; a null id
        // is stored as null.
        initialValues.put("id", id);

        return initialValues;
    }

    private Ability fetchDataFromCursor(Cursor cursor) {
        Ability ability = new Ability();
        // Columns are found by name, so every select must include each one read here; the id
        // column is not read.
        ability.setMainframeCode(cursor.getString(cursor.getColumnIndex("mainframe_code")));
        ability.setDeviceId(cursor.getInt(cursor.getColumnIndex("device_id")));
        ability.setAttribute(cursor.getString(cursor.getColumnIndex("attribute")));
        ability.setKeyword(cursor.getString(cursor.getColumnIndex("keyword")));
        ability.setType(cursor.getString(cursor.getColumnIndex("type")));
        ability.setSigtype(cursor.getString(cursor.getColumnIndex("sigtype")));
        ability.setInterval(cursor.getString(cursor.getColumnIndex("interval")));

        return ability;
    }

}
