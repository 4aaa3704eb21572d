/*
 * Lists a room's devices, each with a toggle icon that adds it as a shortcut or removes it. Adding
 * either sends at once or first opens ChooseDeviceDialog to pick a device to open. A server reply
 * writes to or deletes from ShortcutDB, reloads the shortcut count and asks MyRoomFragment, if it
 * exists, to reload its shortcuts. A failed reply restores the check state and shows an error
 * toast. The static count limits how many adds are allowed; clicks change it at once, and each
 * server reply resets it from the database.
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
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.db.ShortcutDB;
import com.valravia.intelligent.dialog.ChooseDeviceDialog;
import com.valravia.intelligent.fragment.MyRoomFragment;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.AreaShortcut;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.Shortcut;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ListUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 场景所有设备页面适配器
 */
public class RoomAllDeviceAdapter extends BaseAdapter {

	/**
	 * Static, so it is shared by every instance of this adapter; getShortcut overwrites it with
	 * the stored shortcut count.
	 */
	private static int count = 0;
	
	private Context mContext;
	private List<DeviceMessage> mDatas;
	
	public RoomAllDeviceAdapter(Context mContext, List<DeviceMessage> mDatas) {
		this.mContext = mContext;
		this.mDatas = mDatas;
		// Only a non-empty list has a first item whose area can be read.
		if(!ListUtils.isEmpty(mDatas)){
			getShortcut();
		}
	}

	/**
	 * Counts the stored shortcuts for the last mainframe code and the area of the first item only,
	 * then disposes the DB before saving the size into count.
	 */
	private void getShortcut() {
		ShortcutDB db = new ShortcutDB();
		List<Shortcut> list = db.getShortcut(ConnMfManager.getLastMainframeCode(), mDatas.get(0).getAreaId());
		db.dispose();
		count = list.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_all_device, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
			holder.name = (TextView) convertView.findViewById(R.id.device_name);
			holder.addIocn = (ImageView) convertView.findViewById(R.id.device_click);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bind(holder, position);
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		ImageView addIocn;
	}

	private void bind(ViewHolder holder, int position) {
		if (position >= mDatas.size())
			return;

		holder.icon.setImageResource(mDatas.get(position).getIcon());
		holder.name.setText(mDatas.get(position).getName());
		// A checked row shows the delete icon and an unchecked row shows the add icon, so the icon
		// always matches isCheck.
		if (mDatas.get(position).isCheck()) {
			holder.addIocn.setImageResource(R.drawable.room_shortcut_del);
		} else {
			holder.addIocn.setImageResource(R.drawable.room_shortcut_add);
		}
		holder.addIocn.setOnClickListener(new OnClickListener(position));
	}

	private class OnClickListener implements View.OnClickListener{

		private int position;
		
		public OnClickListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// A checked row is a remove request. An id of -1 is the value this adapter writes
			// after a delete, so such a row has nothing to delete and stays checked.
			if(mDatas.get(position).isCheck()){
				if(mDatas.get(position).getId() == -1){
					return;
				}
				// The row is unchecked and count decremented before the request, so the list
				// changes at once; the callbacks then confirm or undo this.
				mDatas.get(position).setCheck(false);
				count--;
				Map<String, String> params = new HashMap<String, String>();
				params.put("mainframeCode", ConnMfManager.getLastMainframeCode());
				params.put("phone", SharedUserManager.getUser().getPhone());
				params.put("id", String.valueOf(mDatas.get(position).getId()));
				ServerAsyncTaskManager.getInstance().executeTask(78, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
					
					@Override
					public void onSuccessListener(BaseModel model) {
						ShortcutDB db = new ShortcutDB();
						db.deleteShortcutId(ConnMfManager.getLastMainframeCode(), mDatas.get(position).getId());
						db.dispose();
						// Marks the row as holding no shortcut, which makes a later remove click
						// return early.
						mDatas.get(position).setId(-1);
						getShortcut();
						if(MyRoomFragment.getInstance() != null){
							MyRoomFragment.getInstance().getShortcut();
						}
					}
					
					@Override
					public void onFailListener(BaseModel model) {
						mDatas.get(position).setCheck(true);
						getShortcut();
						AndroidUtil.showErrorToast(mContext, model);
						notifyDataSetChanged();
					}
				}, params);
				
