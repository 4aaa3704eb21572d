/*
 * Turns a list of banners into RollViewPagerRecommend views for a ViewPager, with optional endless
 * looping. packedData builds the views once from the constructor and repeats the banner set until
 * there are at least four views; mSize records how many there are. When looping, getCount reports
 * Integer.MAX_VALUE, and getPosition folds every pager position back into the view list with a
 * modulo. instantiateItem and destroyItem therefore reuse the same few views again and again.
 */
package com.valravia.intelligent.adapter.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valravia.intelligent.fragment.RollViewPagerRecommend;
import com.valravia.intelligent.model.Banner;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class RollViewPagerAdapter extends PagerAdapter {


	public int mSize;
	public boolean mIsInfiniteLoop; // 是否循环
	public Context mContext;
	private List<Banner.BannerInfo> mBanners;
	public List<View> mListViews;
	

	public RollViewPagerAdapter(Context context,List<Banner.BannerInfo> banners, boolean isInfiniteLoop) {
		mContext = context;
		mBanners = banners;
		this.mIsInfiniteLoop = isInfiniteLoop;
		packedData();
	}
	
	private void packedData(){
		mListViews = new ArrayList<View>();
		if (!ListUtils.isEmpty(mBanners)) {
			for (int i = 0; i < mBanners.size(); i++) {
				mListViews.add(new RollViewPagerRecommend(mContext,mBanners
						.get(i)));
			}
			// Each pass appends the whole banner set again until four views exist: 1 banner gives
			// 4 views, 2 give 4, 3 give 6, and 4 or more are left as they are. The copies keep
			// neighbouring pager positions on separate View objects, since one view cannot be
			// added to the pager twice.
			if (mListViews.size() < 4) {
				for (int i = 0; i < mBanners.size(); i++) {
					mListViews.add(new RollViewPagerRecommend(mContext,mBanners
							.get(i)));
				}
			}
			if (mListViews.size() < 4) {
				for (int i = 0; i < mBanners.size(); i++) {
					mListViews.add(new RollViewPagerRecommend(mContext,mBanners
							.get(i)));
				}
			}
			if (mListViews.size() < 4) {
				for (int i = 0; i < mBanners.size(); i++) {
					mListViews.add(new RollViewPagerRecommend(mContext,mBanners
							.get(i)));
				}
			}
		}
		// mSize counts the padded views, not the banners, so the modulo cycles through the copies
		// as well.
		mSize = ListUtils.getSize(mListViews);
	}

	@Override
	public int getCount() {
		// 为了滑动的循环使用 返回的数量 定义成了int的最大值；
		return mIsInfiniteLoop && mSize > 0 ? Integer.MAX_VALUE : mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mListViews.get(getPosition(position)),
				0);
		return mListViews.get(getPosition(position));
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		int p = getPosition(position);
		
		if(mListViews.size() > p){
			((ViewPager) container).removeView(mListViews.get(p));
		}
	}

	/**
	 * With looping on and 4 views, position 9 maps to view 1. mSize is 0 only when getCount also
	 * returns 0, so no page is instantiated and the modulo never runs with a zero divisor.
	 */
	private int getPosition(int position) {
		// 返回取模后的运算结果
		return mIsInfiniteLoop ? position % mSize : position;
	}

	/**
	 * Returns the original banners, not the padded view list.
	 */
	public List<?> getData() {

		return mBanners;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
		return POSITION_NONE;
	}
}
