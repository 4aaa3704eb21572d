/*
 * A date picker that shows year, month and day as three horizontal strips of text cells, one value
 * per cell, with the centre cell as the selection. When its bounds change, onLayout calls init,
 * which sizes and rebuilds the cells from the measured width, and then chooseDefult, which
 * highlights and scrolls each strip to the date in mChooseTime. When a strip reports its final
 * scroll offset, a runnable posted to the handler rounds the offset to the nearest cell and
 * adjusts the day count for the new month or year. It then writes the value into mChooseTime,
 * animates the strip to snap onto the cell, and notifies the listener. Blank padding cells at both
 * ends of each strip let the first and last values reach the centre.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;

import java.util.Calendar;

public class DatePickerScrollView extends LinearLayout {

	public interface OnDateChangeListener {
		void onChanged(DatePickerScrollView datePickerScrollView, Calendar calendar);
	}

	private int mShowSize;// 显示多少个item
	private int mNullSize;// 有多少个item是空显示，需要在集合中增加
	private int mTopNullSize;// 头部和尾部有多少个item是空显示，需要在集合中增加

	private ProHoriScrollView mYearHSV;
	private ProHoriScrollView mMonthHSV;
	private ProHoriScrollView mDayHSV;

	private LinearLayout mYearLayout;
	private LinearLayout mMonthLayout;
	private LinearLayout mDayLayout;

	private float mTextSize;
	private int mTextColor;// 未选中时的颜色
	private int mSelectedTextColor;// 被选中时的颜色
	private OnDateChangeListener listener;

	private int mStartYear;
	private int mEndYear;

	private int mMeasuredHeight;
	private int mMeasuredWidth;
	private int mTextViewWidth;

	private LayoutParams mLayoutParams;

	/**
	 * 滚动的时间
	 */
	private int duration = 300;

	/**
	 * The one Calendar that every column reads and writes; getTime hands out this same instance,
	 * so changes a caller makes to it change the picker's state.
	 */
	Calendar mChooseTime = Calendar.getInstance();

	public DatePickerScrollView(Context context, AttributeSet attrs)
			throws Exception {
		super(context, attrs);
		readAttrs(context, attrs);
		// The no-argument Handler binds to the Looper of the constructing thread, normally the UI
		// thread, which is where the update runnables then run.
		mUpdateViewHandler = new Handler();
		@SuppressLint("InflateParams")
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_date_picker_scroll, null);
		mYearHSV = (ProHoriScrollView) view.findViewById(R.id.year_hsv);
		mMonthHSV = (ProHoriScrollView) view.findViewById(R.id.month_hsv);
		mDayHSV = (ProHoriScrollView) view.findViewById(R.id.day_hsv);

		mYearLayout = (LinearLayout) view.findViewById(R.id.year_layout);
		mMonthLayout = (LinearLayout) view.findViewById(R.id.month_layout);
		mDayLayout = (LinearLayout) view.findViewById(R.id.day_layout);

		setOrientation(LinearLayout.VERTICAL);
		addView(view);
	}

	public DatePickerScrollView(Context context) throws Exception {
		this(context, null);
	}

	private void readAttrs(Context context, AttributeSet attrs)
			throws Exception {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.DatePickerScroll);
		// Attributes are read by raw index, so each index must match that attribute's position in
		// R.styleable.DatePickerScroll.
		mShowSize = a.getInt(3, 3);
		// With the default of 3 visible cells, mNullSize is 2 and mTopNullSize is 1, so one blank
		// cell sits before the first value and one after the last.
		mNullSize = mShowSize - 1;
		mTopNullSize = mNullSize / 2;
		mTextSize = a.getDimension(6, 30);
		mTextColor = a.getColor(5, 0xffcbcbcb);
		mSelectedTextColor = a.getColor(2, 0xff1d1d25);
		mStartYear = a.getInt(4, 1900);
		mEndYear = a.getInt(0, Calendar.getInstance().get(Calendar.YEAR));

		// Only a start year strictly greater than the end year is rejected; equal years give a
		// one-value column.
		if (mStartYear > mEndYear) {
			throw new Exception(
					"The end of the year can not be less than or equal to the beginning of!");
		}

		a.recycle();
	}

	/**
	 * 要注意Calendar的时间为主要要将其他用不到的字段清0，不然会出现时间不对应的问题！
	 * 
	 * @param chooseTime
	 */
	public void setTime(Calendar chooseTime) {
		// Copies only the instant into the held Calendar, leaving the caller's object unshared;
		// the strips are redrawn from it at the next onLayout with changed bounds.
		mChooseTime.setTimeInMillis(chooseTime.getTimeInMillis());
	}

	public Calendar getTime() {
		return mChooseTime;
	}

	public void init() {
		// Must run after onMeasure has stored the size. Cell width is the width divided by the
		// visible count, for example 720 / 3 = 240 px, while cell height is always a third of the
		// height; one LayoutParams object is shared by every cell.
		mLayoutParams = new LayoutParams(mMeasuredWidth / mShowSize,
				mMeasuredHeight / 3);
		mTextViewWidth = mMeasuredWidth / mShowSize;

		// Clearing first lets repeated layout changes rebuild the strips without duplicating
		// cells.
		mYearLayout.removeAllViews();
		mMonthLayout.removeAllViews();
		mDayLayout.removeAllViews();
		initYsar();
		initMonth();

		// The day strip starts with as many days as the month currently held in mChooseTime.
		initDay(mChooseTime.getActualMaximum(Calendar.DATE));
		initRunnble();
	}

	private void initRunnble() {
		mUpdateYearRunnable = new Runnable() {

			@Override
			public void run() {
				// The offset is rounded to the nearest cell. With 240 px cells, 500 px gives 2
				// cells plus 20 px and stays on start+2, while 600 px gives 2 plus 120 px and
				// moves to start+3.
				int year = mYearScrollX / mTextViewWidth + mStartYear;
				int moreScrollPix = mYearScrollX % mTextViewWidth;
				if (moreScrollPix >= mTextViewWidth / 2) {
					year += 1;
				}
				// Runs before chooseYear so that a 29 February going to a non-leap year is first
				// trimmed to the 28th; otherwise the lenient Calendar would roll into March.
				checkDay(year, 0);
				chooseYear(year);
				if (listener != null) {
					listener.onChanged(DatePickerScrollView.this, mChooseTime);
				}
			}
		};

		mUpdateMonthRunnable = new Runnable() {

			@Override
			public void run() {
				// Uses the real width of the first cell, which comes from the same shared
				// LayoutParams as mTextViewWidth.
				int width = mMonthLayout.getChildAt(0).getWidth();
				int month = mMonthScrollX / width + 1;
				int moreScrollPix = mMonthScrollX % width;
				if (moreScrollPix >= width / 2) {
					month += 1;
				}
				// A month of 0 would make checkDay use the held month, so the year is taken from
				// mChooseTime here; the day is trimmed before the month is set.
				checkDay(0, month);
				chooseMonth(month);
				if (listener != null) {
					listener.onChanged(DatePickerScrollView.this, mChooseTime);
				}
			}
		};

		mUpdateDayRunnable = new Runnable() {

			@Override
			public void run() {
				int width = mDayLayout.getChildAt(0).getWidth();

				int day = mDayScrollX / width + 1;
				int moreScrollPix = mDayScrollX % width;
				if (moreScrollPix >= width / 2) {
					day += 1;
				}
				// The day runnable does not call checkDay, because the day count already matches
				// the held month.
				chooseDay(day);
				if (listener != null) {
					listener.onChanged(DatePickerScrollView.this, mChooseTime);
				}
			}
		};

		mYearHSV.setOnScrollListener(new ProHoriScrollView.OnScrollListener() {

			@Override
			public void onLastScroll(int l, int t) {
				// Only the final scroll is handled; the offset is stored before posting so that
				// the runnable reads it, and it is also the start point of the snap animation.
				mYearScrollX = l;
				mUpdateViewHandler.post(mUpdateYearRunnable);
			}

			@Override
			public void onFirstScroll(int l, int t) {

			}

			@Override
			public void onScroll(int l, int t) {

			}
		});

		mMonthHSV.setOnScrollListener(new ProHoriScrollView.OnScrollListener() {

			@Override
			public void onLastScroll(int l, int t) {
				mMonthScrollX = l;
				mUpdateViewHandler.post(mUpdateMonthRunnable);
			}

			@Override
			public void onFirstScroll(int l, int t) {

			}

			@Override
			public void onScroll(int l, int t) {

			}
		});

		mDayHSV.setOnScrollListener(new ProHoriScrollView.OnScrollListener() {

			@Override
			public void onLastScroll(int l, int t) {
				System.out.println("setOnScrollListener--->scrollX=" + l);
				mDayScrollX = l;
				mUpdateViewHandler.post(mUpdateDayRunnable);
			}

			@Override
			public void onFirstScroll(int l, int t) {

			}

			@Override
			public void onScroll(int l, int t) {

			}
		});
	}

	public void chooseDefult() {
		// Each column is highlighted and scrolled to the value already in mChooseTime; Calendar
		// months are zero-based, so 1 is added.
		chooseDay(mChooseTime.get(Calendar.DATE));
		chooseMonth(mChooseTime.get(Calendar.MONTH) + 1);
		chooseYear(mChooseTime.get(Calendar.YEAR));
	}

	/**
	 * 选中添加
	 * 
	 * @param year
	 */
	private void chooseYear(final int year) {
		// Clamps into the configured range, so 1890 with a start of 1900 selects 1900.
		int tempYear = year;
		if (tempYear < mStartYear) {
			tempYear = mStartYear;
		} else if (tempYear > mEndYear) {
			tempYear = mEndYear;
		}
		TextView tempChild;
		for (int i = 0; i < mYearLayout.getChildCount(); i++) {
			tempChild = (TextView) mYearLayout.getChildAt(i);
			if (tempChild != null) {
				// Every cell is first reset to the unselected colour resource, so only the chosen
				// cell keeps the selected colour.
				tempChild.setTextColor(getResources().getColor(
						R.color.manual_query_choose_date));
			}
		}
		// A cell's index is the year's offset from the start plus the leading blanks, for example
		// start 1900, year 1902, one blank gives index 3.
		tempChild = (TextView) mYearLayout.getChildAt(tempYear - mStartYear
				+ mTopNullSize);
		/** 判断是否为空，防止数组越界 */
		if (tempChild != null) {
			tempChild.setTextColor(mSelectedTextColor);
		}

		mChooseTime.set(Calendar.YEAR, tempYear);

		final int scrollYear = tempYear;
		// Posting defers the animation to the view's message queue, after the current scroll or
		// layout handling has finished.
		mYearHSV.post(new Runnable() {

			@Override
			public void run() {

				// Animates from the last reported offset to the cell's exact offset, for example
				// (1902 - 1900) * 240 = 480 px.
				SlidingAnimation animTempDate = new SlidingAnimation(mYearHSV,
						mYearScrollX,
						(scrollYear - mStartYear) * mTextViewWidth);
				animTempDate.setDuration(duration);
				animTempDate.setFillAfter(true);
				animTempDate.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						// The flag is true for the length of the animation and is cleared in
						// onAnimationEnd together with the animation.
						mYearHSV.setIsOtherSliding(true);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mYearHSV.setIsOtherSliding(false);
						mYearHSV.clearAnimation();
					}
				});
				animTempDate.setInterpolator(new DecelerateInterpolator());
				mYearHSV.startAnimation(animTempDate);
			}
		});
	}

	/**
	 * 选中添加
	 * 
	 * @param month
	 */
	private void chooseMonth(final int month) {
		TextView tempChild;
		for (int i = 0; i < mMonthLayout.getChildCount(); i++) {
			tempChild = (TextView) mMonthLayout.getChildAt(i);
			if (tempChild != null) {
				tempChild.setTextColor(getResources().getColor(
						R.color.manual_query_choose_date));
			}
		}
		// The month must lie in 1..12 so that this child exists; unlike the year, it is not
		// null-checked.
		tempChild = (TextView) mMonthLayout.getChildAt(month - 1
				+ mTopNullSize);
		tempChild.setTextColor(getResources().getColor(
						R.color.manual_query_choose_date_sel));

		mChooseTime.set(Calendar.MONTH, month - 1);

		mMonthHSV.post(new Runnable() {

			@Override
			public void run() {

				SlidingAnimation animTempDate = new SlidingAnimation(mMonthHSV,
						mMonthScrollX, (month - 1) * mTextViewWidth);
				animTempDate.setDuration(duration);
				animTempDate.setFillAfter(true);
				animTempDate.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						mMonthHSV.setIsOtherSliding(true);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mMonthHSV.setIsOtherSliding(false);
						mMonthHSV.clearAnimation();
					}
				});
				animTempDate.setInterpolator(new DecelerateInterpolator());
				mMonthHSV.startAnimation(animTempDate);
			}
		});
	}

	/**
	 * 选中添加
	 * 
	 * @param day
	 */
	private void chooseDay(final int day) {
		TextView tempChild;
		for (int i = 0; i < mDayLayout.getChildCount(); i++) {
			tempChild = (TextView) mDayLayout.getChildAt(i);
			if (tempChild != null) {
				tempChild.setTextColor(getResources().getColor(
						R.color.manual_query_choose_date));
			}
		}
		// Cell index follows the same rule as months, so day 1 with one leading blank is child 1;
		// the day must exist in the strip.
		tempChild = (TextView) mDayLayout.getChildAt(day - 1 + mTopNullSize);
		tempChild.setTextColor(getResources().getColor(
						R.color.manual_query_choose_date_sel));

		mChooseTime.set(Calendar.DATE, day);

		mDayHSV.post(new Runnable() {
			@Override
			public void run() {

				SlidingAnimation animTempDate = new SlidingAnimation(mDayHSV,
						mDayScrollX, (day - 1) * mTextViewWidth);
				animTempDate.setDuration(duration);
				animTempDate.setFillAfter(true);
				animTempDate.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						mDayHSV.setIsOtherSliding(true);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mDayHSV.setIsOtherSliding(false);
						mDayHSV.clearAnimation();
					}
				});
				animTempDate.setInterpolator(new DecelerateInterpolator());
				mDayHSV.startAnimation(animTempDate);
			}
		});
	}

	/**
	 * 检验日期是否正确
	 * 
	 * @param year
	 * @param month
	 */
	private void checkDay(int year, int month) {
		// A zero argument means keep the value already held, so the runnables can change one field
		// at a time.
		year = year == 0 ? mChooseTime.get(Calendar.YEAR) : year;
		month = month == 0 ? mChooseTime.get(Calendar.MONTH) + 1 : month;

		// Gregorian leap rule: 2000 is a leap year and 1900 is not.
		boolean isLeapYear = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
		// Real day cells are the child count minus the blanks, for example 33 children - 2 = 31.
		int initDay = mDayLayout.getChildCount() - mNullSize;
		// Only months 1..12 are handled; any other value leaves the day strip unchanged.
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			if (initDay != 31) {
				changeDays(initDay, 31);
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			if (initDay != 30) {
				changeDays(initDay, 30);
			}
			break;
		case 2:
			if (isLeapYear && initDay != 29) {
				changeDays(initDay, 29);
			}
			if (!isLeapYear && initDay != 28) {
				changeDays(initDay, 28);
			}
			break;
		}
	}

	/**
	 * mDayLayout的子元素增加或者减少
	 * 
	 * @param initDay
	 *            现有的
	 * @param day
	 *            目标
	 */
	private void changeDays(int initDay, int day) {
		// Removes days from the end backwards, since day d sits at index d - 1 + mTopNullSize.
		// Going from 31 to 28 with one blank removes indexes 31, 30 and 29.
		if (initDay > day) {
			while (initDay > day) {
				mDayLayout.removeViewAt(initDay + mTopNullSize - 1);
				initDay--;
			}
		} else {
			TextView tv;
			while (initDay < day) {
				// Added cells use mTextColor, whereas cells built by init use the colour resource.
				tv = new TextView(getContext());
				tv.setLayoutParams(mLayoutParams);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
				tv.setTextColor(mTextColor);
				tv.setGravity(Gravity.CENTER);
				initDay++;
				tv.setText(initDay + "");
				// Each new day is inserted before the trailing blanks, so they stay at the end.
				mDayLayout.addView(tv, mDayLayout.getChildCount() - mTopNullSize);
			}
		}
		// If the selected day no longer exists, the new last day is selected, for example the 31st
		// becomes the 30th.
		if (mChooseTime.get(Calendar.DATE) > day) {
			chooseDay(day);
		}
	}

	/**
	 * Builds mTopNullSize blank cells, each year from start to end inclusive, then mTopNullSize
	 * trailing blanks; with one blank and 1900 to 2000 that is 103 cells.
	 */
	private void initYsar() {
		// 头部有空
		int start = mStartYear - mTopNullSize;
		// 末尾也有空
		int end = mEndYear + mTopNullSize;
		TextView tv;
		for (int i = start; i < end + 1; i++) {
			tv = new TextView(getContext());
			tv.setLayoutParams(mLayoutParams);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tv.setTextColor(getResources().getColor(R.color.manual_query_choose_date));
			tv.setGravity(Gravity.CENTER);

			String result = "";
			if (i >= mStartYear && i <= mEndYear) {
				result = i + "";
			}
			tv.setText(result);
			mYearLayout.addView(tv);
		}
	}

	private void initMonth() {
		// 头部有空
		int start = 1 - mTopNullSize;
		// 末尾也有空
		int end = 12 + mTopNullSize;
		TextView tv;
		for (int i = start; i < end + 1; i++) {
			tv = new TextView(getContext());
			tv.setLayoutParams(mLayoutParams);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tv.setTextColor(getResources().getColor(R.color.manual_query_choose_date));
			tv.setGravity(Gravity.CENTER);

			String result = "";
			if (i >= 1 && i <= 12) {
				// Months are shown with two digits, for example "03".
				result = i < 10 ? "0" + i : i + "";
			}
			tv.setText(result);
			mMonthLayout.addView(tv);
		}
	}

	/**
	 * The day argument is the number of days in the month, and it decides how many labelled cells
	 * sit between the blanks.
	 */
	private void initDay(int day) {
		// 头部有空
		int start = 1 - mTopNullSize;
		// 末尾也有空
		int end = day + mTopNullSize;
		TextView tv;
		for (int i = start; i < end + 1; i++) {
			tv = new TextView(getContext());
			tv.setLayoutParams(mLayoutParams);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tv.setTextColor(getResources().getColor(R.color.manual_query_choose_date));
			tv.setGravity(Gravity.CENTER);

			String result = "";
			if (i >= 1 && i <= day) {
				result = i < 10 ? "0" + i : i + "";
			}
			tv.setText(result);
			mDayLayout.addView(tv);
		}
	}

	/**
	 * Animates the scroll offset of a HorizontalScrollView rather than transforming the view; each
	 * frame calls scrollTo.
	 */
	private static class SlidingAnimation extends Animation {
		private int startX;
		private int delta;
		private HorizontalScrollView hsv;

		private SlidingAnimation(HorizontalScrollView hsv, int fromXDelta,
				int toXDelta) {
			this.startX = fromXDelta;
			this.delta = toXDelta - fromXDelta;
			this.hsv = hsv;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			int newScrollOffset;
			// Before the end, the offset moves by the interpolated fraction, for example start 500
			// and delta -20 at 0.5 gives 490. At the end the exact target is used, so int
			// truncation cannot leave it short.
			if (interpolatedTime < 1.0f) {
				newScrollOffset = startX + (int) (delta * interpolatedTime);
			} else {
				newScrollOffset = startX + delta;
			}
			hsv.scrollTo(newScrollOffset, 0);
		}
	}

	Runnable mUpdateYearRunnable;
	Runnable mUpdateMonthRunnable;
	Runnable mUpdateDayRunnable;

	Handler mUpdateViewHandler;

	/**
	 * All three offsets start at 0, so the first snap animation of each strip starts from the left
	 * edge.
	 */
	int mYearScrollX;
	int mMonthScrollX;
	int mDayScrollX;

	public void setOnDateChangeListener(OnDateChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Replaces the measured size with the size computed by measureHeight and measureWidth.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mMeasuredHeight = measureHeight(heightMeasureSpec);
		mMeasuredWidth = measureWidth(widthMeasureSpec);

		setMeasuredDimension(mMeasuredWidth, mMeasuredHeight);
	}

	private int measureHeight(int measureSpec) {
		// AT_MOST and EXACTLY both take the spec size; only UNSPECIFIED keeps the 480 px fallback.
		int result = 480;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			// we were told how big to be
			result = specSize;
		}

		return result;
	}

	private int measureWidth(int measureSpec) {
		// Under UNSPECIFIED the width falls back to the screen width in pixels.
		int result = getContext().getResources().getDisplayMetrics().widthPixels;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			// we were told how big to be
			result = specSize;
		}

		return result;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Cells are rebuilt and reselected only when the bounds change, so a new size discards all
		// cells and restores the selection from mChooseTime.
		if (changed) {
			init();
			chooseDefult();
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel for positive values, for
		// example 5 dp at density 1.5 gives 7.5 + 0.5 = 8.
		return (int) (dpValue * scale + 0.5f);
	}

}
