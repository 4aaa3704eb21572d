/*
 * Builds a popup offering 45 icons, with ids video_tv_station_1 to video_tv_station_45, spread
 * over three ViewPager pages of 15 each, and one dot per page marking the page in view. init sets
 * up the transparent wrap-content window, inflates the shared frame and the three pages, attaches
 * onClick to every icon, gives the page list to PopWindowIconAdapter, and creates the dots last.
 * Selecting a page calls setCurrentDot, which swaps the highlighted dot and updates currentIndex.
 * A tap dismisses the popup and reports the tapped view's resource entry name through
 * OnIconChangedListener.
 */
package com.valravia.intelligent.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.pager.PopWindowIconAdapter;
import com.valravia.intelligent.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the page-change listener for its pager and the click listener for all 45 icons.
 */
public class PopWindowTVChannelIcon extends PopupWindow implements ViewPager.OnPageChangeListener, View.OnClickListener{
	private ViewPager viewPager;
	private List<View> viewList;
	/**
	 * Three pages: view1 holds ids 1 to 15, view2 holds 16 to 30 and view3 holds 31 to 45.
	 */
	private View view1, view2, view3;
	private Context mContext;
	/**
	 * dots[i] is the indicator for page i, and the array length equals viewList.size().
	 */
	private View[] dots;
	/**
	 * Records which dot has the selected background; only initDots and setCurrentDot write it.
	 */
	private int currentIndex;
	private LinearLayout dotLayout;
	/**
	 * Null until setListener is called; while null, a tap just closes the popup.
	 */
	private OnIconChangedListener listener;
	public PopWindowTVChannelIcon(Context context) {
		super(context);
		mContext = context;
		init();
	}
	private void init(){
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// The same frame layout the scene-icon popup uses; it must contain dot_layout and
		// viewpager, or those fields stay null and later calls on them throw.
		View view = inflater.inflate(R.layout.window_icon_layout, null);
		dotLayout = (LinearLayout) view.findViewById(R.id.dot_layout);
		setContentView(view);
		setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// Makes the popup focusable so it receives focus while shown.
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// A transparent drawable as the window background, so nothing is drawn behind the content.
		setBackgroundDrawable(dw);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		// Three page layouts inflated without a parent; the pager adapter receives them through
		// viewList.
		view1 = inflater.inflate(R.layout.window_tv_channel_icon_layout_item1, null);
		view2 = inflater.inflate(R.layout.window_tv_channel_icon_layout_item2, null);
		view3 = inflater.inflate(R.layout.window_tv_channel_icon_layout_item3, null);
		// Has to follow the three inflate calls, because it searches view1, view2 and view3 for
		// the station ids.
		setIconClick();
		viewList = new ArrayList<View>();
		viewList.add(view1);
		viewList.add(view2);
		// The list order sets the page order: view1 is page 0 and view3 is page 2.
		viewList.add(view3);
		PopWindowIconAdapter adapter = new PopWindowIconAdapter(viewList);
		viewPager.setAdapter(adapter);
		// From here on, page selections flow into onPageSelected.
		viewPager.setOnPageChangeListener(this);
		// Runs last because it sizes the dot array from viewList, so all three pages must already
		// be added.
		initDots();
	}
	private void initDots(){
		// Three pages give three dots here.
		dots = new View[viewList.size()];
		for(int i=0;i<viewList.size();i++){
			ImageView imageView = new ImageView(mContext);
			// A 5 by 5 dip indicator with 1 dip start and end margins, each passed through
			// ScreenUtil.dip2px.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(5.0f), ScreenUtil.dip2px(5.0f));
			layoutParams.setMarginStart(ScreenUtil.dip2px(1.0f));
			layoutParams.setMarginEnd(ScreenUtil.dip2px(1.0f));
			imageView.setLayoutParams(layoutParams);
			imageView.setBackgroundResource(R.drawable.pop_window_icon_bg);
			dotLayout.addView(imageView);
			// Kept in the array so setCurrentDot can change a dot's background by page index.
			dots[i] = imageView;
		}
		// Page 0 shows first, so its dot starts selected and currentIndex matches it.
		currentIndex = 0;
		dots[currentIndex].setBackgroundResource(R.drawable.pop_window_icon_bg_select);
	}
	private void setCurrentDot(int position){
		// Returns without change for an index below 0, an index above 2 with three pages, or an
		// index equal to currentIndex. Moving from page 2 to page 1 selects dots[1], resets
		// dots[2] and stores 1.
		if(position < 0 || position > viewList.size() -1 ||this.currentIndex == position)
			return;
		dots[position].setBackgroundResource(R.drawable.pop_window_icon_bg_select);
		// The guard has already ruled out position equal to currentIndex, so these two calls
		// change different dots.
		dots[currentIndex].setBackgroundResource(R.drawable.pop_window_icon_bg);
		currentIndex = position;
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Forwards the pager's selected index to the dot row.
		setCurrentDot(arg0);
	}

