/*
 * Drives a two-level list for picking one scene. Groups are either floor headers or areas, and an
 * area's children are the scenes stored under its area id in a map. Floor groups report no
 * children and show only the floor label, while area groups show their name with an icon that
 * depends on whether they are expanded. The chosen scene lives in mScene: it starts as the scene
 * passed in, is replaced when a child row is tapped, and is read back through getChooseScene.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.Scene;

import java.util.List;
import java.util.Map;

public class MissionChooseSceneAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<FloorArea> mGroups;
	/**
	 * Keyed by the area id as a string; for example, area id 12 looks up key "12". A missing key
	 * counts as no children.
	 */
	private Map<String, List<Scene>> mChildren;
	private LayoutInflater mInflater;
	/**
	 * Current choice; while it is null, no checkbox is checked.
	 */
	private Scene mScene;

	public MissionChooseSceneAdapter(Context context, List<FloorArea> groups, Map<String, List<Scene>> children,
			Scene scene) {
		super();
		mContext = context;
		mGroups = groups;
		mChildren = children;
		mScene = scene;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Floor headers never expand, whatever the map holds for their id.
		if (mGroups.get(groupPosition).isFloor()) {
			return 0;
		}
		String key = "" + mGroups.get(groupPosition).getAreaId();
		return mChildren.get(key) == null ? 0 : mChildren.get(key).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		String key = "" + mGroups.get(groupPosition).getAreaId();
		// Returns null when the area has no entry in the map; an existing list is indexed
		// directly.
		return mChildren.get(key) == null ? null : mChildren.get(key).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_mission_choose_scene_parent, null);
			viewHolder = new GroupViewHolder();
			viewHolder.areaName = (TextView) convertView.findViewById(R.id.area_name);
			viewHolder.floorName = (TextView) convertView.findViewById(R.id.floor_name);
			// The holder is tagged on the new view so recycled group rows reuse the looked-up
			// labels.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		FloorArea area = mGroups.get(groupPosition);
		// Every group row holds both labels and visibility picks one, so a recycled row switching
		// between floor and area must set both.
		if (area.isFloor()) {
			viewHolder.floorName.setVisibility(View.VISIBLE);
			viewHolder.areaName.setVisibility(View.GONE);
			viewHolder.floorName.setText(area.getAreaName());
		} else {
			viewHolder.floorName.setVisibility(View.GONE);
			viewHolder.areaName.setVisibility(View.VISIBLE);
			viewHolder.areaName.setText(area.getAreaName());
			if (isExpanded) {
				Drawable dr = mContext.getResources().getDrawable(R.drawable.sce_unfold);
				// setCompoundDrawables draws with the bounds it is given, so the drawable is first
				// sized to its own minimum width and height.
				dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
				viewHolder.areaName.setCompoundDrawables(dr, null, null, null);
			} else {
				Drawable dr = mContext.getResources().getDrawable(R.drawable.sce_unfold_back);
				dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
				viewHolder.areaName.setCompoundDrawables(dr, null, null, null);
			}
		}
		return convertView;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_mission_choose_scene_children, null);
			viewHolder = new ChildViewHolder();
			viewHolder.sceneCheckbox = (CheckBox) convertView.findViewById(R.id.choose_scene_checkbox);
			viewHolder.sceneName = (TextView) convertView.findViewById(R.id.choose_scene_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		String key = "" + mGroups.get(groupPosition).getAreaId();
		// There is no null check here; getChildrenCount reports 0 for a missing key, so the list
		// only asks for children of areas whose list exists.
		Scene scene = mChildren.get(key).get(childPosition);
		viewHolder.sceneName.setText(scene.getName());
		// A child is checked only when it matches the chosen scene on area id, scene id and
		// mainframe code, so a scene with the same id in another area or mainframe stays
		// unchecked.
		if (mScene != null && mScene.getAreaId() == scene.getAreaId() && mScene.getSceneId() == scene.getSceneId()
				&& mScene.getMainframeCode().equals(scene.getMainframeCode())) {
			viewHolder.sceneCheckbox.setChecked(true);
		} else {
			viewHolder.sceneCheckbox.setChecked(false);
		}
		// Taps are handled by this row listener; isChildSelectable returns false.
		convertView.setOnClickListener(new OnSceneSelectedListener(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	static class GroupViewHolder {
		TextView areaName;
		TextView floorName;
	}

	static class ChildViewHolder {
		TextView sceneName;
		CheckBox sceneCheckbox;
	}

	/**
	 * An Area with a flag that marks it as a floor header instead of an area holding scenes.
	 */
	public static class FloorArea extends Area {
		private static final long serialVersionUID = 1L;
		private boolean isFloor;

		public boolean isFloor() {
			return isFloor;
		}

		public void setFloor(boolean isFloor) {
			this.isFloor = isFloor;
		}
	}

	private class OnSceneSelectedListener implements View.OnClickListener {
		private int groupPosition;
		private int childPosition;

		public OnSceneSelectedListener(int groupPosition, int childPosition) {
			super();
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onClick(View v) {
			String key = "" + mGroups.get(groupPosition).getAreaId();
			// Replaces the choice and redraws, so the previously checked row is unchecked and only
			// this one stays checked.
			mScene = mChildren.get(key).get(childPosition);
			notifyDataSetChanged();
		}
	}

	public Scene getChooseScene() {
		return mScene;
	}
}
