/*
 * Shows scene entries as rows with an icon and a name, and tracks which entry is chosen through
 * each entry's own choose flag. getView reuses rows through a ViewHolder and passes each row to
 * bind. bind loads the icon with the shared image loader and tints the row when its entry is
 * chosen. A click on a row clears the flag on every entry, sets it on the clicked entry, redraws
 * the list and then passes the position to the optional listener. The list given to the
 * constructor is used as is, so the flags change in the caller's objects.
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

import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.R;
import com.valravia.intelligent.model.SceneRoomMode;
import com.valravia.intelligent.utils.AndroidUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HuyinMappingSceneAdapter extends BaseAdapter {

	private List<SceneRoomMode> mDatas;
	private Context mContext;
	private OnHuyinMappingAdapterItemClickListener listener;
	
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	
	public HuyinMappingSceneAdapter(Context mContext, List<SceneRoomMode> mDatas) {
		this.mContext = mContext;
		this.mDatas = mDatas;
		
		// The image loader and the icon display options are read once from the application
		// singleton and shared by every row this adapter binds.
		mImageLoader = ApplicationContext.getInstance().getImageLoader();
		options = ApplicationContext.getInstance().sceneIconOptions;
	}

	@Override
	public int getCount() {
		if (mDatas == null) {
			return 0;
		}
		return mDatas.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getItem(int position) {
		if (mDatas == null) {
			return null;
		}
		return ((List) mDatas).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when there is no view to reuse; the holder is stored as the
		// view's tag so recycled rows skip the findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_huyin_mapping_scene, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.mapping_scene_icon);
			holder.name = (TextView) convertView.findViewById(R.id.mapping_scene_name);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		bind(convertView, holder, position);
		return convertView;
	}

	private void bind(View convertView, ViewHolder holder, int position) {
		// A fresh listener is set on every bind because a recycled row may now show a different
		// position, and the listener keeps the position it was built with.
		convertView.setOnClickListener(new OnMappingItemClickListener(position));
		SceneRoomMode mode = mDatas.get(position);
		String name = mode.getName();
		String iconName = "drawable://" + AndroidUtil.getDrawableId(mContext, mode.getPic());
		mImageLoader.displayImage(iconName, holder.icon, options);
		holder.name.setText(name);
		// Both branches are needed because a recycled row may still carry the tint of the entry it
		// showed before; setBackgroundResource(0) removes that background.
		if(mode.isChoose()) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_f3f3f4));
		} else {
			convertView.setBackgroundResource(0);
		}
	}
	
	public interface OnHuyinMappingAdapterItemClickListener {
		void onItemClick(int position);
	}
	
	public void setListener(OnHuyinMappingAdapterItemClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Built anew by each bind and holds the position from that bind, not a live lookup.
	 */
	public class OnMappingItemClickListener implements View.OnClickListener {

		private int position;
		
		public OnMappingItemClickListener(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// Clearing every entry before setting the clicked one means that, after any click,
			// only one entry is chosen. The redraw happens before the listener runs, so the
			// listener already sees the new choice in the list.
			for(int i = 0; i < mDatas.size(); i++) {
				mDatas.get(i).setChoose(false);
			}
			mDatas.get(position).setChoose(true);
			notifyDataSetChanged();
			
			if(listener != null) {
				listener.onItemClick(position);
			}
		}
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
