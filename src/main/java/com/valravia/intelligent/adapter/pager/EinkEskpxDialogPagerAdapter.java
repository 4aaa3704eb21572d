/*
 * Splits a list of integers into pages of four, builds one EinkEskpxDialogView per page up front
 * and serves those views to a ViewPager. init runs once from the constructor, and after that the
 * page list does not change. instantiateItem and destroyItem only add and remove the prebuilt
 * views, and each view is also its own key object, which isViewFromObject compares by identity.
 */
package com.valravia.intelligent.adapter.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.widget.EinkEskpxDialogView;

import java.util.ArrayList;
import java.util.List;

public class EinkEskpxDialogPagerAdapter extends PagerAdapter {
	private Context mContext;
	private List<Integer> mEinkInfo;
	private int mKid;
	List<EinkEskpxDialogView> mFragmentList = new ArrayList<EinkEskpxDialogView>();
	
	public EinkEskpxDialogPagerAdapter(Context context,List<Integer> info,int kid) {
		mContext = context;
		mEinkInfo = info;
		mKid = kid;
		
		init();
	}
	
	private void init(){
		// An empty or null list keeps the empty list from the field initializer, so getCount
		// returns 0.
		if(ListUtils.isEmpty(mEinkInfo)){
			return;
		}
		
		mFragmentList = new ArrayList<EinkEskpxDialogView>();
		
		int fragSize = mEinkInfo.size();
		// The page count is size/4 rounded up: 9 entries give 9/4 = 2, plus 1 for the remainder,
		// so 3 pages.
		int fragmentSize = (fragSize / 4);
		if(fragSize % 4 != 0)
			fragmentSize ++;
		
		for(int i = 0; i < fragmentSize; i ++){
			List<Integer> datas = new ArrayList<Integer>();
			// Each page copies every entry from index i*4 to the end of the list, then pads with
			// zeros up to four. With 6 entries, page 0 gets all six and page 1 gets entries 4 and
			// 5 plus two zeros.
			for(int j = (i+1)*4 - 4; j < mEinkInfo.size(); j++){
				datas.add(mEinkInfo.get(j));
			}
			if(datas.size() < 4){
				for(int k = datas.size(); k < 4; k ++){
					datas.add(0);
				}
			}
			EinkEskpxDialogView fragment = new EinkEskpxDialogView(mContext,datas,i,mKid);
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
// The bounds check skips removal for positions past the prebuilt list.
if(mFragmentList.size() > position){
	((ViewPager) container).removeView(this.mFragmentList.get(position));
}
	}

}
