/*
 * Looks up error messages by protocol id and code, each with msg and msg_en texts, in the table
 * named by TABLE_NAME. getTpdErr returns the first match, add inserts one record, and deleteAll
 * clears the table.
 */
package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.model.TpdErr;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class TpdErrDB extends AbstractDB {

	private static final String TABLE_NAME = "tpd_cmd";

	private static final String FIELDS = "id, protocol_id, code, msg, msg_en";

	/**
	 * Both filters are always applied; with protocol 2 and code 105 the params are ["2", "105"].
	 * Null is returned when no row matches.
	 */
	public TpdErr getTpdErr(int protocolId, int code) {
		List<TpdErr> list = new ArrayList<>();
		String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1";
		List<String> params = new ArrayList<>();

		sql += " and protocol_id = ?";
		params.add("" + protocolId);

		sql += " and code = ?";
		params.add("" + code);

		Cursor c = this.query(sql, params.toArray(new String[params.size()]));
		if (c != null) {
			try {
				while (c.moveToNext()) {
					TpdErr tpdErr = fetchDataFromCursor(c);
					list.add(tpdErr);
				}
			} finally {
				c.close();
			}
		}

		return ListUtils.isEmpty(list) ? null : list.get(0);
	}

	public boolean add(TpdErr tpdErr) {
		ContentValues values = getContentValues(tpdErr);
		if (values == null)
			return false;

		return this.insert(TABLE_NAME, null, values) > 0;
	}

	public boolean deleteAll() {
		// A null where clause and null arguments delete every row of the table; the result is true
		// only when at least one row was removed.
		return this.delete(TABLE_NAME,null, null) > 0;
	}

	private ContentValues getContentValues(TpdErr tpdErr) {
		ContentValues values = new ContentValues();
		values.put("id", tpdErr.getId());
		values.put("protocol_id", tpdErr.getProtocolId());
		values.put("code", tpdErr.getCode());
		values.put("msg", tpdErr.getMsg());
		values.put("msg_en", tpdErr.getMsgEn());
		return values;
	}

	private TpdErr fetchDataFromCursor(Cursor c) {
		TpdErr tpdErr = new TpdErr();
		tpdErr.setId(c.getInt(c.getColumnIndex("id")));
		tpdErr.setProtocolId(c.getInt(c.getColumnIndex("protocol_id")));
		tpdErr.setCode(c.getInt(c.getColumnIndex("code")));
		tpdErr.setMsg(c.getString(c.getColumnIndex("msg")));
		tpdErr.setMsgEn(c.getString(c.getColumnIndex("msg_en")));
		return tpdErr;
	}

}
