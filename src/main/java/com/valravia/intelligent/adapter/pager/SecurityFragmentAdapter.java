/*
 * Supplies four pager pages, each backed by one fragment type, along with a title for each.
 * getItem builds each fragment on first request and keeps it in a field, so later requests for the
 * same position return that same object. getPageTitle maps the same positions to string resources
 * through the stored context.
 */
package com.valravia.intelligent.adapter.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valravia.intelligent.R;
import com.valravia.intelligent.fragment.BaseFragment;
import com.valravia.intelligent.fragment.SecurityAlarmRecordFragment;
import com.valravia.intelligent.fragment.SecurityManualQueryFragment;
import com.valravia.intelligent.fragment.SecurityRealPlayFragment;
import com.valravia.intelligent.fragment.SecurityStatusFragment;

/**
 * @description:安防页面pagerAdapter
 */
public class SecurityFragmentAdapter extends FragmentPagerAdapter {
	/**
	 * Page count. It must stay equal to the number of positions handled in getItem and
	 * getPageTitle, which is 0 to 3.
	 */
	private int mCount = 4;
	/**
	 * Kept only to resolve title strings in getPageTitle.
	 */
	private Context mContext;
	private SecurityStatusFragment mSecurityStatusFragment;
	private SecurityRealPlayFragment mSecurityRealPlayFragment;
	private SecurityAlarmRecordFragment mSecurityAlarmRecordFragment;
	private SecurityManualQueryFragment mSecurityManualQueryFragment;

	public SecurityFragmentAdapter(Context context, FragmentManager fragmentManager) {
		super(fragmentManager);
		mContext = context;
	}

	@Override
	public Fragment getItem(int position) {
		// A position outside 0..3 falls through to default and returns null.
		BaseFragment fragment = null;
		switch (position) {
		case 0:
			// Lazily created, and the cached instance is returned on every later call for position
			// 0. The other cases follow the same pattern.
			if (mSecurityStatusFragment == null) {
				mSecurityStatusFragment = new SecurityStatusFragment();
			}
			fragment = mSecurityStatusFragment;
			break;
		case 1:
			if (mSecurityRealPlayFragment == null) {
				mSecurityRealPlayFragment = new SecurityRealPlayFragment();
			}
			fragment = mSecurityRealPlayFragment;
			break;
		case 2:
			if (mSecurityAlarmRecordFragment == null) {
				mSecurityAlarmRecordFragment = new SecurityAlarmRecordFragment();
			}
			fragment = mSecurityAlarmRecordFragment;
			break;
		case 3:
			if (mSecurityManualQueryFragment == null) {
				mSecurityManualQueryFragment = new SecurityManualQueryFragment();
			}
			fragment = mSecurityManualQueryFragment;
			break;

		default:
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// An unknown position yields an empty title rather than null.
		String title = "";
		switch (position) {
		case 0:
			title = mContext.getString(R.string.security_security_status);
			break;
		case 1:
			title = mContext.getString(R.string.security_real_play);
			break;
		case 2:
			title = mContext.getString(R.string.security_alarm_record);
			break;
		case 3:
			title = mContext.getString(R.string.security_manual_query);
			break;

		default:
			break;
		}
		return title;
	}
}
