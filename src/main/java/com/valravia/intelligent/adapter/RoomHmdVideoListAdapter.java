/*
 * Lists play list entries by name, giving the row at selectedPosition one background colour and
 * every other row another. Each entry is an HMDPlayList, a Serializable pair of name and path, of
 * which getView reads only the name.
 */
package com.valravia.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoomHmdVideoListAdapter extends BaseAdapter {
	private Context mContext;
	private List<HMDPlayList> stringList = new ArrayList<RoomHmdVideoListAdapter.HMDPlayList>();
	/**
	 * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;

	/**
	 * Only stores the index; the caller must call notifyDataSetChanged for the highlight to move.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public RoomHmdVideoListAdapter(Context context,
			List<HMDPlayList> mPlayListTitles) {
		mContext = context;
		// Replaces the empty list made in the field initialiser; a null argument makes getCount
		// return 0.
		stringList = mPlayListTitles;
	}

	@Override
	public int getCount() {
		if (stringList == null) {
			return 0;
		}
		return stringList.size();
	}

	@Override
	public Object getItem(int position) {
		if (stringList == null) {
			return null;
		}
		return stringList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hmd_videolist, null);
			holder = new ViewHolder();
			holder.videoName = (TextView) convertView.findViewById(R.id.video_textname);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.hmd_video_list_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set a colour because rows are reused; without the else a reused row could
		// keep the highlight of an earlier position.
		if(selectedPosition==position){
			holder.relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_f3f3f4));
		}else{
			holder.relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_ffffff));
		}
		holder.videoName.setText(stringList.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		private TextView videoName;
		private RelativeLayout relativeLayout;
	}

	public static class HMDPlayList implements Serializable {
		private static final long serialVersionUID = 1L;
		private String name;
		private String path;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getPath() {
			return path;
		}
		public void setPath(String path) {
			this.path = path;
		}
	}
}
