/*
 * Builds a grid of buttons, one per AbilityBtn, each showing a label. Each cell has only a single
 * TextView, so the view tag holds that TextView directly instead of a ViewHolder.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.AbilityBtn;

import java.util.List;

/**
 * 视频会议主机按钮表格：每个控制属性一个按钮，显示其名称
 */
public class RoomMeetingHostAdapter extends BaseAdapter {

	private Context mContext;
	private List<AbilityBtn> mDatas;

	public RoomMeetingHostAdapter(Context context, List<AbilityBtn> list) {
		this.mContext = context;
		this.mDatas = list;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_meeting_host, parent, false);
			name = (TextView) convertView.findViewById(R.id.meeting_host_btn);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		AbilityBtn btn = mDatas.get(position);
		// 没有对应名称资源的属性显示其关键字
		name.setText(btn.getName() != null ? btn.getName() : btn.getKeyword());
		return convertView;
	}
}
