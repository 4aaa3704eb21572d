/*
 * Feeds a ViewPager from a list of prebuilt page views, and each view is also its page key, so
 * isViewFromObject is a plain identity check.
 */
package com.valravia.intelligent.adapter.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 图标选择弹窗的翻页适配器：每页是一个已经生成好的图标页视图。
 */
public class PopWindowIconAdapter extends PagerAdapter {

    private List<View> mViewList;

    public PopWindowIconAdapter(List<View> viewList) {
        mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same View instance is added each time its page is built, so destroyItem must remove
        // it first or addView would throw because the view still has a parent.
        View view = mViewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
