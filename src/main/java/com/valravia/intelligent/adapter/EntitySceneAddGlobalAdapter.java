/*
 * Shows areas as header rows, each followed by its scenes as checkable rows. Every AreaScene holds
 * either an area or a scene, plus a check flag. An area row has a toggle button whose label
 * follows the area's flag. Tapping it flips the flag, copies the new value to every scene with a
 * matching area id and refreshes the list. A scene row shows its name and a checkbox set from its
 * flag. No listener is attached to that checkbox here.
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
import com.valravia.intelligent.model.Scene;

import java.util.List;

public class EntitySceneAddGlobalAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The list is held by reference, and the toggle below writes check flags straight into its
	 * items.
	 */
	private List<AreaScene> mDatas;
	
	public EntitySceneAddGlobalAdapter(Context mContext,List<AreaScene> mDatas) {
		super();
		this.mContext = mContext;
		this.mDatas = mDatas;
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
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_entity_scene_add_global, parent, false);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			holder.areaName = (TextView) convertView.findViewById(R.id.area_name);
			holder.sceneName = (TextView) convertView.findViewById(R.id.scene_name);
			holder.allSelect = (TextView) convertView.findViewById(R.id.all_select);
			holder.areaLayout = convertView.findViewById(R.id.area_layout);
			holder.sceneLayout = convertView.findViewById(R.id.scene_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		bind(holder, position);
		
		return convertView;
	}
	
	
	@SuppressLint("ResourceAsColor")
	private void bind(ViewHolder holder, int position) {
		AreaScene areaScene = mDatas.get(position);
		// An item with an area is drawn as a header even if it also holds a scene. An item with
		// neither leaves the reused row's views as they were.
		if(areaScene.getArea() != null){
			holder.sceneLayout.setVisibility(View.GONE);
			holder.areaLayout.setVisibility(View.VISIBLE);
			holder.areaName.setText(areaScene.getArea().getAreaName());
			// A checked area shows btn_all_not_select, and an unchecked one shows btn_all_select.
			// The field is read directly, which gives the same value as isCheck().
			if(areaScene.isCheck){
				holder.allSelect.setText(R.string.btn_all_not_select);
			}else{
				holder.allSelect.setText(R.string.btn_all_select);
			}
			// A new listener is made on each bind and holds this item, so a reused row toggles the
			// area it now shows.
			holder.allSelect.setOnClickListener(new OnAllSelectBtnClickListener(areaScene));
		}else if(areaScene.getScene() != null){
			holder.sceneLayout.setVisibility(View.VISIBLE);
			holder.areaLayout.setVisibility(View.GONE);
			holder.sceneName.setText(areaScene.getScene().getName());
			holder.checkBox.setChecked(areaScene.isCheck());	
		}
	}

	private class OnAllSelectBtnClickListener implements View.OnClickListener {

		private AreaScene areaScene;
		
		public OnAllSelectBtnClickListener(AreaScene areaScene) {
			super();
			this.areaScene = areaScene;
		}

		@Override
		public void onClick(View v) {
			// This flips the area's own flag, which then becomes the value pushed to its scenes.
			if(areaScene.isCheck()){
				areaScene.setCheck(false);
			}else{
				areaScene.setCheck(true);
			}
			
			// The whole list is scanned, not only the rows after the header, so the order of
			// scenes does not matter. For example, checking area id 5 marks every scene whose
			// areaId is 5 and leaves scenes of other areas unchanged. Headers are skipped because
			// they hold no scene.
			for(int i = 0; i < mDatas.size(); i++){
				AreaScene as = mDatas.get(i);
				if(as.getScene() != null && as.getScene().getAreaId() == areaScene.getArea().getAreaId()){
					as.setCheck(areaScene.isCheck());
				}
			}
			// The refresh redraws the toggle label and every affected checkbox; without it the
			// list would show stale state until the next scroll.
			EntitySceneAddGlobalAdapter.this.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Stored as the row view's tag, so a reused row skips the findViewById lookups.
	 */
	static class ViewHolder {
		CheckBox checkBox;
		TextView areaName;
		TextView sceneName;
		TextView allSelect;
		View areaLayout;
		View sceneLayout;
	}
	
	/**
	 * A row item that holds an area for a header or a scene for a checkable row. bind tests the
	 * area first.
	 */
	public static class AreaScene {

		private static final long serialVersionUID = 1L;
		
		private Area area;
		private Scene scene;
		private boolean isCheck;
		
		public Area getArea() {
			return area;
		}
		public void setArea(Area area) {
			this.area = area;
		}
		
		public Scene getScene() {
			return scene;
		}
		public void setScene(Scene scene) {
			this.scene = scene;
		}
		
		public boolean isCheck() {
			return isCheck;
		}
		public void setCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}	
					
	}
}
