/*
 * Holds a MainActivity touch listener given through setListener, registers it with the host once
 * the activity is created and unregisters it in delListener; mContext is cast to MainActivity in
 * both.
 */
package com.valravia.intelligent.fragment;

import android.os.Bundle;

import com.valravia.intelligent.activities.MainActivity;

public class RoomVideoBaseFragment extends BaseFragment {
	private MainActivity.MyOnTouchListener listener;
	
	public void setListener(MainActivity.MyOnTouchListener listener) {
		this.listener = listener;
	}
	
	public void delListener() {
		if(listener == null || (MainActivity)mContext == null) {
			return;
		}
		((MainActivity)mContext).unregisterMyOnTouchListener(listener);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((MainActivity)mContext).registerMyOnTouchListener(listener);
	}
}
