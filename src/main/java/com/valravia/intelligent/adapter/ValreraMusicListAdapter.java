/*
 * Shows one level of a music browser whose rows can be play lists, songs, radio categories or
 * radio stations, mixed together in a List<Object>. getView picks the name getter by instanceof
 * and marks the two container types as folders, which turns on the arrow image. The adapter does
 * no navigation; it only reflects each item's type.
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

import cn.com.valrera.protocol.bean.AuxNetRadioEntity;
import cn.com.valrera.protocol.bean.AuxNetRadioTypeEntity;
import cn.com.valrera.protocol.bean.AuxPlayListEntity;
import cn.com.valrera.protocol.bean.AuxSongEntity;

import com.valravia.intelligent.R;

import java.util.List;

/**
 * 音响歌曲/电台列表：行可以是播放列表、歌曲、电台分类或电台。
 * 播放列表和电台分类显示右箭头（点开下一级），歌曲和电台不显示。
 */
public class ValreraMusicListAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Entries of any other type are allowed; they show with no label text and no arrow.
	 */
	private List<Object> mDatas;

	public ValreraMusicListAdapter(Context mContext, List<Object> data) {
		this.mContext = mContext;
		this.mDatas = data;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_valrera_music, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.valrera_music_name);
			holder.arrow = (ImageView) convertView.findViewById(R.id.valrera_music_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Object item = mDatas.get(position);
		// Starting from no name and not a folder means an unmatched item still overwrites whatever
		// a recycled row showed.
		String name = null;
		boolean folder = false;
		if (item instanceof AuxPlayListEntity) {
			name = ((AuxPlayListEntity) item).getListName();
			folder = true;
		} else if (item instanceof AuxSongEntity) {
			name = ((AuxSongEntity) item).getSongName();
		} else if (item instanceof AuxNetRadioTypeEntity) {
			name = ((AuxNetRadioTypeEntity) item).getTypeName();
			folder = true;
		} else if (item instanceof AuxNetRadioEntity) {
			name = ((AuxNetRadioEntity) item).getRadioName();
		}
		holder.name.setText(name);
		// Visibility is set on every bind because a recycled row may still hold the arrow from a
		// folder item.
		holder.arrow.setVisibility(folder ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		ImageView arrow;
	}
}
