/*
 * Lists a mainframe's users, each row showing an identity icon, the nickname, the phone number in
 * parentheses and a checkbox. Each entry's check flag drives both the checkbox and the row
 * highlight. getView reuses rows through a ViewHolder, and bind reads every value from the entry.
 * The model's check flag is therefore the only source of the checked state: code that changes it
 * must call notifyDataSetChanged to show the change. The adapter sets no click handling of its
 * own.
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

public class MainframeHandoverAdminAdapter extends BaseAdapter {

	private List<MainframeUser.MainframeUserInfo> mDatas;
	private Context mContext;

	public MainframeHandoverAdminAdapter(Context mContext, List<MainframeUser.MainframeUserInfo> mDatas) {
		this.mContext = mContext;
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		if (mDatas == null) {
			return 0;
		}
		return mDatas.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getItem(int position) {
		if (mDatas == null) {
			return null;
		}
		return ((List) mDatas).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_mainframe_handover_admin, parent, false);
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
	private void bind(ViewHolder holder, int position, View view) {
		MainframeUser.MainframeUserInfo info = mDatas.get(position);
		// Family, nanny and admin users each get their own icon; any other user type falls through
		// to the guest icon.
		if(info.getUserType() == User.UserType.FAMILY) {
			holder.userIdentityImage.setImageResource(R.drawable.mainframe_user_type_family);
		} else if(info.getUserType() == User.UserType.NANNY) {
			holder.userIdentityImage.setImageResource(R.drawable.mainframe_user_type_nanny);
		} else if(info.getUserType() == User.UserType.ADMIN) {
			holder.userIdentityImage.setImageResource(R.drawable.mainframe_user_type_admin);
		} else {
			holder.userIdentityImage.setImageResource(R.drawable.mainframe_user_type_guest);
		}
		holder.userNickname.setText(info.getNickname());
		// The phone is shown by string concatenation, so a phone of "12345" appears as "(12345)",
		// and a null phone appears as "(null)".
		holder.userPhone.setText("(" + info.getPhone() + ")");
		// The checkbox is set from the model on every bind so a recycled row does not keep the
		// state of the user it showed before.
		holder.checkbox.setChecked(info.isCheck());
		// Both branches set the background, because a reused row might otherwise keep the
		// highlight from a checked user.
		if(info.isCheck()) {
			view.setBackgroundColor(mContext.getResources().getColor(R.color.color_fbe7eb));
		} else {
			view.setBackgroundResource(0);
		}
	}

	static class ViewHolder {
		ImageView userIdentityImage;
		TextView userNickname;
		TextView userPhone;
		CheckBox checkbox;
	}
}
