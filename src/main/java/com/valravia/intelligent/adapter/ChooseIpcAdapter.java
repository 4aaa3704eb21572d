package com.valravia.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.EzDevice;
import com.valravia.intelligent.model.Ipc;

import java.util.List;

/**
 * 选择摄像头: rows of ChooseIpcDialog. A row is either an NVR camera (IpcInfo) or an EZ camera
 * (EzDeviceModel); the check box only shows the row's check flag, the dialog toggles it.
 */
public class ChooseIpcAdapter extends BaseAdapter {

	private Context mContext;
	private List<ChooseIpc> mDatas;

	public ChooseIpcAdapter(Context context, List<ChooseIpc> datas) {
		this.mContext = context;
		this.mDatas = datas;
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_choose_ipc, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.ipc_name);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.ipc_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChooseIpc item = mDatas.get(position);
		// The NVR camera wins when a row carries both, as in the callers' onConfirm.
		if (item.getIpcInfo() != null) {
			holder.name.setText(item.getIpcInfo().getIpcName());
		} else if (item.getEzNode() != null) {
			holder.name.setText(item.getEzNode().getDeviceName());
		} else {
			holder.name.setText("");
		}
		holder.checkbox.setChecked(item.isCheck());
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		CheckBox checkbox;
	}

	/**
	 * One camera to choose from: ipcInfo for an NVR camera, ezNode for an EZ camera.
	 */
	public static class ChooseIpc {
		private Ipc.IpcInfo ipcInfo;
		private EzDevice.EzDeviceModel ezNode;
		private boolean check;

		public Ipc.IpcInfo getIpcInfo() {
			return ipcInfo;
		}

		public void setIpcInfo(Ipc.IpcInfo ipcInfo) {
			this.ipcInfo = ipcInfo;
		}

		public EzDevice.EzDeviceModel getEzNode() {
			return ezNode;
		}

		public void setEzNode(EzDevice.EzDeviceModel ezNode) {
			this.ezNode = ezNode;
		}

		public boolean isCheck() {
			return check;
		}

		public void setCheck(boolean check) {
			this.check = check;
		}
	}
}
