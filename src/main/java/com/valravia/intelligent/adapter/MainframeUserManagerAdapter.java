/*
 * Lists users in rows that slide open to reveal edit and delete buttons, with an icon that depends
 * on the user's type. getView builds a fresh content view and a fresh menu view on every call and
 * wraps them in a SlideMenuLayout that holds the ViewHolder in its tag. bind fills the icon and
 * text and attaches click listeners that remember the row position. A click requests a list
 * refresh and then forwards that position to the OnSlideMenuClickListener registered through
 * setListener.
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
import com.valravia.intelligent.model.MainframeUser;
import com.valravia.intelligent.model.User;
import com.valravia.intelligent.widget.SlideMenuLayout;

import java.util.List;

public class MainframeUserManagerAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference; a null list gives zero rows.
	 */
	private List<MainframeUser.MainframeUserInfo> mDatas;

	public MainframeUserManagerAdapter(Context context,
			List<MainframeUser.MainframeUserInfo> datas) {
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
		// The row index doubles as the id.
		return position;
	}

	/**
	 * convertView is ignored, so every row starts from freshly inflated layouts, and visibility
	 * changes made in bind, such as hiding an admin's buttons, cannot leak into another row.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 填充内容布局
		View taskContentView = LayoutInflater.from(mContext).inflate(
				R.layout.list_item_mainframe_user_manager, parent, false);
		// 创建一个菜单布局
		View taskMenuView = LayoutInflater.from(mContext).inflate(
				R.layout.list_item_slide_menu_edit_del, parent, false);
		// 实例化ViewHolder,找到各控件的ID
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.userIdentityImage = (ImageView) taskContentView
				.findViewById(R.id.mainframe_user_identity_image);
		viewHolder.userNickname = (TextView) taskContentView
				.findViewById(R.id.mainframe_user_nickname);
		viewHolder.userPhone = (TextView) taskContentView
				.findViewById(R.id.mainframe_user_phone);
		viewHolder.userEdit = taskMenuView
				.findViewById(R.id.slide_menu_edit);
		viewHolder.userDel = taskMenuView.findViewById(R.id.slide_menu_del);
		// 使用自定义的SlideMenuLayout控件封装布局
		SlideMenuLayout slideMenuLayout = new SlideMenuLayout(
				taskContentView, taskMenuView);
		// The slide layout is given the index of the row it wraps.
		slideMenuLayout.setPosition(position);
		// 将viewHolder放在slideMenuLayout中保存起来
		slideMenuLayout.setTag(viewHolder);
		bind(viewHolder, position);
		return slideMenuLayout;
	}

	/** 根据数据填充布局 */
	private void bind(ViewHolder viewHolder, int position) {
		MainframeUser.MainframeUserInfo obj = mDatas.get(position);
		// 不同身份类型的人物代表图不同
		if (obj.getUserType() == User.UserType.ADMIN) {
			viewHolder.userIdentityImage
					.setImageResource(R.drawable.mainframe_user_type_admin);
			// 管理员不可编辑权限和删除
			viewHolder.userEdit.setVisibility(View.GONE);
			viewHolder.userDel.setVisibility(View.GONE);
		} else if (obj.getUserType() == User.UserType.FAMILY) {
			viewHolder.userIdentityImage
					.setImageResource(R.drawable.mainframe_user_type_family);
		} else if (obj.getUserType() == User.UserType.NANNY) {
			viewHolder.userIdentityImage
					.setImageResource(R.drawable.mainframe_user_type_nanny);
		} else if (obj.getUserType() == User.UserType.GUEST) {
			viewHolder.userIdentityImage
					.setImageResource(R.drawable.mainframe_user_type_guest);
		} else if (obj.getUserType() == User.UserType.PUBLIC) {
			viewHolder.userIdentityImage
					.setImageResource(R.drawable.mainframe_user_type_public);
		}

		viewHolder.userNickname.setText(obj.getNickname());
		viewHolder.userPhone.setText(obj.getPhone());
		// Fresh listeners are built on each bind and capture the index at bind time. Rows are
		// rebuilt on every getView, so the index matches the list as it was when the row was
		// drawn.
		viewHolder.userEdit.setOnClickListener(new OnEditBtnClickListener(
				position));
		viewHolder.userDel.setOnClickListener(new OnDelBtnClickListener(
				position));
	}

	/** 定义滑动菜单点击接口 */
	public interface OnSlideMenuClickListener {
		/**
		 * Both callbacks receive the row's position in the adapter's list.
		 */
		void OnEditBtnClick(int position);

		void OnDelBtnClick(int position);
	}

	/**
	 * Null until setListener is called; until then clicks only trigger notifyDataSetChanged.
	 */
	private OnSlideMenuClickListener listener;

	/** 设置点击监听 */
	public void setListener(OnSlideMenuClickListener listener) {
		this.listener = listener;
	}

	/** 编辑点击监听器 */
	class OnEditBtnClickListener implements View.OnClickListener {

		private int position;

		public OnEditBtnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// 通知view更新数据
			notifyDataSetChanged();
			if (listener != null) {
				listener.OnEditBtnClick(this.position);
			}
		}
	}

	/** 删除点击监听器 */
	class OnDelBtnClickListener implements View.OnClickListener {

		private int position;

		public OnDelBtnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// 通知view更新数据
			notifyDataSetChanged();
			if (listener != null) {
				listener.OnDelBtnClick(this.position);
			}
		}
	}

	static class ViewHolder {
		ImageView userIdentityImage;
		TextView userNickname;
		TextView userPhone;
		View userEdit;
		View userDel;
	}

}
