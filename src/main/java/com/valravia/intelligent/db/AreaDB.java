/*
 * Stores areas (id, floor, name, picture) per mainframe code in the area table, and keeps a
 * per-area click count in area_sort. The list queries leave out area ids 0 and -1, while
 * getAreaById does not. clickArea raises an area's count, and getAreaByFloor joins that count in
 * to sort areas by how often they were clicked. updatePic reads the stored area, replaces its
 * picture and writes every column back.
 */
package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.model.Area;

import java.util.ArrayList;
import java.util.List;

public class AreaDB extends AbstractDB {
    private static final String TABLE_NAME = "area";

    private static final String FIELDS = "area_id, floor, area_name, mainframe_code, area_pic";

    public List<Area> getAllArea(String mac) {
        List<Area> list = new ArrayList<Area>();
        List<String> params = new ArrayList<String>();

        String sql = "select "+FIELDS+" from "+TABLE_NAME;
        //排除 area_id 为 0 和 -1 的区域
        sql +=" where mainframe_code = ? and area_id != 0 and area_id != -1";
        // Areas come out in ascending floor order; the order within one floor is not set.
        sql += " order by floor";
        params.add(mac);

        Cursor cursor = query(sql, params.toArray(new String[params.size()]));
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    list.add(fetchDataFromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }

        return list;
    }

    public List<Integer> getFloor(String mac) {
        List<Area> list = new ArrayList<Area>();
        List<String> params = new ArrayList<String>();

        String sql = "select "+FIELDS+" from "+TABLE_NAME;
        //排除 area_id 为 0 和 -1 的区域
        sql +=" where mainframe_code = ? and area_id != 0 and area_id != -1";
        // Grouping gives one row per distinct floor; only each row's floor is kept, so the other
        // columns, taken from any row of the group, are ignored.
        sql += " group by floor";
        params.add(mac);

        Cursor cursor = query(sql, params.toArray(new String[params.size()]));
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    list.add(fetchDataFromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        
        List<Integer> floorList = new ArrayList<Integer>();
        for(int i = 0 ; i < list.size() ; i++){
            // For example, areas on floors 1, 1 and 2 produce the values 1 and 2.
            floorList.add(list.get(i).getFloor());
        }

        return floorList;
    }
    
    public Area getAreaById(String mac,int areaId) {
        List<Area> list = new ArrayList<Area>();

        String sql = "select "+FIELDS+" from "+TABLE_NAME;
        // There is no filter on area id here, so ids 0 and -1 can also be returned; the first row
        // is returned, or null when none matches.
        sql +=" where mainframe_code = ? and area_id = ?";
        Cursor cursor = query(sql, new String[] {mac,String.valueOf(areaId)});
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    list.add(fetchDataFromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }

        return list.size()>0?list.get(0):null;
    }


    public List<Area> getAreaByFloor(String mac, int floor) {
        List<Area> list = new ArrayList<Area>();
        // IFNULL turns a missing area_sort row into a count of 0, so areas never clicked still
        // appear, after the clicked ones.
        String sql = "SELECT a.*,IFNULL(aso.click_num,0) click_num  FROM area a ";
        sql += " LEFT JOIN area_sort aso ON a.mainframe_code = aso.mainframe_code AND a.area_id = aso.area_id ";
        sql +=" WHERE a.mainframe_code = ? AND a.area_id != 0 AND a.area_id != -1"; 
        List<String> params = new ArrayList<String>();
        params.add(mac);
        // A floor of 0 means no floor filter, so areas on every floor are returned.
        if(floor != 0){
            sql += " and a.floor = ?";
            params.add(String.valueOf(floor));
        }
        sql += "  ORDER BY click_num DESC";
        
        Cursor cursor = query(sql, params.toArray(new String[params.size()]));
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    list.add(fetchDataFromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }

        return list;
    }

    public boolean clickArea(String mainframeCode,int areaId){
        boolean ret = false;
        String sql = "select mainframe_code, area_id, click_num from area_sort where mainframe_code = ? and area_id = ?";
        Cursor cursor = query(sql, new String[]{mainframeCode,String.valueOf(areaId)});
        
        // Stays 0 when no area_sort row exists.
        int clickNum = 0;
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    clickNum = cursor.getInt(cursor.getColumnIndex("click_num"));
                }
            } finally {
                cursor.close();
            }
        }
        
        ContentValues initialValues = new ContentValues();
        initialValues.put("mainframe_code", mainframeCode);
        initialValues.put("area_id", areaId);
        // Writes the count plus one: with no row the count is 0 and 1 is inserted, while a stored
        // 3 is updated to 4.
        initialValues.put("click_num", clickNum+1);
        
        if(clickNum == 0){//首次点击则插入，否则修改
            ret = insert("area_sort", null, initialValues) > 0;    
        }else{
            ret = update("area_sort", initialValues, "mainframe_code=? and area_id=?",new String[]{mainframeCode,String.valueOf(areaId)}) > 0;
        }
        return ret;
    }
    
    public boolean add(Area data) {
        ContentValues values = getContentValues(data);
        return values != null && insert(TABLE_NAME, null, values) > 0;
    }
    
    public boolean updatePic(Area data) {
        // Reading the stored row first keeps floor and name as stored, since getContentValues
        // writes every column; only the picture comes from data.
        Area area = getAreaById(data.getMainframeCode(),data.getAreaId());
        if (area == null) {
            return false;
        }
        area.setAreaPic(data.getAreaPic());
        
        ContentValues values = getContentValues(area);
        return values != null && update(TABLE_NAME, values, "mainframe_code=? and area_id=?", new String[] {data.getMainframeCode(),String.valueOf(data.getAreaId())}) > 0;
    }
    
    public boolean deleteByMainframeCode(String mainframeCode){
        String where = "mainframe_code=?";
   
        // Returns true only if at least one area of that mainframe was deleted; area_sort rows are
        // left in place.
        return delete(TABLE_NAME, where, new String[]{mainframeCode}) > 0;
    }
    
    private ContentValues getContentValues(Area area) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("floor", area.getFloor());
        initialValues.put("area_id", area.getAreaId());
        initialValues.put("area_name", area.getAreaName());
        initialValues.put("mainframe_code", area.getMainframeCode());
        initialValues.put("area_pic", area.getAreaPic());

        return initialValues;
    }

    private Area fetchDataFromCursor(Cursor cursor) {
        Area area = new Area();
        // Each column read here must be present in the result; getAreaByFloor's a.* supplies them,
        // and its extra click_num column is ignored here.
        area.setAreaId(cursor.getInt(cursor.getColumnIndex("area_id")));
        area.setFloor(cursor.getInt(cursor.getColumnIndex("floor")));
        area.setAreaName(cursor.getString(cursor.getColumnIndex("area_name")));
        area.setMainframeCode(cursor.getString(cursor.getColumnIndex("mainframe_code")));
        area.setAreaPic(cursor.getString(cursor.getColumnIndex("area_pic")));

        return area;
    }
}
