/*
 * Feeds a list view with one row per device, where each row wraps the device layout and a
 * delete-menu layout in a SlideMenuLayout so the row can slide open to show a delete button.
 * getView builds or recycles that SlideMenuLayout and keeps a ViewHolder as its tag. bind then
 * fills the icon, area text and device name from the list entry at that position. A null list
 * shows no rows. CameraInfo is a separate serializable holder that pairs an EZCameraInfo with a
 * room name.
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
import com.videogo.openapi.bean.EZCameraInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 监控管理适配器
 */
public class MonitorConfigGroupAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Kept as passed in, so changes the caller makes to this list show up once the list view
	 * redraws.
	 */
	private List<EzDevice.EzDeviceModel> mDatas;
	
	public MonitorConfigGroupAdapter(Context mContext, List<EzDevice.EzDeviceModel> mDatas) {
		this.mContext = mContext;
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of throwing.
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
		ViewHolder holder;
		SlideMenuLayout slideLayout;
		
		// The holder is tagged on the SlideMenuLayout rather than on the inner row view, because
		// the recycled convertView handed back in the else branch is the SlideMenuLayout itself.
		if (convertView == null) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_monitor_config, parent, false);
			View menuView = LayoutInflater.from(mContext).inflate(R.layout.list_item_slide_menu_del, parent, false);
			holder = new ViewHolder();
			holder.deviceIcon = (ImageView) view.findViewById(R.id.device_icon);
			holder.deviceName = (TextView) view.findViewById(R.id.device_name);
			holder.deviceRoom = (TextView) view.findViewById(R.id.device_room);
			holder.delBtn = menuView.findViewById(R.id.slide_menu_del);
			slideLayout = new SlideMenuLayout(view, menuView);
			slideLayout.setPosition(position);
			slideLayout.setTag(holder);
		} else {
			slideLayout = (SlideMenuLayout) convertView;
			holder = (ViewHolder) slideLayout.getTag();
			// A recycled row may still be slid open from its old item, so it is closed before it
			// shows a new position.
			slideLayout.closeMenu();
			slideLayout.setPosition(position);
		}
		bind(holder, position);
		return slideLayout;
	}

	static class ViewHolder {
		View delBtn;
		ImageView deviceIcon;
		TextView deviceName;
		TextView deviceRoom;
	}

	private void bind(ViewHolder holder, int position) {
		// Skips binding when the position is past the end of the list, for example after the list
		// shrinks before a redraw.
		if (position >= mDatas.size())
			return;
		
		holder.deviceIcon.setImageResource(R.drawable.monitor_device_icon);
		
		// A null or empty area name falls back to a fixed string resource.
		if(TextUtils.isEmpty(mDatas.get(position).getAreaName())){
			holder.deviceRoom.setText(mContext.getResources().getString(R.string.item_select_gallrey));
		}else{
			holder.deviceRoom.setText(mDatas.get(position).getAreaName());
		}
		
		holder.deviceName.setText(mDatas.get(position).getDeviceName());
		
		// Each bind attaches a new listener holding the current position, so a recycled delete
		// button refers to the row it now shows.
		holder.delBtn.setOnClickListener(new OnDelBtnClickListener(position));
	}

	class OnDelBtnClickListener implements View.OnClickListener {

		private int position;

		public OnDelBtnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

		}
	}

	/**
	 * Serializable pair of an EZCameraInfo and a room name, with plain getters and setters.
	 */
	public static class CameraInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private EZCameraInfo cameraInfo;
		private String roomName;

		public EZCameraInfo getCameraInfo() {
			return cameraInfo;
		}

		public void setCameraInfo(EZCameraInfo cameraInfo) {
			this.cameraInfo = cameraInfo;
		}

		public String getRoomName() {
			return roomName;
		}

		public void setRoomName(String roomName) {
			this.roomName = roomName;
		}

	}
}
