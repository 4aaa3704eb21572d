/*
 * Lists the third-party device types a vendor offers, showing a localized name and the model on
 * each row. getView handles view recycling and hands the cached ViewHolder to bind. bind picks the
 * Chinese or the English name according to AndroidUtil.isZh(mContext).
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
import com.valravia.intelligent.model.TpdAccess;
import com.valravia.intelligent.utils.AndroidUtil;

import java.util.List;

/**
 * 某厂商可接入的三方设备列表：设备名称和型号
 */
public class TpdAccessListAdapter extends BaseAdapter {
	private Context mContext;
	private List<TpdAccess> mList;

	public TpdAccessListAdapter(Context mContext, List<TpdAccess> mList) {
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
					R.layout.list_item_tpd_access_list, parent, false);
			holder = new ViewHolder();
			holder.accessName = (TextView) convertView.findViewById(R.id.tpd_access_name);
			holder.accessModel = (TextView) convertView.findViewById(R.id.tpd_access_model);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bind(holder, position);
		return convertView;
	}

	private void bind(ViewHolder holder, int position) {
		TpdAccess access = mList.get(position);
		// 中文系统显示中文名，其余显示英文名；缺一个时用另一个
		String name = AndroidUtil.isZh(mContext) ? access.getTpdName() : access.getTpdNameEn();
		if (TextUtils.isEmpty(name)) {
			// Example: when isZh is false, the English name is empty and the Chinese name is "A",
			// the first pick is empty and the Chinese name is not, so "A" is shown; when both are
			// empty, the English value is shown as it is.
			name = TextUtils.isEmpty(access.getTpdName()) ? access.getTpdNameEn() : access.getTpdName();
		}
		holder.accessName.setText(name);
		// The model is written on every bind with no fallback, so a recycled row always shows the
		// current item's model.
		holder.accessModel.setText(access.getTpdModel());
	}

	static class ViewHolder {
		TextView accessName;
		TextView accessModel;
	}
}
