/*
 * Shared base for the app's fragments that keeps the host Activity in mContext, set both on attach
 * and when the view is built. mIsCreated is true only between onCreateView and onDestroyView, and
 * subclasses test it so late asynchronous replies skip views that are gone. mIsVisible is fed by
 * both the pager's visibility hint and show/hide, whichever came last. Two title-bar helpers look
 * up fixed view ids inside a root view that the caller passes in.
 */
package com.valravia.intelligent.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.utils.AndroidUtil;

/**
 * Fragment 基类：保存所在的 Activity，记录界面是否已创建、是否可见
 */
public class BaseFragment extends Fragment {

	protected Activity mContext;
	// 界面已创建
	protected boolean mIsCreated = false;
	// 对用户可见
	protected boolean mIsVisible = false;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// getActivity() is used instead of the context argument, so mContext is typed as an
		// Activity.
		mContext = getActivity();
	}

	/**
	 * Subclasses call this first and build their own view; it returns no view of its own.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		// The flag goes true before a subclass inflates anything, because subclasses call this
		// method first.
		mIsCreated = true;
		return null;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// onHiddenChanged also writes mIsVisible, so the value reflects whichever of the two
		// callbacks ran last.
		mIsVisible = isVisibleToUser;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		mIsVisible = !hidden;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mIsCreated = false;
	}

	public void vibrate() {
		AndroidUtil.btnVibrate(mContext);
	}

	/**
	 * 标题栏返回按钮（同 BaseActivity.onBack）
	 */
	public void onBack(View root, View.OnClickListener listener) {
		TextView back = (TextView) root.findViewById(R.id.title_left_btn);
		Drawable drawable = getResources().getDrawable(R.drawable.common_title_back_btn_b);
		// setCompoundDrawables draws nothing without bounds, so the bounds are taken from the
		// drawable's minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		back.setCompoundDrawables(drawable, null, null, null);
		back.setOnClickListener(listener);
	}

	public void setTitleText(View root, String text) {
		TextView title = (TextView) root.findViewById(R.id.title_text);
		title.setVisibility(View.VISIBLE);
		title.setText(text);
	}
}
