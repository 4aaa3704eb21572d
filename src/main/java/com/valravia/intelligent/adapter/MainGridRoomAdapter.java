/*
 * Shows rooms in a grid, each tile with its name and a lamp icon that shows whether the room's
 * lights are on. Tapping a tile records the click in the area database for the last used
 * mainframe, then switches RoomTabFragment to a RoomFragment for that room. A long press on a tile
 * whose lights are on marks them off, sends the off commands and redraws the grid. It then asks
 * MyRoomFragment, if it exists, to refresh its timer, and shows a toast. Each constructor call
 * stores the new adapter in a static field that getInstance returns.
 */
package com.valravia.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.db.AreaDB;
import com.valravia.intelligent.fragment.MyRoomFragment;
import com.valravia.intelligent.fragment.RoomFragment;
import com.valravia.intelligent.fragment.RoomTabFragment;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.MainItemArea;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.MyAppUtil;
import com.valravia.intelligent.utils.ScreenUtil;

import java.util.List;

public class MainGridRoomAdapter extends BaseAdapter {
	/**
	 * Overwritten by every constructor call, so it holds the adapter built last, whether or not
	 * that adapter is still on screen.
	 */
	public static MainGridRoomAdapter instance;
	private List<MainItemArea> mDatas;
	private Context mContext;
	private int screenWidth = ScreenUtil.getScreenWidth();

	public MainGridRoomAdapter(Context mContext, List<MainItemArea> mDatas) {
		this.mContext = mContext;
		this.mDatas = mDatas;
		instance = this;
	}

	public static MainGridRoomAdapter getInstance() {
		return instance;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.changelayout_item_grid, parent, false);
			holder = new ViewHolder();
			holder.pic = (ImageView) convertView.findViewById(R.id.grid_image);
			holder.roomName = (TextView) convertView
					.findViewById(R.id.grid_text);
			holder.roomLayout = (LinearLayout) convertView
					.findViewById(R.id.room_grid_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bind(holder, position);
		return convertView;
	}

	private void bind(ViewHolder holder, int position) {
		// A position past the end of the list leaves the row untouched, so a recycled view would
		// keep whatever it showed before.
		if (position < mDatas.size()) {
			MainItemArea item =  mDatas.get(position);
			holder.roomName.setText(item.getAreaName());
			if (item.isLightOn()) {
				holder.pic.setImageResource(R.drawable.room_ico_b_o);
			} else {
				holder.pic.setImageResource(R.drawable.room_ico_b_c);
			}
			// The listeners go on the inner room layout rather than on the whole row, which is why
			// both handlers check for room_grid_layout's id.
			holder.roomLayout.setOnClickListener(new OnRoomClickListener(position));
			holder.roomLayout.setOnLongClickListener(new OnRoomLongClickListent(position));
		}
	}
	
	static class ViewHolder {
		ImageView pic;
		TextView roomName;
		LinearLayout roomLayout;
	}
	
	private class OnRoomClickListener implements View.OnClickListener {

		int position;
		
		public OnRoomClickListener(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.room_grid_layout) {
				// The click is written to the area database and the connection is disposed before
				// the fragment is built, so the record is stored even if the fragment switch
				// fails.
				AreaDB db = new AreaDB();
				db.clickArea(ConnMfManager.getLastMainframeCode(), mDatas.get(position).getAreaId());
				db.dispose();
				// The grid item is cast to Area both to build the fragment and to switch to it.
				RoomFragment fragment = RoomFragment.getInstance((Area) mDatas.get(position), null, null);
				RoomTabFragment.changeFragment(fragment, (Area) mDatas.get(position));
			}
		}
	}
	
	private class OnRoomLongClickListent implements View.OnLongClickListener {

		int position;
		
		public OnRoomLongClickListent(int position) {
			this.position = position;
		}
		
		@Override
		public boolean onLongClick(View v) {
			// The handler returns true in every case, so a long press is always consumed and no
			// regular click follows, even when the lights are already off.
			if(v.getId() == R.id.room_grid_layout) {
				MainItemArea area = mDatas.get(position);
				// Only rooms whose lights are on react. The local flag is cleared before any
				// command is sent, so the icon turns off at the redraw whatever the commands
				// achieve.
				if(area.isLightOn()) {
					area.setLightOn(false);
					// MyAppUtil.compareLightCtrl picks between one zone-wide command and one
					// command per light.
					if(MyAppUtil.compareLightCtrl()) {
						ctrlZoneLight(area);
					} else {
						ctrlDeviceLight(area);
					}
					// Refreshes this adapter, whose grid was pressed.
					MainGridRoomAdapter.this.notifyDataSetChanged();
					if(MyRoomFragment.getInstance() != null) {
						MyRoomFragment.getInstance().refreshTimer();
					}
					AndroidUtil.showToast(mContext, R.string.my_room_close_floor_light);
				}
			}
			return true;
		}
		
	}

	/** 按区域关闭灯光 **/
	private void ctrlZoneLight(MainItemArea item) {
		ICSControl.closeZoneLight(mContext, item.getAreaId());
	}

	/** 逐个关闭区域内的灯 **/
	private void ctrlDeviceLight(MainItemArea item) {
		// For each light in the room, subtype 2 devices are dimmed to 0 with "dim" and all others
		// get "poweroff". For example, a room with one subtype 2 light and two other lights gets
		// one dim command and two poweroff commands.
		for (int i = 0; i < item.getLights().size(); i++) {
			Device device = item.getLights().get(i);
			if(device.getSubType() == 2) {
				ICSControl.ctrlDeviceDim(mContext, device.getDeviceId(), "dim", 0);
			} else {
				ICSControl.ctrlDevice(mContext, device.getDeviceId(), "poweroff");
			}
		}
	}

}
