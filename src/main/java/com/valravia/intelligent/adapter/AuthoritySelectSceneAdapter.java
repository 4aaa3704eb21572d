/*
 * Lists selectable scenes as rows with a name and a checkbox whose state comes from
 * SubCtrlSceneBean.isChecked(). Rows are recycled through a tagged ViewHolder, and bing rewrites
 * both the name and the check state on each call. The adapter attaches no listener, so a checkbox
 * reflects a bean's flag only after the list is redrawn.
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

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class AuthoritySelectSceneAdapter extends BaseAdapter {
	private Context mContext;
	private List<SubCtrlSceneBean> mList;
	
	
	public AuthoritySelectSceneAdapter(Context mContext, List<SubCtrlSceneBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		if(mList == null)return 0;
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		if(mList == null)return null;
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_authority_device_scene_select, parent, false);
			holder = new ViewHolder();
			holder.tv_authority_scene_name = (TextView) convertView.findViewById(R.id.tv_authority_scene_name);
			holder.tv_authority_scene_checkbox = (CheckBox) convertView.findViewById(R.id.tv_authority_scene_checkbox);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		bing(holder, position);
		return convertView;
	}
	
	private void bing(ViewHolder holder, int position){
		// Positions past the end of the list leave the row unchanged.
		if(position >= mList.size()) return;
		String sceneName = mList.get(position).getName();
		holder.tv_authority_scene_name.setText(sceneName);
		boolean isChecked = mList.get(position).isChecked();
		// The check state is always written from the bean, so a recycled row does not carry a
		// stale tick.
		holder.tv_authority_scene_checkbox.setChecked(isChecked);
	}
	/** viewHolder */
	static class ViewHolder{
		TextView tv_authority_scene_name;
		CheckBox tv_authority_scene_checkbox;
	}
	/**
	 * 得到SubCtrlSceneBean实体
	 */
	public static class SubCtrlSceneBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String name;
		private int sceneId;
		/**
		 * New beans start unchecked until setChecked is called.
		 */
		private boolean isChecked = false;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setSceneId(int sceneId) {
			this.sceneId = sceneId;
		}
		public int getSceneId() {
			return sceneId;
		}
		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}
		public boolean isChecked() {
			return isChecked;
		}
		
	}
}
