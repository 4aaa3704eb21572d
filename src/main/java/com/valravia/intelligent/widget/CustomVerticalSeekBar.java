/*
 * Turns a SeekBar upright. Measuring swaps width and height, drawing rotates the canvas, and each
 * touch maps its vertical position to progress, with the bottom as 0 and the top as max. The base
 * bar reports changes to this object, which passes them on to a stored listener; start and stop
 * events come from the touch handler instead.
 */
package com.valravia.intelligent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.SeekBar;

/**
 * 自定义竖直的seekBar
 *
 */
public class CustomVerticalSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

	private OnSeekBarChangeListener listener;

	public CustomVerticalSeekBar(Context context) {
		this(context, null);
	}

	public CustomVerticalSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public CustomVerticalSeekBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		listener = l;
		// This object is registered with the base class, so progress changes pass through
		// onProgressChanged below.
		super.setOnSeekBarChangeListener(this);
	}

	@Override
	protected void onDraw(Canvas c) {
		c.rotate(-90);
		// Rotating by -90 degrees alone would leave the content above the view, so it is shifted
		// back by the view's height.
		c.translate(-CustomVerticalSeekBar.this.getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// Measuring with the specs swapped and then swapping the results lets the horizontal bar
		// lay itself out along the view's height.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The base class receives the swapped size, so its track length follows the height.
		super.onSizeChanged(h, w, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			setPressed(true);
			trackTouchEvent(event);
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			break;

		case MotionEvent.ACTION_MOVE:
			trackTouchEvent(event);
			attemptClaimDrag();
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			break;

		case MotionEvent.ACTION_UP:
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			setPressed(false);
			trackTouchEvent(event);
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			break;

		case MotionEvent.ACTION_CANCEL:
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			setPressed(false);
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			break;
		}

		return true;
	}

	/**
	 * 记录触碰事件
	 * 
	 * @param event
	 */
	private void trackTouchEvent(MotionEvent event) {

		final int height = getHeight();
		final int availableHeight = height - getPaddingBottom()
				- getPaddingTop();

		final int y = (int) event.getY();
		float scale;
		float progress = 0;
		// Touches below the bottom padding map to 0 and touches above the top padding map to max.
		// For height 200, padding 10 on each side and y 60, scale is (180 - 60 + 10) / 180, about
		// 0.72.
		if (y > height - getPaddingBottom()) {
			scale = 0.0f;
		} else if (y < getPaddingTop()) {
			scale = 1.0f;
		} else {
			scale = (float) (availableHeight - y + getPaddingTop())
					/ availableHeight;
		}

		final int max = getMax();
		progress += scale * max;

		// The cast drops the fraction, so 0.72 of max 100 gives progress 72.
		setProgress((int) progress);
	}

	private void attemptClaimDrag() {
		ViewParent parent = getParent();
		if (parent != null) {
			// Stops a scrolling parent from taking over the drag while the thumb moves.
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	public interface OnSeekBarChangeListener {

		void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(SeekBar seekBar);

		void onStopTrackingTouch(SeekBar seekBar);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (listener != null) {
			listener.onProgressChanged(seekBar, progress, fromUser);
		}
	}

	/**
	 * Left empty because start and stop tracking are reported from onTouchEvent.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
