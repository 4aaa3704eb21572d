/*
 * Lists devices with a slide-out menu per row that opens a scene mapping dialog, plus a button,
 * shown only for mapped devices, that cancels the mapping after confirmation. getView wraps a
 * content view and a menu view in a SlideMenuLayout and keeps the ViewHolder as its tag; bind sets
 * the name, visibility and new click listeners holding the row position. The cancel path runs an
 * ICSAsyncTaskManager task and on success clears the device's mapping flag and refreshes the list.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.db.SceneDB;
import com.valravia.intelligent.dialog.ConfirmDialog;
import com.valravia.intelligent.dialog.HuyinMappingSceneDialog;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.DeviceExtend;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.model.SceneRoomMode;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.JavaUtil;
import com.valravia.intelligent.widget.SlideMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class RoomHuyinVoiceAdapter extends BaseAdapter {
	private Context mContext;
	private List<DeviceExtend> mDatas;

	public RoomHuyinVoiceAdapter(Context context, List<DeviceExtend> list) {
		mContext = context;
		mDatas = list;
	}

	@Override
	public int getCount() {
		if (mDatas == null) {
			return 0;
		}
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		if (mDatas == null) {
			return null;
		}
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
		SlideMenuLayout slideMenu;
		if (convertView == null) {
			View content = LayoutInflater.from(mContext).inflate(R.layout.list_item_room_huyin_voice, parent, false);
			View menu = LayoutInflater.from(mContext).inflate(R.layout.list_item_slide_scene_menu, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) content.findViewById(R.id.huyin_panel_voice_icon);
			holder.name = (TextView) content.findViewById(R.id.huyin_voice_name);
			holder.sceneCancelMappingBtn = content.findViewById(R.id.room_scene_cancel_mapping_btn);
			holder.sceneMapping = menu.findViewById(R.id.room_scene_mapping);
			holder.sceneEdit = menu.findViewById(R.id.room_scene_edit);
			holder.sceneDel = menu.findViewById(R.id.room_scene_del);
			// The SlideMenuLayout, not the content view, is the row returned and later reused, so
			// the holder is set as its tag.
			slideMenu = new SlideMenuLayout(content, menu);
			slideMenu.setPosition(position);
			slideMenu.setTag(holder);
		} else {
			// A reused row is always a SlideMenuLayout built above; its menu is closed so a row
			// opened for another item does not show open, and its position is updated.
			slideMenu = (SlideMenuLayout) convertView;
			holder = (ViewHolder) slideMenu.getTag();
			slideMenu.closeMenu();
			slideMenu.setPosition(position);
		}
		bind(holder, position);
		return slideMenu;
	}

	@SuppressLint("ResourceAsColor")
	private void bind(ViewHolder holder, int position) {
		DeviceExtend device = mDatas.get(position);
		holder.name.setText(device.getDeviceDes());
		// Edit and delete are hidden, leaving only the mapping action in the menu; the cancel
		// button is hidden first and shown again only for a mapped device.
		holder.sceneEdit.setVisibility(View.GONE);
		holder.sceneDel.setVisibility(View.GONE);
		holder.sceneCancelMappingBtn.setVisibility(View.GONE);
		// Listeners hold the position, not the device, and read mDatas when clicked, so the list
		// must not change between bind and click.
		holder.sceneMapping.setOnClickListener(new OnMappingBtnClickListener(position));
		if (device.isMapping()) {
			holder.sceneCancelMappingBtn.setVisibility(View.VISIBLE);
			// Only mapped devices get this listener; for others the button is GONE and cannot be
			// clicked.
			holder.sceneCancelMappingBtn.setOnClickListener(new OnCancelMappingBtnClickListener(position));
		}
	}
	
	class OnCancelMappingBtnClickListener implements View.OnClickListener {
		private int position;
		public OnCancelMappingBtnClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			notifyDataSetChanged();
			final DeviceExtend device = mDatas.get(position);
			ConfirmDialog dialog = new ConfirmDialog(mContext);
			dialog.setTitleText(mContext.getResources().getString(R.string.scene_cancel_mapping_scene_confirm));
			dialog.setListener(new ConfirmDialog.OnConfirmDialogClickListener() {
				@Override
				public void onOKBtnClick(Dialog dialog) {
					// Task 18 receives the device's area id and device id; the dialog is dismissed
					// right after the task starts, without waiting for a result.
					ICSAsyncTaskManager.getInstance().executeTask(18, mContext, new ICSAsyncTaskManager.AsyncTaskListener() {
						@Override
						public void onSuccessListener(Object obj) {
							AndroidUtil.showToast(mContext, R.string.scene_cancel_mapping_scene_success);
							// The flag is cleared only on success, and the refresh hides the
							// cancel button through bind; on failure the device is left unchanged.
							device.setMapping(false);
							notifyDataSetChanged();
						}
						@Override
						public void onFailListener(Object obj) {
							AndroidUtil.showToast(mContext, R.string.scene_cancel_mapping_scene_failed);
						}
					}, device.getAreaId(), device.getDeviceId());
					dialog.dismiss();
				}
				@Override
				public void onCancelBtnClick(Dialog dialog) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	class OnMappingBtnClickListener implements View.OnClickListener {
		private int position;
		public OnMappingBtnClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			notifyDataSetChanged();
			final DeviceExtend device = mDatas.get(position);
			List<SceneRoomMode> modeList = new ArrayList<SceneRoomMode>();
			SceneDB db = new SceneDB();
			// Scenes are read for the device's area under the mainframe code from
			// ConnMfManager.getLast(), and each is copied into a new SceneRoomMode with
			// JavaUtil.extendsObject.
			List<Scene> list = db.getSceneByAreaId(ConnMfManager.getLast().getMainframeCode(), device.getAreaId());
			SceneRoomMode mode;
			for (Scene scene : list) {
				mode = (SceneRoomMode) JavaUtil.extendsObject(new SceneRoomMode(), scene);
				modeList.add(mode);
			}
			// The database is disposed once the scenes are copied, before the dialog is shown.
			db.dispose();
			HuyinMappingSceneDialog dialog = new HuyinMappingSceneDialog(mContext, R.style.ConfirmDialog, device, modeList);
			dialog.setListener(new HuyinMappingSceneDialog.OnMappingSceneSuccessListener() {
				@Override
				public void onMappingSceneSuccess(SceneRoomMode mode) {
				}
			});
			dialog.show();
		}
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		View sceneEdit;
		View sceneDel;
		View sceneMapping;
		View sceneCancelMappingBtn;
	}

}
