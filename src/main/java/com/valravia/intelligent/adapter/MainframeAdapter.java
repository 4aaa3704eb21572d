/*
 * Renders the user's mainframes, binding each MainframeInfo to an identity icon, a name, a code
 * and a current marker. getView inflates or reuses a row and hands its ViewHolder to bind, which
 * does all the per-item work. The current marker compares each row's code with
 * ConnMfManager.getLastMainframeCode() at bind time, so after a switch it only moves when the list
 * is redrawn.
 */
package com.valravia.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Mainframe.MainframeInfo;
import com.valravia.intelligent.model.User;

import java.util.List;

/**
 * 主机列表: one row per mainframe of the user, with the user's identity icon, the name and the
 * code. The row of the last connected mainframe (ConnMfManager.getLast()) is marked as current,
 * so a switch shows after notifyDataSetChanged.
 */
public class MainframeAdapter extends BaseAdapter {

	private Context mContext;
	private List<MainframeInfo> mDatas;

	/**
	 * Keeps the caller's list itself, so changes to it show after notifyDataSetChanged.
	 */
	public MainframeAdapter(Context context, List<MainframeInfo> datas) {
		this.mContext = context;
		this.mDatas = datas;
	}

	/**
	 * Swaps the backing list without refreshing the view, so the caller has to call
	 * notifyDataSetChanged afterwards; passing null makes the list show zero rows.
	 */
	public void setData(List<MainframeInfo> datas) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_mainframe, parent, false);
			holder = new ViewHolder();
			holder.userIdentityImage = (ImageView) convertView
					.findViewById(R.id.mainframe_user_identity_image);
			holder.name = (TextView) convertView.findViewById(R.id.mainframe_name);
			holder.code = (TextView) convertView.findViewById(R.id.mainframe_code);
			holder.current = (TextView) convertView
					.findViewById(R.id.mainframe_current);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bind(holder, position);
		return convertView;
	}

	/**
	 * Called for every row, new or recycled, so each view property it touches is set on every
	 * path.
	 */
	private void bind(ViewHolder holder, int position) {
		MainframeInfo info = mDatas.get(position);
		// 用户在该主机中的身份
		if (info.getUserType() == User.UserType.ADMIN) {
			holder.userIdentityImage.setImageResource(R.drawable.mainframe_user_type_admin);
		} else if (info.getUserType() == User.UserType.FAMILY) {
			holder.userIdentityImage.setImageResource(R.drawable.mainframe_user_type_family);
		} else if (info.getUserType() == User.UserType.NANNY) {
			holder.userIdentityImage.setImageResource(R.drawable.mainframe_user_type_nanny);
		} else if (info.getUserType() == User.UserType.PUBLIC) {
			holder.userIdentityImage.setImageResource(R.drawable.mainframe_user_type_public);
		} else {
			// Any user type value other than the four checked above falls back to the guest icon.
			holder.userIdentityImage.setImageResource(R.drawable.mainframe_user_type_guest);
		}
		holder.name.setText(info.getMainframeName());
		holder.code.setText(info.getMainframeCode());
		// 当前连接的主机; both states are set because rows are recycled.
		if (info.getMainframeCode() != null
				&& info.getMainframeCode().equals(ConnMfManager.getLastMainframeCode())) {
			holder.current.setVisibility(View.VISIBLE);
		} else {
			holder.current.setVisibility(View.GONE);
		}
	}

	static class ViewHolder {
		ImageView userIdentityImage;
		TextView name;
		TextView code;
		TextView current;
	}
}
