/*
 * Hosts the security pages in a swipeable pager with a tab strip, and publishes itself through a
 * static field so that child pages can reach it.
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
import com.valravia.intelligent.adapter.pager.SecurityFragmentAdapter;

public class SecurityFragment extends BaseFragment{
    
    private PagerSlidingTabStrip mTabs;
    private ViewPager mPager;
    private SecurityFragmentAdapter mAdapter;
    /**
     * Set in onCreateView, so getInstance returns null until this fragment's view has first been
     * created.
     */
    public static SecurityFragment instance;
    
    public static SecurityFragment getInstance(){
		return instance;
    }
    
	@SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fram_security, null);
        instance = this;
        mTabs = (PagerSlidingTabStrip) contentView.findViewById(R.id.tabs);
        mPager = (ViewPager) contentView.findViewById(R.id.pager);
        mAdapter = new SecurityFragmentAdapter(getActivity(), getChildFragmentManager());
        mPager.setAdapter(mAdapter);
        // Keeps up to ten pages on each side of the current one alive instead of destroying them.
        mPager.setOffscreenPageLimit(10);
        mTabs.setViewPager(mPager);
        
        Bundle bundle = getArguments();
        if (bundle != null) {
            int action = bundle.getInt("action", 0);
            // Arguments carrying action 1 open the third page, at index 2.
            if (action == 1) {
                mPager.setCurrentItem(2);
            }
        }
        
        return contentView;
    }

	/**
	 * Posts the tab strip redraw onto the UI thread, so it can be called from any thread.
	 */
	public void refreshAlarm(){
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mTabs.notifyDataSetChanged();
			}
		});
		
	}
	

}
