/*
 * Backs an expandable list of radio stations, where each group's title is the key for its station
 * list in mChildren. The chosen station is kept in mExtend's bgm input detail as
 * "groupTitle-stationName". A child row is ticked when its own composite string equals that value.
 * Tapping a child writes its composite into mExtend, passes it to the SceneEditBackAudioFragment
 * instance when one exists, and redraws the list.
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
import com.valravia.intelligent.fragment.SceneEditBackAudioFragment;
import com.valravia.intelligent.model.TpdExtend;

import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class ChooseBackAudioRadioAdapter extends BaseExpandableListAdapter{
	private Context mContext;
	private List<BackAudioRadioAdapter.BackAudioRadioGroup> mGroups;
	/**
	 * Keyed by group title; a group with no entry has no children.
	 */
	private Map<String, List<BackAudioRadioAdapter.BackAudioRadio>> mChildren;
	private LayoutInflater mInflater;
	private TpdExtend mExtend;
	
	public ChooseBackAudioRadioAdapter(Context mContext,
			List<BackAudioRadioAdapter.BackAudioRadioGroup> mGroups,
			Map<String, List<BackAudioRadioAdapter.BackAudioRadio>> mChildren,TpdExtend mExtend) {
		this.mContext = mContext;
		this.mGroups = mGroups;
		this.mChildren = mChildren;
		this.mExtend = mExtend;
		mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		String groupTitle = mGroups.get(groupPosition).getTitle();
		// A missing map entry counts as zero children, so the list never asks for child views of
		// that group.
		return mChildren.get(groupTitle) == null ? 0 : mChildren.get(groupTitle).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		String groupTitle = mGroups.get(groupPosition).getTitle();
		return mChildren.get(groupTitle) == null ? null : mChildren.get(groupTitle).get(childPosition);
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

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if(convertView == null){
			// Group rows are inflated without a parent, so layout params from the root of the
			// layout file are not applied.
			convertView = mInflater.inflate(R.layout.list_item_choose_back_audio_radio_group, null);
			holder = new GroupViewHolder();
			holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
			convertView.setTag(holder);
		}else{
			holder = (GroupViewHolder) convertView.getTag();
		}
		BackAudioRadioAdapter.BackAudioRadioGroup group = mGroups.get(groupPosition);
		holder.groupName.setText(group.getTitle());
		// The arrow icon follows the expanded state. setBounds to the drawable's minimum size is
		// needed because setCompoundDrawables draws using the drawable's existing bounds.
		if(isExpanded){
			Drawable drawbale = mContext.getResources().getDrawable(R.drawable.sce_unfold);
			drawbale.setBounds(0, 0, drawbale.getMinimumWidth(), drawbale.getMinimumHeight());
			holder.groupName.setCompoundDrawables(drawbale, null, null, null);
		}else{
			Drawable drawbale = mContext.getResources().getDrawable(R.drawable.sce_unfold_back);
			drawbale.setBounds(0, 0, drawbale.getMinimumWidth(), drawbale.getMinimumHeight());
			holder.groupName.setCompoundDrawables(drawbale, null, null, null);
		}
		return convertView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.list_item_choose_back_audio_radio_children, null);
			holder = new ChildViewHolder();
			holder.chooseCheckbox = (CheckBox) convertView.findViewById(R.id.choose_checkbox);
			holder.childrenName = (TextView) convertView.findViewById(R.id.children_name);
			convertView.setTag(holder);
		}else{
			holder = (ChildViewHolder) convertView.getTag();
		}
		String backAudioFather = mGroups.get(groupPosition).getTitle();
		// This lookup has no null check; the map entry exists here because getChildrenCount
		// reports zero children for titles it lacks.
		BackAudioRadioAdapter.BackAudioRadio children = mChildren.get(backAudioFather).get(childPosition);
		holder.childrenName.setText(children.getName());
		// The stored selection has the form "group-station". The check below compares the whole
		// stored value with title + "-" + name, so "A-B" checks station "B" under group "A".
			
		if(mExtend != null && (backAudioFather + "-" + children.getName()).equals(mExtend.getBgmInputDetail())){
			holder.chooseCheckbox.setChecked(true);
		}else{
			holder.chooseCheckbox.setChecked(false);
		}
		// The click listener sits on the whole row and records both positions, because
		// isChildSelectable returns false.
		convertView.setOnClickListener(new OnSelectedListener(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	private class OnSelectedListener implements View.OnClickListener{
		private int groupPosition;
		private int childPosition;
		public OnSelectedListener(int groupPosition, int childPosition){
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}
		@Override
		public void onClick(View v) {
			String backAudioFather = mGroups.get(groupPosition).getTitle();
			BackAudioRadioAdapter.BackAudioRadio children = mChildren.get(backAudioFather).get(childPosition);
			// The redraw updates the ticks from mExtend. If no fragment instance exists, mExtend
			// is left unchanged and the ticks stay as they were.
			ChooseBackAudioRadioAdapter.this.notifyDataSetChanged();
			if(SceneEditBackAudioFragment.getInstance() != null){
				// Example: station "X" under group "FM" is stored as "FM-X", the same string
				// getChildView compares against to tick that row.
				mExtend.setBgmInputDetail(backAudioFather + "-" + children.getName());
				SceneEditBackAudioFragment.getInstance().changeBackAudioInputDetail(mExtend);
			}
		}
		
	}
	static class GroupViewHolder{
		TextView groupName;
	}
	static class ChildViewHolder{
		CheckBox chooseCheckbox;
		TextView childrenName;
	}
}
