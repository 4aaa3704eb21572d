/*
 * Shows each AuxSourceEntity as an icon chosen from its source ID, next to its source name.
 * getView inflates a row only when no recycled view is given, and keeps the ImageView and TextView
 * in a ViewHolder on the view tag. Both views are set on every call, so no value from an earlier
 * row remains.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valrera.protocol.bean.AuxSourceEntity;

import com.valravia.intelligent.R;

import java.util.List;

public class ValreraSourceAdapter extends BaseAdapter {

	private Context mContext;

	private List<AuxSourceEntity> mDatas;

	public ValreraSourceAdapter(Context mContext, List<AuxSourceEntity> data) {
		this.mContext = mContext;
		this.mDatas = data;
	}

	@Override
	public int getCount() {
		// A null list reports no rows, and getItem then returns null.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_valrera_source_window, parent, false);
			holder = new ViewHolder();
			holder.sourceIv = (ImageView) convertView
					.findViewById(R.id.valrera_source_iv);
			holder.source = (TextView) convertView
					.findViewById(R.id.valrera_source);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Read on every call from the list the caller passed in, which this adapter keeps by
		// reference.
		AuxSourceEntity info = mDatas.get(position);
		// IDs 81 and 82 share the aux icon. An ID not listed here clears the image, so the row
		// does not keep the icon its recycled view already had.
		if (info.getSourceID() == 209) {
			holder.sourceIv.setImageResource(R.drawable.aux_small_usb);
		} else if (info.getSourceID() == 65) {
			holder.sourceIv.setImageResource(R.drawable.aux_small_dvd);
		} else if (info.getSourceID() == 81) {
			holder.sourceIv.setImageResource(R.drawable.aux_small_aux);
		} else if (info.getSourceID() == 82) {
			holder.sourceIv.setImageResource(R.drawable.aux_small_aux);
		} else if (info.getSourceID() == 177) {
			holder.sourceIv.setImageResource(R.drawable.aux_small_music);
		} else if (info.getSourceID() == 193) {
			holder.sourceIv.setImageResource(R.drawable.aux_small_video);
		} else {
			holder.sourceIv.setImageDrawable(null);
		}
		// The name is set on every row, so recycled views never keep an earlier row's text.
		holder.source.setText(info.getSourceName());
		return convertView;
	}

	static class ViewHolder {
		ImageView sourceIv;
		TextView source;
	}

}
