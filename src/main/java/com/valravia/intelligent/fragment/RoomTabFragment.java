/*
 * Hosts a stack of child fragments for the room tab. onCreateView pushes a MyRoomFragment,
 * changeFragment pushes a fragment and records it and its Area in static fields, and backFragment
 * records whatever back returns.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.Area;

public class RoomTabFragment extends MainTabFragment {

	/**
	 * Set in onCreateView and cleared in onDestroyView; outside that the static helpers do nothing.
	 */
	private static RoomTabFragment instance;

	private static Fragment mFragment;
	public MyRoomFragment mMyRoomFragment;
	
	public static Area voiceArea;
	
	@SuppressLint({ "InflateParams", "HandlerLeak" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fram_main_tab, null);
		instance = this;

		// The field survives view recreation, so the same MyRoomFragment instance is reused.
		if (mMyRoomFragment == null) {
			mMyRoomFragment = new MyRoomFragment();
		}
		changeFragment(mMyRoomFragment,null);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (instance == this) {
			instance = null;
		}
	}

	public static void changeFragment(Fragment fragment, Area area) {
		if (instance != null) {
			mFragment = fragment;
			instance.add(fragment);
			// Overwritten on every push, and set to null for the initial MyRoomFragment.
			voiceArea = area;
		}
	}
	
	public static void backFragment() {

		if (instance != null) {
			mFragment = instance.back();
		}
	}
	
	public static Fragment getCurrentFragment() {

		// mFragment is not cleared in onDestroyView, so this returns the last recorded fragment
		// even when no instance is live.
		return mFragment;
	}
}
