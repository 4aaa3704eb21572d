/*
 * Lists door lock users grouped under title rows. Each row is a SlideMenuLayout that joins the row
 * content to a second view holding edit and delete buttons. A title row shows the normal or the
 * improper section header, depending on its open type. A user row shows a type icon, the nickname
 * and fingerprint text from MyAppUtil.showUserFingerText. A delete tap is passed on by position to
 * the listener given to setListener. This adapter keeps the edit button hidden and calls only
 * OnDelBtnClick.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.DoorLockUsers;
import com.valravia.intelligent.model.User;
import com.valravia.intelligent.utils.MyAppUtil;
import com.valravia.intelligent.widget.SlideMenuLayout;

import java.util.List;

public class DoorLockManagerAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Title rows and user rows share this one list, and the title flag on each item tells them
	 * apart.
	 */
	private List<DoorLockUsersTypeInfo> mDatas;
	
	public DoorLockManagerAdapter(Context mContext, List<DoorLockUsersTypeInfo> mDatas) {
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
			// The row content and the menu come from two layouts. The holder keeps references into
			// both, and the SlideMenuLayout joins them into one row view.
			View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_door_lock_manager, parent, false);
			View slideView = LayoutInflater.from(mContext).inflate(R.layout.list_item_slide_menu_edit_del, parent, false);
			
			holder = new ViewHolder();	
			holder.normalLayout = view.findViewById(R.id.normal_layout);
			holder.improperLayout = view.findViewById(R.id.improper_layout);
			holder.userFingerLayout = view.findViewById(R.id.user_finger_layout);
			holder.lineLayout = view.findViewById(R.id.line_layout);
			holder.userTypeIcon = (ImageView) view.findViewById(R.id.mainframe_user_type_icon);
			holder.userNickname = (TextView) view.findViewById(R.id.mainframe_user_nickname);
			holder.userFinger = (TextView) view.findViewById(R.id.mainframe_user_finger);
			holder.userEdit = slideView.findViewById(R.id.slide_menu_edit);
			holder.userDel = slideView.findViewById(R.id.slide_menu_del);
			
			SlideMenuLayout slideMenuLayout = new SlideMenuLayout(view, slideView);
			slideMenuLayout.setPosition(position);
			// The holder is stored on the SlideMenuLayout, since that is the view handed back as
			// convertView.
			slideMenuLayout.setTag(holder);
			
			convertView = slideMenuLayout;
		}else{
			SlideMenuLayout slideMenuLayout = (SlideMenuLayout) convertView;
			holder = (ViewHolder) slideMenuLayout.getTag();
			// A reused row gets closeMenu and a new position before binding, so its layout matches
			// the item it now shows.
			slideMenuLayout.closeMenu();
			slideMenuLayout.setPosition(position);
		}
		bind(holder, position);
		
		return convertView;
	}
	
	
	private void bind(ViewHolder holder, int position) {
		// Every optional section is reset to GONE first, and each branch then shows only what it
		// needs. This keeps a reused row from showing sections left over from another kind of
		// item. userEdit stays GONE in every case.
		holder.normalLayout.setVisibility(View.GONE);
		holder.improperLayout.setVisibility(View.GONE);
		holder.userFingerLayout.setVisibility(View.GONE);
		holder.userEdit.setVisibility(View.GONE);
		
		DoorLockUsersTypeInfo doorLockUsersInfo = mDatas.get(position);
		if(doorLockUsersInfo.isTitle()){
			// Title rows get no delete button.
			holder.userDel.setVisibility(View.GONE);
			if(doorLockUsersInfo.getOpenType() == DoorLockUsers.DOOR_LOCK_USER_IMPROPER_OPEN){
				holder.improperLayout.setVisibility(View.VISIBLE);
			}else{
				holder.normalLayout.setVisibility(View.VISIBLE);
			}
		}else{
			holder.userDel.setVisibility(View.VISIBLE);
			holder.userFingerLayout.setVisibility(View.VISIBLE);
			if(doorLockUsersInfo.getUserType() == User.UserType.ADMIN){
				holder.userTypeIcon.setImageResource(R.drawable.mainframe_user_type_admin);
			}else if(doorLockUsersInfo.getUserType() == User.UserType.FAMILY){
				holder.userTypeIcon.setImageResource(R.drawable.mainframe_user_type_family);
			}else if(doorLockUsersInfo.getUserType() == User.UserType.NANNY){
				holder.userTypeIcon.setImageResource(R.drawable.mainframe_user_type_nanny);
			}else if(doorLockUsersInfo.getUserType() == User.UserType.GUEST){
				holder.userTypeIcon.setImageResource(R.drawable.mainframe_user_type_guest);
			}else if(doorLockUsersInfo.getUserType() == User.UserType.PUBLIC){
				holder.userTypeIcon.setImageResource(R.drawable.mainframe_user_type_public);
			}else{
				// An unknown user type clears the icon, so a reused row never shows the previous
				// user's icon.
				holder.userTypeIcon.setImageResource(0);
			}			
			holder.userNickname.setText(doorLockUsersInfo.getNickname());
			holder.userFinger.setText(MyAppUtil.showUserFingerText(mContext, doorLockUsersInfo.getUserFinger()));						
			// A new listener is made on each bind and holds the current position, so a reused row
			// deletes the item it now shows.
			holder.userDel.setOnClickListener(new OnDelBtnClickListener(position));
					
			
			// The divider is hidden on a normal-open user whose next item is improper-open, so no
			// line sits above the improper section header. For example, with 0 = normal title, 1 =
			// normal user and 2 = improper title, row 1 hides its line. The size check keeps
			// get(position+1) in range for the last row.
			if(doorLockUsersInfo.getOpenType() == DoorLockUsers.DOOR_LOCK_USER_NORMAL_OPEN &&
					position < mDatas.size()-1 &&
					mDatas.get(position+1).getOpenType() == DoorLockUsers.DOOR_LOCK_USER_IMPROPER_OPEN){
				holder.lineLayout.setVisibility(View.GONE);
			}else{
				holder.lineLayout.setVisibility(View.VISIBLE);
			}			
		}
	}
	
	class OnDelBtnClickListener implements View.OnClickListener {

		private int position;
				
		public OnDelBtnClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The list is refreshed before the position is reported, so if the listener then
			// changes mDatas it must refresh again to show the change.
			notifyDataSetChanged();
			if(listener != null){
				listener.OnDelBtnClick(position);
			}
		}
		
	}
	
	static class ViewHolder {
		View normalLayout;
		View improperLayout;
		View userFingerLayout;
		View lineLayout;
		ImageView userTypeIcon;
		TextView  userNickname;
		TextView  userFinger;
		View userEdit;
		View userDel;		
	}
	
	/**
	 * Adds only the title flag to DoorLockUsersInfo, so section headers can sit in the same list
	 * as users.
	 */
	public static class DoorLockUsersTypeInfo extends DoorLockUsers.DoorLockUsersInfo {
		private boolean title;

		public boolean isTitle() {
			return title;
		}
		public void setTitle(boolean title) {
			this.title = title;
		}			
	}
	
	
	/**
	 * The listener may stay null, and onClick then does nothing beyond the refresh.
	 */
	private OnSlideMenuClickListener listener;
	
	public void setListener(OnSlideMenuClickListener listener) {
		this.listener = listener;
	}



	/**
	 * Callbacks that receive the adapter position of the tapped row.
	 */
	public interface OnSlideMenuClickListener {
		public void OnDelBtnClick(int position);
		public void OnEditBtnClick(int position);
	}
}
