/*
 * Shows TPD entries as swipeable rows. Each row pairs a content view with the TPD name and area
 * name to a menu holding a delete control. The adapter deletes nothing itself: tapping delete
 * passes the row position to the listener set through setListener. TpdName is the list item,
 * bundling a Tpd with the area name to display.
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
import com.valravia.intelligent.model.Tpd;
import com.valravia.intelligent.widget.SlideMenuLayout;

import java.io.Serializable;
import java.util.List;

public class TpdListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * A null list is treated as empty by getCount and getItem.
	 */
	private List<TpdName> mDatas;
	public TpdListAdapter(Context mContext,List<TpdName> mDatas){
		this.mContext = mContext;
		this.mDatas = mDatas ;
	}
	@Override
	public int getCount() {
		if(mDatas == null){
			return 0;
		}
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		if(mDatas == null){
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
		if(null == convertView){
			View contentView = LayoutInflater.from(mContext).inflate(R.layout.list_item_tpd_list, parent ,false);
			View menuView = LayoutInflater.from(mContext).inflate(R.layout.list_item_slide_menu_del, parent ,false);
			holder = new ViewHolder();
			holder.tpdName = (TextView) contentView.findViewById(R.id.tpd_name);
			holder.delBtn = menuView.findViewById(R.id.slide_menu_del);
			slideMenu = new SlideMenuLayout(contentView, menuView);
			slideMenu.setPosition(position);
			slideMenu.setTag(holder);
		}else{
			slideMenu = (SlideMenuLayout) convertView;
			holder = (ViewHolder) slideMenu.getTag();
			// Reused rows are closed and repositioned so a delete menu opened on one entry does
			// not show on another.
			slideMenu.closeMenu();
			slideMenu.setPosition(position);
		}
		bind(holder, position);
		return slideMenu;
	}
	@SuppressLint("ResourceAsColor")
	private void bind(ViewHolder holder,int position){
		// Out-of-range positions return early and leave the recycled row as it was.
		if(position>=mDatas.size()){
			return;
		}
		Tpd tpd = mDatas.get(position).getTpd();
		// Shown as TPD name, " - ", area name, e.g. "Panel 1 - Living room".
		holder.tpdName.setText(tpd.getTpdName()+" - "+mDatas.get(position).getAreaName());
		// A fresh listener captures this row's position on each bind, since recycled rows change
		// position.
		holder.delBtn.setOnClickListener(new OnDelBtnClickListener(position));
	}
	
	/**
	 * Optional; with none set, delete taps do nothing.
	 */
	private OnMissionSlideMenuClickListener listener;
	public void setListener(OnMissionSlideMenuClickListener listener){
		this.listener = listener;
	}
	
	class OnDelBtnClickListener implements View.OnClickListener{
		private int position;
		public OnDelBtnClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if(listener != null){
				listener.OnDelBtnClick(position);
			}
		}
	}
	
	/**
	 * Row model; it is Serializable so instances can go through Java serialization, with
	 * serialVersionUID fixed at 1.
	 */
	public static class TpdName implements Serializable {
		private static final long serialVersionUID = 1L;
		private String areaName;
		private Tpd tpd;
		public String getAreaName() {
			return areaName;
		}
		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}
		public Tpd getTpd() {
			return tpd;
		}
		public void setTpd(Tpd tpd) {
			this.tpd = tpd;
		}
		
	}
	
	/**
	 * 滑动菜单
	 */
	public interface OnMissionSlideMenuClickListener {
		/**
		 * Receives the adapter position of the tapped row, which the caller maps back to its own
		 * list.
		 */
		void OnDelBtnClick(int position);
	}
	
	static class ViewHolder {
		TextView tpdName;
		View delBtn;
	}
}
