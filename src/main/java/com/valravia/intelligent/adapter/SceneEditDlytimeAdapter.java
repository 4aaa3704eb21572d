/*
 * Lists the areas of a scene being edited and, under each area name, a summary of the delayed
 * operations set in that area. getView binds the area name and asks getDlytimeDetails for the
 * summary, hiding the details view when it comes back empty. getDlytimeDetails first walks the
 * area's own device operations, resolving each device through DeviceDB against the last connected
 * mainframe, then its third-party operations, and builds one line per delayed operation.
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
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.SceneEdit;
import com.valravia.intelligent.model.SceneOperation;
import com.valravia.intelligent.model.TpdSceneOperation;
import com.valravia.intelligent.utils.MyAppUtil;

import java.util.List;

/**
 * 情景延时：有操作的区域列表。每行显示区域名称及该区域已设延时的开关量操作，点击行由
 * SceneEditDlytimeFragment 打开该区域的设备延时。
 */
public class SceneEditDlytimeAdapter extends BaseAdapter {

	private Context mContext;
	private List<SceneEdit.SceneEditArea> mDatas;

	public SceneEditDlytimeAdapter(Context context, List<SceneEdit.SceneEditArea> datas) {
		this.mContext = context;
		this.mDatas = datas;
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_scene_edit_dlytime, null);
			holder = new ViewHolder();
			holder.areaName = (TextView) convertView.findViewById(R.id.scene_area_name);
			holder.dlytimeDetails = (TextView) convertView.findViewById(R.id.scene_area_dlytime_details);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SceneEdit.SceneEditArea data = mDatas.get(position);
		holder.areaName.setText(data.getArea().getAreaName());

		String details = getDlytimeDetails(data);
		// Visibility is set both ways because a recycled row may have been hidden or shown for a
		// different area.
		if (TextUtils.isEmpty(details)) {
			holder.dlytimeDetails.setVisibility(View.GONE);
		} else {
			holder.dlytimeDetails.setVisibility(View.VISIBLE);
			holder.dlytimeDetails.setText(details);
		}
		return convertView;
	}

	/**
	 * 每个已设延时（>0）的开关量操作一行："操作  延时Ns"。开关量与 SceneEditActivity.startDeviceDlytime
	 * 所列相同；第三方设备只有 setdevstat。
	 */
	private String getDlytimeDetails(SceneEdit.SceneEditArea data) {
		// Built by concatenation; each entry ends with a newline, and the trim at the end removes
		// the last one.
		String details = "";
		List<SceneOperation> devInfo = data.getDevInfo();
		if (devInfo != null && !devInfo.isEmpty()) {
			// Opened only when there are device operations to look up and disposed after the loop,
			// so an area with none never touches the database.
			DeviceDB deviceDB = new DeviceDB();
			for (int i = 0; i < devInfo.size(); i++) {
				SceneOperation item = devInfo.get(i);
				// Operations whose dlytime is zero or negative, and those with a non-switch
				// keyword, are left out of the summary.
				if (item.getDlytime() <= 0 || !isSwitchKeyword(item.getKeyword())) {
					continue;
				}
				Device device = deviceDB.getDeviceById(ConnMfManager.getLast().getMainframeCode(),
						item.getDeviceId());
				// An operation whose device is not in the database for the current mainframe is
				// skipped rather than shown.
				if (device == null) {
					continue;
				}
				String opeStr = MyAppUtil.getOpertionDevice(mContext, device,
						item.getKeyword(), item.getValue());
				details += opeStr + "  " + mContext.getString(R.string.delay)
						+ (item.getDlytime() / 1000) + "s\n";
			}
			deviceDB.dispose();
		}
		List<TpdSceneOperation> tpdDevInfo = data.getTpdDevInfo();
		if (tpdDevInfo != null) {
			for (int i = 0; i < tpdDevInfo.size(); i++) {
				TpdSceneOperation item = tpdDevInfo.get(i);
				// Third-party entries count only the setdevstat command; any other cmd is skipped
				// even when it carries a delay.
				if (item.getDlytime() <= 0 || !"setdevstat".equals(item.getCmd())) {
					continue;
				}
				String opeStr = MyAppUtil.getTpdOpertionDevice(mContext,
						item.getDeviceName(), item.getCmd(), item.getArg());
				details += opeStr + "  " + mContext.getString(R.string.delay)
						+ (item.getDlytime() / 1000) + "s\n";
			}
		}
		// 去掉最后的换行
		if (details.length() > 0) {
			details = details.substring(0, details.length() - 1);
		}
		return details;
	}

	/**
	 * Matches by prefix, so for example "poweron1" or "open2" qualifies, while "level" must match
	 * exactly; null never matches.
	 */
	private boolean isSwitchKeyword(String keyword) {
		return keyword != null
				&& (keyword.startsWith("poweron") || keyword.startsWith("poweroff")
						|| keyword.startsWith("close") || keyword.startsWith("stop")
						|| keyword.startsWith("open") || keyword.startsWith("power")
						|| keyword.startsWith("lock") || keyword.startsWith("unlock")
						|| keyword.startsWith("dim") || keyword.equals("level"));
	}

	static class ViewHolder {
		TextView areaName;
		TextView dlytimeDetails;
	}
}
