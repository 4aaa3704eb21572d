/*
 * Persists Tpd records, each tied to a mainframe and area and carrying connection details such as
 * address, port, user and password. The query methods share one pattern: a required mainframe
 * filter plus optional filters that are skipped when their argument holds a sentinel. That
 * sentinel is 0 for area, vendor and type and -1 for tpd id, and each resulting row is mapped into
 * a new Tpd. Deletes are scoped by mainframe, optionally narrowed to one tpd_id.
 */
package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.model.Tpd;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class TpdDB extends AbstractDB {

	private static final String TABLE_NAME = "tpd";

	private static final String FIELDS = "id, mainframe_code, area_id, vendor_id, tpd_acc_id, tpd_pro_id, tpd_id, tpd_type, tpd_name, tpd_no, remark, dev_addr, dev_port, dev_user, dev_pwd";

	/**
	 * Passes area 0, which means no area filter, so every Tpd of the mainframe comes back.
	 */
	public List<Tpd> getTpd(String mainframeCode) {
		return getTpd(mainframeCode, 0);
	}

	public List<Tpd> getTpd(String mainframeCode, int areaId) {
		List<Tpd> list = new ArrayList<>();
		String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1";
		List<String> params = new ArrayList<>();


		sql += " and mainframe_code = ?";
		params.add(mainframeCode);

		if (areaId != 0) {
			sql += " and area_id = ?";
			params.add("" + areaId);
		}

		Cursor c = this.query(sql, params.toArray(new String[params.size()]));
		if (c != null) {
			try {
				while (c.moveToNext()) {
					Tpd tpd = fetchDataFromCursor(c);
					list.add(tpd);
				}
			} finally {
				c.close();
			}
		}

		return list;
	}

	/**
	 * Each filter given as 0 is left out. getTpd("M", 0, 3, 0) builds "where 1 = 1 and
	 * mainframe_code = ? and vendor_id = ?" with params ["M", "3"], matching any area and type.
	 */
	public List<Tpd> getTpd(String mainframeCode, int areaId, int vendorId, int tpdType) {
		List<Tpd> list = new ArrayList<>();
		String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1";
		List<String> params = new ArrayList<>();

		sql += " and mainframe_code = ?";
		params.add(mainframeCode);

		if (areaId != 0) {
			sql += " and area_id = ?";
			params.add("" + areaId);
		}

		if (vendorId != 0) {
			sql += " and vendor_id = ?";
			params.add("" + vendorId);
		}

		if (tpdType != 0) {
			sql += " and tpd_type = ?";
			params.add("" + tpdType);
		}

		Cursor c = this.query(sql, params.toArray(new String[params.size()]));
		if (c != null) {
			try {
				while (c.moveToNext()) {
					Tpd tpd = fetchDataFromCursor(c);
					list.add(tpd);
				}
			} finally {
				c.close();
			}
		}

		return list;
	}

	/**
	 * Filters on the tpd_id column, not on id. With -1 the filter is dropped and the first Tpd of
	 * the mainframe is returned; null comes back only when no row matches.
	 */
	public Tpd getTpdById(String mainframeCode, int tpdId) {
		List<Tpd> list = new ArrayList<>();
		String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1";
		List<String> params = new ArrayList<>();


		sql += " and mainframe_code = ?";
		params.add(mainframeCode);

		if (tpdId != -1) {
			sql += " and tpd_id = ?";
			params.add("" + tpdId);
		}

		Cursor c = this.query(sql, params.toArray(new String[params.size()]));
		if (c != null) {
			try {
				while (c.moveToNext()) {
					Tpd tpd = fetchDataFromCursor(c);
					list.add(tpd);
				}
			} finally {
				c.close();
			}
		}

		return ListUtils.isEmpty(list) ? null : list.get(0);
	}

	public boolean add(Tpd tpd) {
		ContentValues values = getContentValues(tpd);
		if (values == null)
			return false;

		return this.insert(TABLE_NAME, null, values) > 0;
	}

	public boolean deleteByMainframeCode(String mainframeCode) {
		return this.delete(TABLE_NAME, "mainframe_code=?", new String[]{mainframeCode}) > 0;
	}

	public boolean deleteTpdId(String mainframeCode, int tpdId) {
		// The tpd id is converted to text for binding, so 12 is matched as "12".
		return this.delete(TABLE_NAME, "mainframe_code=? and tpd_id=?", new String[]{mainframeCode, String.valueOf(tpdId)}) > 0;
	}

	private ContentValues getContentValues(Tpd tpd) {
		ContentValues values = new ContentValues();
		values.put("id", tpd.getId());
		values.put("mainframe_code", tpd.getMainframeCode());
		values.put("area_id", tpd.getAreaId());
		values.put("vendor_id", tpd.getVendorId());
		values.put("tpd_id", tpd.getTpdId());
		values.put("tpd_acc_id", tpd.getTpdAccId());
		values.put("tpd_pro_id", tpd.getTpdProId());
		values.put("tpd_no", tpd.getTpdNo());
		values.put("tpd_type", tpd.getTpdType());
		values.put("tpd_name", tpd.getTpdName());
		values.put("remark", tpd.getRemark());
		values.put("dev_addr", tpd.getDevAddr());
		values.put("dev_port", tpd.getDevPort());
		values.put("dev_user", tpd.getDevUser());
		values.put("dev_pwd", tpd.getDevPwd());

		return values;
	}

	/**
	 * dev_port is read as a string while the id columns and tpd_type are read as ints, matching
	 * how getContentValues stores them.
	 */
	private Tpd fetchDataFromCursor(Cursor c) {
		Tpd tpd = new Tpd();
		tpd.setId(c.getInt(c.getColumnIndex("id")));
		tpd.setMainframeCode(c.getString(c.getColumnIndex("mainframe_code")));
		tpd.setAreaId(c.getInt(c.getColumnIndex("area_id")));
		tpd.setVendorId(c.getInt(c.getColumnIndex("vendor_id")));
		tpd.setTpdId(c.getInt(c.getColumnIndex("tpd_id")));
		tpd.setTpdAccId(c.getInt(c.getColumnIndex("tpd_acc_id")));
		tpd.setTpdProId(c.getInt(c.getColumnIndex("tpd_pro_id")));
		tpd.setTpdNo(c.getString(c.getColumnIndex("tpd_no")));
		tpd.setTpdType(c.getInt(c.getColumnIndex("tpd_type")));
		tpd.setTpdName(c.getString(c.getColumnIndex("tpd_name")));
		tpd.setRemark(c.getString(c.getColumnIndex("remark")));
		tpd.setDevAddr(c.getString(c.getColumnIndex("dev_addr")));
		tpd.setDevPort(c.getString(c.getColumnIndex("dev_port")));
		tpd.setDevUser(c.getString(c.getColumnIndex("dev_user")));
		tpd.setDevPwd(c.getString(c.getColumnIndex("dev_pwd")));
		return tpd;
	}

}
