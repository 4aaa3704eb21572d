/*
 * Builds the paged content for EinkEstpDialogView dialogs. init, called once from the constructor,
 * cuts the integer list into groups of four and turns each group into one view, and the ViewPager
 * is then given those same view objects. The views are never rebuilt, so instantiateItem and
 * destroyItem only attach and detach them, and isViewFromObject matches by identity because each
 * page's key is its view.
 */
package com.valravia.intelligent.adapter.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.widget.EinkEstpDialogView;

import java.util.ArrayList;
import java.util.List;

public class EinkEstpDialogPagerAdapter extends PagerAdapter {
	private Context mContext;
	
	List<EinkEstpDialogView> mFragmentList = new ArrayList<EinkEstpDialogView>();
	
	private List<Integer> mEinkInfo;
	private int mKid;
	
	public EinkEstpDialogPagerAdapter(Context context,List<Integer> info,int kid) {
		mContext = context;
		mEinkInfo = info;
		mKid = kid;
		init();
	}
	
	private void init(){
		
		// With no entries the adapter keeps the empty list from the field initializer and reports
		// zero pages.
		if(ListUtils.isEmpty(mEinkInfo)){
			return;
		}
		
		mFragmentList = new ArrayList<EinkEstpDialogView>();
		
		int fragSize = mEinkInfo.size();
		// Rounds up: 4 entries make exactly 1 page, while 5 entries make 5/4 = 1 plus 1, so 2
		// pages.
		int fragmentSize = (fragSize / 4);
		
		if(fragSize % 4 != 0)
			fragmentSize ++;
		
		for(int i = 0; i < fragmentSize; i ++){
			List<Integer> datas = new ArrayList<Integer>();
			// The inner loop runs from the page's first index i*4 to the end of the list, and
			// zeros fill the group only when fewer than four entries were copied. With 5 entries,
			// page 0 holds all five and page 1 holds entry 4 and three zeros.
			for(int j = (i+1)*4 - 4; j < mEinkInfo.size(); j++){
				datas.add(mEinkInfo.get(j));
			}
			if(datas.size() < 4){
				for(int k = datas.size(); k < 4; k ++){
					datas.add(0);
				}
			}
			EinkEstpDialogView fragment = new EinkEstpDialogView(mContext,datas,i,mKid);
			mFragmentList.add(fragment);
		}
		
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mFragmentList.get(position));
		return mFragmentList.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// Removal happens only when position falls inside the prebuilt list.
		if(mFragmentList.size() > position){
			((ViewPager) container).removeView(this.mFragmentList.get(position));
		}

		
	}

}
