/*
 * Builds a five-column scroll-wheel picker for year, month, day, hour and minute, each column a
 * scroll view holding one TextView per value with blank rows above and below. The caller sets a
 * Calendar, calls init to fill the columns, then chooseDefault to highlight and scroll to the
 * current values. When a column stops scrolling, its listener stores the offset and posts a
 * runnable. That runnable rounds the offset to a row, resizes the day column if the year or month
 * changed, highlights and animates to the snapped row, and reports the shared Calendar to an
 * optional listener.
 */
package com.valravia.intelligent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valravia.intelligent.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Picker view that keeps its selection in mChooseTime and rebuilds its day column when the month
 * length changes.
 */
public class DateTimePickerScrollView extends LinearLayout {
    private OnDateTimeChangeListener mOnDateTimeChangeListener;

    /**
     * Each scroll view hosts the matching column layout below; row index and scroll offset are
     * converted using one fixed row height.
     */
    private ProScrollView mYearSV, mMonthSV, mDaySV, mHourSV, mMinuteSV;
    private LinearLayout mYearLayout, mMonthLayout, mDayLayout, mHourLayout, mMinuteLayout;
    /**
     * Shared by every row of every column: one fifth of the screen width wide and textHigeht dp
     * tall, so every row has the same height and any column's first child can give the row height.
     */
    private LinearLayout.LayoutParams mLayoutParams;
    private int mShowSize = 5; //要显示的个数
    /**
     * Four blank padding rows per column, so the first and last real values can still scroll to
     * the middle of the five visible rows.
     */
    private int mNullSize = mShowSize - 1;
    /**
     * Two of the blank rows come before the first value, so the value at position p (0-based) sits
     * at child index p + 2 and shows in the middle row when the top row is p.
     */
    private int mTopNullSize = mNullSize / 2;
    /**
     * Row text size, applied in sp.
     */
    private int textSize = 14;
    /**
     * Row height in dp, converted to pixels by dip2px when the layout params are built.
     */
    private int textHigeht = 32;

    //默认今天的日期  数据集合时需要注意
    Calendar mChooseTime = Calendar.getInstance();
    /**
     * First selectable year; it maps to scroll offset 0 and child index mTopNullSize in the year
     * column.
     */
    private int mStartYear = 2000;

    public DateTimePickerScrollView(Context context) {
        this(context, null);
    }

