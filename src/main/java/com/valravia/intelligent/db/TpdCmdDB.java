package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.model.TpdCmd;

import java.util.ArrayList;
import java.util.List;

/**
 * Commands per protocol. There is no mainframe column, so rows are shared by every mainframe.
 */
public class TpdCmdDB extends AbstractDB {

	private static final String TABLE_NAME = "tpd_cmd";

	private static final String FIELDS = "id, protocol_id, cmd";

	/**
	 * Returns an empty list, never null, when the protocol has no commands.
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
					TpdCmd Tpd = fetchDataFromCursor(c);
					list.add(Tpd);
				}
			} finally {
				c.close();
			}
		}

		return list;
	}

	public boolean add(TpdCmd Tpd) {
		ContentValues values = getContentValues(Tpd);
		if (values == null)
			return false;

		return this.insert(TABLE_NAME, null, values) > 0;
	}

	/**
	 * Removes every row. Returns false when the table was already empty.
	 */
	public boolean deleteAll() {
		return this.delete(TABLE_NAME,null, null) > 0;
	}

	private ContentValues getContentValues(TpdCmd area) {
		ContentValues values = new ContentValues();
		values.put("id", area.getId());
		values.put("protocol_id", area.getProtocolId());
		values.put("cmd", area.getCmd());
		return values;
	}

	private TpdCmd fetchDataFromCursor(Cursor c) {
		TpdCmd area = new TpdCmd();
		area.setId(c.getInt(c.getColumnIndex("id")));
		area.setProtocolId(c.getInt(c.getColumnIndex("protocol_id")));
		area.setCmd(c.getString(c.getColumnIndex("cmd")));
		return area;
	}

}
