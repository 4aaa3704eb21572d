/*
 * Draws one dot per page into a LinearLayout and highlights the dot for the page the ViewPager
 * selects. The constructor adds all dots at once, highlights the first and keeps them in
 * dotViewLists. onPageSelected then repaints every dot. Only page selection matters here, so the
 * scroll callbacks are left empty.
 */
package com.valravia.intelligent.adapter.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valravia.intelligent.R;

import java.util.ArrayList;
import java.util.List;

public class RoomCDMPagerIndicator implements ViewPager.OnPageChangeListener {
	private Context context;
	private int size;
	private LinearLayout dotLayout;
	private ViewPager viewPager;
	private int img1 = R.drawable.view_pager_true;
	private int img2 = R.drawable.view_pager_flase;
	private List<ImageView> dotViewLists = new ArrayList<ImageView>();
	/**
	 * Dot width and height are in pixels, because LayoutParams sizes are pixel values; the margins
	 * of 6 are pixels too.
	 */
	private int imgSize = 20;

	public RoomCDMPagerIndicator(Context context, ViewPager viewPager,
			LinearLayout dotLayout, int size) {
		this.context = context;
		this.viewPager = viewPager;
		this.dotLayout = dotLayout;
		this.size = size;
		for (int i = 0; i < size; i++) {
			ImageView dotView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			params.leftMargin = 6;
			params.rightMargin = 6;
			params.height = imgSize;
			params.width = imgSize;
			if (i == 0) {
				dotView.setBackgroundResource(img1);
			} else {
				dotView.setBackgroundResource(img2);
			}
			dotLayout.addView(dotView, params);
			dotViewLists.add(dotView);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < size; i++) {
			// Taking the position modulo size lets a looping pager with a huge page count drive a
			// few dots: with 4 dots, page 10 lights dot 2. With size 0 the loop body never runs,
			// so no division by zero happens.
			if (position % size == i) {
				dotViewLists.get(i).setBackgroundResource(img1);
			} else {
				dotViewLists.get(i).setBackgroundResource(img2);
			}
		}
	}

}
