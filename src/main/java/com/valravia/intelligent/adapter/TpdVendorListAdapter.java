/*
 * Lists third-party device vendors, one name per row. The name is chosen between the Chinese and
 * the English name through AndroidUtil.isZh(mContext). Rows are recycled through a one-field
 * ViewHolder, and bind runs for every row, new or reused.
 */
package com.valravia.intelligent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.TpdVendor;
import com.valravia.intelligent.utils.AndroidUtil;

import java.util.List;

/**
 * 三方设备厂商列表，一行一个厂商名称
 */
public class TpdVendorListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list, read on every call; a null list gives zero rows and a null item.
	 */
	private List<TpdVendor> mList;

	public TpdVendorListAdapter(Context mContext, List<TpdVendor> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		if (mList == null) {
			return 0;
		}
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		if (mList == null) {
			return null;
		}
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_tpd_vendor_list, parent, false);
			holder = new ViewHolder();
			holder.vendorName = (TextView) convertView.findViewById(R.id.tpd_vendor_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bind(holder, position);
		return convertView;
	}

	private void bind(ViewHolder holder, int position) {
		TpdVendor vendor = mList.get(position);
		// 中文系统显示中文名，其余显示英文名；缺一个时用另一个
		String name = AndroidUtil.isZh(mContext) ? vendor.getVendorName() : vendor.getVendorNameEn();
		if (TextUtils.isEmpty(name)) {
			// Example: when isZh is true, the Chinese name is empty and the English name is "B",
			// the first choice is empty and the Chinese name is still empty, so "B" is used; when
			// both are empty, the English value goes through unchanged.
			name = TextUtils.isEmpty(vendor.getVendorName()) ? vendor.getVendorNameEn() : vendor.getVendorName();
		}
		holder.vendorName.setText(name);
	}

	static class ViewHolder {
		TextView vendorName;
	}
}
