/*
 * Lists mainframe users so that one can be chosen for a door lock fingerprint setting. Each row
 * shows an icon picked by user type, the nickname, the phone number in parentheses and a checkbox.
 * A checked row also gets a tinted background. The check state lives in the MainframeUserInfo
 * objects and this adapter only reads it, so any code that changes isCheck must call
 * notifyDataSetChanged to redraw.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.MainframeUser;
import com.valravia.intelligent.model.User;

import java.util.List;

public class DoorLockFingerprintSettingChooseUserAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The list is held by reference, so changes made to it elsewhere show up on the next refresh.
	 */
	private List<MainframeUser.MainframeUserInfo> mDatas;
	
	public DoorLockFingerprintSettingChooseUserAdapter(Context mContext,
			List<MainframeUser.MainframeUserInfo> mDatas) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_door_lock_fingerprint_setting_choose_user, parent, false);
			holder = new ViewHolder();
			holder.userIdentityImage = (ImageView) convertView.findViewById(R.id.mainframe_user_identity_image);
			holder.userNickname = (TextView) convertView.findViewById(R.id.mainframe_user_nickname);
			holder.userPhone = (TextView) convertView.findViewById(R.id.mainframe_user_phone);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.handover_admin_checkbox);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		bind(holder, position, convertView);
		
		return convertView;
	}
	
	
	@SuppressLint("ResourceAsColor")
	private void bind(ViewHolder holder, int position, View convertView) {
		MainframeUser.MainframeUserInfo info = mDatas.get(position);
		
		// FAMILY, NANNY and ADMIN each get their own icon. Any other type, including a null type,
		// falls back to the guest icon.
		if(info.getUserType() == User.UserType.FAMILY){
			holder.userIdentityImage.setImageResource(R.drawable.mainframe_user_type_family);
		}else if(info.getUserType() == User.UserType.NANNY){
			holder.userIdentityImage.setImageResource(R.drawable.mainframe_user_type_nanny);
		}else if(info.getUserType() == User.UserType.ADMIN){
			holder.userIdentityImage.setImageResource(R.drawable.mainframe_user_type_admin);
		}else{
			holder.userIdentityImage.setImageResource(R.drawable.mainframe_user_type_guest);
		}
		
		holder.userNickname.setText(info.getNickname());
		// For example, the phone "5550100" is shown as "(5550100)".
		holder.userPhone.setText("("+info.getPhone()+")");
		// setChecked always runs, so a reused row never keeps the previous user's check mark.
		holder.checkbox.setChecked(info.isCheck());
		
		// Both branches set the background because the row view is reused; without the reset, the
		// highlight of a checked user would stay on an unchecked one. setBackgroundResource(0)
		// removes the background.
		if(info.isCheck()){
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_fbe7eb));
		}else{
			convertView.setBackgroundResource(0);
		}
	}

	/**
	 * Stored as the row view's tag, so a reused row skips the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView userIdentityImage;
		TextView userNickname;
		TextView userPhone;
		CheckBox checkbox;	
	}
}