				notifyDataSetChanged();
			}else{
				// The limit is five: with count 5 the add is refused with a toast, while with
				// count 4 it goes ahead and count becomes 5.
				if(count > 4){
					AndroidUtil.showToast(mContext, R.string.dialog_room_device_shortcut);
				}else{
					mDatas.get(position).setCheck(true);
					count++;
					
					// When both entityId and sceneId are -1 the request goes out at once.
					// Otherwise the dialog chooses the device to open, and cancelling still sends
					// the request with openDevId set to -1.
					if(mDatas.get(position).getEntityId() == -1 && mDatas.get(position).getSceneId() == -1){
						sendServer(position);
					}else{
						ChooseDeviceDialog dialog = new ChooseDeviceDialog(mContext, mDatas.get(position).getAreaId());
						dialog.setListener(new ChooseDeviceDialog.OnConfirmListener() {
							
							@Override
							public void onConfirm(Device device) {
								mDatas.get(position).setOpenDevId(device.getDeviceId());
								sendServer(position);
							}

							@Override
							public void onCancel() {
								mDatas.get(position).setOpenDevId(-1);
								sendServer(position);
							}
						});
						dialog.show();
					}
				}
			}
			// Redraws on every click path, so the toggle icon follows the new isCheck value.
			notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Sends every field of the row, including the chosen openDevId. On success it stores a
	 * Shortcut built from those fields and the id returned by the server, writes that id back to
	 * the row, and reloads count.
	 */
	private void sendServer(final int position){
		Map<String, String> params = new HashMap<String, String>();
		params.put("mainframeCode", ConnMfManager.getLastMainframeCode());
		params.put("phone", SharedUserManager.getUser().getPhone());
		params.put("areaId", String.valueOf(mDatas.get(position).getAreaId()));
		params.put("deviceId", String.valueOf(mDatas.get(position).getDeviceId()));
		params.put("tpdId", String.valueOf(mDatas.get(position).getTpdId()));
		params.put("entityId", String.valueOf(mDatas.get(position).getEntityId()));
		params.put("sceneId", String.valueOf(mDatas.get(position).getSceneId()));
		params.put("openDevId", String.valueOf(mDatas.get(position).getOpenDevId()));
		
		ServerAsyncTaskManager.getInstance().executeTask(77, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
			
			@Override
			public void onSuccessListener(BaseModel model) {
				ShortcutDB db = new ShortcutDB();
				// The success model is cast to AreaShortcut; any other reply type would throw
				// ClassCastException here.
				AreaShortcut areaShortcut = (AreaShortcut) model;
				Shortcut shortcut = new Shortcut();
				shortcut.setId(areaShortcut.getId());
				shortcut.setMainframeCode(ConnMfManager.getLastMainframeCode());
				shortcut.setAreaId(mDatas.get(position).getAreaId());
				shortcut.setDeviceId(mDatas.get(position).getDeviceId());
				shortcut.setTpdId(mDatas.get(position).getTpdId());
				shortcut.setEntityId(mDatas.get(position).getEntityId());
				shortcut.setSceneId(mDatas.get(position).getSceneId());
				shortcut.setOpenDevId(mDatas.get(position).getOpenDevId());
				db.addShortcut(shortcut);
				db.dispose();
				mDatas.get(position).setId(areaShortcut.getId());
				getShortcut();
				if(MyRoomFragment.getInstance() != null){
					MyRoomFragment.getInstance().getShortcut();
				}
			}
			
			@Override
			public void onFailListener(BaseModel model) {
				// Undoes the optimistic check from the click; getShortcut also replaces the
				// count++ with the stored count.
				mDatas.get(position).setCheck(false);
				getShortcut();
				AndroidUtil.showErrorToast(mContext, model);
				notifyDataSetChanged();
			}
		}, params);
	}
	
	/**
	 * 场景设备信息
	 */
	public static class DeviceMessage implements Serializable{
		/**
		 * Data for one row. id is the stored shortcut id, with -1 meaning none; isCheck drives the
		 * toggle icon; openDevId is set by the dialog before sending.
		 */
		private static final long serialVersionUID = 1L;
		private int areaId;
		private int id;
		private int tpdId;
		private String name;
		private int icon;
		private int deviceId;
		private int sceneId;
		private int entityId;
		private int openDevId;
		private boolean isCheck;
		
		public int getAreaId() {
			return areaId;
		}
		public void setAreaId(int areaId) {
			this.areaId = areaId;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getTpdId() {
			return tpdId;
		}
		public void setTpdId(int tpdId) {
			this.tpdId = tpdId;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getIcon() {
			return icon;
		}
		public void setIcon(int icon) {
			this.icon = icon;
		}
		public int getDeviceId() {
			return deviceId;
		}
		public void setDeviceId(int deviceId) {
			this.deviceId = deviceId;
		}
		public int getSceneId() {
			return sceneId;
		}
		public void setSceneId(int sceneId) {
			this.sceneId = sceneId;
		}
		public int getEntityId() {
			return entityId;
		}
		public void setEntityId(int entityId) {
			this.entityId = entityId;
		}
		public int getOpenDevId() {
			return openDevId;
		}
		public void setOpenDevId(int openDevId) {
			this.openDevId = openDevId;
		}
		public boolean isCheck() {
			return isCheck;
		}
		public void setCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}
		
		
		
	}
}
