/*
 * Keeps each device's TV channel list in the tv_channel table, keyed by a string id and ordered by
 * the sort column. Lookups read matching rows into TVChannel objects. addOrUpdate probes
 * getChannelById to choose between an insert and an update. The list overload rewrites sort from
 * each channel's list position, so a later getChannelByDevId returns the channels in that order.
 */
package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.model.TVChannel;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class TVChannelDB extends AbstractDB {

	private static final String TABLE_NAME = "tv_channel";

	private static final String FIELDS = "id, mainframe_code, dev_id, channel, icon, name, sort";

	public List<TVChannel> getChannelByDevId(String mainframeCode, int devId) {
		List<TVChannel> list = new ArrayList<>();
		String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
		List<String> params = new ArrayList<>();
		sql += " and mainframe_code = ?";
		params.add(mainframeCode);

		sql += " and dev_id = ?";
		params.add(String.valueOf(devId));
		// Ordering here is what turns the positions written by addOrUpdate(List) into list order.
		sql += " order by sort";
		Cursor c = this.query(sql, params.toArray(new String[params.size()]));
		if (c != null) {
			try {
				while (c.moveToNext()) {
					TVChannel channel = fetchDataFromCursor(c);
					list.add(channel);
				}
			} finally {
				c.close();
			}
		}

		return list;
	}
	
	/**
	 * Returns the first row with this id, or null when none exists.
	 */
	public TVChannel getChannelById(String id) {
		List<TVChannel> list = new ArrayList<>();
		String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
		List<String> params = new ArrayList<>();

		sql += " and id = ?";
		params.add(id);
		Cursor c = this.query(sql, params.toArray(new String[params.size()]));
		if (c != null) {
			try {
				while (c.moveToNext()) {
					TVChannel channel = fetchDataFromCursor(c);
					list.add(channel);
				}
			} finally {
				c.close();
			}
		}

		return ListUtils.isEmpty(list) ? null : list.get(0);
	}
	

	/**
	 * Writes nothing: it returns true when no channel of the device already uses this name and
	 * false when one does. For example, an existing "News" on device 4 makes changeName(code, 4,
	 * "News") return false.
	 */
	public boolean changeName(String mainframeCode, int devId, String name) {
		List<TVChannel> list = new ArrayList<>();
		String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
		List<String> params = new ArrayList<>();


		sql += " and mainframe_code = ?";
		params.add(mainframeCode);

		sql += " and dev_id = ?";
		params.add(String.valueOf(devId));

		sql += " and name = ?";
		params.add(name);
		Cursor c = this.query(sql, params.toArray(new String[params.size()]));
		if (c != null) {
			try {
				while (c.moveToNext()) {
					TVChannel channel = fetchDataFromCursor(c);
					list.add(channel);
				}
			} finally {
				c.close();
			}
		}

		return ListUtils.isEmpty(list);
	}

	public boolean add(TVChannel channel) {
		ContentValues values = getContentValues(channel);
		if (values == null)
			return false;

		return this.insert(TABLE_NAME, null, values) > 0;
	}

	public boolean addOrUpdate(TVChannel channel) {
		// Returns true regardless; the outcome of the chosen insert or update is not passed back.
		if(getChannelById(channel.getId())!=null){
			update(channel);
		}else{
			add(channel);
		}
		return true;
	}
	
	public boolean addOrUpdate(List<TVChannel> channels) {
		for (int i = 0; i < channels.size(); i++) {
			TVChannel channel = channels.get(i);
			// The list index becomes the stored sort value, so passing [a, b, c] stores 0, 1, 2
			// and replaces any sort the channels carried; the channel objects in the list are
			// changed as well.
			channel.setSort(i);
			if(getChannelById(channel.getId())!=null){
				update(channel);
			}else{
				add(channel);
			}
			
		}
		return true;
	}

	public boolean update(TVChannel channel) {
		ContentValues values = getContentValues(channel);
		// Updates match on id only, so every column, including mainframe_code and dev_id, is
		// replaced from the channel.
		return this.update(TABLE_NAME, values, "id=? ", new String[]{channel.getId()}) > 0;
	}

	public boolean deleteById(String id) {
		return this.delete(TABLE_NAME, "id=?", new String[]{id}) > 0;
	}

	private ContentValues getContentValues(TVChannel channel) {
		ContentValues values = new ContentValues();
		values.put("id", channel.getId());
		values.put("mainframe_code", channel.getMainframeCode());
		values.put("dev_id", channel.getDevId());
		values.put("channel", channel.getChannel());
		values.put("icon", channel.getIcon());
		values.put("name", channel.getName());
		values.put("sort", channel.getSort());
		return values;
	}

	private TVChannel fetchDataFromCursor(Cursor c) {
		TVChannel channel = new TVChannel();
		channel.setId(c.getString(c.getColumnIndex("id")));
		channel.setMainframeCode(c.getString(c.getColumnIndex("mainframe_code")));
		channel.setDevId(c.getInt(c.getColumnIndex("dev_id")));
		channel.setChannel(c.getInt(c.getColumnIndex("channel")));
		channel.setIcon(c.getString(c.getColumnIndex("icon")));
		channel.setName(c.getString(c.getColumnIndex("name")));
        channel.setSort(c.getInt(c.getColumnIndex("sort")));
		return channel;
	}

}
