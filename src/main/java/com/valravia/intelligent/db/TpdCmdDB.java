/*
 * Holds command strings per protocol id in the tpd_cmd table, with no mainframe scoping. getTpd
 * reads every command of one protocol, add inserts one row, and deleteAll empties the table.
 */
package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.model.TpdCmd;

import java.util.ArrayList;
import java.util.List;

public class TpdCmdDB extends AbstractDB {

	private static final String TABLE_NAME = "tpd_cmd";

	private static final String FIELDS = "id, protocol_id, cmd";

	/**
	 * Returns all rows for the protocol in the order the query yields them, or an empty list when
	 * there are none.
	 */
	public List<TpdCmd> getTpd(int protocolId) {
		List<TpdCmd> list = new ArrayList<>();
		String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1";
		List<String> params = new ArrayList<>();


		sql += " and protocol_id = ?";
		params.add(String.valueOf(protocolId));

		Cursor c = this.query(sql, params.toArray(new String[params.size()]));
		if (c != null) {
			try {
				while (c.moveToNext()) {
					TpdCmd tpdCmd = fetchDataFromCursor(c);
					list.add(tpdCmd);
				}
			} finally {
				c.close();
			}
		}

		return list;
	}

	public boolean add(TpdCmd tpdCmd) {
		ContentValues values = getContentValues(tpdCmd);
		if (values == null)
			return false;

		return this.insert(TABLE_NAME, null, values) > 0;
	}

	public boolean deleteAll() {
		// Passing null for both the where clause and its arguments removes every row; the result
		// is true only when at least one row was removed.
		return this.delete(TABLE_NAME,null, null) > 0;
	}

	private ContentValues getContentValues(TpdCmd tpdCmd) {
		ContentValues values = new ContentValues();
		values.put("id", tpdCmd.getId());
		values.put("protocol_id", tpdCmd.getProtocolId());
		values.put("cmd", tpdCmd.getCmd());
		return values;
	}

	private TpdCmd fetchDataFromCursor(Cursor c) {
		TpdCmd tpdCmd = new TpdCmd();
		tpdCmd.setId(c.getInt(c.getColumnIndex("id")));
		tpdCmd.setProtocolId(c.getInt(c.getColumnIndex("protocol_id")));
		tpdCmd.setCmd(c.getString(c.getColumnIndex("cmd")));
		return tpdCmd;
	}

}
