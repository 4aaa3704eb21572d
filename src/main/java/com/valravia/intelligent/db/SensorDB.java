/*
 * Maps SensoroInfo objects to and from rows of the sensor table through the query, insert, update
 * and delete helpers inherited from AbstractDB. Reads build a parameterised select, walk the
 * cursor and turn each row into a new SensoroInfo. Writes share one ContentValues builder, so
 * inserts and updates store the same three columns.
 */
package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.model.Sensoro.SensoroInfo;

import java.util.ArrayList;
import java.util.List;

public class SensorDB extends AbstractDB {

	private static final String TABLE_NAME = "sensor";

	private static final String FIELDS = "mainframe_code, sensoro_sn, area_id";

	/**
	 * Returns every sensor matching both mainframe code and area, or an empty list, never null,
	 * when nothing matches or no cursor comes back. The area id is bound as text, so 5 becomes
	 * "5".
	 */
	public List<SensoroInfo> getSensorByAreaId(String mainframeCode, int areaId) {
		List<SensoroInfo> list = new ArrayList<>();
		String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1";
		List<String> params = new ArrayList<>();


		sql += " and mainframe_code = ?";
		params.add(mainframeCode);

		sql += " and area_id = ?";
		params.add(String.valueOf(areaId));

		Cursor c = this.query(sql, params.toArray(new String[params.size()]));
		if (c != null) {
			try {
				while (c.moveToNext()) {
					SensoroInfo sensor = fetchDataFromCursor(c);
					list.add(sensor);
				}
			} finally {
				c.close();
			}
		}

		return list;
	}

	public boolean add(SensoroInfo sensor) {
		if (sensor == null)
			return false;

		ContentValues values = getContentValues(sensor);
		if (values == null)
			return false;

		return this.insert(TABLE_NAME, null, values) > 0;
	}

	public boolean update(SensoroInfo sensor) {
		if (sensor == null)
			return false;

		ContentValues values = getContentValues(sensor);
		// Rows are matched on sensoro_sn alone, so every row with that serial has its
		// mainframe_code and area_id overwritten; true only when more than zero rows are reported.
		return this.update(TABLE_NAME, values, "sensoro_sn=?", new String[]{String.valueOf(sensor.getSensoroSn())}) > 0;
	}

	public boolean deleteByMainframeCode(String mainframeCode) {
		return this.delete(TABLE_NAME, "mainframe_code=?", new String[]{mainframeCode}) > 0;
	}

	private ContentValues getContentValues(SensoroInfo sensor) {
		ContentValues values = new ContentValues();
		values.put("mainframe_code", sensor.getMainframeCode());
		values.put("sensoro_sn", sensor.getSensoroSn());
		values.put("area_id", sensor.getAreaId());

		return values;
	}

	private SensoroInfo fetchDataFromCursor(Cursor c) {
		SensoroInfo sensor = new SensoroInfo();
		sensor.setMainframeCode(c.getString(c.getColumnIndex("mainframe_code")));
		sensor.setAreaId(c.getInt(c.getColumnIndex("area_id")));
		sensor.setSensoroSn(c.getString(c.getColumnIndex("sensoro_sn")));
		return sensor;
	}

}
