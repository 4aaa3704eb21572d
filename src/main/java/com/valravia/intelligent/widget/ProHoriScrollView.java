/*
 * Extends HorizontalScrollView to report the start, each step and the end of a scroll to an
 * OnScrollListener. Every onOverScrolled call reports onScroll and records the position, and if no
 * ScrollThread is running and mIsOtherSliding is false, it starts one. That thread checks every
 * 100 ms and reports onLastScroll once the finger is up and the position has not changed since the
 * previous check, while onTouchEvent keeps mIsOnTouch current. Both sides lock on the view
 * instance, and onLastScroll runs on the background thread.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ProHoriScrollView extends HorizontalScrollView{
	private OnScrollListener onScrollListener;
	/**
	 * -1 in both old fields means no scroll is being tracked; otherwise they hold the position
	 * seen at the last poll.
	 */
	private int	 mOldScrollX = -1;
	private int	 mOldScrollY = -1;
	private int	 mNewScrollX;
	private int	 mNewScrollY;
	/**
	 * True while a ScrollThread is polling; it stops a second thread from starting.
	 */
	private boolean mIsSliding;
	private volatile boolean mIsOnTouch;
	/**
	 * When set, new scrolls start no ScrollThread, so no onLastScroll is reported for them.
	 */
	private boolean mIsOtherSliding;
	public ProHoriScrollView(Context context){
		this(context,null);
	}
	
	public ProHoriScrollView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public ProHoriScrollView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);	
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected synchronized void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// Fires only when both old coordinates are -1. They start at -1 and only ScrollThread sets
		// -1 again, right after reporting an end, so this marks the first step of a new scroll.
		if(mOldScrollX == -1 && mOldScrollY == -1 && onScrollListener!= null){
			onScrollListener.onFirstScroll(scrollX, scrollY);
			mOldScrollX = scrollX;
			mOldScrollY = scrollY;
		}
		if(onScrollListener != null)
			onScrollListener.onScroll(scrollX, scrollY);
		mNewScrollX = scrollX;
		mNewScrollY = scrollY;
		// One thread per scroll: later steps only update mNewScrollX and mNewScrollY for the
		// running thread.
		if(mIsSliding == false && mIsOtherSliding == false){
			mIsSliding = true;
			new ScrollThread().start();
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// While a finger is down, the thread never ends the scroll, even if the position holds
			// still.
			mIsOnTouch = true;
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			mIsOnTouch = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mIsOnTouch = false;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	
	class ScrollThread extends Thread{
		@Override
		public void run() {
			try {
				while(mIsSliding){
					Thread.sleep(100);
					synchronized (ProHoriScrollView.this) {
					// Example: the last step lands at x=300. A poll that finds the old value 250
					// copies 300 into the old fields, and the next poll finds old equal to new
					// with no touch, so onLastScroll(300, y) fires about 100 to 200 ms after the
					// last move.
					if(mIsOnTouch == false && mOldScrollX == mNewScrollX && mOldScrollY == mNewScrollY){
						mIsSliding = false;
						if(onScrollListener != null)
						{
							System.out.println("---ScrollThread--->onLastScroll----");
							onScrollListener.onLastScroll(mNewScrollX, mNewScrollY);
						}
						mOldScrollX = -1;
						mOldScrollY = -1;
						break;
					}else{
						mOldScrollX = mNewScrollX;
						mOldScrollY = mNewScrollY;
					}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public interface OnScrollListener{
		public abstract void onFirstScroll(int scrollToX, int scrollToY);
		public abstract void onScroll(int scrollToX, int scrollToY);
		public abstract void onLastScroll(int scrollToX, int scrollToY);
	}

	/**
	 * Lets another component suppress end-of-scroll tracking; it only affects whether
	 * onOverScrolled starts a new thread.
	 */
	public void setIsOtherSliding(boolean isOtherSlideing) {
		this.mIsOtherSliding = isOtherSlideing;
	}
}
