/*
 * Builds a checklist of areas grouped under floor headings for choosing which areas a user may
 * use. Each AreaRole in the list is either a heading with a select-all or select-none toggle, or
 * an area row whose checkbox mirrors isCheck. Tapping a heading's toggle flips that heading's flag
 * and copies it to every item with the same getFloor() value, then calls notifyDataSetChanged so
 * bind redraws every row from the updated flags. bind only writes the checkbox state from isCheck.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.Area;

import java.util.List;

public class MainframeUserRoleAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Headings and area items share one list, and they are tied together only by matching
	 * getFloor() values.
	 */
	private List<AreaRole> mDatas;

	public MainframeUserRoleAdapter(Context context, List<AreaRole> datas) {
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
		// The position is the id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 用于适配器填充数据的布局
		View taskView;
		// 用于复用的ViewHolder
		ViewHolder viewHolder;
		// New rows are inflated and looked up once; recycled rows reuse the holder kept in their
		// tag.
		if (convertView == null) {
			// 填充布局
			taskView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_mainframe_user_role, parent, false);
			// 实例化ViewHolder,找到各控件的ID
			viewHolder = new ViewHolder();
			viewHolder.areaCheckbox = (CheckBox) taskView
					.findViewById(R.id.area_checkbox);
			viewHolder.areaName = (TextView) taskView
					.findViewById(R.id.area_name);
			viewHolder.floorName = (TextView) taskView
					.findViewById(R.id.floor_name);
			viewHolder.allSelect = (TextView) taskView
					.findViewById(R.id.all_select);
			viewHolder.areaLayout = taskView.findViewById(R.id.area_layout);
			viewHolder.floorLayout = taskView.findViewById(R.id.floor_layout);
			// 将viewHolder放在taskView中保存起来
			taskView.setTag(viewHolder);
		} else {
			// 将convertView中的布局拿出来赋值给taskView
			taskView = convertView;
			// 将布局中的ViewHolder拿出来复用，避免全部重头加载
			viewHolder = (ViewHolder) taskView.getTag();
		}
		// 根据数据填充并生成复用的新视图
		bind(viewHolder, position);
		return taskView;
	}

	static class ViewHolder {
		CheckBox areaCheckbox;
		TextView areaName;
		TextView floorName;
		TextView allSelect;
		View areaLayout;
		View floorLayout;
	}

	/**
	 * 根据数据填充布局, 根据ViewHolder中的标识复用视图
	 * 
	 * @param position
	 * @param viewHolder
	 */
	@SuppressLint("ResourceAsColor")
	private void bind(ViewHolder viewHolder, int position) {
		AreaRole obj = mDatas.get(position);
		if (obj.isFloor()) {
			viewHolder.areaLayout.setVisibility(View.GONE);
			viewHolder.floorLayout.setVisibility(View.VISIBLE);
			viewHolder.floorName.setText(obj.getAreaName());
			// The heading label names the action the tap will take: a checked heading offers to
			// clear all, an unchecked one offers to select all.
			if (obj.isCheck()) {
				viewHolder.allSelect.setText(R.string.btn_all_not_select);
			} else {
				viewHolder.allSelect.setText(R.string.btn_all_select);
			}
			// The listener holds the AreaRole object itself, not its position, so a tap flips that
			// heading even if rows have moved.
			viewHolder.allSelect
					.setOnClickListener(new OnAllSelectBtnClickListener(obj));
		} else {
			viewHolder.areaLayout.setVisibility(View.VISIBLE);
			viewHolder.floorLayout.setVisibility(View.GONE);
			viewHolder.areaName.setText(obj.getAreaName());
			// The checkbox is set on every bind, so a recycled row always shows this item's state.
			viewHolder.areaCheckbox.setChecked(obj.isCheck());
		}
	}

	/**
	 * Extends Area with two flags. For a heading, isCheck records whether the whole floor was last
	 * set to selected.
	 */
	public static class AreaRole extends Area {

		/**
		 * version revision
		 */
		private static final long serialVersionUID = 1L;

		private boolean isCheck;
		private boolean isFloor;

		public boolean isCheck() {
			return isCheck;
		}

		public void setCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}

		public boolean isFloor() {
			return isFloor;
		}

		public void setFloor(boolean isFloor) {
			this.isFloor = isFloor;
		}

	}

	private class OnAllSelectBtnClickListener implements View.OnClickListener {

		private AreaRole areaRole;

		public OnAllSelectBtnClickListener(AreaRole areaRole) {
			this.areaRole = areaRole;
		}

		@Override
		public void onClick(View v) {
			// Flips the heading's own flag, which then drives every item on the same floor.
			if (areaRole.isCheck()) {
				areaRole.setCheck(false);
			} else {
				areaRole.setCheck(true);
			}
			// 同一楼层的区域跟随全选状态
			for (int i = 0; i < mDatas.size(); i++) {
				AreaRole role = mDatas.get(i);
				if (areaRole.getFloor() == role.getFloor()) {
					role.setCheck(areaRole.isCheck());
				}
			}
			// Forces every row to bind again so checkboxes and the heading label match the new
			// flags.
			notifyDataSetChanged();
		}
	}

}
