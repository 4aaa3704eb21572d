/*
 * The vertical counterpart of the horizontal date scroller: over-scroll callbacks start one
 * background watcher that polls every 100 ms. It reports the position once the finger is up and
 * the position is unchanged between two polls. The listener runs on that watcher thread. This view
 * also stops its parent from intercepting any touch event it receives.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DateScrollView extends ScrollView {
	private OnDateScrollListener dateScrollListener;
	/**
	 * These fields are volatile because the UI thread writes them while the watcher thread reads
	 * them.
	 */
	private volatile int mOldScrollX;
	private volatile int mOldScrollY;
	private volatile int mNewScrollX;
	private volatile int mNewScrollY;
	private volatile boolean mIsSliding;
	private volatile boolean mIsOnTouch;
	private boolean mIsOtherSliding;

	public DateScrollView(Context context) {
		// Unlike the two-argument constructor, this one leaves the vertical scroll bar enabled.
		super(context, null);
	}

	public DateScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		mNewScrollX = scrollX;
		mNewScrollY = scrollY;
		if (!mIsSliding && !mIsOtherSliding) {
			mIsSliding = true;
			new ScrollThread().start();
		}
	}

	/**
	 * 检测滑动状态
	 */
	class ScrollThread extends Thread {
		@Override
		public void run() {
			try {
				while (mIsSliding) {
					Thread.sleep(100);
					// Example: if the finger is up and the last two polls both saw y 300, the
					// listener gets (0, 300).
					if (!mIsOnTouch && mOldScrollX == mNewScrollX && mOldScrollY == mNewScrollY) {
						mIsSliding = false;
						if (dateScrollListener != null) {
							dateScrollListener.onDateScrollFinished(mNewScrollX, mNewScrollY);
						}
						// Leaves the loop right after reporting, so the listener is called once
						// per scroll.
						break;
					}
					mOldScrollX = mNewScrollX;
					mOldScrollY = mNewScrollY;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void setDateScrollListener(OnDateScrollListener dateScrollListener) {
		this.dateScrollListener = dateScrollListener;
	}

	public interface OnDateScrollListener {
		void onDateScrollFinished(int x, int y);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Called for every event, so the parent cannot take over drags that start in this view.
		getParent().requestDisallowInterceptTouchEvent(true);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIsOnTouch = true;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mIsOnTouch = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setmIsOtherSliding(boolean mIsOtherSliding) {
		this.mIsOtherSliding = mIsOtherSliding;
	}

}
