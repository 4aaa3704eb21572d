/*
 * Fills a grid of radio stations for a background-audio group, each cell showing a cover image and
 * the station name. Covers load through the application's shared ImageLoader with its tpdBgOptions
 * display options. The loader fetches in the background and places the bitmap into the cell's
 * ImageView when it arrives.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.R;

import java.util.List;

/**
 * 背景音乐电台分组中的电台表格：封面和名称
 */
public class RoomBackAudioRadioAdapter extends BaseAdapter {

	private Context mContext;
	private List<BackAudioRadioAdapter.BackAudioRadio> mDatas;
	/**
	 * Taken once from the application singleton when the adapter is built, so every cell uses the
	 * same loader instance.
	 */
	private ImageLoader mImageLoader = ApplicationContext.getInstance().getImageLoader();

	public RoomBackAudioRadioAdapter(Context context, List<BackAudioRadioAdapter.BackAudioRadio> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_room_back_audio_radio, parent, false);
			holder = new ViewHolder();
			holder.pic = (ImageView) convertView.findViewById(R.id.radio_pic);
			holder.name = (TextView) convertView.findViewById(R.id.radio_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BackAudioRadioAdapter.BackAudioRadio radio = mDatas.get(position);
		holder.name.setText(radio.getName());
		// Called on every bind, recycled cells included, so the loader re-targets the ImageView to
		// the current station's picture URL and the previous cover does not stay.
		mImageLoader.displayImage(radio.getPicurl(), holder.pic, ApplicationContext.getInstance().tpdBgOptions);
		return convertView;
	}

	static class ViewHolder {
		ImageView pic;
		TextView name;
	}
}
