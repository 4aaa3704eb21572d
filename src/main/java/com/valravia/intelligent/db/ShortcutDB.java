/*
 * Stores shortcut rows per mainframe and, on the listing path, joins each row to the device or Tpd
 * it points at. getShortcut reads the rows and checks the id columns in a fixed order, with -1
 * marking an unused column, to decide what to load from DeviceDB or TpdDB. Those helper objects
 * are created once per call and disposed after the loop. getShortcutByTpdId and the write methods
 * touch only this table.
 */
package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.model.Shortcut;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ShortcutDB extends AbstractDB {

	private static final String TABLE_NAME = "shortcut";

	private static final String FIELDS = "id, mainframe_code, area_id, device_id, tpd_id, entity_id, scene_id, open_dev_id";

	/**
	 * An area id of 0 turns off the area filter, so this overload returns every shortcut of the
	 * mainframe.
	 */
	public List<Shortcut> getShortcut(String mainframeCode) {
		return getShortcut(mainframeCode, 0);
	}

	public List<Shortcut> getShortcut(String mainframeCode, int areaId) {
		List<Shortcut> list = new ArrayList<>();
		// Starting with "where 1 = 1" lets each filter be appended as " and ...", with its value
		// added to params in the same order as its placeholder.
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
				TpdDB tpdDb = new TpdDB();
				DeviceDB deviceDb = new DeviceDB();
				SceneDB sceneDB = new SceneDB();
				// Only the first id that is not -1 decides what is loaded, checked as device_id,
				// tpd_id, entity_id, then scene_id; a row with device_id 3 and tpd_id 7 gets only
				// device 3.
				while (c.moveToNext()) {
					Shortcut shortcut = fetchDataFromCursor(c);
					if (shortcut.getDeviceId() != -1)
						shortcut.setDevice(deviceDb.getDeviceById
								(mainframeCode, shortcut.getDeviceId()));
					else if (shortcut.getTpdId() != -1) {
						shortcut.setTpd(tpdDb.getTpdById
								(mainframeCode, shortcut.getTpdId()));
					} else if (shortcut.getEntityId() != -1) {
						// An entity shortcut resolves two devices: the entity itself and the one
						// named by open_dev_id.
						shortcut.setEntityDev(deviceDb.getDeviceById
								(mainframeCode, shortcut.getEntityId()));
						shortcut.setOpenDevice(deviceDb.getDeviceById
								(mainframeCode, shortcut.getOpenDevId()));
					} else if (shortcut.getSceneId() != -1) {
						shortcut.setOpenDevice(deviceDb.getDeviceById
								(mainframeCode, shortcut.getOpenDevId()));
					}
					list.add(shortcut);
				}
				tpdDb.dispose();
				deviceDb.dispose();
				sceneDB.dispose();
			} finally {
				c.close();
			}
		}

		return list;
	}

	public Shortcut getShortcutByTpdId(String mainframeCode, int tpdId) {
		List<Shortcut> list = new ArrayList<>();
		String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1";
		List<String> params = new ArrayList<>();


		sql += " and mainframe_code = ?";
		params.add(mainframeCode);

		// With tpdId -1 the tpd filter is dropped, so the first shortcut of the mainframe is
		// returned. Otherwise the first matching row comes back, or null when none matches.
		if (tpdId != -1) {
			sql += " and tpd_id = ?";
			params.add("" + tpdId);
		}

		Cursor c = this.query(sql, params.toArray(new String[params.size()]));
		if (c != null) {
			try {
				while (c.moveToNext()) {
					Shortcut shortcut = fetchDataFromCursor(c);
					list.add(shortcut);
				}
			} finally {
				c.close();
			}
		}

		return ListUtils.isEmpty(list) ? null : list.get(0);
	}

	public boolean addShortcut(Shortcut shortcut) {
		ContentValues values = getContentValues(shortcut);
		if (values == null)
			return false;

		return this.insert(TABLE_NAME, null, values) > 0;
	}

	public boolean deleteByMainframeCode(String mainframeCode) {
		return this.delete(TABLE_NAME, "mainframe_code=?", new String[]{mainframeCode}) > 0;
	}

	public boolean deleteShortcutId(String mainframeCode, int shortcutId) {
		// Deletes by both mainframe and shortcut id, so the same id under another mainframe is
		// kept.
		return this.delete(TABLE_NAME, "mainframe_code=? and id=?", new String[]{mainframeCode, String.valueOf(shortcutId)}) > 0;
	}

	private ContentValues getContentValues(Shortcut shortcut) {
		ContentValues values = new ContentValues();
		values.put("id", shortcut.getId());
		values.put("mainframe_code", shortcut.getMainframeCode());
		values.put("area_id", shortcut.getAreaId());
		values.put("device_id", shortcut.getDeviceId());
		values.put("tpd_id", shortcut.getTpdId());
		values.put("entity_id", shortcut.getEntityId());
		values.put("scene_id", shortcut.getSceneId());
		values.put("open_dev_id", shortcut.getOpenDevId());

		return values;
	}

	private Shortcut fetchDataFromCursor(Cursor c) {
		Shortcut shortcut = new Shortcut();
		shortcut.setId(c.getInt(c.getColumnIndex("id")));
		shortcut.setMainframeCode(c.getString(c.getColumnIndex("mainframe_code")));
		shortcut.setAreaId(c.getInt(c.getColumnIndex("area_id")));
		shortcut.setDeviceId(c.getInt(c.getColumnIndex("device_id")));
		shortcut.setTpdId(c.getInt(c.getColumnIndex("tpd_id")));
		shortcut.setEntityId(c.getInt(c.getColumnIndex("entity_id")));
		shortcut.setSceneId(c.getInt(c.getColumnIndex("scene_id")));
		shortcut.setOpenDevId(c.getInt(c.getColumnIndex("open_dev_id")));

		return shortcut;
	}

}
