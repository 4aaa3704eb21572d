/*
 * Draws a horizontal slider: a grey track and a coloured fill in the lower half, a round thumb,
 * and a label in the upper half above the thumb that shows a percent or a value in ℃. onMeasure
 * sets mWidth, mHeight and mValWidth, which both onDraw and the touch mapping in move() depend on.
 * Dragging maps the touch x to a value clamped to [min, max]. Each value change redraws the view,
 * OnChanged is limited to one call per 250 ms, and OnLastChanged reports the final value when the
 * finger lifts or the gesture is cancelled.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.valravia.intelligent.R;

public class CustomProgressBar extends View {
	private int mWidth;
	private int mHeight;
	/** 默认颜色 */
	private int mDefColor = 0xffcbcbcb;
	/** 进度颜色 */
	private int mProgressColor = 0xffff2852;
	/** 初始最小值 */
	private int mMinVal = 0;
	/** 初始最大值 */
	private int mMaxVal = 100;
	/** 当前值 */
	private int mCurrentVal = 0;
	/**
	 * Time of the last OnChanged call, used to limit OnChanged to one call per 250 ms.
	 */
	private long lastChangeTime;
	private Paint mPaint;
	private OnProgressChange mOnProgressChange;
	private String mUnit = "%";
	/**
	 * Horizontal travel of the thumb, which is the view width minus its height.
	 */
	private int mValWidth;
	/**
	 * True from ACTION_DOWN until up or cancel, so callers can avoid overwriting the value while
	 * the user drags.
	 */
	private boolean mIsTouching;

	@SuppressLint("ClickableViewAccessibility")
	public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttrs(context, attrs);
	}

	public CustomProgressBar(Context context) {
		this(context, null);
	}

	public CustomProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Neither setter clamps or redraws; onDraw clamps the current value on the next draw.
	 */
	public void setMinVal(int val) {
		this.mMinVal = val;
	}

	public void setMaxVal(int val) {
		this.mMaxVal = val;
	}

	public void setUnit(String unit) {
		this.mUnit = unit;
	}

	public void setCurrentVal(int val) {
		this.mCurrentVal = val;
		invalidate();
	}
	
	public boolean isTouching() {
		return mIsTouching;
	}

	/**
	 * 读取参数
	 * 
	 * @param context
	 * @param attrs
	 */
	private void readAttrs(Context context, AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.CustomProgressBar);
		// Attributes are read by index in the styleable array: 3 default colour, 4 progress
		// colour, 1 max, 0 min, 2 current value.
		mDefColor = a.getColor(3,
				mDefColor);
		mProgressColor = a.getColor(
				4, mProgressColor);
		mMaxVal = a.getInt(1, mMaxVal);
		mMinVal = a.getInt(0, mMinVal);
		mCurrentVal = a.getInt(2,
				mCurrentVal);
		// Only the lower bound is applied here; onDraw applies the upper bound.
		if (mCurrentVal < mMinVal) {
			mCurrentVal = mMinVal;
		}
		a.recycle();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With a height of 120 px, yPadding and radius are 60 and corner is 7.5, so the track runs
		// from y 82.5 to 97.5, centred on the thumb, which spans 60 to 120.
		float yPadding = mHeight / 2;
		float radius = mHeight / 2;
		// 实例化画笔
		mPaint = new Paint();
		mPaint.setAntiAlias(true);

		float corner = radius / 8;
		// 画默认进度条
		mPaint.setColor(mDefColor);
		RectF defProgressBar = new RectF(radius / 2, corner * 3 + yPadding,
				mWidth - radius / 2, corner * 5 + yPadding);
		canvas.drawRoundRect(defProgressBar, corner, corner, mPaint);

		// 画当前进度条
		mCurrentVal = Math.max(mMinVal, mCurrentVal);
		mCurrentVal = Math.min(mMaxVal, mCurrentVal);

		// Example: min 0, max 100 and current 25 give a fraction of 0.25.
		float percent = (mCurrentVal - mMinVal) * 1f / (mMaxVal - mMinVal);
		float currentWidth = mWidth;

		// The fill is (width - radius) * percent + radius / 2. It starts at the track's left inset
		// of radius / 2 and reaches width - radius / 2 at 100%. A width of 1000, radius 60 and
		// 0.25 give 265.
		currentWidth -= radius;
		currentWidth *= percent;

		currentWidth += radius / 2;
		defProgressBar.right = currentWidth;
		mPaint.setColor(mProgressColor);
		canvas.drawRoundRect(defProgressBar, corner, corner, mPaint);

		// 画滑块
		float valXLen = mValWidth * percent;
		float left = radius / 2 + valXLen;
		float top = yPadding;
		float right = left + radius;
		float bottom = top + radius;
		RectF place = new RectF(left, top, right, bottom);
		canvas.drawArc(place, 0, 360, true, mPaint);
		// 画文字
		mPaint.setTextSize(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 14, getResources()
						.getDisplayMetrics()));
		Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
		// The thumb rectangle is reused as the text box, keeping its horizontal centre, so the
		// label sits above the thumb in the top half.
		place.top = 0;
		place.bottom = yPadding;
		// Font metrics centre the text vertically between 0 and yPadding.
		float baseLine = place.top + (place.bottom - place.top
				- fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
		// 设置文字居中
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(mDefColor);
		// No label is drawn for any unit other than these two.
		if (mUnit.equals("%")) {
			canvas.drawText(((int) (percent * 100)) + mUnit, place.centerX(),
					baseLine, mPaint);
		} else if (mUnit.equals("℃")) {
			canvas.drawText(mCurrentVal + mUnit, place.centerX(), baseLine,
					mPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY
				|| widthMode == MeasureSpec.AT_MOST) {
			// An UNSPECIFIED width mode measures the bar at width 0.
			mWidth = widthSize;
		} else {
			mWidth = 0;
		}

		if (heightMode == MeasureSpec.AT_MOST
				|| heightMode == MeasureSpec.UNSPECIFIED) {
			// Unless the height is EXACTLY given, the bar is 40 dp high.
			mHeight = dip2px(40);
		} else {
			mHeight = heightSize;
		}
		mValWidth = mWidth - mHeight;

		setMeasuredDimension(mWidth, mHeight);
	}

	public int dip2px(float dipValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel.
		return (int) (dipValue * scale + 0.5f);
	}

	public interface OnProgressChange {
		public void OnChanged(int progress);

		public void OnLastChanged(int progress);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A tap without movement still sets the value, because ACTION_UP calls move().
			mIsTouching = true;
			break;
		case MotionEvent.ACTION_MOVE:
			move(event.getX());
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			move(event.getX());
			if (mOnProgressChange != null) {
				mOnProgressChange.OnLastChanged(mCurrentVal);
			}
			mIsTouching = false;
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	private void move(float x) {
		// Inverts the thumb mapping: the thumb's centre is mHeight / 2 + mValWidth * percent. With
		// height 120, mValWidth 880 and x 280, the fraction is 0.25, and for 0 to 100 Math.rint
		// gives 25.
		float percent = (x - mHeight / 2) / mValWidth;
		int val = (int) Math.rint((mMaxVal - mMinVal) * percent + mMinVal);
		val = Math.max(mMinVal, val);
		val = Math.min(mMaxVal, val);
		// Only a real change redraws the view and may notify the listener.
		if (val != mCurrentVal) {
			mCurrentVal = val;
			invalidate();
			if (mOnProgressChange != null
					&& System.currentTimeMillis() - lastChangeTime > 250) {
				lastChangeTime = System.currentTimeMillis();
				mOnProgressChange.OnChanged(mCurrentVal);
			}
		}
	}

	public OnProgressChange getOnProgressChange() {
		return mOnProgressChange;
	}

	public void setOnProgressChange(OnProgressChange mOnProgressChange) {
		this.mOnProgressChange = mOnProgressChange;
	}

}
