/*
 * Hosts the scene editor for one area. It reads the area's scene from the "info" argument and
 * publishes itself through the static INSTANCE, so the page fragments can read mInfo. It then
 * fills a tabbed ViewPager whose pages are built for that area's id.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.pager.SceneEditPagerAdapter;
import com.valravia.intelligent.model.SceneEdit;

public class SceneEditRoomFragment extends BaseFragment {

	public static SceneEditRoomFragment INSTANCE;
	public SceneEdit.SceneEditArea mInfo;
	private PagerSlidingTabStrip mTabs;
	private ViewPager mPager;
	private SceneEditPagerAdapter mAdapter;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Published before the pager is built, because every page reads mInfo through INSTANCE
		// when it creates its view.
		INSTANCE = this;
		View view = inflater.inflate(R.layout.activity_scene_edit_room,
				null);
		mInfo = (SceneEdit.SceneEditArea) getArguments()
				.getSerializable("info");
		// Without scene data the hosting activity is finished and the bare layout returned, with
		// no pager set up.
		if (null == mInfo) {
			getActivity().finish();
			return view;
		}
		mTabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		mPager = (ViewPager) view.findViewById(R.id.pager);
		mAdapter = new SceneEditPagerAdapter(getActivity(),
				getChildFragmentManager(), mInfo.getArea().getAreaId());
		mPager.setAdapter(mAdapter);
		// A limit of 100 keeps the pager from destroying off-screen pages, so each page's fragment
		// and list stay alive while other tabs are shown.
		mPager.setOffscreenPageLimit(100);
		mTabs.setViewPager(mPager);
		return view;
	}

}
