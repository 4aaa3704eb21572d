/*
 * Shows and controls one air conditioner chosen from the air devices of a floor. It builds the
 * mode tiles, speed buttons and temperature range from the device's abilities in AbilityDB, and
 * draws them from an AirFloor record kept in AirFloorDB. User actions update that record and the
 * UI, save the record, and send commands through ICSControl. For devices with a reported power
 * state (subtype 2, or both poweron and poweroff abilities), a Handler polls the device status and
 * applies each reply through setStauts. Other devices are always drawn as on and are switched with
 * one power toggle command. Most methods read mDevice and mAirFloor, so changeDevice must have run
 * first.
 */
package com.valravia.intelligent.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.db.AirFloorDB;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.dialog.ChangeBgmDialog;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.AirFloor;
import com.valravia.intelligent.model.CtrlInfo;
import com.valravia.intelligent.model.Devctrl;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.model.ics.ICSStatus;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.AirTempCtrlView;
import com.valravia.intelligent.widget.ProHoriScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives clicks, temperature changes from the dial, scroll-end events from the mode row and
 * device picks from the chooser dialog, all as this fragment.
 */
public class RoomAirFragment extends BaseFragment implements
		View.OnClickListener, AirTempCtrlView.OnTempChangeListener, ProHoriScrollView.OnScrollListener,ChangeBgmDialog.OnBgmDeviceChangeListener {
	
	private View mChooseDeviceLayout;
	private TextView mChooseDeviceText;
	private TextView mPowerBtn;
	private ProHoriScrollView mAirModeScrollView;
	private LinearLayout mAirModeViewpagerDotLayout;
	private LinearLayout mAirModeLayout;
	private AirTempCtrlView mAirTempControl;
	private TextView mAirSpeed;
	private TextView mAirSpeedAuto;
	private TextView mAirSpeedWeak;
	private TextView mAirSpeedMiddle;
	private TextView mAirSpeedStrong;
	private View mAirSpeedAutoLayout;      //自动状态整体存放布局
	private View mAirSpeedWeakLayout;
	private View mAirSpeedMiddleLayout;
	private View mAirSpeedStrongLayout;
	private ImageView[] mDots; //轮播图小圆点
	private ChangeBgmDialog mChangeDevDialog;
	
	// 模式数量
	private int mModeCount;
	/**
	 * Holds localized speed labels, not keywords; initSpeedView matches them against the same
	 * getString results to decide which speed buttons to show.
	 */
	private List<String> mSpeedData = new ArrayList<String>();
	/**
	 * Control abilities of the current device; their keywords decide which speeds and modes are
	 * offered.
	 */
	private List<Ability> constAbilityList;
	/**
	 * Constant abilities of the current device; only mintemp and maxtemp are read from them.
	 */
	private List<Ability> ctlAbilityList;
	/**
	 * mOnAbility and mOffAbility are null when the device lacks that keyword; together with
	 * subtype 2 they decide whether power state is tracked and polled.
	 */
	private Ability mOnAbility;
	private Ability mOffAbility;
	/**
	 * When non-null, each poll first sends a query command to the device.
	 */
	private Ability mQueryAbility;
	/**
	 * Index order auto, cool, hot, dehumid, adhumid, fan matches the tile order in initModeView,
	 * so child i of mAirModeLayout is always the tile for flag i.
	 */
	private boolean[] mModeFlag=new boolean[6];
	/**
	 * Bound to the Looper of the thread that constructs the fragment; it is used to schedule and
	 * cancel selStatusRun.
	 */
	private Handler mSelStatusHan = new Handler();
	
	private Device mDevice;
	/**
	 * Last known power, mode, speed and temperature of mDevice; the UI is drawn from it and
	 * changeDB saves it.
	 */
	private AirFloor mAirFloor;
	/**
	 * Air devices of the floor; the chooser dialog gets this list and hides itself when it has
	 * fewer than two entries.
	 */
	private List<Device> mAirList;
	
	/**
	 * Page index of the mode row; it can be past the last dot after a device switch, so every
	 * reader clamps it to the last dot.
	 */
	private int mCurrentPage; // 当前第几页

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout is inflated without a parent, so its root layout params are ignored until the
		// container adds the view.
		View view = inflater.inflate(R.layout.fram_room_air, null);
		mPowerBtn = (TextView) view.findViewById(R.id.video_power_btn);
		mAirModeScrollView=(ProHoriScrollView) view.findViewById(R.id.room_air_mode_scroll_view);
		mAirModeViewpagerDotLayout = (LinearLayout) view.findViewById(R.id.room_air_mode_viewpager_dot_layout);
		mAirModeLayout = (LinearLayout) view.findViewById(R.id.room_air_mode_layout);
		mAirTempControl = (AirTempCtrlView) view.findViewById(R.id.room_air_temp_control);
		mAirSpeed = (TextView) view.findViewById(R.id.room_air_speed);
		mAirSpeedAuto = (TextView) view.findViewById(R.id.room_air_speed_auto);
		mAirSpeedWeak = (TextView) view.findViewById(R.id.room_air_speed_weak);
		mAirSpeedMiddle = (TextView) view.findViewById(R.id.room_air_speed_middle);
		mAirSpeedStrong = (TextView) view.findViewById(R.id.room_air_speed_strong);
		mAirSpeedAutoLayout=view.findViewById(R.id.room_air_speed_auto_layout);
	    mAirSpeedWeakLayout=view.findViewById(R.id.room_air_speed_weak_layout);
	    mAirSpeedMiddleLayout=view.findViewById(R.id.room_air_speed_middle_layout);
		mAirSpeedStrongLayout=view.findViewById(R.id.room_air_speed_strong_layout);
		mAirTempControl.setOnTempChangeListener(this);
		// The dial's real height is only known after layout, so the size check runs in a one-shot
		// pre-draw callback.
		mAirTempControl.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
					// Removing the listener first makes the resize run once; otherwise every frame
					// would reset the layout params.
					mAirTempControl.getViewTreeObserver()
							.removeOnPreDrawListener(this);
						int height = mAirTempControl.getHeight();
						// A dial shorter than 250dp is made square at its own height, e.g. a
						// measured height of 600px gives 600x600; the new params carry no rules
						// from the XML.
						if (height < ScreenUtil.dip2px(250)) {
							RelativeLayout.LayoutParams mps = new RelativeLayout.LayoutParams(
									height, height);
							mAirTempControl.setLayoutParams(mps);
						}
						// Returning false cancels this draw pass, so the next frame is drawn with
						// the new size.
						return false;
					}
				});
		mChooseDeviceLayout = view.findViewById(R.id.choose_device_layout);
		mChooseDeviceLayout.setOnClickListener(this);
		mChooseDeviceText = (TextView) view
				.findViewById(R.id.choose_device_text);
		mPowerBtn.setOnClickListener(this);
		mAirModeScrollView.setOnScrollListener(this);
		// Relies on the visibility and creation flags from the base class and on whatever device
		// an earlier changeDevice left in mDevice.
		if (mIsVisible && mIsCreated && ((mDevice.getSubType() == 2) || (mOnAbility != null && mOffAbility != null))) {
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
		Bundle b = getArguments();
		// Floor id defaults to 0 when the argument is missing; "info" may hold a device to
		// preselect.
		int floorId = b.getInt("id", 0);
		Device device = (Device) b.getSerializable("info");
		DeviceDB db = new DeviceDB();
		mAirList = db.getAir(ConnMfManager.getLast().getMainframeCode(), floorId);
		db.dispose();
		// With a null or empty list no device is selected here, so mDevice and mAirFloor keep
		// their previous values.
		if (mAirList != null && mAirList.size() > 0) {
			if (device != null) {
				changeDevice(device);
			} else {
				changeDevice(mAirList.get(0));
			}
			// A floor with a single air device has nothing to choose, so the chooser is hidden.
			if (mAirList.size()<2) {
				mChooseDeviceLayout.setVisibility(View.GONE);
			}
		}
	return view;
	}

	/**
	 * Replaces mAirFloor, including the defaults set in changeDevice, with the record stored for
	 * this mainframe and device.
	 */
	private void getDBValue() {
		AirFloorDB db = new AirFloorDB();
		mAirFloor = db.getAirFloor(ConnMfManager.getLast().getMainframeCode(),
				mDevice.getDeviceId());
		db.dispose();

	}

	/**
	 * 控制初始化
	 */
	private void init() {
		// mAirFloor must be loaded before openView or closeView below, since both draw from it.
		getDBValue();
		AbilityDB adb = new AbilityDB();
		// Control and constant abilities use the last connected mainframe's code, while the
		// poweron, poweroff and query lookups use the device's own mainframe code.
		ctlAbilityList = adb.getCtlAbilities(ConnMfManager.getLast()
				.getMainframeCode(), mDevice.getDeviceId());
		constAbilityList = adb.getConstAbilities(ConnMfManager.getLast()
				.getMainframeCode(), mDevice.getDeviceId());
		mOnAbility = adb.getAbilitiesByKey(mDevice.getMainframeCode(),
				mDevice.getDeviceId(), "ctl", "poweron");
		mOffAbility = adb.getAbilitiesByKey(mDevice.getMainframeCode(),
				mDevice.getDeviceId(), "ctl", "poweroff");
		mQueryAbility = adb.getAbilitiesByKey(mDevice.getMainframeCode(),
				mDevice.getDeviceId(), "ctl", "query");
		adb.dispose();
		// init runs again on every device switch, so the speed labels, mode count and flags from
		// the previous device are cleared first.
		mSpeedData.clear();
		mModeCount = 0;
		mModeFlag=new boolean[6];
		// Speed keywords (weak, middle, strong, autosp) become labels; mode keywords set one flag
		// each and count toward mModeCount; other keywords are skipped.
		for (int i = 0; i < ctlAbilityList.size(); i++) {
			if (ctlAbilityList.get(i).getKeyword().equals("weak")) {
				mSpeedData.add(getString(R.string.room_air_speed_weak));
			}else if (ctlAbilityList.get(i).getKeyword().equals("middle")) {
				mSpeedData.add(getString(R.string.room_air_speed_middle));
			}else if (ctlAbilityList.get(i).getKeyword().equals("strong")) {
				mSpeedData.add(getString(R.string.room_air_speed_strong));
			}else if (ctlAbilityList.get(i).getKeyword().equals("autosp")) {
				mSpeedData.add(getString(R.string.room_air_speed_auto));
			}else if (ctlAbilityList.get(i).getKeyword().equals("auto")) {
				mModeFlag[0]=true;
				mModeCount++;
			}else if (ctlAbilityList.get(i).getKeyword().equals("cool")) {
				mModeFlag[1]=true;
				mModeCount++;
			}else if (ctlAbilityList.get(i).getKeyword().equals("hot")) {
				mModeFlag[2]=true;
				mModeCount++;
			}else if (ctlAbilityList.get(i).getKeyword().equals("dehumid")) {
				mModeFlag[3]=true;
				mModeCount++;
			}else if (ctlAbilityList.get(i).getKeyword().equals("adhumid")) {
				mModeFlag[4]=true;
				mModeCount++;
			}else if (ctlAbilityList.get(i).getKeyword().equals("fan")) {
				mModeFlag[5]=true;
				mModeCount++;
			}
		}
		// The range comes from the sigtype text, and Integer.parseInt throws on non-numeric text;
		// a missing key keeps the current field value (16 and 30 at first, or the previous
		// device's range after a switch).
		for (int i = 0; i < constAbilityList.size(); i++) {
			if (constAbilityList.get(i).getKeyword().equals("mintemp")) {
				mMinTemp = Integer.parseInt(constAbilityList.get(i).getSigtype());
			} else if (constAbilityList.get(i).getKeyword().equals("maxtemp")) {
				mMaxTemp = Integer.parseInt(constAbilityList.get(i).getSigtype());
			}
		}
		
		mAirTempControl.setMinMaxValue(mMinTemp, mMaxTemp);
		initModeView();
		// Without a tracked power state the controls are always enabled; otherwise the stored
		// power value picks the enabled or greyed-out view and the power button icon.
		if ((mDevice.getSubType() != 2) && (mOnAbility == null || mOffAbility == null)) {
			openView(); 
		} else {
			if (mAirFloor.getPower().equals("poweron")) {
				openView(); 
			} else {
				closeView(); 
			}
			setPower();
		}
		// Runs after openView or closeView because it shows the speed buttons and then sets their
		// clickability again.
		initSpeedView();

	}
    /**
     * 该函数初始化风力大小模式
     */
	private void initSpeedView() {
		// setOnClickListener makes each button clickable again, which is why the block at the end
		// restores the disabled state when the device is off.
		mAirSpeedAuto.setOnClickListener(this);
		mAirSpeedWeak.setOnClickListener(this);
		mAirSpeedMiddle.setOnClickListener(this);
		mAirSpeedStrong.setOnClickListener(this);
		// All four speed groups start hidden and are shown only when the device offers that speed.
		mAirSpeedAutoLayout.setVisibility(View.GONE);
		mAirSpeedWeakLayout.setVisibility(View.GONE);
		mAirSpeedMiddleLayout.setVisibility(View.GONE);
		mAirSpeedStrongLayout.setVisibility(View.GONE);
		for (int i = 0; i < mSpeedData.size(); i++) {
			if (mSpeedData.get(i).equals(getString(R.string.room_air_speed_weak))) {
				mAirSpeedWeakLayout.setVisibility(View.VISIBLE);
			}else if (mSpeedData.get(i).equals(getString(R.string.room_air_speed_auto))) {
				mAirSpeedAutoLayout.setVisibility(View.VISIBLE);
			}else if (mSpeedData.get(i).equals(getString(R.string.room_air_speed_middle))) {
				mAirSpeedMiddleLayout.setVisibility(View.VISIBLE);
			}else if (mSpeedData.get(i).equals(getString(R.string.room_air_speed_strong))) {
				mAirSpeedStrongLayout.setVisibility(View.VISIBLE);
			}
		}
     	// Clickability is only tied to power for devices with a tracked power state; other devices
     	// keep the clickable state set by the listeners.
     	if ((mDevice.getSubType() == 2) || (mOnAbility != null && mOffAbility != null)) {
			if (mAirFloor.getPower().equals("poweron")) {
				mAirSpeedAuto.setClickable(true);
				mAirSpeedWeak.setClickable(true);
				mAirSpeedMiddle.setClickable(true);
				mAirSpeedStrong.setClickable(true);
			} else {
				mAirSpeedAuto.setClickable(false);
				mAirSpeedWeak.setClickable(false);
				mAirSpeedMiddle.setClickable(false);
				mAirSpeedStrong.setClickable(false);
			}
		}
	}
   /**
    * 该函数初始化模式图标
    */
	private void initModeView() {
		// Each tile is a third of the screen wide, so one screen-wide page of the scroll view
		// holds exactly three tiles.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth()
				/3,LinearLayout.LayoutParams.MATCH_PARENT);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		mAirModeLayout.removeAllViews();
		// All six tiles are always added in flag order, including unsupported ones, so changeMode,
		// openView and closeView can reach each mode by child index.
		for (int i=0;i<mModeFlag.length;i++) {
		    View view = inflater.inflate(R.layout.view_room_air_mode,null);
		    view.setLayoutParams(layoutParams);
			ImageView imageView = (ImageView) view.findViewById(R.id.room_air_mode_icon);
			TextView textView = (TextView) view.findViewById(R.id.room_air_mode_name);
			if (i==0) {
				view.setTag("auto");
				imageView.setImageResource(R.drawable.room_air_mode_auto);
				textView.setText(R.string.room_air_mode_auto);
			}else if (i==1) {
				view.setTag("cool");
				imageView.setImageResource(R.drawable.room_air_mode_cool);
				textView.setText(R.string.room_air_mode_cool);
			}else if (i==2) {
				view.setTag("hot");
				imageView.setImageResource(R.drawable.room_air_mode_hot);
				textView.setText(R.string.room_air_mode_hot);
			}else if (i==3) {
				view.setTag("dehumid");
				imageView.setImageResource(R.drawable.room_air_mode_dehumid);
				textView.setText(R.string.room_air_mode_dehumid);
			}else if (i==4) {
				view.setTag("adhumid");
				imageView.setImageResource(R.drawable.room_air_mode_adhumid);
				textView.setText(R.string.room_air_mode_adhumid);
			}else if (i==5) {
				view.setTag("fan");
				imageView.setImageResource(R.drawable.room_air_mode_fan);
				textView.setText(R.string.room_air_mode_fan);
			}
			// Unsupported modes are GONE, so they take no width and the visible tiles close up.
			if (!mModeFlag[i]) {
				view.setVisibility(View.GONE);
			}
			// Mode tiles reach onClick under the room_air_mode case, which reads the tag set above
			// to learn the mode keyword.
			view.setOnClickListener(this);
			mAirModeLayout.addView(view);	
		}
		// Pads the row with invisible tiles up to a multiple of three so the last page is full,
		// e.g. 4 modes gives 4 % 3 = 1, so 2 pads and 6 slots over two pages.
		if ((mModeCount % 3 != 0)) {
			int additionCount = 3 - (mModeCount % 3);
			for (int i = 0; i < additionCount; i++) {
				View view = inflater.inflate(R.layout.view_room_air_mode,null);
				view.setLayoutParams(layoutParams);
				view.setVisibility(View.INVISIBLE);
				mAirModeLayout.addView(view);
			}
		}
		// 创建页数小圆点
		int img_dot_count=(int) Math.ceil(mModeCount/3.0);
		Log.i("--", "--------img_dot_count--------"+img_dot_count+"-----------mModeCount---"+mModeCount);
		mAirModeViewpagerDotLayout.removeAllViews();
		LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dotLayoutParams.leftMargin = 10;
		dotLayoutParams.rightMargin = 10;
		// One dot per page: 4 modes gives ceil(4 / 3.0) = 2 dots, and 0 modes gives an empty
		// array.
		mDots = new ImageView[img_dot_count];
		for (int i = 0; i < img_dot_count; i++) {
			RelativeLayout dotsLayout = (RelativeLayout) inflater
					.inflate(R.layout.fram_room_air_img_dot, null);
			mAirModeViewpagerDotLayout.addView(dotsLayout, dotLayoutParams);
			// The dot image is the first child of the inflated dot layout.
			mDots[i] = (ImageView) dotsLayout.getChildAt(0);

		}
	}

	/**
	 * 滑动动画
	 */
	private static class SlidingAnimation extends Animation {
		/**
		 * Scroll position at the start of the snap; delta is the signed distance still to travel.
		 */
		private int startX;
		private int delta;
		private HorizontalScrollView hsv;

		/**
		 * endX is converted into a delta once, so each frame only scales it by the animation's
		 * progress.
		 */
		private SlidingAnimation(HorizontalScrollView hsv, int startX, int endX) {
			this.startX = startX;
			delta = endX - startX;
			this.hsv = hsv;
		}

		// 这个函数会在Animation的过 程中 不断调用，每次调用都会产生一个值给t参数，
		// 这个参数值会随着时间的流逝不断地从0.0向1.0变化，越接近1.0表示时间越接近结束
		@Override
		protected void applyTransformation(float t, Transformation transformation) {
			super.applyTransformation(t, transformation);
			int nextX;
			// t is already shaped by the DecelerateInterpolator; with startX 700, endX 1080 and t
			// 0.5, nextX is 700 + 190 = 890, and the last frame lands exactly on endX with no int
			// truncation.
			if (t < 1.0f) {
				nextX = startX + (int) (delta * t);
			} else {
				nextX = startX + delta;
			}
			// Scrolls the view itself instead of transforming it; the Transformation passed in is
			// left unchanged.
			hsv.scrollTo(nextX, 0);
		}
	}

	/**
	 * Intermediate scroll events are ignored; only the end of a scroll snaps the row to a page.
	 */
	@Override
	public void onScroll(int l, int t) {
		
	}

	@Override
	public void onFirstScroll(int l, int t) {
		
	}

	/**
	 * 模式列表滑动结束后按页对齐，并更新小圆点
	 */
	@Override
	public void onLastScroll(final int l, int t) {
		Log.i("---", "---------onLastScroll----------------"+l);
		final int scrollX = l;
		// Posting queues the snap on the scroll view's message queue, so it starts after the
		// current scroll callback returns.
		mAirModeScrollView.post(new Runnable() {
			@Override
			public void run() {
				// Rounds the final scroll offset to the nearest page, e.g. with a 1080px screen,
				// scrollX 700 gives page 0 with remainder 700 > 540, so page 1 and a snap to 1080.
				int page = scrollX / ScreenUtil.getScreenWidth();
				// 记录新的值比原值大的0.5个页面宽度时，设置的显示页数值会多1
				if (scrollX % ScreenUtil.getScreenWidth() > ScreenUtil
						.getScreenWidth() / 2) {
					page++;
				}
				Log.i("---", "---------mCurrentPage----page------------"+page);
				int moveDistance = page * ScreenUtil.getScreenWidth();
				SlidingAnimation slidingAnimation = new SlidingAnimation(
						mAirModeScrollView, scrollX, moveDistance);
				slidingAnimation.setDuration(300);
				// Keeps the final transformation after the 300 ms animation; the listener then
				// clears the animation once it ends.
				slidingAnimation.setFillAfter(true);
				slidingAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						// The flag on the scroll view is raised while the snap runs and lowered
						// when it ends.
						mAirModeScrollView.setIsOtherSliding(true);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mAirModeScrollView.setIsOtherSliding(false);
						mAirModeScrollView.clearAnimation();
					}
				});
				slidingAnimation.setInterpolator(new DecelerateInterpolator());
				mAirModeScrollView.startAnimation(slidingAnimation);

				// 取消上一个小圆点
				if (mCurrentPage > mDots.length - 1) {
					mDots[mDots.length - 1]
							.setImageResource(R.drawable.room_air_mode_dot_bg);
				} else {

					mDots[mCurrentPage]
							.setImageResource(R.drawable.room_air_mode_dot_bg);
				}
				// 设置当前小圆点
				if (page > mDots.length - 1) {
					mDots[mDots.length - 1]
							.setImageResource(R.drawable.room_air_mode_dot_bg_select);

				} else {
					mDots[page]
							.setImageResource(R.drawable.room_air_mode_dot_bg_select);
				}

				// Stored so the next snap, openView and openOtherView know which dot to turn on.
				mCurrentPage = page;

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_device_layout:
			// The dialog is placed at the chooser text's screen position, moved up by the status
			// bar height.
			int[] intArray = new int[2];
			mChooseDeviceText.getLocationOnScreen(intArray);
			int chooseX = intArray[0];
			int chooseY = intArray[1]-AndroidUtil.getStatusBarHeight();
			// The dialog is built once with the list at that moment and reused for later clicks.
			if (mChangeDevDialog == null) {
				mChangeDevDialog = new ChangeBgmDialog(getActivity(), R.style.ConfirmDialog, mAirList);
				mChangeDevDialog.setListener(this);
			}
			mChangeDevDialog.setLoaction(chooseX, chooseY);
			mChangeDevDialog.show();
			break;
		case R.id.video_power_btn:
				// Tracked-power devices flip the stored power state and redraw through setStauts;
				// others get a toggle command with no local state change.
				if ((mDevice.getSubType() == 2) || (mOnAbility != null && mOffAbility != null)) {
				if (mAirFloor.getPower().equals("poweron")) {
					close();
				}else {
					open();
				}
				setStauts();
			}else {
				ctrlPower();
			}
			break;
		case R.id.room_air_mode:
			// The UI and stored record change first, then the mode command is sent and the poll is
			// rescheduled.
			changeMode((String) v.getTag());
			chooseMode((String) v.getTag());
			break;					
		case R.id.room_air_speed_auto:
			// Each speed button updates the UI and record with its keyword, then sends the same
			// keyword to the device.
			changeSpeed("autosp");
			chooseSpeed("autosp");
			break;
		case R.id.room_air_speed_weak:
			changeSpeed("weak");
			chooseSpeed("weak");
			break;
		case R.id.room_air_speed_middle:
			changeSpeed("middle");
			chooseSpeed("middle");
			break;
		case R.id.room_air_speed_strong:
			changeSpeed("strong");
			chooseSpeed("strong");
			break;
		}
	}

	/**
	 * 改变风力模式
	 * @param speed
	 */
	private void changeSpeed(String speed) {
		// Highlights only the button whose keyword matches; an unknown keyword leaves all four
		// unhighlighted but is still saved.
		mAirSpeed.setTextColor(getResources().getColor(R.color.color_2e3135));
		if (speed.equals("autosp")) {
			mAirSpeedAuto.setBackgroundResource(R.drawable.room_air_speed_avtivation);
			mAirSpeedAuto.setTextColor(getResources().getColor(R.color.color_ff2852));
		}else {
			mAirSpeedAuto.setBackgroundResource(R.drawable.room_air_speed_normal);
			mAirSpeedAuto.setTextColor(getResources().getColor(R.color.color_2e3135));
		}
		if (speed.equals("weak")) {
			mAirSpeedWeak.setBackgroundResource(R.drawable.room_air_speed_avtivation);
			mAirSpeedWeak.setTextColor(getResources().getColor(R.color.color_ff2852));
		}else {
			mAirSpeedWeak.setBackgroundResource(R.drawable.room_air_speed_normal);
			mAirSpeedWeak.setTextColor(getResources().getColor(R.color.color_2e3135));
		}
		if (speed.equals("middle")) {
			mAirSpeedMiddle.setBackgroundResource(R.drawable.room_air_speed_avtivation);
			mAirSpeedMiddle.setTextColor(getResources().getColor(R.color.color_ff2852));
		}else {
			mAirSpeedMiddle.setBackgroundResource(R.drawable.room_air_speed_normal);
			mAirSpeedMiddle.setTextColor(getResources().getColor(R.color.color_2e3135));
		}
		if (speed.equals("strong")) {
			mAirSpeedStrong.setBackgroundResource(R.drawable.room_air_speed_avtivation);
			mAirSpeedStrong.setTextColor(getResources().getColor(R.color.color_ff2852));
		}else {
			mAirSpeedStrong.setBackgroundResource(R.drawable.room_air_speed_normal);
			mAirSpeedStrong.setTextColor(getResources().getColor(R.color.color_2e3135));
		}
		// Saving happens on every call, including the redraws from openView and openOtherView.
		mAirFloor.setSpeed(speed);
		changeDB();
	}
	/**
	 * 该函数实现模式的改变
	 * @param mode
	 */
	private void changeMode(String mode) {
		// Children 0 to 5 are the mode tiles in flag order; null checks cover a row that has not
		// been built.
		LinearLayout linearLayout = (LinearLayout) mAirModeLayout.getChildAt(0);
		if (linearLayout != null) {
			ImageView imageView = (ImageView) linearLayout.findViewById(R.id.room_air_mode_icon);
			TextView textView=(TextView) linearLayout.findViewById(R.id.room_air_mode_name);
			// All names get the same color; only the icon shows which mode is active.
			textView.setTextColor(getResources().getColor(R.color.color_2e3135));
			if (mode.equals("auto")) {
				imageView.setImageResource(R.drawable.room_air_mode_auto_acti);
			}else {
				imageView.setImageResource(R.drawable.room_air_mode_auto);
			}
		}
		LinearLayout linearLayout1 = (LinearLayout) mAirModeLayout.getChildAt(1);
		if (linearLayout1 != null) {
			ImageView imageView1 = (ImageView) linearLayout1.findViewById(R.id.room_air_mode_icon);
			TextView textView1=(TextView) linearLayout1.findViewById(R.id.room_air_mode_name);
			textView1.setTextColor(getResources().getColor(R.color.color_2e3135));
			if (mode.equals("cool")) {
				imageView1.setImageResource(R.drawable.room_air_mode_cool_acti);
			}else {
				imageView1.setImageResource(R.drawable.room_air_mode_cool);
			}
		}
		LinearLayout linearLayout2 = (LinearLayout) mAirModeLayout.getChildAt(2);
		if (linearLayout2 != null) {
			ImageView imageView2 = (ImageView) linearLayout2.findViewById(R.id.room_air_mode_icon);
			TextView textView2=(TextView) linearLayout2.findViewById(R.id.room_air_mode_name);
			textView2.setTextColor(getResources().getColor(R.color.color_2e3135));
			if (mode.equals("hot")) {
				imageView2.setImageResource(R.drawable.room_air_mode_hot_acti);
			}else {
				imageView2.setImageResource(R.drawable.room_air_mode_hot);
			}
		}
		LinearLayout linearLayout3 = (LinearLayout) mAirModeLayout.getChildAt(3);
		if (linearLayout3 != null) {
			ImageView imageView3 = (ImageView) linearLayout3.findViewById(R.id.room_air_mode_icon);
			TextView textView3=(TextView) linearLayout3.findViewById(R.id.room_air_mode_name);
			textView3.setTextColor(getResources().getColor(R.color.color_2e3135));
			if (mode.equals("dehumid")) {
				imageView3.setImageResource(R.drawable.room_air_mode_dehumid_acti);
			}else {
				imageView3.setImageResource(R.drawable.room_air_mode_dehumid);
			}
		}
		LinearLayout linearLayout4 = (LinearLayout) mAirModeLayout.getChildAt(4);
		if (linearLayout4 != null) {
			ImageView imageView4 = (ImageView) linearLayout4.findViewById(R.id.room_air_mode_icon);
			TextView textView4=(TextView) linearLayout4.findViewById(R.id.room_air_mode_name);
			textView4.setTextColor(getResources().getColor(R.color.color_2e3135));
			if (mode.equals("adhumid")) {
				imageView4.setImageResource(R.drawable.room_air_mode_adhumid_acti);
			}else {
				imageView4.setImageResource(R.drawable.room_air_mode_adhumid);
			}
		}
		LinearLayout linearLayout5 = (LinearLayout) mAirModeLayout.getChildAt(5);
		if (linearLayout5 != null) {
			ImageView imageView5 = (ImageView) linearLayout5.findViewById(R.id.room_air_mode_icon);
			TextView textView5=(TextView) linearLayout5.findViewById(R.id.room_air_mode_name);
			textView5.setTextColor(getResources().getColor(R.color.color_2e3135));
			if (mode.equals("fan")) {
				imageView5.setImageResource(R.drawable.room_air_mode_fan_acti);
			}else {
				imageView5.setImageResource(R.drawable.room_air_mode_fan);
			}
		}
		// An unknown mode leaves every icon inactive but is still saved.
		mAirFloor.setMode(mode);
		changeDB();
	}

	/**
	 * 开启空调
	 */
	private void openView() {
		// Opens the temperature dial at the stored value, then reapplies speed and mode, which
		// also saves the record twice.
		mAirTempControl.open(mAirFloor.getTemp());										
		changeSpeed(mAirFloor.getSpeed());
		changeMode(mAirFloor.getMode());
		// Skipped when there are no dots; the current page is clamped to the last dot.
		if (mDots.length != 0) {
			if (mCurrentPage > mDots.length - 1) {
				mDots[mDots.length - 1].setImageResource(R.drawable.room_air_mode_dot_bg_select);
			} else {
				mDots[mCurrentPage].setImageResource(R.drawable.room_air_mode_dot_bg_select);
			}
		}
		LinearLayout linearLayout = (LinearLayout) mAirModeLayout.getChildAt(0);
		if (linearLayout != null) {
			linearLayout.setClickable(true);
		}
		LinearLayout linearLayout1 = (LinearLayout) mAirModeLayout.getChildAt(1);
		if (linearLayout1 != null) {
			linearLayout1.setClickable(true);
		}
		LinearLayout linearLayout2 = (LinearLayout) mAirModeLayout.getChildAt(2);
		if (linearLayout2 != null) {
			linearLayout2.setClickable(true);
		}
		LinearLayout linearLayout3 = (LinearLayout) mAirModeLayout.getChildAt(3);
		if (linearLayout3 != null) {
			linearLayout3.setClickable(true);
		}
		LinearLayout linearLayout4 = (LinearLayout) mAirModeLayout.getChildAt(4);
		if (linearLayout4 != null) {
			linearLayout4.setClickable(true);
		}
		LinearLayout linearLayout5 = (LinearLayout) mAirModeLayout.getChildAt(5);
		if (linearLayout5 != null) {
			linearLayout5.setClickable(true);
		}
		// Speed buttons are enabled along with the mode tiles.
		mAirSpeedAuto.setClickable(true);
		mAirSpeedWeak.setClickable(true);
		mAirSpeedMiddle.setClickable(true);
		mAirSpeedStrong.setClickable(true);
	}

	/**
	 * open的时候，更改ui，模式、风速的改变时更改
	 */
	private void openOtherView() {
		// Used when the dial is already open: the dial and speed button clickability are left as
		// they are.
		changeSpeed(mAirFloor.getSpeed());
		changeMode(mAirFloor.getMode());
		if (mDots.length != 0) {
			if (mCurrentPage > mDots.length - 1) {
				mDots[mDots.length - 1]
						.setImageResource(R.drawable.room_air_mode_dot_bg_select);
			} else {
				mDots[mCurrentPage]
						.setImageResource(R.drawable.room_air_mode_dot_bg_select);
			}
		}
		LinearLayout linearLayout = (LinearLayout) mAirModeLayout.getChildAt(0);
		if (linearLayout != null) {
			linearLayout.setClickable(true);
		}
		LinearLayout linearLayout1 = (LinearLayout) mAirModeLayout.getChildAt(1);
		if (linearLayout1 != null) {
			linearLayout1.setClickable(true);
		}
		LinearLayout linearLayout2 = (LinearLayout) mAirModeLayout.getChildAt(2);
		if (linearLayout2 != null) {
			linearLayout2.setClickable(true);
		}
		LinearLayout linearLayout3 = (LinearLayout) mAirModeLayout.getChildAt(3);
		if (linearLayout3 != null) {
			linearLayout3.setClickable(true);
		}
		LinearLayout linearLayout4 = (LinearLayout) mAirModeLayout.getChildAt(4);
		if (linearLayout4 != null) {
			linearLayout4.setClickable(true);
		}
		LinearLayout linearLayout5 = (LinearLayout) mAirModeLayout.getChildAt(5);
		if (linearLayout5 != null) {
			linearLayout5.setClickable(true);
		}
	}
    /**
     * 关闭空调，模式ui关闭
     */
	private void closeView() {
		// Greys out dial, speed buttons, dots and tiles without changing mAirFloor, so reopening
		// restores the stored mode and speed.
		mAirTempControl.close();
		mAirSpeed.setTextColor(getResources().getColor(R.color.color_cbcbcb));
		mAirSpeedAuto.setBackgroundResource(R.drawable.room_air_speed_unavaiable);
		mAirSpeedWeak.setBackgroundResource(R.drawable.room_air_speed_unavaiable);
		mAirSpeedMiddle.setBackgroundResource(R.drawable.room_air_speed_unavaiable);
		mAirSpeedStrong.setBackgroundResource(R.drawable.room_air_speed_unavaiable);
		mAirSpeedAuto.setTextColor(getResources().getColor(R.color.color_cbcbcb));
		mAirSpeedWeak.setTextColor(getResources().getColor(R.color.color_cbcbcb));
		mAirSpeedMiddle.setTextColor(getResources().getColor(R.color.color_cbcbcb));
		mAirSpeedStrong.setTextColor(getResources().getColor(R.color.color_cbcbcb));
		// All dots go unselected; openView turns the current one back on.
		for (int i=0;i<mDots.length;i++) {
			mDots[i].setImageResource(R.drawable.room_air_mode_dot_bg);
		}
		LinearLayout linearLayout = (LinearLayout) mAirModeLayout.getChildAt(0);
		if (linearLayout != null) {
			linearLayout.setClickable(false);
			ImageView imageView = (ImageView) linearLayout.findViewById(R.id.room_air_mode_icon);
			imageView.setImageResource(R.drawable.room_air_mode_auto);
			TextView textView = (TextView) linearLayout.findViewById(R.id.room_air_mode_name);
			textView.setTextColor(getResources().getColor(R.color.color_cbcbcb));
		}
		LinearLayout linearLayout1 = (LinearLayout) mAirModeLayout.getChildAt(1);
		if (linearLayout1 != null) {
			linearLayout1.setClickable(false);
			ImageView imageView1 = (ImageView) linearLayout1.findViewById(R.id.room_air_mode_icon);
			imageView1.setImageResource(R.drawable.room_air_mode_cool);
			TextView textView1 = (TextView) linearLayout1.findViewById(R.id.room_air_mode_name);
			textView1.setTextColor(getResources().getColor(R.color.color_cbcbcb));
		}
		LinearLayout linearLayout2 = (LinearLayout) mAirModeLayout.getChildAt(2);
		if (linearLayout2 != null) {
			linearLayout2.setClickable(false);
			ImageView imageView2 = (ImageView) linearLayout2.findViewById(R.id.room_air_mode_icon);
			imageView2.setImageResource(R.drawable.room_air_mode_hot);
			TextView textView2 = (TextView) linearLayout2.findViewById(R.id.room_air_mode_name);
			textView2.setTextColor(getResources().getColor(R.color.color_cbcbcb));
		}
		LinearLayout linearLayout3 = (LinearLayout) mAirModeLayout.getChildAt(3);
		if (linearLayout3 != null) {
			linearLayout3.setClickable(false);
			ImageView imageView3 = (ImageView) linearLayout3.findViewById(R.id.room_air_mode_icon);
			imageView3.setImageResource(R.drawable.room_air_mode_dehumid);
			TextView textView3 = (TextView) linearLayout3.findViewById(R.id.room_air_mode_name);
			textView3.setTextColor(getResources().getColor(R.color.color_cbcbcb));
		}
		LinearLayout linearLayout4 = (LinearLayout) mAirModeLayout.getChildAt(4);
		if (linearLayout4 != null) {
			linearLayout4.setClickable(false);
			ImageView imageView4 = (ImageView) linearLayout4.findViewById(R.id.room_air_mode_icon);
			imageView4.setImageResource(R.drawable.room_air_mode_adhumid);
			TextView textView4 = (TextView) linearLayout4.findViewById(R.id.room_air_mode_name);
			textView4.setTextColor(getResources().getColor(R.color.color_cbcbcb));
		}
		LinearLayout linearLayout5 = (LinearLayout) mAirModeLayout.getChildAt(5);
		if (linearLayout5 != null) {
			linearLayout5.setClickable(false);
			ImageView imageView5 = (ImageView) linearLayout5.findViewById(R.id.room_air_mode_icon);
			imageView5.setImageResource(R.drawable.room_air_mode_fan);
			TextView textView5 = (TextView) linearLayout5.findViewById(R.id.room_air_mode_name);
			textView5.setTextColor(getResources().getColor(R.color.color_cbcbcb));
		}
		// Disabling clicks keeps speed changes from being sent while the device is off.
		mAirSpeedAuto.setClickable(false);
		mAirSpeedWeak.setClickable(false);
		mAirSpeedMiddle.setClickable(false);
		mAirSpeedStrong.setClickable(false);
	}
    /**
     * 该函数为风力模式的选定
     * @param speed
     */
	private void chooseSpeed(String speed) {
		// Sends the speed keyword as a command; refreshSelStatusRun then pushes the next poll 5 s
		// out.
		ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), speed);
		refreshSelStatusRun();
	}
     /**
      * 该函数为运行模式的选定
      * @param mode
      */
	private void chooseMode(String mode) {
		// Sends the mode keyword as a command, then reschedules the poll.
		ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), mode);
		refreshSelStatusRun();
	}

	/**
	 * 该函数为温度值的调节
	 */
	@Override
	public void onTempChange(AirTempCtrlView view, int temp) {
		// The new temperature goes out under the temp keyword, then is saved so later redraws and
		// open() use it.
		ICSControl
				.ctrlDevice(getActivity(), mDevice.getDeviceId(), "temp", temp);
		refreshSelStatusRun();
		mAirFloor.setTemp(temp);
		changeDB();
	}

	public void open() {
		// Sends one control batch for this device holding only poweron with value 1, then records
		// poweron locally and in the database before any status reply.
		Devctrl devctrl = new Devctrl();
		devctrl.setDevid(mDevice.getDeviceId());
		CtrlInfo ctrlInfo1 = new CtrlInfo();
		ctrlInfo1.setKeyword("poweron");
		ctrlInfo1.setValue(1);
		CtrlInfo ctrlInfo2 = new CtrlInfo();
		ctrlInfo2.setKeyword("temp");
		ctrlInfo2.setValue(mAirFloor.getTemp());
		CtrlInfo ctrlInfo3 = new CtrlInfo();
		ctrlInfo3.setKeyword(mAirFloor.getMode());
		ctrlInfo3.setValue(1);
		CtrlInfo ctrlInfo4 = new CtrlInfo();
		ctrlInfo4.setKeyword(mAirFloor.getSpeed());
		ctrlInfo4.setValue(1);
		List<CtrlInfo> list1 = new ArrayList<CtrlInfo>();
		list1.add(ctrlInfo1);
		devctrl.setCtrlinfo(list1);
		List<Devctrl> list = new ArrayList<Devctrl>();
		list.add(devctrl);
		ICSControl.ctrlDevice(getActivity(), list);
		refreshSelStatusRun();
		// Setting power after sending means setStauts, called next from onClick, draws the opened
		// state.
		mAirFloor.setPower("poweron");

		changeDB();
	}
    /***
     * 该函数是开关的控制，发送 power，1
     */
	public void ctrlPower() {
		// For devices without a tracked power state; refreshSelStatusRun returns at once for them,
		// so no poll follows.
		Devctrl devctrl = new Devctrl();
		devctrl.setDevid(mDevice.getDeviceId());
		CtrlInfo ctrlInfo1 = new CtrlInfo();
		ctrlInfo1.setKeyword("power");
		ctrlInfo1.setValue(1);
		List<CtrlInfo> list1 = new ArrayList<CtrlInfo>();
		list1.add(ctrlInfo1);
		devctrl.setCtrlinfo(list1);
		List<Devctrl> list = new ArrayList<Devctrl>();
		list.add(devctrl);
		ICSControl.ctrlDevice(getActivity(), list);
		refreshSelStatusRun();
	
	}

	public void close() {
		// Sends poweroff, reschedules the poll and records the off state at once.
		ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), "poweroff");
		refreshSelStatusRun();
		mAirFloor.setPower("poweroff");
		changeDB();
	}

	private void changeDB() {
		// Inserts or updates the stored record for mAirFloor with a fresh database helper each
		// time.
		AirFloorDB db = new AirFloorDB();
		db.addOrUpdate(mAirFloor);
		db.dispose();
	}

	private void setPower() { // 设置开关
		// getResources needs the fragment attached to a live activity, so the icon is not updated
		// otherwise.
		if (getActivity() == null
				|| getActivity().isFinishing()) {
			return;
		}
		if (mAirFloor.getPower().equals("poweron")) {
			Drawable drawLeft = getResources().getDrawable(
					R.drawable.video_ctrl_power_on2off_selector);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first or the icon would not show.
			drawLeft.setBounds(0, 0, drawLeft.getMinimumWidth(),
					drawLeft.getMinimumHeight());
			mPowerBtn.setCompoundDrawables(null, drawLeft, null, null);
		} else {
			Drawable drawLeft = getResources().getDrawable(
					R.drawable.video_ctrl_power_off2on_selector);
			drawLeft.setBounds(0, 0, drawLeft.getMinimumWidth(),
					drawLeft.getMinimumHeight());
			mPowerBtn.setCompoundDrawables(null, drawLeft, null, null);
		}
	}

	private void setStauts() {
		// Redraws only while visible and attached; a hidden fragment is redrawn when the next poll
		// arrives after it becomes visible.
		if (!mIsVisible) {
			return;
		}
		if (getActivity() == null
				|| getActivity().isFinishing()) {
			return;
		}
		setPower();
		if (mAirFloor.getPower().equals("poweron")) {
			// If the dial is already open only its value and the other views change, so a poll
			// reply does not reopen the dial.
			if (mAirTempControl.isOpen()) {
				mAirTempControl.setTemp(mAirFloor.getTemp());
				openOtherView();
			} else {
				openView();
			}
		} else {
			closeView();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible after creation starts a poll after 1 ms for tracked-power devices;
		// hiding stops the loop at the next refreshSelStatusRun, which does not re-post while
		// invisible.
		if (isVisibleToUser && mIsCreated && mDevice != null) {
			if ((mDevice.getSubType() == 2) || (mOnAbility != null && mOffAbility != null)) {
				mSelStatusHan.removeCallbacks(selStatusRun);
				mSelStatusHan.postDelayed(selStatusRun, 1);
			}
		}
	}

	@Override
	public void onBgmChanged(Device device) {
		// A device picked in the chooser dialog goes through the same reset as the initial choice.
		changeDevice(device);
	}

	/**
	 * Defaults for the dial range, used until a device supplies mintemp or maxtemp.
	 */
	private int mMaxTemp=30;
	private int mMinTemp=16;
	/**
	 * 查询设备状态
	 */
	Runnable selStatusRun = new Runnable() {
		// One-element array passed to the status task; each run overwrites it with the current
		// device id.
		int[] id = new int[1];

		@Override
		public void run() {

			// The query command is only sent to devices that have that ability; the status task
			// runs either way.
			if (mQueryAbility != null) {
				ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(),
						"query");
			}
			id[0] = mDevice.getDeviceId();
			// The device is captured so a reply that arrives after a device switch can be
			// recognized and dropped.
			final Device reqDevice = mDevice;
			ICSAsyncTaskManager.getInstance().executeTask(
					7, getActivity(),
					new ICSAsyncTaskManager.AsyncTaskListener() {
						@Override
						public void onSuccessListener(Object result) {
							// A stale reply is dropped without rescheduling; changeDevice already
							// posted a poll for the new device.
							if (reqDevice != mDevice) {
								return;
							}
							// Rescheduling first keeps the 5 s loop going even if parsing below
							// throws.
							refreshSelStatusRun();
							// Only the first device status in the reply is read; its power, mode,
							// speed and temperatures overwrite mAirFloor without being saved to
							// the database.
							List<ICSDevicesStatus.ICSDeviceStatus> ds = ((ICSDevicesStatus) result)
									.getDevstatus();
							if (!ListUtils.isEmpty(ds)) {
								List<ICSStatus> s = ds.get(0).getStatus();
								if (!ListUtils.isEmpty(s)) {
									for (int i = 0; i < s.size(); i++) {
										if (s.get(i).getAbility()
												.equals("power")) {
											mAirFloor.setPower(s.get(i)
													.getValue());
										} else if (s.get(i).getAbility()
												.equals("mode")) {
											mAirFloor.setMode(s.get(i)
													.getValue());
										} else if (s.get(i).getAbility()
												.equals("speed")) {
											mAirFloor.setSpeed(s.get(i)
													.getValue());

										} else if (s.get(i).getAbility()
												.equals("temproom")) {
											// temproom and tempset values go through
											// Integer.parseInt, which throws on non-numeric text.
											mAirFloor
													.setTempRoom(Integer
															.parseInt(s.get(i)
																	.getValue()));
										} else if (s.get(i).getAbility()
												.equals("tempset")) {
											mAirFloor.setTemp(Integer
													.parseInt(s.get(i)
															.getValue()));
										}
									}
									// The UI is redrawn only when the reply had a non-empty status
									// list.
									setStauts();

								}
							}
						}

						@Override
						public void onFailListener(Object result) {
							if (reqDevice != mDevice) {
								return;
							}
							// A failed request is retried on the normal 5 s schedule.
							refreshSelStatusRun();
						}
					}, new Object[] { id });
		}
	};

	public void refreshSelStatusRun() {
		// Devices without a tracked power state are never polled, and any pending run is left
		// untouched.
		if (!((mDevice.getSubType() == 2) || (mOnAbility != null && mOffAbility != null))){
			return;
		}
		// Removing first ensures at most one pending poll, however many actions call this in a
		// row.
		mSelStatusHan.removeCallbacks(selStatusRun);
		if (!mIsVisible) {
			return;
		}
		if (getActivity() == null
				|| getActivity().isFinishing()) {
			return;
		}
		// The next poll is posted 5000 ms out only while the fragment is visible and attached.
		mSelStatusHan.postDelayed(selStatusRun, 5 * 1000);
	}

	private void changeDevice(Device device) {
		// Fresh defaults (off, auto speed) are set; init then replaces this record with the stored
		// one via getDBValue.
		mAirFloor = new AirFloor();
		mAirFloor.setPower("poweroff");
		mAirFloor.setSpeed("autosp");
		mDevice = device;
		mChooseDeviceText.setText(mDevice.getDeviceDes());
		// Rebuilds the mode tiles, speeds, range and power view for the new device.
		init();
		// Any poll still pending for the previous device is cancelled before a new one is posted 1
		// ms later.
		mSelStatusHan.removeCallbacks(selStatusRun);
		if (!mIsVisible) {
			return;
		}
		if (getActivity() == null
				|| getActivity().isFinishing()) {
			return;
		}
		mSelStatusHan.postDelayed(selStatusRun, 1);
	}
}
