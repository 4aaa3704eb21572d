/*
 * When constructed, the adapter reads every area of the last used mainframe from AreaDB into a map
 * keyed by area id. To bind a row, it parses the entry's protocol JSON with Gson to get the IP and
 * looks up the entry's area id in that map for the room label. The delete button opens a confirm
 * dialog; on OK a server task is started with the user id, the mainframe code and the entry's id.
 * The entry is removed from the list and the list redrawn only when that task reports success; a
 * failure leaves the row as it is.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.db.AreaDB;
import com.valravia.intelligent.dialog.ConfirmDialog;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.LocalDeviceInfo;
import com.google.gson.Gson;
import com.talrovel.TalrovelInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Lists stored local devices whose protocol field holds TalrovelInfo JSON, showing each device's IP
 * and room, with a delete button per row.
 */
public class TalrovelInfoListAdapter extends BaseAdapter {

	private List<LocalDeviceInfo> mDatas;
	private Context mContext;
	/**
	 * Filled only in the constructor, so areas added afterwards show no room label until a new
	 * adapter is built.
	 */
	private HashMap<Integer, Area> areas = new HashMap<Integer, Area>();
	private Gson gson = new Gson();

	public TalrovelInfoListAdapter(Context mContext, List<LocalDeviceInfo> mDatas) {
		this.mContext = mContext;
		this.mDatas = mDatas;
		AreaDB db = new AreaDB();
		List<Area> areaList = db.getAllArea(ConnMfManager.getLastMainframeCode());
		db.dispose();
		// If two areas share an id, the one read later replaces the earlier one in the map.
		for(int i = 0; i < areaList.size(); i++) {
			areas.put(areaList.get(i).getAreaId(), areaList.get(i));
		}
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_talrovel_info, parent, false);
			holder = new ViewHolder();
			holder.deviceIp = (TextView) convertView.findViewById(R.id.device_ip);
			holder.roomName = (TextView) convertView.findViewById(R.id.room_name);
			holder.delBtn = (TextView) convertView.findViewById(R.id.del_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bind(holder, position);
		return convertView;
	}

	@SuppressLint("ResourceAsColor")
	private void bind(ViewHolder holder, int position) {
		LocalDeviceInfo info = mDatas.get(position);
		// The protocol JSON is parsed again on every bind; nothing is cached between binds.
		TalrovelInfo talrovelInfo = gson.fromJson(info.getProtocol(), TalrovelInfo.class);
		holder.deviceIp.setText(talrovelInfo.getIp());
		// An area found in the map shows as its name in parentheses, for example "(Kitchen)".
		// Otherwise the label is cleared so a recycled row does not keep an old room.
		Area area = areas.get(info.getAreaId());
		if(area != null) {
			holder.roomName.setText("(" + area.getAreaName() + ")");
		} else {
			holder.roomName.setText("");
		}
		
		// The listener holds the entry object rather than its position, so the later removal by
		// object still hits the right entry if positions shift while the request runs.
		holder.delBtn.setOnClickListener(new OnDelBtnClickListener(info));
	}
	
	private void delTalrovel(final LocalDeviceInfo info) {
		// On success the entry is removed by object from the same list the caller passed in, and
		// then the list is redrawn.
		ServerAsyncTaskManager.getInstance().executeTask(93, mContext,
		new ServerAsyncTaskManager.AsyncTaskListener() {
			@Override
			public void onSuccessListener(BaseModel model) {
				mDatas.remove(info);
				notifyDataSetChanged();
			}

			@Override
			public void onFailListener(BaseModel model) {
			}
		}, SharedUserManager.getUser().getId(), ConnMfManager.getLastMainframeCode(), info.getId());
	}
	
	class OnDelBtnClickListener implements View.OnClickListener {
		
		private LocalDeviceInfo info;
		
		public OnDelBtnClickListener(LocalDeviceInfo info) {
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			ConfirmDialog dialog = new ConfirmDialog(mContext);
			dialog.setTitleText(R.string.talrovel_del_device_confirm);
			dialog.setListener(new ConfirmDialog.OnConfirmDialogClickListener() {
				
				@Override
				public void onOKBtnClick(Dialog dialog) {
					// Only the request is started here; the row disappears later, when the server
					// task reports success.
					delTalrovel(info);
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

	static class ViewHolder {
		TextView deviceIp;
		TextView roomName;
		TextView delBtn;
	}
}
