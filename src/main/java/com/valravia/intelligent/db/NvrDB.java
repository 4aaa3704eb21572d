package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.model.Nvr.NvrInfo;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for NVR records stored per mainframe, including admin credentials.
 */
public class NvrDB extends AbstractDB{
	
	private static final String TABLE_NAME = "nvr";

	private static final String FIELDS = "mainframe_code, nvr_id, brand, nvr_name, local_address, local_port, "
			+ "internet_port, admin_name, admin_password";

	/**
	 * 获取一个主机下所有的Nvr
	 * @param mainframeCode　
	 * @return List<NvrInfo> 所有Nvr的列表
	 */
	public List<NvrInfo> getNvrAll(String mainframeCode) {
		List<NvrInfo> list = new ArrayList<NvrInfo>();

		// The "1 = 1" lets every filter be appended as " and ...".
		String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
		sql += " and mainframe_code = ?";
		
		Cursor c = query(sql, new String[] { mainframeCode});
		if (c != null) {
			try {
				while (c.moveToNext()) {
					list.add(fetchDataFromCursor(c));
				}
			} finally {
				c.close();
			}
		}

		return list;
	}
	
	/**
	 * 得到Nvr的信息
	 * @param mainframeCode
	 * @param nvrId
	 * @return
	 */
	public NvrInfo getNvrById(String mainframeCode, int nvrId){
		List<NvrInfo> list = new ArrayList<NvrInfo>();

		String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
		sql += " and mainframe_code = ?";
		sql += " and nvr_id = ?";
		
		Cursor c = query(sql, new String[] { mainframeCode, String.valueOf(nvrId)});
		if (c != null) {
			try {
				while (c.moveToNext()) {
					list.add(fetchDataFromCursor(c));
				}
			} finally {
				c.close();
			}
		}

		// Returns the first match, or null when the mainframe has no NVR with this id.
		return ListUtils.isEmpty(list) ? null : list.get(0);
	}

	/**
	 * 添加Nvr
	 * @param nvr
	 * @return
	 */
	public boolean add(NvrInfo nvr) {
		ContentValues values = getContentValues(nvr);

		if (values == null) {
			return false;
		}

		long rowId = insert(TABLE_NAME, null, values);
		if (rowId > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 添加或更新Nvr
	 * @param nvr
	 * @return
	 */
	public boolean addOrUpdate(NvrInfo nvr) {
		// This costs one lookup by mainframe and id, then a full write of every field.
		if (getNvrById(nvr.getMainframeCode(), nvr.getNvrId()) != null) {
			return update(nvr);
		} else {
			return add(nvr);
		}
	}

	/**
	 * 更新Nvr所有字段
	 * @param nvr
	 * @return
	 */
	public boolean update(NvrInfo nvr) {
		ContentValues values = getContentValues(nvr);

		// The update is matched on mainframe_code and nvr_id, so only this mainframe's row is written.
		long rowId = update(TABLE_NAME, values, "mainframe_code=? and nvr_id=?",
				new String[] { nvr.getMainframeCode(), String.valueOf(nvr.getNvrId()) });
		if (rowId > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 根据主机号删除所有Nvr
	 * 
	 * @param mainframeCode
	 * @return
	 */
	public boolean deleteByMainframeCode(String mainframeCode) {
		// Returns false when nothing was deleted, including a mainframe that had no NVRs.
		return delete(TABLE_NAME, "mainframe_code=?", new String[] { mainframeCode }) > 0;
	}

	/**
	 * 将对象转换成，Nvr字段与值的集合
	 * @param nvr
	 * @return ContentValues
	 */
	private ContentValues getContentValues(NvrInfo nvr) {
		ContentValues values = new ContentValues();

		values.put("mainframe_code", nvr.getMainframeCode());
		values.put("brand", nvr.getBrand());
		values.put("nvr_id", nvr.getNvrId());
		values.put("nvr_name", nvr.getNvrName());
		values.put("local_address", nvr.getLocalAddress());
		values.put("local_port", nvr.getLocalPort());
		values.put("internet_port", nvr.getInternetPort());
		values.put("admin_name", nvr.getAdminName());
		values.put("admin_password", nvr.getAdminPassword());

		return values;
	}

	/**
	 * 将查询的数据，转换成Nvr的对象
	 * @param cursor
	 * @return NvrInfo
	 */
	private NvrInfo fetchDataFromCursor(Cursor cursor) {
		NvrInfo nvr = new NvrInfo();
		nvr.setMainframeCode(cursor.getString(cursor.getColumnIndex("mainframe_code")));
		nvr.setBrand(cursor.getInt(cursor.getColumnIndex("brand")));
		nvr.setNvrId(cursor.getInt(cursor.getColumnIndex("nvr_id")));
		nvr.setNvrName(cursor.getString(cursor.getColumnIndex("nvr_name")));
		nvr.setLocalAddress(cursor.getString(cursor.getColumnIndex("local_address")));
		nvr.setLocalPort(cursor.getInt(cursor.getColumnIndex("local_port")));
		nvr.setInternetPort(cursor.getInt(cursor.getColumnIndex("internet_port")));
		nvr.setAdminName(cursor.getString(cursor.getColumnIndex("admin_name")));
		nvr.setAdminPassword(cursor.getString(cursor.getColumnIndex("admin_password")));

		return nvr;
	}

}
