/*
 * Shows a list of strings as a horizontal row of equal-width text cells, with blank cells at both
 * ends, and snaps to the nearest cell when scrolling stops. After each changed layout, init
 * registers a scroll listener, sizes each cell to the measured width divided by mShowSize, and
 * calls initData, which rebuilds the cells on the next pre-draw and selects mCurrent. When the
 * base class calls onLastScroll, the offset is stored in mScrollX and mUpdateRunnable rounds it to
 * a cell index, calls chooseValue and notifies mListener. chooseValue recolours the old and new
 * cells and animates the scroll to the chosen cell, then records the final offset in mScrollX.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;

import java.util.ArrayList;
import java.util.List;

public class AutoAdjustHorizontalScrollView extends ProHoriScrollView  {
    private LinearLayout mChildLayout;
    /**
     * setData replaces this reference, and cells are built from it only when initData's pre-draw
     * pass runs.
     */
    private List<String> mData = new ArrayList<String>();
    private OnScrollChangeListener mListener;
    private LinearLayout.LayoutParams mLayoutParams;


    private int mCurrent;
    private int mMeasuredHeight;
    private int mMeasuredWidth;

    /**
     * mShowSize is the number of cells visible at once, and mTopNullSize is the number of blank
     * cells placed before the first item and after the last.
     */
    private int mShowSize;
    private int mTopNullSize;
    private int mNullSize;
    private float mTextSize;
    private int mTextColor;
    private int mSelectedTextColor;

    Runnable mUpdateRunnable;
    /**
     * Last known horizontal offset, written by onLastScroll and at the end of each slide, and used
     * as the start of the next slide.
     */
    int mScrollX;
    Handler mUpdateViewHandler;
    /**
     * Cell width, zero until init runs; mUpdateRunnable divides by it.
     */
    private int mTextViewWidth;
    private int duration = 300;
    @SuppressLint("InflateParams")
    public AutoAdjustHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(context, attrs);

        mUpdateViewHandler = new Handler();
        initRunnble();

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);

        mChildLayout = new LinearLayout(context);
        mChildLayout.setOrientation(LinearLayout.HORIZONTAL);
        mChildLayout.setLayoutParams(params);

        this.addView(mChildLayout);

    }

    public AutoAdjustHorizontalScrollView(Context context) {
        this(context, null);
    }

    private void readAttrs(Context context, AttributeSet attrs){
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AutoAdjustHorizontalScroll);
        // Attributes are read by index; by default 3 cells show, so mNullSize is 2 and
        // mTopNullSize is 1. With 5 cells, mTopNullSize is 2, so scrolling to item p shows items
        // p-2..p+2 with p in the middle.
        mShowSize = a.getInt(1, 3);
        mNullSize = mShowSize -1;
        mTopNullSize = mNullSize/2;
        mTextSize = a.getDimension(3, 30);
        mTextColor = a.getColor(2, 0xffcbcbcb);
        mSelectedTextColor = a.getColor(0, 0xff1d1d25);
        a.recycle();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Under UNSPECIFIED, height falls back to 480 px and width to the screen width.
        // super.onMeasure runs afterwards and sets the final measured size; the stored fields are
        // what init uses for cell sizes.
        mMeasuredHeight = measureHeight(heightMeasureSpec);
        mMeasuredWidth = measureWidth(widthMeasureSpec);
        setMeasuredDimension(mMeasuredHeight,mMeasuredWidth);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int measureHeight(int measureSpec){
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result = 0;

        switch(specMode){
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
                result = 480;
                break;
        }

        return result;
    }
    private int measureWidth(int measureSpec){
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int result = 0;

        switch(specMode){
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                result = specSize;
                break;
            default:
                result = width;
                break;
        }

        return result;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            final int childCount = getChildCount();
            // With only mChildLayout added by the constructor, childCount is 1 and the child gets
            // the full height.
            final int childHeight = (b - t) / childCount;
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                child.layout(l, i * childHeight, r, (i + 1) * childHeight);
            }
            // Runs on every changed layout, so the listener is re-registered and the cells are
            // rebuilt each time the bounds change.
            init();
        }
        super.onLayout(changed, l, t, r, b);
    }

    public void init(){

        setOnScrollListener(new ProHoriScrollView.OnScrollListener() {

            @Override
            public void onScroll(int l, int t) {

            }

            @Override
            public void onLastScroll(int l, int t) {
                mScrollX = l;
                mUpdateViewHandler.post(mUpdateRunnable);
            }

            @Override
            public void onFirstScroll(int l, int t) {

            }
        });

        // For example, a 1080 px width with mShowSize 3 gives 360 px cells.
        mLayoutParams = new android.widget.LinearLayout.LayoutParams(mMeasuredWidth/mShowSize,
                mMeasuredHeight);
        mTextViewWidth = mMeasuredWidth/mShowSize;
        initData();
    }
    private void initRunnble(){
        mUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                // Rounds to the nearest cell, e.g. width 360 and mScrollX 900 give index 2 with
                // remainder 180 ≥ 180, so index becomes 3.
                int index = mScrollX / mTextViewWidth;
                int remainder = mScrollX % mTextViewWidth;
                if (remainder >= mTextViewWidth / 2) {
                    index++;
                }
                chooseValue(index);
                if (null != mListener) {
                    // The listener gets the rounded index before the upper clamp that chooseValue
                    // applies.
                    mListener.onChange(AutoAdjustHorizontalScrollView.this, index);
                }
            }
        };
    }

    public void chooseValue(final int position){
        // mCurrent is set before the empty check, so a position chosen before the cells exist is
        // kept for initData to select later.
        int tmpCurrent = mCurrent;
        mCurrent = position;

        if(mChildLayout.getChildCount()==0){
            return;
        }
        int tmpPosition = position;
        // Only the upper bound is clamped: an index past the last item selects the last item.
        if (position > mData.size() -1) {
            tmpPosition = mData.size()-1;
        }
        mCurrent = tmpPosition;
        // Child index is data index plus mTopNullSize because of the leading blank cells.
        // getChildAt returns null for an index out of range, hence the null checks.
        TextView current = ((TextView) mChildLayout.getChildAt(tmpCurrent+mTopNullSize));
        if (current != null) {
            current.setTextColor(mTextColor);
            current.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        current = ((TextView) mChildLayout.getChildAt(mTopNullSize+tmpPosition));
        if (current != null) {
            current.setTextColor(mSelectedTextColor);
            current.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        final int pos = tmpPosition;
        // The slide runs from a posted runnable, from mScrollX to pos times the cell width, e.g.
        // pos 3 with 360 px cells ends at 1080.
        post(new Runnable() {

            @Override
            public void run() {
                int offset = pos* mTextViewWidth;
                final int scrollX = offset;
                SlidingAnimation sa = new SlidingAnimation(AutoAdjustHorizontalScrollView.this, mScrollX, scrollX);
                sa.setDuration(duration);
                sa.setFillAfter(true);
                sa.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The base-class sliding flag stays set for the whole animation and is
                        // cleared in onAnimationEnd.
                        setIsOtherSliding(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setIsOtherSliding(false);
                        clearAnimation();
                        // Recording the end offset makes the next slide start from where this one
                        // stopped.
                        mScrollX = scrollX;
                    }
                });
                sa.setInterpolator(new DecelerateInterpolator());
                startAnimation(sa);
            }
        });
    }

    public void initData() {

        ViewTreeObserver vto = getViewTreeObserver();
        // One-shot pre-draw pass: it rebuilds all cells from mData with the cell size set in init,
        // then selects mCurrent.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // A view not laid out yet (inside a gone layout) has no cell size: init builds the
                // cells after its first layout.
                if (mLayoutParams == null) return true;
                mChildLayout.removeAllViews();
                // Removing the listener limits the rebuild to one pass per initData call.
                getViewTreeObserver().removeOnPreDrawListener(this);
                // Builds mData.size() + 2 * mTopNullSize cells; e.g. 5 items with mTopNullSize 1
                // give indices -1..5, where the two end cells are blank.
                for (int i = -mTopNullSize; i < mData.size()+mTopNullSize; i++) {
                    TextView textView = new TextView(getContext());
                    textView.setLayoutParams(mLayoutParams);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                    textView.setTextColor(mTextColor);
                    textView.setGravity(Gravity.CENTER);
                    String textString = "";
                    if(i<mData.size() && i>= 0){
                        textString = mData.get(i);
                    }
                    textView.setText(textString);
                    mChildLayout.addView(textView);
                }
                // Keeps mCurrent within the new data.
                if (mCurrent > mData.size()-1) {
                    mCurrent = mData.size()-1;
                }
                chooseValue(mCurrent);
                // Returning false cancels this draw, so the next frame draws the rebuilt cells.
                return false;
            }
        });

    }
    public interface OnScrollChangeListener {
        public void onChange(AutoAdjustHorizontalScrollView autoadjsutScrollView, int value);
    }

    public void setOnDataChangeListener(OnScrollChangeListener li){
        mListener = li;
    }

    public void setData(List<String> data){
        this.mData = data;
    }


    public int getPosition() {
        return mCurrent;
    }

    /**
     * Converts an intrinsic density-independent unit (dip) value
     * into the physical pixel value on the screen.
     * @param context - the application context to retrieve the scaling factor
     * @param dip - a value in intrinsic unit (dp/dip)
     * @return converted pixel equivalent
     */
    public static int dip2px(Context context, float dip) {
        float densityFactor = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 11 dp at density 1.5 gives 16.5 + 0.5 = 17.
        return (int) (dip * densityFactor + 0.5f);
    }

    /**
     * Drives the scroll position rather than a view transform: each frame scrolls to startX plus
     * the interpolated fraction of delta.
     */
    private static class SlidingAnimation extends Animation {
        private int startX;
        private int delta;
        private HorizontalScrollView hsv;
        private SlidingAnimation(HorizontalScrollView hsv, int fromX, int toX) {
            this.startX = fromX;
            this.delta = toX - fromX;
            this.hsv = hsv;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (interpolatedTime < 1f) {
                hsv.scrollTo(startX + (int)(delta * interpolatedTime), 0);
            } else {
                // The last frame scrolls exactly to the target, so integer truncation of
                // intermediate frames leaves no gap.
                hsv.scrollTo(startX + delta, 0);
            }
        }

    }
}
