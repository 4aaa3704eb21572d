/*
 * Builds a transparent, wrap-content popup that holds a two-page ViewPager of 33 clickable icons
 * and a row of dot indicators that follows the visible page. The constructor does all setup at
 * once: init inflates the frame and both pages, wires every icon to onClick, hands the pages to
 * PopWindowIconAdapter, and finally initDots creates one dot per page. Page changes reach
 * onPageSelected, which moves the highlight through setCurrentDot, with currentIndex as the shared
 * state. Tapping any icon dismisses the popup and passes the tapped view's resource entry name to
 * the listener given to setListener.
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
 * Acts as its own page-change and click listener, so the pager and all 33 icons report back to
 * this one object.
 */
public class PopWindowSceneIcon extends PopupWindow implements ViewPager.OnPageChangeListener, View.OnClickListener{
	private ViewPager viewPager;
	private List<View> viewList;
	/**
	 * The two inflated pages: view1 holds scene_icon_1 to scene_icon_18 and view2 holds
	 * scene_icon_19 to scene_icon_33, as setIconClick looks them up.
	 */
	private View view1, view2;
	private Context mContext;
	/**
	 * One indicator per page, indexed like viewList, so dots[i] belongs to page i.
	 */
	private View[] dots;
	/**
	 * Index of the dot that currently has the selected background; setCurrentDot reads it to know
	 * which dot to reset.
	 */
	private int currentIndex;
	private LinearLayout dotLayout;
	/**
	 * Receives the entry name of a tapped icon; it may stay null, and then a tap only closes the
	 * popup.
	 */
	private OnIconChangedListener listener;
	public PopWindowSceneIcon(Context context) {
		super(context);
		mContext = context;
		init();
	}
	private void init(){
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.window_icon_layout, null);
		dotLayout = (LinearLayout) view.findViewById(R.id.dot_layout);
		setContentView(view);
		// Both dimensions wrap the inflated frame, so the popup's size comes from
		// window_icon_layout.
		setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// Makes the popup focusable so it receives input focus while shown.
		setFocusable(true);
		// Fully transparent colour used as the window background, so only the content layout's own
		// drawing is visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		view1 = inflater.inflate(R.layout.window_icon_layout_item1, null);
		view2 = inflater.inflate(R.layout.window_icon_layout_item2, null);
		// Must run after both pages are inflated, because it searches view1 and view2; before that
		// they are null and the lookups would throw.
		setIconClick();
		viewList = new ArrayList<View>();
		viewList.add(view1);
		viewList.add(view2);
		// The adapter gets the same list that initDots later sizes the dots from, so the page
		// count and the dot count match.
		PopWindowIconAdapter adapter = new PopWindowIconAdapter(viewList);
		viewPager.setAdapter(adapter);
		// Every page selection is forwarded to onPageSelected, which keeps the dot row in step
		// with the pager.
		viewPager.setOnPageChangeListener(this);
		// Runs last because it needs both dotLayout and a filled viewList.
		initDots();
	}
	private void initDots(){
		// Sized from viewList, which has two entries here, giving two dots.
		dots = new View[viewList.size()];
		for(int i=0;i<viewList.size();i++){
			ImageView imageView = new ImageView(mContext);
			// Each dot is a 5 dip square with 1 dip start and end margins, with every size passed
			// through ScreenUtil.dip2px.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(5.0f), ScreenUtil.dip2px(5.0f));
			layoutParams.setMarginStart(ScreenUtil.dip2px(1.0f));
			layoutParams.setMarginEnd(ScreenUtil.dip2px(1.0f));
			imageView.setLayoutParams(layoutParams);
			imageView.setBackgroundResource(R.drawable.pop_window_icon_bg);
			// Added in page order, so the child order in dotLayout matches the page indices.
			dotLayout.addView(imageView);
			dots[i] = imageView;
		}
		// The pager starts on page 0, so the first dot starts highlighted.
		currentIndex = 0;
		dots[currentIndex].setBackgroundResource(R.drawable.pop_window_icon_bg_select);
	}
	private void setCurrentDot(int position){
		// Ignores indices outside 0 to size-1 and a repeat of the current page. Example: with
		// currentIndex 0 and position 1, dot 1 gets the selected background, dot 0 returns to the
		// plain one, and currentIndex becomes 1; a second call with 1 returns at once.
		if(position < 0 || position > viewList.size() -1 ||this.currentIndex == position)
			return;
		dots[position].setBackgroundResource(R.drawable.pop_window_icon_bg_select);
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
		// ViewPager passes the newly selected page index, which setCurrentDot turns into the dot
		// highlight.
		setCurrentDot(arg0);
	}

	private void setIconClick(){
		// Each id must exist in the page it is searched in; otherwise findViewById returns null
		// and the matching setOnClickListener call below throws NullPointerException.
		View sceneIconTV = view1.findViewById(R.id.scene_icon_1);
		View sceneIconMovie = view1.findViewById(R.id.scene_icon_2);
		View sceneIconVideo = view1.findViewById(R.id.scene_icon_3);
		View sceneIconDrama = view1.findViewById(R.id.scene_icon_4);
		View sceneIconDramaGos = view1.findViewById(R.id.scene_icon_5);
		View sceneIconConcert = view1.findViewById(R.id.scene_icon_6);
		View sceneIconSoccer = view1.findViewById(R.id.scene_icon_7);
		View sceneIconBeauty = view1.findViewById(R.id.scene_icon_8);
		View sceneIconGame = view1.findViewById(R.id.scene_icon_9);
		View sceneIuconSport = view1.findViewById(R.id.scene_icon_10);
		View sceneIconDance = view1.findViewById(R.id.scene_icon_11);
		View sceneIconCartoon = view1.findViewById(R.id.scene_icon_12);
		View sceneIconNews = view1.findViewById(R.id.scene_icon_13);
		View sceneIconLive = view1.findViewById(R.id.scene_icon_14);
		View sceneIconCuPad = view1.findViewById(R.id.scene_icon_15);
		View sceneIconMobile = view1.findViewById(R.id.scene_icon_16);
		View sceneIconSimu = view1.findViewById(R.id.scene_icon_17);
		View sceneIconVR = view1.findViewById(R.id.scene_icon_18);
		View sceneIconAirPlane = view2.findViewById(R.id.scene_icon_19);
		View sceneIconDaBaoFa = view2.findViewById(R.id.scene_icon_20);
		View sceneIconDriver = view2.findViewById(R.id.scene_icon_21);
		View sceneIconHelicopter = view2.findViewById(R.id.scene_icon_22);
		View sceneIconPlane = view2.findViewById(R.id.scene_icon_23);
		View sceneIconRoboAir = view2.findViewById(R.id.scene_icon_24);
		View sceneIconTankSpada = view2.findViewById(R.id.scene_icon_25);
		View sceneIconZhaJiJi = view2.findViewById(R.id.scene_icon_26);
		View sceneIconZoro = view2.findViewById(R.id.scene_icon_27);
		View sceneIconDog = view2.findViewById(R.id.scene_icon_28);
		View sceneIconLamp = view2.findViewById(R.id.scene_icon_29);
		View sceneIconCapsule = view2.findViewById(R.id.scene_icon_30);
		View sceneIconBicycle = view2.findViewById(R.id.scene_icon_31);
		View sceneIconRai = view2.findViewById(R.id.scene_icon_32);
		View sceneIconPlaneGirl = view2.findViewById(R.id.scene_icon_33);

		// All 33 icons share this one listener, and onClick tells them apart only by view id.
		sceneIconTV.setOnClickListener(this);
		sceneIconMovie.setOnClickListener(this);
		sceneIconVideo.setOnClickListener(this);
		sceneIconDrama.setOnClickListener(this);
		sceneIconDramaGos.setOnClickListener(this);
		sceneIconConcert.setOnClickListener(this);
		sceneIconSoccer.setOnClickListener(this);
		sceneIconBeauty.setOnClickListener(this);
		sceneIconGame.setOnClickListener(this);
		sceneIuconSport.setOnClickListener(this);
		sceneIconDance.setOnClickListener(this);
		sceneIconCartoon.setOnClickListener(this);
		sceneIconNews.setOnClickListener(this);
		sceneIconLive.setOnClickListener(this);
		sceneIconCuPad.setOnClickListener(this);
		sceneIconMobile.setOnClickListener(this);
		sceneIconSimu.setOnClickListener(this);
		sceneIconVR.setOnClickListener(this);
		sceneIconAirPlane.setOnClickListener(this);
		sceneIconDaBaoFa.setOnClickListener(this);
		sceneIconDriver.setOnClickListener(this);
		sceneIconHelicopter.setOnClickListener(this);
		sceneIconPlane.setOnClickListener(this);
		sceneIconRoboAir.setOnClickListener(this);
		sceneIconTankSpada.setOnClickListener(this);
		sceneIconZhaJiJi.setOnClickListener(this);
		sceneIconZoro.setOnClickListener(this);
		sceneIconDog.setOnClickListener(this);
		sceneIconLamp.setOnClickListener(this);
		sceneIconCapsule.setOnClickListener(this);
		sceneIconBicycle.setOnClickListener(this);
		sceneIconRai.setOnClickListener(this);
		sceneIconPlaneGirl.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Closes the popup before notifying, so the listener runs with the popup already
		// dismissed.
		dismiss();
		// Passes the id's entry name rather than the number: a tap on the view with id
		// R.id.scene_icon_7 yields "scene_icon_7".
		if(listener != null)
			listener.onIconChanged(mContext.getResources().getResourceEntryName(v.getId()));
	}

	/**
	 * Replaces any earlier listener; passing null leaves taps that only dismiss.
	 */
	public void setListener(OnIconChangedListener listener) {
		this.listener = listener;
	}
	/**
	 * Callback for icon taps; iconResName is the resource entry name of the tapped view's id.
	 */
	public interface OnIconChangedListener{
		public void onIconChanged(String iconResName);
	}
}
