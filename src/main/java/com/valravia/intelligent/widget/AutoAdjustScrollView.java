/*
 * Shows a list of strings as a vertical column of full-width text rows, each the measured height
 * divided by mShowSize, with blank rows above and below, and snaps to the nearest row when
 * scrolling stops. init runs after each changed layout: it registers a scroll listener, sets the
 * row size and calls initData, which rebuilds the rows on the next pre-draw and selects mCurrent.
 * onLastScroll stores the offset in mScrollY, and mUpdateRunnable rounds it to a row index, calls
 * chooseValue and notifies mListener. chooseValue recolours the previous and new rows and animates
 * the scroll to the chosen row.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valravia.intelligent.R;

import java.util.ArrayList;
import java.util.List;

public class AutoAdjustScrollView extends ProScrollView {
	private LinearLayout mChildLayout;
	private List<String> mData = new ArrayList<String>();
	private OnScrollChangeListener mListener;
	private LinearLayout.LayoutParams mLayoutParams;
	
	
	private int mCurrent;
	private int mMeasuredHeight;
	private int mMeasuredWidth;

	private int mShowSize;
	private int mTopNullSize;
	private int mNullSize;
	private float mTextSize;
	private int mTextColor;
	private int mSelectedTextColor;
	
	Runnable mUpdateRunnable;
	/**
	 * Last reported vertical offset, written only by onLastScroll; each slide starts from it.
	 */
	int mScrollY;
	Handler mUpdateViewHandler;
	private int mTextViewHeight;
	@SuppressLint("InflateParams")
	public AutoAdjustScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttrs(context, attrs);
		
		mUpdateViewHandler = new Handler();
		initRunnble();
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		mChildLayout = new LinearLayout(context);   
		mChildLayout.setOrientation(LinearLayout.VERTICAL);
		mChildLayout.setLayoutParams(params);
		this.addView(mChildLayout);
	}
	public AutoAdjustScrollView(Context context) {
		this(context, null);
	}
	private void readAttrs(Context context, AttributeSet attrs){
		// Reads the same styleable as the horizontal widget, by index; with the default of 3 rows,
		// one blank row sits above the first item and one below the last.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AutoAdjustHorizontalScroll);			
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
		mMeasuredHeight = measureHeight(heightMeasureSpec);
		mMeasuredWidth = measureWidth(widthMeasureSpec);
		setMeasuredDimension(mMeasuredHeight,mMeasuredWidth);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private int measureHeight(int measureSpec){
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		int result = 0;
		// Under UNSPECIFIED, height falls back to 160 dp, e.g. 320 px at density 2.
		int height  = dip2px(getContext(), 160);
		switch(specMode){
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		default:
			result = height;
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
			Log.i("AutoAdjustHorizontalScrollView", "onLayout");
			final int childCount = getChildCount();
			// With only mChildLayout added by the constructor, it receives the full height.
			final int childHeight = (b - t) / childCount; 
			for (int i = 0; i < childCount; i++) {
				final View child = getChildAt(i);
				child.layout(l, i * childHeight, r, (i + 1) * childHeight);				
			}
			init();
		}
		super.onLayout(changed, l, t, r, b);
	}
	
	public void init(){
		setOnScrollListener(new ProScrollView.OnScrollListener() {
			
			@Override
			public void onScroll(int l, int t) {
				
			}
			
			@Override
			public void onLastScroll(int l, int t) {
				mScrollY = t;
				mUpdateViewHandler.post(mUpdateRunnable);
			}
			
			@Override
			public void onFirstScroll(int l, int t) {
				
			}
		});

		// For example, a 480 px height with mShowSize 3 gives rows 160 px tall.
		mLayoutParams = new android.widget.LinearLayout.LayoutParams(mMeasuredWidth, 
				mMeasuredHeight/mShowSize);
		mTextViewHeight = mMeasuredHeight/mShowSize;
		initData();
	}
	
	private void initRunnble(){
		mUpdateRunnable = new Runnable() {
			
			@Override
			public void run() {
				// Rounds to the nearest row, e.g. height 160 and mScrollY 250 give index 1 with
				// remainder 90 ≥ 80, so index becomes 2.
				int index = mScrollY / mTextViewHeight;	
				int remainder = mScrollY % mTextViewHeight;
				if (remainder >= mTextViewHeight / 2 ) {
					index++;
				}
				chooseValue(index);				
				if(null != mListener){
					mListener.onChange(AutoAdjustScrollView.this, index);
				}				
			}
		};
	}
	
	/**
	 * Sets the starting row before the rows exist; initData's call to chooseValue highlights it
	 * and scrolls to it.
	 */
	public void setDefault(int pos){		
		mCurrent = pos;
	}
	private int duration = 300;

	public void chooseValue(final int position){
		// Un-highlights the previous row at mCurrent + mTopNullSize; getChildAt returns null for
		// an index out of range, hence the null checks.
		TextView current = ((TextView) mChildLayout.getChildAt(mCurrent+mTopNullSize));
		if (current != null) {
			current.setTextColor(mTextColor);

		}
		current = ((TextView) mChildLayout.getChildAt(mTopNullSize+position));
		if (current != null) {
			current.setTextColor(mSelectedTextColor);
		}
		// mCurrent takes position as given, without clamping to the data size.
		mCurrent = position;
		post(new Runnable() {

			@Override
			public void run() {
				// Target offset is position times the row height, e.g. position 2 with 160 px rows
				// ends at 320, which puts that item in the middle row when one blank row leads.
				int offset = position* mTextViewHeight;
				final int scrollY = offset;
				SlidingAnimation sa = new SlidingAnimation(AutoAdjustScrollView.this, mScrollY, scrollY);
				sa.setDuration(duration);
				sa.setFillAfter(true);
				sa.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						setIsOtherSliding(true);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						setIsOtherSliding(false);
						AutoAdjustScrollView.this.clearAnimation();
					}
				});
				sa.setInterpolator(new DecelerateInterpolator());
				startAnimation(sa);
			}
		});

	}

	private void initData() {
		ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// Removing the listener first limits the rebuild to one pass per initData call.
				getViewTreeObserver().removeOnPreDrawListener(this);
				mChildLayout.removeAllViews();
				// Creates mData.size() + 2 * mTopNullSize rows, and only indices inside mData get
				// text.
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
				chooseValue(mCurrent);
				// Returning false cancels this draw, so the next frame draws the rebuilt rows.
				return false;
			}
		});

	}

	public interface OnScrollChangeListener {
		public void onChange(AutoAdjustScrollView autoadjsutScrollView, int value);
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
		return (int) (dip * densityFactor + 0.5f);
	}

	private static class SlidingAnimation extends Animation { 
		private int startY; 
		private int delta;        
		private ScrollView sv;
		/**
		 * The third argument is the target Y offset, despite its name.
		 */
		private SlidingAnimation(ScrollView sv, int fromY, int toX) {
			this.startY = fromY; 
			this.delta = toX - fromY; 
			this.sv = sv;
		} 

		@Override 
		protected void applyTransformation(float interpolatedTime, Transformation t) { 
			super.applyTransformation(interpolatedTime, t); 
			if (interpolatedTime < 1f) { 
				sv.scrollTo(0, startY + (int)(delta * interpolatedTime));
			} else {
				// The last frame scrolls exactly to the target, so integer truncation of
				// intermediate frames leaves no gap.
				sv.scrollTo(0, startY + delta);
			}
		}

	}
}
