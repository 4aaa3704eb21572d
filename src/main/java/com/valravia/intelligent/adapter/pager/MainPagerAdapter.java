/*
 * Supplies the four fragments of the main screen pager in a fixed order: room tabs, security,
 * missions and settings. init builds the list once from the constructor. The security slot depends
 * on whether AreaDB holds a security-role area for the last connected mainframe code. getItem and
 * getCount only read the list, so the page layout is decided when the adapter is created.
 */
package com.valravia.intelligent.adapter.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valravia.intelligent.db.AreaDB;
import com.valravia.intelligent.fragment.MissionFragment;
import com.valravia.intelligent.fragment.RoomTabFragment;
import com.valravia.intelligent.fragment.SecurityFragment;
import com.valravia.intelligent.fragment.SettingFragment;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Area;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {

	List<Fragment> mFragmentList;
	private Context mContext;
	private RoomTabFragment mRoomTabFragment;
	private SecurityFragment mSecurityFragment;
	private MissionFragment mMissionFragment;
	private SettingFragment mSettingFragment;
	public MainPagerAdapter(Context mContext,FragmentManager fm) {
		super(fm);
		this.mContext = mContext;
		init();
	}

	private void init(){
		mFragmentList = new ArrayList<Fragment>();
		if(null == mRoomTabFragment){
			mRoomTabFragment = new RoomTabFragment();
		}
		if(null == mSecurityFragment){
			mSecurityFragment = new SecurityFragment();
		}
		if(null == mMissionFragment){
			mMissionFragment = new MissionFragment();
		}
		if(null == mSettingFragment){	
			mSettingFragment = new SettingFragment();
		}
		mFragmentList.add(mRoomTabFragment);
		
		/*
		 * 查看该已连网关有无布防角色权限，有则返回布防界面。
		 */
		AreaDB mAreaDB = new AreaDB();
		// The lookup uses the last connected mainframe code and the fixed security role id, and
		// the database helper is disposed right after this single query.
		Area areaSecurity = mAreaDB.getAreaById(ConnMfManager
				.getLastMainframeCode(), Area.SECURITY_ROLE_ID);
		mAreaDB.dispose();
		if (null == areaSecurity) {// 没权限，用空白类填充
			// A plain Fragment keeps the list at four entries, so missions and settings stay at
			// positions 2 and 3 whether or not security is shown.
			mFragmentList.add(new Fragment());
		} else {
			mFragmentList.add(mSecurityFragment);
		}
		
		mFragmentList.add(mMissionFragment);
		mFragmentList.add(mSettingFragment);
	}
	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for
		// that position, so the instances in this list are the ones first shown.
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}

}
