/*
 * Backs a list of mainframes to pick from. Each row binds a ChooseMf, which is a MainframeInfo
 * with an added check flag, to a name label and a check box. The adapter only reflects that flag
 * and never changes it, so whoever handles taps must flip the flag on the items in the shared list
 * and then call notifyDataSetChanged before the box changes.
 */
package com.valravia.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.Mainframe;

import java.util.List;

/**
 * 选择主机列表：每行显示主机名称和一个勾选框（单选，勾选状态保存在 ChooseMf 中）
 */
public class ChooseMainframeAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * This is the caller's list itself, not a copy, so changes to it show after a refresh; a null
	 * list reads as zero rows.
	 */
	private List<ChooseMf> mDatas;

	public ChooseMainframeAdapter(Context context, List<ChooseMf> datas) {
		this.mContext = context;
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_choose_mainframe, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.choose_mainframe_name);
			holder.check = (CheckBox) convertView.findViewById(R.id.choose_mainframe_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChooseMf mf = mDatas.get(position);
		// 没有名称时显示主机编码
		String name = mf.getMainframeName();
		// A null name and an empty name both fall back to the mainframe code.
		holder.name.setText(name == null || name.length() == 0 ? mf.getMainframeCode() : name);
		// Set on every bind, checked or not, because a recycled row still carries the previous
		// item's check state.
		holder.check.setChecked(mf.isCheck());
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		CheckBox check;
	}

	/**
	 * 主机信息加上勾选状态
	 */
	public static class ChooseMf extends Mainframe.MainframeInfo {

		private static final long serialVersionUID = 1L;

		/**
		 * Selection state kept only alongside the mainframe fields; it comes from no mainframe
		 * data.
		 */
		private boolean check;

		public boolean isCheck() {
			return check;
		}

		public void setCheck(boolean check) {
			this.check = check;
		}
	}
}
