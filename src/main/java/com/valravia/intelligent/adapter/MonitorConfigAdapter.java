/*
 * Lists camera device entries as swipeable rows with a delete menu, wrapping content and menu in a
 * SlideMenuLayout. Entries whose camera count is exactly 1 show the single-device icon and their
 * area name, or a fallback string when that name is empty. All other entries, null ones included,
 * show the group icon and no room text. The delete button only reports the row position to the
 * listener.
 */
package com.valravia.intelligent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.EzDevice;
import com.valravia.intelligent.widget.SlideMenuLayout;

import java.util.List;

public class MonitorConfigAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference from the caller; getCount and getItem treat null as empty.
	 */
	private List<EzDevice.EzDeviceModel> mDatas;
	private OnMissionSlideMenuClickListener listener;

	public MonitorConfigAdapter(Context mContext, List<EzDevice.EzDeviceModel> mCameraList) {
		super();
		this.mContext = mContext;
		this.mDatas = mCameraList;
	}

	@Override
	public int getCount() {
		if (mDatas == null)
			return 0;
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		if (mDatas == null)
			return null;
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SlideMenuLayout slideMenuLayout;
		ViewHolder holder;
		if (convertView == null) {
			View menuContentView = LayoutInflater.from(mContext).inflate(R.layout.list_item_monitor_config, parent,
					false);
			View bottomMenuView = LayoutInflater.from(mContext).inflate(R.layout.list_item_slide_menu_del, parent,
					false);
			holder = new ViewHolder();
			holder.deviceIcon = (ImageView) menuContentView.findViewById(R.id.device_icon);
			holder.deviceName = (TextView) menuContentView.findViewById(R.id.device_name);
			holder.deviceRoom = (TextView) menuContentView.findViewById(R.id.device_room);
			holder.delBtn = bottomMenuView.findViewById(R.id.slide_menu_del);
			slideMenuLayout = new SlideMenuLayout(menuContentView, bottomMenuView);
			slideMenuLayout.setPosition(position);
			slideMenuLayout.setTag(holder);
		} else {
			slideMenuLayout = (SlideMenuLayout) convertView;
			holder = (ViewHolder) slideMenuLayout.getTag();
			// Recycled rows are closed and given their new position so a menu swiped open earlier
			// does not stay open on another entry.
			slideMenuLayout.closeMenu();
			slideMenuLayout.setPosition(position);
		}
		bind(holder, position);
		return slideMenuLayout;
	}

	private void bind(ViewHolder mHolder, int position) {
		// A position beyond the list returns early, leaving the row's earlier contents and delete
		// listener in place.
		if (position >= mDatas.size()) {
			return;
		}
		// A null entry falls to the else branch, getting the group icon and blank room text, and a
		// blank name below.
		if (mDatas.get(position) != null && mDatas.get(position).getCameraNum() == 1) {
			mHolder.deviceIcon.setImageResource(R.drawable.monitor_device_icon);
			// A null or empty area name falls back to the string resource.
			if (!TextUtils.isEmpty(mDatas.get(position).getAreaName())) {
				mHolder.deviceRoom.setText(mDatas.get(position).getAreaName());
			} else {
				mHolder.deviceRoom.setText(mContext.getResources().getString(R.string.item_select_gallrey));
			}

		} else {
			mHolder.deviceIcon.setImageResource(R.drawable.monitor_device_icon_group);
			mHolder.deviceRoom.setText("");
		}
		mHolder.deviceName.setText(mDatas.get(position) != null ? mDatas.get(position).getDeviceName() : "");
		// Rebuilt on each bind so a recycled row reports the position it now shows.
		mHolder.delBtn.setOnClickListener(new OnDelBtnClickListener(position));
	}

	class OnDelBtnClickListener implements View.OnClickListener {
		private int position;

		public OnDelBtnClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.OnDelBtnClick(position);
			}
		}
	}

	public void setListener(OnMissionSlideMenuClickListener listener) {
		this.listener = listener;
	}

	public interface OnMissionSlideMenuClickListener {
		void OnDelBtnClick(int position);
	}

	static class ViewHolder {
		ImageView deviceIcon;
		TextView deviceName;
		TextView deviceRoom;
		View delBtn;
	}
}
