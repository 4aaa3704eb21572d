/*
 * The vertical ScrollView counterpart, with the same start, step and end reporting through its own
 * OnScrollListener. onOverScrolled reports each position and starts a ScrollThread that polls
 * every 100 ms and calls onLastScroll from that background thread once no finger is down and two
 * polls see the same position. It also asks its parent, on every touch event, not to intercept the
 * gesture.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ProScrollView extends ScrollView{
	/**
	 * Read by the polling thread as well as the thread that sets it.
	 */
	private volatile OnScrollListener onScrollListener;
	private int	 mOldScrollX = -1;
	private int	 mOldScrollY = -1;
	private int	 mNewScrollX;
	private int	 mNewScrollY;
	private volatile boolean mIsSliding;
	private volatile boolean mIsOnTouch;
	private volatile boolean mIsOtherSliding;
	public ProScrollView(Context context){
		this(context,null);
	}
	
	public ProScrollView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public ProScrollView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected synchronized void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// Both old fields at -1 marks the first step of a scroll; the thread puts them back to -1
		// after reporting the end, inside the branch taken when a listener is set.
		if(mOldScrollX == -1 && mOldScrollY == -1 && onScrollListener!= null){
			onScrollListener.onFirstScroll(scrollX, scrollY);
			mOldScrollX = scrollX;
			mOldScrollY = scrollY;
		}
		if(onScrollListener != null)
			onScrollListener.onScroll(scrollX, scrollY);
		mNewScrollX = scrollX;
		mNewScrollY = scrollY;
		// A thread starts only when none is polling and mIsOtherSliding is false.
		if(mIsSliding == false && mIsOtherSliding == false){
			mIsSliding = true;
			new ScrollThread().start();
		}
	}
	
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		// Called on every event so that an enclosing scrollable parent does not take the gesture
		// over from this view.
		getParent().requestDisallowInterceptTouchEvent(true);
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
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
					synchronized (ProScrollView.this) {
						// Ends when the finger is up and nothing moved for one full 100 ms
						// interval; otherwise the current position becomes the baseline for the
						// next poll.
						if(mIsOnTouch == false && mOldScrollX == mNewScrollX && mOldScrollY == mNewScrollY){
							mIsSliding = false;
							if(onScrollListener != null){
								onScrollListener.onLastScroll(mNewScrollX, mNewScrollY);
								mOldScrollX = -1;
								mOldScrollY = -1;
							}
							break;
						}
						mOldScrollX = mNewScrollX;
						mOldScrollY = mNewScrollY;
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
	 * While true, new scrolls start no polling thread, so onLastScroll is not reported for them.
	 */
	public void setIsOtherSliding(boolean isOtherSlideing) {
		this.mIsOtherSliding = isOtherSlideing;
	}
}
