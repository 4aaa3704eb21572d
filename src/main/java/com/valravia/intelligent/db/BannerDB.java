/*
 * Reads and writes banner rows in the "banner" table through the query, insert and delete helpers
 * inherited from AbstractDB. getBanners selects the FIELDS columns and turns each cursor row into
 * a Banner.BannerInfo with fetchDataFromCursor. add maps one item to ContentValues under the same
 * column names before inserting it. Those names must stay the same in FIELDS, getContentValues and
 * fetchDataFromCursor.
 */
package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.model.Banner;

import java.util.ArrayList;
import java.util.List;

public class BannerDB extends AbstractDB {

    private static final String TABLE_NAME = "banner";
    /**
     * Column list for the select; it must include every column that fetchDataFromCursor reads by
     * name.
     */
    private static final String FIELDS = "id, name, pic, type, url, sort, create_time";

    /**
     * 获取Banner
     */
    public List<Banner.BannerInfo> getBanners() {
        List<Banner.BannerInfo> banners = new ArrayList<>();
        // Lowest sort comes first, and rows with equal sort come newest first: (sort 1, time 200)
        // and (sort 1, time 100) come before (sort 2, time 50).
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " order by sort asc, create_time desc";
        Cursor cursor = query(sql, null);
        // A null cursor gives an empty list, not an error.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    banners.add(fetchDataFromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return banners;
    }

    /**
     * 添加
     */
    public boolean add(Banner.BannerInfo data) {
        ContentValues contentValues = getContentValues(data);
        // Success means the inherited insert returned a value above zero.
        return null != contentValues && insert(TABLE_NAME, null, contentValues) > 0;
    }

    /**
     * 删除全部
     */
    public boolean deleteAll() {
        // A null where clause covers every row; a result of zero, as with an empty table, returns
        // false.
        return delete(TABLE_NAME, null, null) > 0;
    }

    /**
     * Banner保存到contentValues
     */
    private ContentValues getContentValues(Banner.BannerInfo banner) {
        ContentValues values = new ContentValues();
        values.put("id", banner.getId());
        values.put("name", banner.getName());
        values.put("pic", banner.getPic());
        values.put("type", banner.getType());
        values.put("url", banner.getUrl());
        values.put("sort", banner.getSort());
        values.put("create_time", banner.getCreateTime());
        return values;
    }

    /**
     * Cursor转为Banner
     */
    private Banner.BannerInfo fetchDataFromCursor(Cursor cursor) {
        Banner.BannerInfo banner = new Banner.BannerInfo();
        banner.setId(cursor.getInt(cursor.getColumnIndex("id")));
        banner.setName(cursor.getString(cursor.getColumnIndex("name")));
        banner.setPic(cursor.getString(cursor.getColumnIndex("pic")));
        banner.setType(cursor.getInt(cursor.getColumnIndex("type")));
        banner.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        banner.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
        banner.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
        return banner;
    }

}
