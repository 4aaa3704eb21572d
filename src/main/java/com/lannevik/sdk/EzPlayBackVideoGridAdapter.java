/*
 * Binds each LanneVikModel to one cell, showing its name and mirroring its checked flag as the
 * cell's selected state. Recycled cells keep their ViewHolder in the view tag, so the TextView is
 * looked up only once per cell.
 */
package com.lannevik.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.R;

import java.util.List;

/**
 * 回放录像网格：每格显示录像的开始时间，正在播放的一格为选中状态。列表按引用持有，改动后调用 notifyDataSetChanged。
 */
public class EzPlayBackVideoGridAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<LanneVikModel> datas;

	static class ViewHolder {
		TextView video_name;
	}

	public EzPlayBackVideoGridAdapter(Context context, List<LanneVikModel> datas) {
		this.layoutInflater = LayoutInflater.from(context);
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView expect a position inside the list.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift whenever the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.grid_item_ez_play_back_video, null);
			viewHolder = new ViewHolder();
			viewHolder.video_name = (TextView) convertView.findViewById(R.id.video_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		LanneVikModel model = datas.get(position);
		// Text and selected state are both set on every bind because a recycled cell still shows
		// its previous row.
		viewHolder.video_name.setText(model.getName());
		viewHolder.video_name.setSelected(model.isChecked());
		return convertView;
	}
}
