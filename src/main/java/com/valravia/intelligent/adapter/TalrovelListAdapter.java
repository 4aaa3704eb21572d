/*
 * Lists devices by IP and shows the room each is bound to, or a prompt to bind one. Areas of the
 * last used mainframe are loaded once in the constructor into a map keyed by area id. The map from
 * IP to room is built only in the overridden notifyDataSetChanged. That method reads every local
 * device record, keeps the type 3 records whose area is in the area map, and parses their protocol
 * JSON for the IP. Until notifyDataSetChanged has been called once, every row shows the bind
 * prompt.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.db.AreaDB;
import com.valravia.intelligent.db.LocalDeviceDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.LocalDeviceInfo;
import com.google.gson.Gson;
import com.talrovel.TalrovelInfo;

import java.util.HashMap;
import java.util.List;

public class TalrovelListAdapter extends BaseAdapter {

	private List<TalrovelInfo> mDatas;
	private Context mContext;
	/**
	 * Maps an IP to its bound room. When two records share an IP, the one read later wins.
	 */
	private HashMap<String, Area> talrovelInfos = new HashMap<String, Area>();
	private HashMap<Integer, Area> areas = new HashMap<Integer, Area>();

	public TalrovelListAdapter(Context mContext, List<TalrovelInfo> mDatas) {
		this.mContext = mContext;
		this.mDatas = mDatas;
		
		AreaDB db = new AreaDB();
		List<Area> areaList = db.getAllArea(ConnMfManager.getLastMainframeCode());
		db.dispose();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_talrovel, parent, false);
			holder = new ViewHolder();
			holder.deviceIp = (TextView) convertView.findViewById(R.id.device_ip);
			holder.roomName = (TextView) convertView.findViewById(R.id.room_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		bind(holder, position);
		return convertView;
	}

	@SuppressLint("ResourceAsColor")
	private void bind(ViewHolder holder, int position) {
		TalrovelInfo info = mDatas.get(position);
		holder.deviceIp.setText(info.getIp());
		// The room is found by an exact match on the IP string; an IP with no entry gets the bind
		// prompt.
		Area area = talrovelInfos.get(info.getIp());
		if(null == area) {
			holder.roomName.setText(R.string.talrovel_bind_room);
		} else {
			holder.roomName.setText(area.getAreaName());
		}

	}
	
	@Override
	public void notifyDataSetChanged() {
		// The map is cleared first so that records deleted or unbound since the last refresh no
		// longer show a room.
		talrovelInfos.clear();
		LocalDeviceDB db = new LocalDeviceDB();
		List<LocalDeviceInfo> deviceInfos = db.getAll(ConnMfManager.getLastMainframeCode());
		db.dispose();
		Gson gson = new Gson();
		for(LocalDeviceInfo info: deviceInfos) {
			// type 3: Talrovel device bound to an existing area
			if(info.getType() == 3 && info.getAreaId() != -1 && !TextUtils.isEmpty(info.getProtocol()) && areas.get(info.getAreaId()) != null) {
				TalrovelInfo talrovelInfo = gson.fromJson(info.getProtocol(), TalrovelInfo.class);
				talrovelInfos.put(talrovelInfo.getIp(), areas.get(info.getAreaId()));
			}
		}
		// The base redraw runs last so that the rows are bound against the rebuilt map.
		super.notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView deviceIp;
		TextView roomName;
	}
}