    public DateTimePickerScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Resolves the hide-date attribute, inflates the column layout, wires a scroll-end listener to
     * each visible column, then builds the row layout params that init needs.
     */
    public DateTimePickerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The runnables must exist before the listeners below can post them.
        initRunnble();
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.DateTimePickerScrollView, defStyleAttr, 0);
        // Reads the first attribute of the DateTimePickerScrollView styleable, defaulting to
        // showing the date columns.
        boolean isHideDate = t.getBoolean(0, false);
        t.recycle();
        // Inflated without a parent and attached by addView further down.
        View mView = LayoutInflater.from(context).inflate(R.layout.view_date_time_picker_scroll, null);
        mYearSV = mView.findViewById(R.id.year_sv);
        mMonthSV = mView.findViewById(R.id.month_sv);
        mDaySV = mView.findViewById(R.id.day_sv);
        mHourSV = mView.findViewById(R.id.hour_sv);
        mMinuteSV = mView.findViewById(R.id.minute_sv);
        mYearLayout = mView.findViewById(R.id.year_layout);
        mMonthLayout = mView.findViewById(R.id.month_layout);
        mDayLayout = mView.findViewById(R.id.day_layout);
        mHourLayout = mView.findViewById(R.id.hour_layout);
        mMinuteLayout = mView.findViewById(R.id.minute_layout);

        // INVISIBLE keeps the hidden columns' space in the layout. No scroll listeners are
        // attached to them, so they never change the selection by scrolling.
        if(isHideDate){
            mYearLayout.setVisibility(View.INVISIBLE);
            mMonthLayout.setVisibility(View.INVISIBLE);
            mDayLayout.setVisibility(View.INVISIBLE);
        }else{
            mYearSV.setOnScrollListener(new ProScrollView.OnScrollListener() {
                @Override
                public void onFirstScroll(int x, int y) {

                }

                @Override
                public void onLastScroll(int x, int y) {
                    // Only the final offset is used. Posting defers the snap and update to a later
                    // turn of the message loop instead of running it inside the scroll callback.
                    mYearScrollY = y;
                    mUpdateViewHandler.post(mUpdateYearRunnable);

                }

                @Override
                public void onScroll(int x, int y) {

                }
            });

            mMonthSV.setOnScrollListener(new ProScrollView.OnScrollListener() {
                @Override
                public void onFirstScroll(int x, int y) {

                }

                @Override
                public void onLastScroll(int x, int y) {
                    mMonthScrollY = y;
                    mUpdateViewHandler.post(mUpdateMonthRunnable);
                }

                @Override
                public void onScroll(int x, int y) {

                }
            });

            mDaySV.setOnScrollListener(new ProScrollView.OnScrollListener() {
                @Override
                public void onFirstScroll(int x, int y) {

                }

                @Override
                public void onLastScroll(int x, int y) {
                    mDayScrollY = y;
                    mUpdateViewHandler.post(mUpdateDayRunnable);

                }

                @Override
                public void onScroll(int x, int y) {

                }
            });
        }

        // Hour and minute listeners are attached whether or not the date columns are hidden.
        mHourSV.setOnScrollListener(new ProScrollView.OnScrollListener() {
            @Override
            public void onFirstScroll(int x, int y) {

            }

            @Override
            public void onLastScroll(int x, int y) {
                mHourScrollY = y;
                mUpdateViewHandler.post(mUpdateHourRunnable);

            }

            @Override
            public void onScroll(int x, int y) {

            }
        });

        mMinuteSV.setOnScrollListener(new ProScrollView.OnScrollListener() {
            @Override
            public void onFirstScroll(int x, int y) {

            }

            @Override
            public void onLastScroll(int x, int y) {
                mMinuteScrollY = y;
                mUpdateViewHandler.post(mUpdateMinuteRunnable);

            }

            @Override
            public void onScroll(int x, int y) {

            }
        });

        setOrientation(HORIZONTAL);
        addView(mView);
        // Example: a 1080 px wide screen at density 3.0 gives rows 216 px wide and 96 px tall (32
        // × 3 + 0.5, truncated).
        mLayoutParams = new LinearLayout.LayoutParams(getContext().getResources().getDisplayMetrics().widthPixels / mShowSize, dip2px(getContext(), textHigeht));

    }

    /**
     * Stores the given instance itself, so later picks change the caller's Calendar. Call it
     * before init and chooseDefault, which size the day column and pick the highlighted rows from
     * this value.
     */
    public void setTime(Calendar Calendar) {
        this.mChooseTime = Calendar;
    }

    public Calendar getTime() {
        return mChooseTime;
    }

    /**
     * Must run before chooseDefault or any scroll handling, which read child views and the first
     * row's height. Each call appends another full set of rows to every column.
     */
    public void init() {
        initYsar();
        initMonth();
        // The day column is sized to the chosen month's actual length, such as 28 or 29 for
        // February.
        initDay(mChooseTime.getActualMaximum(Calendar.DAY_OF_MONTH));
        initHour();
        initMinute();
    }

    /**
     * 选中某段时间
     */
    public void chooseDefault() {
        // Each value passed here is the one already stored, so the previous and new rows are the
        // same. The calls only recolor that row and scroll the column to it.
        chooseMinute(mChooseTime.get(Calendar.MINUTE));
        chooseHour(mChooseTime.get(Calendar.HOUR_OF_DAY));
        chooseDay(mChooseTime.get(Calendar.DAY_OF_MONTH));
        chooseMonth(mChooseTime.get(Calendar.MONTH) + 1);
        chooseYear(mChooseTime.get(Calendar.YEAR));
    }


    /**
     * Moves the year highlight from the stored year to year1, stores year1, then animates the
     * column so year1 sits in the middle row.
     */
    private void chooseYear(final int year1) {
        int year = mChooseTime.get(Calendar.YEAR);
        // Example: year 2005 is child 2005 - 2000 + 2 = 7. The null check covers a stored year
        // outside the column's rows.
        TextView tvLast = (TextView) mYearLayout.getChildAt(year - mStartYear + mTopNullSize);
        if (tvLast != null) {
            tvLast.setTextColor(getResources().getColor(R.color.manual_query_choose_date));
        }
        // year1 must map to an existing row here; there is no null check on this lookup.
        TextView tv = (TextView) mYearLayout.getChildAt(year1 - mStartYear + mTopNullSize);
        tv.setTextColor(getResources().getColor(R.color.manual_query_choose_date_sel));
        mChooseTime.set(Calendar.YEAR, year1);
        // Runs later on the view's queue, so it reads the row height after the rows have had a
        // chance to be laid out. A height of 0 would make every target offset 0.
        mYearSV.post(new Runnable() {
            @Override
            public void run() {

                int a = mYearLayout.getChildAt(0).getHeight();
                // The target offset puts row (year1 - 2000) at the top, so year1's row (two
                // further down) is in the middle. The animation starts from the last offset the
                // listener recorded.
                SlidingAnimation sa = new SlidingAnimation(mYearSV, mYearScrollY, (year1 - mStartYear) * a);
                sa.setDuration(300);
                // The column's sliding flag stays true from animation start until the end callback
                // clears it and removes the finished animation.
                sa.setFillAfter(true);
                sa.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mYearSV.setIsOtherSliding(true);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mYearSV.setIsOtherSliding(false);
                        mYearSV.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                sa.setInterpolator(new DecelerateInterpolator());
                mYearSV.startAnimation(sa);
            }
        });
    }

    private void chooseMonth(final int month) {
        // Calendar months are 0-based, so month m (1-12) is child m - 1 + 2. The previous month's
        // child index is therefore its Calendar value + 2.
        int lastmonth = mChooseTime.get(Calendar.MONTH) + mTopNullSize;
        TextView tvLast = (TextView) mMonthLayout.getChildAt(lastmonth);
        if (tvLast != null) {
            tvLast.setTextColor(getResources().getColor(R.color.manual_query_choose_date));
        }
        TextView tv = (TextView) mMonthLayout.getChildAt(month + mTopNullSize - 1);
        tv.setTextColor(getResources().getColor(R.color.manual_query_choose_date_sel));
        mChooseTime.set(Calendar.MONTH, month - 1);
        mMonthSV.post(new Runnable() {
            @Override
            public void run() {
                int a = mMonthLayout.getChildAt(0).getHeight();
                // Example: month 3 scrolls to 2 × row height, which leaves rows 2..6 visible and
                // March (child 4) in the middle.
                SlidingAnimation sa = new SlidingAnimation(mMonthSV, mMonthScrollY, (month - 1) * a);
                sa.setDuration(300);
                sa.setFillAfter(true);
                sa.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mMonthSV.setIsOtherSliding(true);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mMonthSV.setIsOtherSliding(false);
                        mMonthSV.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                sa.setInterpolator(new DecelerateInterpolator());
                mMonthSV.startAnimation(sa);
            }
        });

    }

    private void chooseDay(final int day) {

        // Logs the requested day on every call.
        Log.i("--", "------chooseDay------------" + day);
        int lastday = mChooseTime.get(Calendar.DAY_OF_MONTH);
        // Day d is child d + 1. With the two leading blanks, the day column starts at child 2 for
        // day 1.
        TextView tvLast = (TextView) mDayLayout.getChildAt(lastday - 1 + mTopNullSize);
        if (tvLast != null) {
            tvLast.setTextColor(getResources().getColor(R.color.manual_query_choose_date));
        }
        TextView tv = (TextView) mDayLayout.getChildAt(day - 1 + mTopNullSize);
        tv.setTextColor(getResources().getColor(R.color.manual_query_choose_date_sel));
        mChooseTime.set(Calendar.DAY_OF_MONTH, day);

        mDaySV.post(new Runnable() {
            @Override
            public void run() {
                int a = mDayLayout.getChildAt(0).getHeight();
                // Day 1 maps to offset 0, so the target is (day - 1) row heights.
                SlidingAnimation sa = new SlidingAnimation(mDaySV, mDayScrollY, (day - 1) * a);
                sa.setDuration(300);
                sa.setFillAfter(true);
                sa.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mDaySV.setIsOtherSliding(true);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mDaySV.setIsOtherSliding(false);
                        mDaySV.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                sa.setInterpolator(new DecelerateInterpolator());
                mDaySV.startAnimation(sa);
            }
        });

    }

    private void chooseHour(final int hour) {
        Log.i("--", "------chooseHour------------" + hour);
        int lastHour = mChooseTime.get(Calendar.HOUR_OF_DAY);
        // Hours start at 0, so hour h is child h + 2 and scrolls to h row heights.
        TextView tvLast = (TextView) mHourLayout.getChildAt(lastHour + mTopNullSize);
        if (tvLast != null) {
            tvLast.setTextColor(getResources().getColor(R.color.manual_query_choose_date));
        }
        TextView tv = (TextView) mHourLayout.getChildAt(hour + mTopNullSize);
        tv.setTextColor(getResources().getColor(R.color.manual_query_choose_date_sel));
        mChooseTime.set(Calendar.HOUR_OF_DAY, hour);

        mHourSV.post(new Runnable() {
            @Override
            public void run() {
                // The row height is read from the day column. Every row uses mLayoutParams, so all
                // row heights match.
                int a = mDayLayout.getChildAt(0).getHeight();
                SlidingAnimation sa = new SlidingAnimation(mHourSV, mHourScrollY, (hour) * a);
                sa.setDuration(300);
                sa.setFillAfter(true);
                sa.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mHourSV.setIsOtherSliding(true);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mHourSV.setIsOtherSliding(false);
                        mHourSV.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                sa.setInterpolator(new DecelerateInterpolator());
                mHourSV.startAnimation(sa);
            }
        });

    }

    private void chooseMinute(final int minute) {

        // Minutes mirror hours: minute m is child m + 2 and scrolls to m row heights.
        int lastMinute = mChooseTime.get(Calendar.MINUTE);
        TextView tvLast = (TextView) mMinuteLayout.getChildAt(lastMinute + mTopNullSize);
        if (tvLast != null) {
            tvLast.setTextColor(getResources().getColor(R.color.manual_query_choose_date));
        }
        TextView tv = (TextView) mMinuteLayout.getChildAt(minute + mTopNullSize);
        tv.setTextColor(getResources().getColor(R.color.manual_query_choose_date_sel));
        mChooseTime.set(Calendar.MINUTE, minute);

        mMinuteSV.post(new Runnable() {
            @Override
            public void run() {
                int a = mMinuteLayout.getChildAt(0).getHeight();
                SlidingAnimation sa = new SlidingAnimation(mMinuteSV, mMinuteScrollY, (minute) * a);
                sa.setDuration(300);
                sa.setFillAfter(true);
                sa.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mMinuteSV.setIsOtherSliding(true);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mMinuteSV.setIsOtherSliding(false);
                        mMinuteSV.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                sa.setInterpolator(new DecelerateInterpolator());
                mMinuteSV.startAnimation(sa);
            }
        });

    }


    /**
     * Resizes the day column to the length of the given month. A 0 for year or month means keep
     * the stored value. Example: checkDay(0, 2) with stored year 2023 trims the column to 28 rows.
     */
    private void checkDay(int year, int month) {
        if (year == 0) {
            year = mChooseTime.get(Calendar.YEAR);
        }
        if (month == 0) {
            month = mChooseTime.get(Calendar.MONTH) + 1;
        }
        // A year divisible by 4 is treated as having a 29-day February.
        boolean rn = year % 4 == 0;
        // Current day count is the child count minus the four blank rows. A column built for 31
        // days has 35 children.
        int size = mDayLayout.getChildCount() - mNullSize;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                if (size != 31) {
                    changeDays(size, 31);
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                if (size != 30) {
                    changeDays(size, 30);
                }
                break;
            case 2:
                // For February, exactly one of these two branches applies, and only when the count
                // differs from the target.
                if (rn && size != 29) {
                    changeDays(size, 29);
                }
                if (!rn && size != 28) {
                    changeDays(size, 28);
                }
                break;
        }

    }

    /**
     * Adds or removes day rows so the column holds s2 days instead of s1, then pulls the selected
     * day back to s2 if it no longer exists.
     */
    private void changeDays(int s1, int s2) {
        if (s1 > s2) {
            for (int i = s1; i > s2; i--) {
                // Removes from the end backwards. Example: 31 to 28 removes children 32, 31 and
                // 30, which are days 31, 30 and 29.
                mDayLayout.removeViewAt(i - 1 + mTopNullSize);
            }
        } else {
            for (int i = s1; i < s2; i++) {
                TextView tv = new TextView(getContext());
                tv.setLayoutParams(mLayoutParams);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                tv.setTextColor(getResources().getColor(R.color.manual_query_choose_date));
                tv.setGravity(Gravity.CENTER);
                tv.setText("" + (i - 1 + mTopNullSize));
                // Each new row is inserted before the two trailing blank rows, so the padding
                // stays at the bottom.
                mDayLayout.addView(tv, mDayLayout.getChildCount() - mTopNullSize);
            }
        }
        // Example: with the 31st selected and the month changed to April, this selects day 30.
        // That keeps the highlight and mChooseTime on a real row.
        if (mChooseTime.get(Calendar.DAY_OF_MONTH) > s2) {
            chooseDay(s2);
        }

    }

    /**
     * Fills the year column from two blanks before mStartYear up to two blanks past the current
     * year. Only years from mStartYear to the current year get a label.
     */
    private void initYsar() {
        int start = mStartYear - mTopNullSize;
        // Date.getYear counts from 1900, so 1900 is added back to get the calendar year.
        int currentDate = new Date().getYear() + 1900;
        int end = currentDate + 3;
        for (int i = start; i < end; i++) {
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(mLayoutParams);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tv.setTextColor(getResources().getColor(R.color.manual_query_choose_date));
            tv.setGravity(Gravity.CENTER);
            String showText = "";
            // The loop ends at current year + 2. The last two rows stay blank as bottom padding.
            if (i >= mStartYear && i <= currentDate) {
                showText = i + "";
            }
            tv.setText(showText);
            mYearLayout.addView(tv);

        }

    }

    private void initMonth() {
        // Runs from -1 to 14, giving 16 rows: two leading blanks, months 01-12, and two trailing
        // blanks. Labels are zero-padded to two digits.
        int start = -1;
        int end = 15;
        for (int i = start; i < end; i++) {
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(mLayoutParams);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tv.setTextColor(getResources().getColor(R.color.manual_query_choose_date));
            tv.setGravity(Gravity.CENTER);
            String showText = "";
            if (i >= 1 && i <= 12) {
                if (i < 10) {
                    showText = "0" + i;
                } else {
                    showText = i + "";
                }

            }
            tv.setText(showText);
            mMonthLayout.addView(tv);
        }
    }

    /**
     * Creates maxday + 4 rows, with values 1..maxday between two blank rows at each end. checkDay
     * relies on this count.
     */
    private void initDay(int maxday) {
        int start = -1;
        int end = maxday + 3;
        for (int i = start; i < end; i++) {
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(mLayoutParams);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tv.setTextColor(getResources().getColor(R.color.manual_query_choose_date));
            tv.setGravity(Gravity.CENTER);
            String showText = "";
            if (i >= 1 && i <= maxday) {
                if (i < 10) {
                    showText = "0" + i;
                } else {
                    showText = i + "";
                }

            }
            tv.setText(showText);
            mDayLayout.addView(tv);
        }
    }

    private void initHour() {
        // Runs from -2 to 25, giving 28 rows: hours 00-23 with two blank rows on each side.
        int start = -2;
        int end = 26;
        for (int i = start; i < end; i++) {
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(mLayoutParams);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tv.setTextColor(getResources().getColor(R.color.manual_query_choose_date));
            tv.setGravity(Gravity.CENTER);
            String showText = "";
            if (i >= 0 && i <= 23) {
                if (i < 10) {
                    showText = "0" + i;
                } else {
                    showText = i + "";
                }

            }
            tv.setText(showText);
            mHourLayout.addView(tv);
        }

    }

    private void initMinute() {
        // Runs from -2 to 61, giving 64 rows: minutes 00-59 with two blank rows on each side.
        int start = -2;
        int end = 62;
        for (int i = start; i < end; i++) {
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(mLayoutParams);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tv.setTextColor(getResources().getColor(R.color.manual_query_choose_date));
            tv.setGravity(Gravity.CENTER);
            String showText = "";
            if (i >= 0 && i <= 59) {
                if (i < 10) {
                    showText = "0" + i;
                } else {
                    showText = i + "";
                }
            }
            tv.setText(showText);
            mMinuteLayout.addView(tv);
        }

    }


    /**
     * Each column's last scroll-end offset. Listeners write it, the runnables read it to snap, and
     * choose* uses it as the animation start.
     */
    int mYearScrollY, mMonthScrollY, mDayScrollY, mHourScrollY, mMinuteScrollY;
    /**
     * Created during construction, so it posts to the looper of the thread that builds the view.
     */
    Handler mUpdateViewHandler = new Handler();


    Runnable mUpdateYearRunnable;
    Runnable mUpdateMonthRunnable;
    Runnable mUpdateDayRunnable;
    Runnable mUpdateHourRunnable;
    Runnable mUpdateMinuteRunnable;


    /**
     * Builds one snap-and-update task per column. Each rounds the stored offset to the nearest
     * row, applies the selection, then notifies the listener.
     */
    private void initRunnble() {
        mUpdateYearRunnable = new Runnable() {
            @Override
            public void run() {
                int a = mYearLayout.getChildAt(0).getHeight();
                // Rounds to the nearest row. Example: row height 96 and offset 250 give 250 / 96 =
                // 2 with remainder 58 ≥ 48, so row 3 and year 2003.
                int year = mYearScrollY / a + mStartYear;
                if (mYearScrollY % a >= a / 2) {
                    year++;
                }
                // The day column is resized for the new year before the year is stored, so a
                // selected 29 February in a year not divisible by 4 is clamped to 28.
                checkDay(year, 0);
                chooseYear(year);
                if (null != mOnDateTimeChangeListener) {
                    // The listener receives the same Calendar instance the picker keeps changing,
                    // not a copy.
                    mOnDateTimeChangeListener.onChange(DateTimePickerScrollView.this, mChooseTime);
                }
            }
        };
        mUpdateMonthRunnable = new Runnable() {
            @Override
            public void run() {
                int a = mMonthLayout.getChildAt(0).getHeight();
                // Row 0 is January, so 1 is added. Example: offset 100 with height 96 gives 1,
                // remainder 4, so month 2.
                int month = mMonthScrollY / a + 1;
                if (mMonthScrollY % a >= a / 2) {
                    month++;
                }
                // Passing 0 keeps the stored year, and the new month sets the day column's length.
                checkDay(0, month);
                chooseMonth(month);
                if (null != mOnDateTimeChangeListener) {
                    mOnDateTimeChangeListener.onChange(DateTimePickerScrollView.this, mChooseTime);
                }
            }
        };
        mUpdateDayRunnable = new Runnable() {
            @Override
            public void run() {
                int a = mDayLayout.getChildAt(0).getHeight();
                // Day rows start at day 1, so the snapped row index is offset by one.
                int day = mDayScrollY / a + 1;
                if (mDayScrollY % a >= a / 2) {
                    day++;
                }
                chooseDay(day);
                if (null != mOnDateTimeChangeListener) {
                    mOnDateTimeChangeListener.onChange(DateTimePickerScrollView.this, mChooseTime);
                }

            }
        };
        mUpdateHourRunnable = new Runnable() {
            @Override
            public void run() {
                int a = mHourLayout.getChildAt(0).getHeight();
                // Hour row 0 is hour 0, so the snapped row index is the hour itself.
                int hour = mHourScrollY / a;
                if (mHourScrollY % a >= a / 2) {
                    hour++;
                }
                chooseHour(hour);
                if (null != mOnDateTimeChangeListener) {
                    mOnDateTimeChangeListener.onChange(DateTimePickerScrollView.this, mChooseTime);
                }

            }
        };
        mUpdateMinuteRunnable = new Runnable() {
            @Override
            public void run() {
                int a = mMinuteLayout.getChildAt(0).getHeight();
                // Minute row 0 is minute 0, so the snapped row index is the minute itself.
                int minute = mMinuteScrollY / a;
                if (mMinuteScrollY % a >= a / 2) {
                    minute++;
                }
                chooseMinute(minute);
                if (null != mOnDateTimeChangeListener) {
                    mOnDateTimeChangeListener.onChange(DateTimePickerScrollView.this, mChooseTime);
                }

            }
        };

    }

    public void setOnDateTimeChangeListener(OnDateTimeChangeListener onDateTimeChangeListener) {
        this.mOnDateTimeChangeListener = onDateTimeChangeListener;
    }

    /**
     * Called after each completed scroll of any column with the updated Calendar.
     */
    public interface OnDateTimeChangeListener {
        void onChange(DateTimePickerScrollView v, Calendar date);
    }

    /**
     * Animation that moves a ScrollView's scroll position instead of transforming the view,
     * calling scrollTo on every frame.
     */
    private static class SlidingAnimation extends Animation {
        private int startY;
        private int delta;
        private ScrollView sv;

        private SlidingAnimation(ScrollView sv, int fromY, int toY) {
            this.startY = fromY;
            // Stored as a signed distance, so one formula handles scrolling both up and down.
            delta = toY - fromY;
            this.sv = sv;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            super.applyTransformation(interpolatedTime, transformation);
            int curY;
            // Intermediate frames truncate the fractional distance. The final frame uses the exact
            // end so the column lands on the row boundary. Example: from 300 to 336, the 0.5 frame
            // is at 318 and the last frame at 336.
            if (interpolatedTime < 1) {
                curY = startY + ((int) (delta * interpolatedTime));
            } else {
                curY = startY + delta;
            }
            sv.scrollTo(0, curY);
        }
    }

    /**
     * Converts dp to pixels by rounding half up. Example: 32 dp at density 2.75 gives 88.5,
     * truncated to 88.
     */
    public static int dip2px(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

}
