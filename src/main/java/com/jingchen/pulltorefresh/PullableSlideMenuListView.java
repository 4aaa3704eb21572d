/*
 * Adds pull-to-refresh edge checks to the slide-menu list view. canPullDown and canPullUp say
 * whether the list sits at its top or bottom edge, and both refuse while a row menu is sliding. An
 * empty list allows both pulls.
 */
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.valravia.intelligent.widget.SlideMenuListView;

public class PullableSlideMenuListView extends SlideMenuListView implements Pullable 
{
	public PullableSlideMenuListView(Context context) 
	{
		super(context);
	}
	
	public PullableSlideMenuListView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public PullableSlideMenuListView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	/**
	 * getTop() >= 0 means the first row is not scrolled partly above the top edge.
	 */
	public boolean canPullDown() 
	{
		if (getCount() == 0) 
		{
			// 没有item的时候也可以下拉刷新
			return true;
		} 
		else if (getFirstVisiblePosition() == 0&& getChildAt(0).getTop() >= 0&&!super.isSliding()) 
		{
			// 滑到ListView的顶部了
			return true;
		}
		else
			return false;
	}

	/**
	 * getChildAt indexes visible children only, so the last row's view is at lastVisible minus
	 * firstVisible. For example, rows 10 to 14 shown out of 15 gives child 4, whose bottom must
	 * not pass the measured height.
	 */
	public boolean canPullUp() 
	{
		if (getCount() == 0) 
		{
			// 没有item的时候也可以上拉加载
			return true;
		}
		else if (getLastVisiblePosition() == getCount() - 1&&getChildAt(getLastVisiblePosition()-getFirstVisiblePosition())!=null&&getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getBottom() <= getMeasuredHeight()&&!super.isSliding()) 
		{
			// 滑到底底部了
			if (getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) != null) 
			{
				return true;
			}
		}
		return false;
	}
}
