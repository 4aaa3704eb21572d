/*
 * Detects the end of a horizontal scroll. Each over-scroll callback records the position, and if
 * no watcher is running and mIsOtherSliding is false, a thread starts that compares the position
 * every 100 ms. Once the finger is up and the position has not changed between two polls, the
 * listener gets the final position, called from that background thread.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class DateHorizontalScrollView extends HorizontalScrollView {
	private OnDateScrollListener dateScrollListener;
	private int mOldScrollX;
	private int mOldScrollY;
	private int mNewScrollX;
	private int mNewScrollY;
	private boolean mIsSliding;
	private boolean mIsOnTouch;
	private boolean mIsOtherSliding;

	public DateHorizontalScrollView(Context context) {
		this(context, null);
	}

	public DateHorizontalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DateHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setVerticalFadingEdgeEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		mNewScrollX = scrollX;
		mNewScrollY = scrollY;
		// mIsSliding keeps a single watcher thread per scroll.
		if (!mIsSliding && !mIsOtherSliding) {
			mIsSliding = true;
			new ScrollThread().start();
		}
	}

	class ScrollThread extends Thread {
		@Override
		public void run() {
			try {
				// The loop ends when mIsSliding is cleared after reporting.
				while (mIsSliding) {
					Thread.sleep(100);
					if (!mIsOnTouch && mOldScrollX == mNewScrollX
							&& mOldScrollY == mNewScrollY) {
						mIsSliding = false;
						// This call runs on the watcher thread, so any UI work in the listener
						// must be posted to the main thread.
						if (dateScrollListener != null) {
							dateScrollListener.onDateScrollFinished(mNewScrollX,
									mNewScrollY);
						}
					}
					// The current position becomes the reference for the next poll.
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
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// While the finger is down, a still position is not reported as finished.
			mIsOnTouch = true;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mIsOnTouch = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * While this is true, scrolling starts no new watcher, so no finish event is reported.
	 */
	public void setmIsOtherSliding(boolean mIsOtherSliding) {
		this.mIsOtherSliding = mIsOtherSliding;
	}

}