	private void setIconClick(){
		// Each lookup must search the page that contains the id; a null result makes the later
		// setOnClickListener call throw NullPointerException.
		View tvStation1 = view1.findViewById(R.id.video_tv_station_1);
		View tvStation2 = view1.findViewById(R.id.video_tv_station_2);
		View tvStation3 = view1.findViewById(R.id.video_tv_station_3);
		View tvStation4 = view1.findViewById(R.id.video_tv_station_4);
		View tvStation5 = view1.findViewById(R.id.video_tv_station_5);
		View tvStation6 = view1.findViewById(R.id.video_tv_station_6);
		View tvStation7 = view1.findViewById(R.id.video_tv_station_7);
		View tvStation8 = view1.findViewById(R.id.video_tv_station_8);
		View tvStation9 = view1.findViewById(R.id.video_tv_station_9);
		View tvStation10 = view1.findViewById(R.id.video_tv_station_10);
		View tvStation11 = view1.findViewById(R.id.video_tv_station_11);
		View tvStation12 = view1.findViewById(R.id.video_tv_station_12);
		View tvStation13 = view1.findViewById(R.id.video_tv_station_13);
		View tvStation14 = view1.findViewById(R.id.video_tv_station_14);
		View tvStation15 = view1.findViewById(R.id.video_tv_station_15);
		// Ids 16 to 30 are looked up in the second page.
		View tvStation16 = view2.findViewById(R.id.video_tv_station_16);
		View tvStation17 = view2.findViewById(R.id.video_tv_station_17);
		View tvStation18 = view2.findViewById(R.id.video_tv_station_18);
		View tvStation19 = view2.findViewById(R.id.video_tv_station_19);
		View tvStation20 = view2.findViewById(R.id.video_tv_station_20);
		View tvStation21 = view2.findViewById(R.id.video_tv_station_21);
		View tvStation22 = view2.findViewById(R.id.video_tv_station_22);
		View tvStation23 = view2.findViewById(R.id.video_tv_station_23);
		View tvStation24 = view2.findViewById(R.id.video_tv_station_24);
		View tvStation25 = view2.findViewById(R.id.video_tv_station_25);
		View tvStation26 = view2.findViewById(R.id.video_tv_station_26);
		View tvStation27 = view2.findViewById(R.id.video_tv_station_27);
		View tvStation28 = view2.findViewById(R.id.video_tv_station_28);
		View tvStation29 = view2.findViewById(R.id.video_tv_station_29);
		View tvStation30 = view2.findViewById(R.id.video_tv_station_30);
		// Ids 31 to 45 are looked up in the third page.
		View tvStation31 = view3.findViewById(R.id.video_tv_station_31);
		View tvStation32 = view3.findViewById(R.id.video_tv_station_32);
		View tvStation33 = view3.findViewById(R.id.video_tv_station_33);
		View tvStation34 = view3.findViewById(R.id.video_tv_station_34);
		View tvStation35 = view3.findViewById(R.id.video_tv_station_35);
		View tvStation36 = view3.findViewById(R.id.video_tv_station_36);
		View tvStation37 = view3.findViewById(R.id.video_tv_station_37);
		View tvStation38 = view3.findViewById(R.id.video_tv_station_38);
		View tvStation39 = view3.findViewById(R.id.video_tv_station_39);
		View tvStation40 = view3.findViewById(R.id.video_tv_station_40);
		View tvStation41 = view3.findViewById(R.id.video_tv_station_41);
		View tvStation42 = view3.findViewById(R.id.video_tv_station_42);
		View tvStation43 = view3.findViewById(R.id.video_tv_station_43);
		View tvStation44 = view3.findViewById(R.id.video_tv_station_44);
		View tvStation45 = view3.findViewById(R.id.video_tv_station_45);

		// Every station view gets this same listener, and onClick tells them apart only by id.
		tvStation1.setOnClickListener(this);
		tvStation2.setOnClickListener(this);
		tvStation3.setOnClickListener(this);
		tvStation4.setOnClickListener(this);
		tvStation5.setOnClickListener(this);
		tvStation6.setOnClickListener(this);
		tvStation7.setOnClickListener(this);
		tvStation8.setOnClickListener(this);
		tvStation9.setOnClickListener(this);
		tvStation10.setOnClickListener(this);
		tvStation11.setOnClickListener(this);
		tvStation12.setOnClickListener(this);
		tvStation13.setOnClickListener(this);
		tvStation14.setOnClickListener(this);
		tvStation15.setOnClickListener(this);
		tvStation16.setOnClickListener(this);
		tvStation17.setOnClickListener(this);
		tvStation18.setOnClickListener(this);
		tvStation19.setOnClickListener(this);
		tvStation20.setOnClickListener(this);
		tvStation21.setOnClickListener(this);
		tvStation22.setOnClickListener(this);
		tvStation23.setOnClickListener(this);
		tvStation24.setOnClickListener(this);
		tvStation25.setOnClickListener(this);
		tvStation26.setOnClickListener(this);
		tvStation27.setOnClickListener(this);
		tvStation28.setOnClickListener(this);
		tvStation29.setOnClickListener(this);
		tvStation30.setOnClickListener(this);
		tvStation31.setOnClickListener(this);
		tvStation32.setOnClickListener(this);
		tvStation33.setOnClickListener(this);
		tvStation34.setOnClickListener(this);
		tvStation35.setOnClickListener(this);
		tvStation36.setOnClickListener(this);
		tvStation37.setOnClickListener(this);
		tvStation38.setOnClickListener(this);
		tvStation39.setOnClickListener(this);
		tvStation40.setOnClickListener(this);
		tvStation41.setOnClickListener(this);
		tvStation42.setOnClickListener(this);
		tvStation43.setOnClickListener(this);
		tvStation44.setOnClickListener(this);
		tvStation45.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Dismissal comes first, then the listener is called.
		dismiss();
		// A tap on the view with id R.id.video_tv_station_12 hands "video_tv_station_12" to the
		// listener, because getResourceEntryName drops the package and type parts.
		if(listener != null)
			listener.onIconChanged(mContext.getResources().getResourceEntryName(v.getId()));
	}

	/**
	 * Overwrites any previous listener; null stops notification, but taps still dismiss the popup.
	 */
	public void setListener(OnIconChangedListener listener) {
		this.listener = listener;
	}
	/**
	 * Callback for a station tap; it receives the entry name of the tapped view's id.
	 */
	public interface OnIconChangedListener{
		public void onIconChanged(String iconResName);
	}
}
