package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.model.TpdErr;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Error messages keyed by protocol_id and code, with a msg and a msg_en text per row.
 */
public class TpdErrDB extends AbstractDB {

	private static final String TABLE_NAME = "tpd_cmd";

	private static final String FIELDS = "id, protocol_id, code, msg, msg_en";

	/**
	 * Protocol and code are both always filtered. Only the first matching row is returned, and
	 * null when none matches.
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
					TpdErr Tpd = fetchDataFromCursor(c);
					list.add(Tpd);
				}
			} finally {
				c.close();
			}
		}

		return ListUtils.isEmpty(list) ? null : list.get(0);
	}

	public boolean add(TpdErr Tpd) {
		ContentValues values = getContentValues(Tpd);
		if (values == null)
			return false;

		return this.insert(TABLE_NAME, null, values) > 0;
	}

	/**
	 * Removes every row. Returns false when there was nothing to delete.
	 */
	public boolean deleteAll() {
		return this.delete(TABLE_NAME,null, null) > 0;
	}

	private ContentValues getContentValues(TpdErr area) {
		ContentValues values = new ContentValues();
		values.put("id", area.getId());
		values.put("protocol_id", area.getProtocolId());
		values.put("code", area.getCode());
		values.put("msg", area.getMsg());
		values.put("msg_en", area.getMsgEn());
		return values;
	}

	private TpdErr fetchDataFromCursor(Cursor c) {
		TpdErr area = new TpdErr();
		area.setId(c.getInt(c.getColumnIndex("id")));
		area.setProtocolId(c.getInt(c.getColumnIndex("protocol_id")));
		area.setCode(c.getInt(c.getColumnIndex("code")));
		area.setMsg(c.getString(c.getColumnIndex("msg")));
		area.setMsgEn(c.getString(c.getColumnIndex("msg_en")));
		return area;
	}

}
