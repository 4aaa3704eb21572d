/*
 * Shows the areas a user may access as a read-only list whose rows are either a floor heading or a
 * line of up to five area names. The caller builds the UserEditAreaRole rows beforehand. It flags
 * headings with isFloor and fills the area1..area5 slots on the other rows. getView recycles row
 * views through a ViewHolder stored in the tag. bind then shows either the heading text or the
 * slot line.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.Area;

import java.util.List;

public class MainframeUserEditRoleAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Each element is either a floor heading or a row of up to five areas, in the order the caller
	 * wants them shown.
	 */
	private List<UserEditAreaRole> mDatas;

	public MainframeUserEditRoleAdapter(Context context,
			List<UserEditAreaRole> datas) {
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
		// The position is the id, so ids are not stable across list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 用于适配器填充数据的布局
		View taskView;
		// 用于复用的ViewHolder
		ViewHolder viewHolder;
		// Inflation and findViewById run only for a new row; recycled rows take the holder back
		// from their tag.
		if (convertView == null) {
			// 填充布局
			taskView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_mainframe_user_edit_role, parent, false);
			// 实例化ViewHolder,找到各控件的ID
			viewHolder = new ViewHolder();
			viewHolder.floorName = (TextView) taskView
					.findViewById(R.id.floor_name);
			viewHolder.areaLayout = taskView.findViewById(R.id.area_layout);
			viewHolder.area1 = (TextView) taskView
					.findViewById(R.id.user_edit_role_1);
			viewHolder.area2 = (TextView) taskView
					.findViewById(R.id.user_edit_role_2);
			viewHolder.area3 = (TextView) taskView
					.findViewById(R.id.user_edit_role_3);
			viewHolder.area4 = (TextView) taskView
					.findViewById(R.id.user_edit_role_4);
			viewHolder.area5 = (TextView) taskView
					.findViewById(R.id.user_edit_role_5);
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
		TextView floorName;
		View areaLayout;
		TextView area1;
		TextView area2;
		TextView area3;
		TextView area4;
		TextView area5;
	}

	/**
	 * 根据数据填充布局, 根据ViewHolder中的标识复用视图
	 * 
	 * @param position
	 * @param viewHolder
	 */
	@SuppressLint("ResourceAsColor")
	private void bind(ViewHolder viewHolder, int position) {
		UserEditAreaRole obj = mDatas.get(position);

		// All five slots are hidden first so a recycled row never keeps names from the row it last
		// showed. INVISIBLE keeps each cell's space, so a row that only has area1 and area2 shows
		// two names and three blank cells in fixed columns.
		viewHolder.area1.setVisibility(View.INVISIBLE);
		viewHolder.area2.setVisibility(View.INVISIBLE);
		viewHolder.area3.setVisibility(View.INVISIBLE);
		viewHolder.area4.setVisibility(View.INVISIBLE);
		viewHolder.area5.setVisibility(View.INVISIBLE);
		if (obj.isFloor()) {
			// A heading row collapses the whole area line with GONE and shows only the floor name.
			viewHolder.areaLayout.setVisibility(View.GONE);
			viewHolder.floorName.setVisibility(View.VISIBLE);
			viewHolder.floorName.setText(obj.getFloorName());
		} else {
			viewHolder.areaLayout.setVisibility(View.VISIBLE);
			viewHolder.floorName.setVisibility(View.GONE);
			// Each non-null slot is made visible and labelled independently, so a gap such as
			// area2 being null leaves a blank cell between area1 and area3.
			if (obj.getArea1() != null) {
				viewHolder.area1.setVisibility(View.VISIBLE);
				viewHolder.area1.setText(obj.getArea1().getAreaName());
			}
			if (obj.getArea2() != null) {
				viewHolder.area2.setVisibility(View.VISIBLE);
				viewHolder.area2.setText(obj.getArea2().getAreaName());
			}
			if (obj.getArea3() != null) {
				viewHolder.area3.setVisibility(View.VISIBLE);
				viewHolder.area3.setText(obj.getArea3().getAreaName());
			}
			if (obj.getArea4() != null) {
				viewHolder.area4.setVisibility(View.VISIBLE);
				viewHolder.area4.setText(obj.getArea4().getAreaName());
			}
			if (obj.getArea5() != null) {
				viewHolder.area5.setVisibility(View.VISIBLE);
				viewHolder.area5.setText(obj.getArea5().getAreaName());
			}
		}
	}

	/**
	 * Row model: when isFloor is true, bind reads only floorName; otherwise it reads the five Area
	 * slots and shows a blank cell for each null one.
	 */
	public static class UserEditAreaRole {

		/**
		 * version revision
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Chooses which of the two row layouts bind shows.
		 */
		private boolean isFloor;
		private String floorName;

		private Area area1;
		private Area area2;
		private Area area3;
		private Area area4;
		private Area area5;

		public boolean isFloor() {
			return isFloor;
		}

		public void setFloor(boolean isFloor) {
			this.isFloor = isFloor;
		}

		public String getFloorName() {
			return floorName;
		}

		public void setFloorName(String floorName) {
			this.floorName = floorName;
		}

		public Area getArea1() {
			return area1;
		}

		public void setArea1(Area area1) {
			this.area1 = area1;
		}

		public Area getArea2() {
			return area2;
		}

		public void setArea2(Area area2) {
			this.area2 = area2;
		}

		public Area getArea3() {
			return area3;
		}

		public void setArea3(Area area3) {
			this.area3 = area3;
		}

		public Area getArea4() {
			return area4;
		}

		public void setArea4(Area area4) {
			this.area4 = area4;
		}

		public Area getArea5() {
			return area5;
		}

		public void setArea5(Area area5) {
			this.area5 = area5;
		}

	}

}
