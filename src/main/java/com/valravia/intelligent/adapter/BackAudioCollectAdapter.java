/*
 * Lists collected background-music entries, each row showing the song name, the singer and one of
 * two play icons. getView inflates a row or reuses a recycled one, then binds the row directly
 * from the shared BackAudioRadio list. The entry's isCheked() flag chooses which icon is shown.
 */
package com.valravia.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.R;

import java.util.List;

/** 背景音乐收藏列表适配器 */
@SuppressWarnings("unused")
public class BackAudioCollectAdapter extends BaseAdapter {
	private Context mContext;
	private List<BackAudioRadioAdapter.BackAudioRadio> mdata;

	public BackAudioCollectAdapter(Context context,
			List<BackAudioRadioAdapter.BackAudioRadio> data) {
		this.mContext = context;
		this.mdata = data;
	}

	@Override
	public int getCount() {
		if (mdata == null)
			return 0;
		return mdata.size();
	}

	@Override
	public Object getItem(int position) {
		return mdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// view is the row returned: either a fresh inflation or the recycled convertView.
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.backaudio_collect_item, parent,false);
			holder.music = (TextView) view.findViewById(R.id.tv_music);
			holder.singer = (TextView) view.findViewById(R.id.tv_name);
			holder.playClose = (ImageView) view.findViewById(R.id.iv_play);
			holder.playOpen = (ImageView) view.findViewById(R.id.iv_play1);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		holder.music.setText(mdata.get(position).getName());
		holder.singer.setText(mdata.get(position).getSinger());
		// Exactly one of the two icons is visible. Both are set in each branch because a recycled
		// row may still show the icon from its previous entry.
		if (mdata.get(position).isCheked()) {
			holder.playClose.setVisibility(View.GONE);
			holder.playOpen.setVisibility(View.VISIBLE);
		} else {
			holder.playOpen.setVisibility(View.GONE);
			holder.playClose.setVisibility(View.VISIBLE);
		}
		return view;
	}

	static class ViewHolder {
		TextView music, singer;
		ImageView playClose, playOpen;
	}
}
