/*
 * Shows a bottom-anchored, full-width remote-control panel for one device, built from three
 * swipeable pages: a number pad, a menu and navigation pad, and up to six custom buttons. Each
 * button click vibrates and then passes a command string with the device id to
 * ICSControl.ctrlDevice. When a swipe ends, the scroll view is animated to the nearest whole page
 * and the matching indicator dot is highlighted. On first show the dialog opens on the middle
 * page. The current page index is shared between the show listener and the scroll snapping.
 */
package com.valravia.intelligent.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.ProHoriScrollView;

import java.util.HashMap;
import java.util.List;

/**
 * Listens to its own horizontal scroll view for page snapping, to its own show event for the
 * initial page, and to every control button for clicks.
 */
public class VideoAmplifierSeniroDialog extends Dialog implements
		ProHoriScrollView.OnScrollListener,DialogInterface.OnShowListener, View.OnClickListener {
	
	/**
	 * Whether the dialog is being shown for the first time
	 */
	private boolean mIsFirst = true;

	/**
	 * Controls on the menu page (v2); each sends a fixed command keyword on click.
	 */
	private TextView mBackBtn;
	private TextView mHomeBtn;
	private TextView mMenuBtn;
	private TextView mSetupBtn;
	
	private TextView mPlayBtn;
	private TextView mPauseBtn;
	private TextView mFastbackBtn;
	private TextView mFastgoBtn;
	private TextView mBounceBtn;
	private TextView mJumpBtn;
	private TextView mStopBtn;
	
	private ImageView mChUpBtn;
	private ImageView mChDownBtn;
	private ImageView mUpBtn;
	private ImageView mDownBtn;
	private ImageView mLeftBtn;
	private ImageView mRightBtn;
	private ImageView mOkBtn;

	/**
	 * Digit keys on the number page (v1); key N sends "numN".
	 */
	private TextView num0;
	private TextView num1;
	private TextView num2;
	private TextView num3;
	private TextView num4;
	private TextView num5;
	private TextView num6;
	private TextView num7;
	private TextView num8;
	private TextView num9;
	
	/**
	 * Placeholder shown instead of the custom button group when there are no custom abilities.
	 */
	private View mCustomEmptyImage;
	private View mCustomLayout;
	/**
	 * Slots for the first six custom abilities; each slot's tag holds the ability keyword that is
	 * sent on click.
	 */
	private TextView custom1;
	private TextView custom2;
	private TextView custom3;
	private TextView custom4;
	private TextView custom5;
	private TextView custom6;
	
	private Context mContext;
	private ProHoriScrollView mScrollView;
	private LinearLayout mLayout;
	private LinearLayout mDotLayout;
	/**
	 * Indicator dots, one per page and indexed the same as the pages in mLayout.
	 */
	private View[] mDots;
	
	private Device mDevice;
	
	/**
	 * Index of the page aligned in the scroll view: 0 numbers, 1 menu, 2 custom.
	 */
	private int mCurrentPage;
	
	/**
	 * Abilities backing the custom buttons, in display order.
	 */
	private List<Ability> mCustomAbilities;
	/**
	 * Maps an ability keyword to the label shown on its custom button.
	 */
	private HashMap<String, String> mCustomConstAbilities;
	
	/**
	 * Only stores its arguments; views are created later in onCreate.
	 */
	public VideoAmplifierSeniroDialog(Context context, int theme,Device device,List<Ability> customAbilities,HashMap<String, String> customConstAbilities) {
		super(context, theme);
		mContext = context;
		mDevice = device;
		mCustomAbilities = customAbilities;
		mCustomConstAbilities = customConstAbilities;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_video_view_pager_scroll_view);

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();

		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_bottom_enter_exit);//设置窗口进出动画

		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// Makes the window exactly as wide as each page, so one page fills the visible area.
		params.width = ScreenUtil.getScreenWidth();

		window.setAttributes(params);
		// A transparent window background lets only the layout's own drawing show around the
		// panel.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		initViewAndListenerAndData();
	}

	@SuppressLint("InflateParams")
	private void initViewAndListenerAndData() {
		mScrollView = (ProHoriScrollView) findViewById(R.id.dialog_video_senior_scrollview_layout);
		mLayout = (LinearLayout) findViewById(R.id.dialog_video_senior_layout);
		
		View v2 = LayoutInflater.from(mContext).inflate(R.layout.view_pager_item_amplifier_menu, null);
		// The three pages share these params, so each page is one screen wide and 400dp tall, and
		// page i starts at scroll x = i * screen width.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(), ScreenUtil.dip2px(400));
		v2.setLayoutParams(layoutParams);
		
		View v1 = LayoutInflater.from(mContext).inflate(R.layout.view_pager_item_amplifier_num, null);
		v1.setLayoutParams(layoutParams);
		
		View v3 = LayoutInflater.from(mContext).inflate(R.layout.view_pager_item_video_custom_menu, null);
		v3.setLayoutParams(layoutParams);
		
		// Insertion order sets the page indices: number pad 0, menu 1, custom 2.
		mLayout.addView(v1);
		mLayout.addView(v2);
		mLayout.addView(v3);
		
		mDotLayout = (LinearLayout) findViewById(R.id.dialog_video_senior_dot_layout);
		LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
				ScreenUtil.dip2px(5),
				ScreenUtil.dip2px(5));
		dotParams.leftMargin = ScreenUtil.dip2px(1);
		dotParams.rightMargin = ScreenUtil.dip2px(1);
		// Sized from the child count, so adding a page to mLayout adds a dot automatically.
		mDots = new View[mLayout.getChildCount()];
		for (int i = 0; i < mDots.length; i++) {
			View view = new View(mContext);
			view.setBackgroundResource(R.drawable.room_air_mode_dot_bg);
			view.setLayoutParams(dotParams);
			mDotLayout.addView(view);
			mDots[i] = view;
		}
		
		// Starts on the menu page; onShow scrolls there on the first show.
		mCurrentPage = 1;
		
		mScrollView.setOnScrollListener(this);

		mBackBtn = (TextView) v2.findViewById(R.id.video_back_btn);
		mHomeBtn = (TextView) v2.findViewById(R.id.video_home_btn);
		mMenuBtn = (TextView) v2.findViewById(R.id.video_menu_btn);
		mSetupBtn = (TextView) v2.findViewById(R.id.video_setup_btn);
		
		mPlayBtn = (TextView) v2.findViewById(R.id.video_play_btn);
		mPauseBtn = (TextView) v2.findViewById(R.id.video_pause_btn);
		mFastbackBtn = (TextView) v2.findViewById(R.id.video_fastback_btn);
		mFastgoBtn = (TextView) v2.findViewById(R.id.video_fastgo_btn);
		mBounceBtn = (TextView) v2.findViewById(R.id.video_bounce_btn);
		mJumpBtn = (TextView) v2.findViewById(R.id.video_jump_btn);
		mStopBtn = (TextView) v2.findViewById(R.id.video_stop_btn);
		
		mChUpBtn = (ImageView) v2.findViewById(R.id.video_ch_up_btn);
		mChDownBtn = (ImageView) v2.findViewById(R.id.video_ch_down_btn);
		
		mUpBtn = (ImageView) v2.findViewById(R.id.video_up_btn);
		mDownBtn = (ImageView) v2.findViewById(R.id.video_down_btn);
		mLeftBtn = (ImageView) v2.findViewById(R.id.video_left_btn);
		mRightBtn = (ImageView) v2.findViewById(R.id.video_right_btn);
		mOkBtn = (ImageView) v2.findViewById(R.id.video_ok_btn);
		
		num0 = (TextView) v1.findViewById(R.id.num_0);
		num1 = (TextView) v1.findViewById(R.id.num_1);
		num2 = (TextView) v1.findViewById(R.id.num_2);
		num3 = (TextView) v1.findViewById(R.id.num_3);
		num4 = (TextView) v1.findViewById(R.id.num_4);
		num5 = (TextView) v1.findViewById(R.id.num_5);
		num6 = (TextView) v1.findViewById(R.id.num_6);
		num7 = (TextView) v1.findViewById(R.id.num_7);
		num8 = (TextView) v1.findViewById(R.id.num_8);
		num9 = (TextView) v1.findViewById(R.id.num_9);
		
		mBackBtn.setOnClickListener(this);
		mHomeBtn.setOnClickListener(this);
		mMenuBtn.setOnClickListener(this);
		mSetupBtn.setOnClickListener(this);
		
		mPlayBtn.setOnClickListener(this);
		mPauseBtn.setOnClickListener(this);
		mFastbackBtn.setOnClickListener(this);
		mFastgoBtn.setOnClickListener(this);
		mBounceBtn.setOnClickListener(this);
		mJumpBtn.setOnClickListener(this);
		mStopBtn.setOnClickListener(this);
		
		mChUpBtn.setOnClickListener(this);
		mChDownBtn.setOnClickListener(this);
		mUpBtn.setOnClickListener(this);
		mDownBtn.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		
		num0.setOnClickListener(this);
		num1.setOnClickListener(this);
		num2.setOnClickListener(this);
		num3.setOnClickListener(this);
		num4.setOnClickListener(this);
		num5.setOnClickListener(this);
		num6.setOnClickListener(this);
		num7.setOnClickListener(this);
		num8.setOnClickListener(this);
		num9.setOnClickListener(this);
		
		mCustomEmptyImage = v3.findViewById(R.id.custom_empty_image);
		mCustomLayout = v3.findViewById(R.id.custom_layout);
		custom1 = (TextView) v3.findViewById(R.id.custom1);
		custom2 = (TextView) v3.findViewById(R.id.custom2);
		custom3 = (TextView) v3.findViewById(R.id.custom3);
		custom4 = (TextView) v3.findViewById(R.id.custom4);
		custom5 = (TextView) v3.findViewById(R.id.custom5);
		custom6 = (TextView) v3.findViewById(R.id.custom6);
		
		// Defaults to the empty placeholder; it is replaced below only when abilities exist.
		mCustomLayout.setVisibility(View.GONE);
		mCustomEmptyImage.setVisibility(View.VISIBLE);
		
		if(!ListUtils.isEmpty(mCustomAbilities)) {
			mCustomLayout.setVisibility(View.VISIBLE);
			mCustomEmptyImage.setVisibility(View.GONE);
			
			// Hides all six slots first, so slots without an ability stay hidden.
			custom1.setVisibility(View.GONE);
			custom2.setVisibility(View.GONE);
			custom3.setVisibility(View.GONE);
			custom4.setVisibility(View.GONE);
			custom5.setVisibility(View.GONE);
			custom6.setVisibility(View.GONE);
			
			// Only indices 0 to 5 map to a slot; any further abilities are read but not shown.
			for(int i = 0;i < mCustomAbilities.size();i++) {
				String text = "";
				// Label comes from the keyword map; an absent key or an empty value falls back to
				// a generic label.
				if(mCustomConstAbilities.containsKey(mCustomAbilities.get(i).getKeyword())) {
					text = mCustomConstAbilities.get(mCustomAbilities.get(i).getKeyword());
				}
				
				if(TextUtils.isEmpty(text)) {
					// The fallback appends the zero-based index, so the first unnamed ability gets
					// the resource text followed by "0".
					text = mContext.getString(R.string.room_video_custom_btn_text) + i;
				}
				
				if(i == 0) {
					custom1.setVisibility(View.VISIBLE);
					custom1.setTag(mCustomAbilities.get(i).getKeyword());
					custom1.setText(text);
				}
				else if(i == 1) {
					custom2.setVisibility(View.VISIBLE);
					custom2.setTag(mCustomAbilities.get(i).getKeyword());
					custom2.setText(text);
				}
				else if(i == 2) {
					custom3.setVisibility(View.VISIBLE);
					custom3.setTag(mCustomAbilities.get(i).getKeyword());
					custom3.setText(text);
				}
				else if(i == 3) {
					custom4.setVisibility(View.VISIBLE);
					custom4.setTag(mCustomAbilities.get(i).getKeyword());
					custom4.setText(text);
				}
				else if(i == 4) {
					custom5.setVisibility(View.VISIBLE);
					custom5.setTag(mCustomAbilities.get(i).getKeyword());
					custom5.setText(text);
				}
				else if(i == 5) {
					custom6.setVisibility(View.VISIBLE);
					custom6.setTag(mCustomAbilities.get(i).getKeyword());
					custom6.setText(text);
				}
			}
		}
		
		// Listeners are attached to all six slots whether or not they are visible.
		custom1.setOnClickListener(this);
		custom2.setOnClickListener(this);
		custom3.setOnClickListener(this);
		custom4.setOnClickListener(this);
		custom5.setOnClickListener(this);
		custom6.setOnClickListener(this);
		
		// The initial scroll waits for onShow, because scrolling has no effect before the views
		// are laid out.
		this.setOnShowListener(this);
	}
	
	@Override
	public void onClick(View v) {
		AndroidUtil.btnVibrate(mContext);
		
		switch (v.getId()) {
		case R.id.video_back_btn:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "back");
			break;
			
		case R.id.video_home_btn:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "home");
			break;
			
		case R.id.video_menu_btn:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "menu");
			break;
			
		case R.id.video_setup_btn:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "setup");
			break;
			
		case R.id.video_play_btn:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "play");
			break;
			
		case R.id.video_pause_btn:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "suspeed");
			break;
			
		case R.id.video_fastback_btn:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "fastback");
			break;
			
		case R.id.video_fastgo_btn:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "fastgo");
			break;
			
		case R.id.video_bounce_btn:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "bounce");
			break;
			
		case R.id.video_jump_btn:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "jump");
			break;
			
		case R.id.video_stop_btn:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "stop");
			break;
			
		case R.id.video_ch_up_btn:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "chup");
			break;
			
		case R.id.video_ch_down_btn:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "chdown");
			break;
			
		case R.id.video_up_btn:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "up");
			break;
			
		case R.id.video_down_btn:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "down");
			break;
			
		case R.id.video_left_btn:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "left");
			break;
			
		case R.id.video_right_btn:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "right");
			break;
			
		case R.id.video_ok_btn:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "ok");
			break;
			
		case R.id.num_0:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "num0");
			break;
			
		case R.id.num_1:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "num1");
			break;
			
		case R.id.num_2:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "num2");
			break;
			
		case R.id.num_3:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "num3");
			break;
			
		case R.id.num_4:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "num4");
			break;
			
		case R.id.num_5:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "num5");
			break;
			
		case R.id.num_6:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "num6");
			break;
			
		case R.id.num_7:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "num7");
			break;
			
		case R.id.num_8:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "num8");
			break;
			
		case R.id.num_9:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "num9");
			break;
			
		case R.id.custom1:
			// Custom slots send the ability keyword stored as the tag during setup.
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), (String) custom1.getTag());
			break;
			
		case R.id.custom2:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), (String) custom2.getTag());
			break;
			
		case R.id.custom3:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), (String) custom3.getTag());
			break;
			
		case R.id.custom4:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), (String) custom4.getTag());
			break;
			
		case R.id.custom5:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), (String) custom5.getTag());
			break;
			
		case R.id.custom6:
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), (String) custom6.getTag());
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onFirstScroll(int scrollX, int scrollY) {

	}

	@Override
	public void onLastScroll(final int scrollX, int scrollY) {
		mScrollView.post(new Runnable() {
			@Override
			public void run() {

				// snap to the nearest page
				int target = 0;
				// Rounds to the nearest page: with a width of 1080 and scrollX 1700, 1700/1080 = 1
				// and the remainder 620 exceeds 540, so target becomes page 2 at 2160; at scrollX
				// 1500 the remainder 420 keeps page 1 at 1080.
				target = scrollX / ScreenUtil.getScreenWidth();
				if (scrollX % ScreenUtil.getScreenWidth() > ScreenUtil.getScreenWidth() / 2) {
					target++;
				}
				target = target * ScreenUtil.getScreenWidth();

					// Animates from the released position to the page edge over 300 ms and slows
					// toward the end.
					SlidingAnimation slidingAnimation = new SlidingAnimation(mScrollView, scrollX, target);
					slidingAnimation.setDuration(300);
					slidingAnimation.setFillAfter(true);
					slidingAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							// Flags the scroll view while the animation drives the scroll
							// position, and clears the flag when it finishes.
							mScrollView.setIsOtherSliding(true);
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							mScrollView.setIsOtherSliding(false);
							// Removes the finished animation so fillAfter does not keep it
							// attached to the view.
							mScrollView.clearAnimation();
						}
						@Override
						public void onAnimationRepeat(Animation animation) {}
					});
					slidingAnimation.setInterpolator(new DecelerateInterpolator());
					mScrollView.startAnimation(slidingAnimation);

				// Dots update right away, before the animation finishes; the old dot is reset
				// before the new one is selected, so only one dot stays highlighted even when the
				// page does not change.
				mDots[mCurrentPage].setBackgroundResource(R.drawable.room_air_mode_dot_bg);
				mDots[target / ScreenUtil.getScreenWidth()].setBackgroundResource(R.drawable.room_air_mode_dot_bg_select);
				mCurrentPage = target / ScreenUtil.getScreenWidth();
			}
		});
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
		if(mIsFirst) {
			mIsFirst = false;
			mDots[mCurrentPage].setBackgroundResource(R.drawable.room_air_mode_dot_bg_select);
			
			// For the default page 1 this scrolls to one screen width, revealing the menu page.
			mScrollView.scrollTo(ScreenUtil.getScreenWidth() * mCurrentPage, 0);
			mScrollView.postInvalidate();
		}
	}

	@Override
	public void onScroll(int scrollX, int scrollY) {

	}
	
	/**
	 * Animation that moves a HorizontalScrollView's scroll position instead of transforming the
	 * view's drawing.
	 */
	private static class SlidingAnimation extends Animation {
		private HorizontalScrollView hsv;
		private int startX;
		private int delta;

		/**
		 * Stores the distance rather than the end point; for start 1700 and end 2160 the delta is
		 * 460.
		 */
		private SlidingAnimation(HorizontalScrollView hsv, int startX, int endX) {
			this.startX = startX;
			this.delta = endX - startX;
			this.hsv = hsv;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			int newScrollX;
			if (interpolatedTime < 1.0f) {
				newScrollX = startX + (int) (delta * interpolatedTime);
			} else {
				// At the final frame the exact end position is used, so truncation by the int cast
				// cannot leave the view a pixel short of the page edge.
				newScrollX = startX + delta;
			}
			hsv.scrollTo(newScrollX, 0);
		}
	}
}
