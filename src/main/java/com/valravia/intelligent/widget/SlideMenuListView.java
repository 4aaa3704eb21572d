/*
 * Extends ListView so that a row can be dragged left to reveal its menu, tracking each gesture
 * through the states in mTouchState. A down records the start point and the row under it (onDown).
 * The first movement past the touch slop picks either a row slide or a vertical scroll
 * (checkDirection), and only a slide takes the gesture away from the list. While sliding, each
 * move positions the touched row relative to its offset at the down. The up or cancel then snaps
 * the row open or closed and updates mOpenView, the one row tracked as open.
 */
package com.valravia.intelligent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 行可以左滑出菜单的列表，行视图须为 SlideMenuLayout。
 * 横向滑动时拖动按下的那一行，松手后超过菜单一半宽度则打开，否则关闭；同时只有一行打开，
 * 打开时点别处先关闭它（这一下不当作点击）。未横向滑动时，点击、纵向滚动照常交给 ListView。
 */
public class SlideMenuListView extends ListView {

    /**
     * NONE: direction not decided yet; SLIDE: dragging a row; SCROLL: left to ListView; IGNORE:
     * the down only closed an open menu, so the rest of the gesture is swallowed.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SLIDE = 1;
    private static final int TOUCH_SCROLL = 2;
    private static final int TOUCH_IGNORE = 3;

    private int mTouchSlop;
    private int mTouchState = TOUCH_NONE;
    private float mDownX;
    private float mDownY;
    /**
     * The row's scrollX at the down, so a drag on an already open row continues from its current
     * offset instead of jumping back to 0.
     */
    private int mStartOffset;
    private SlideMenuLayout mTouchView;
    /**
     * The row last snapped open; it is cleared when that row is closed through closeOpenMenu or
     * snapped shut.
     */
    private SlideMenuLayout mOpenView;

    public SlideMenuListView(Context context) {
        super(context);
        init();
    }

    public SlideMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * 是否正在横向滑动某一行
     */
    public boolean isSliding() {
        return mTouchState == TOUCH_SLIDE;
    }

    /**
     * Closes the row whose menu is open, with the slide animation.
     */
    protected void closeOpenMenu() {
        if (mOpenView != null) {
            mOpenView.smoothCloseMenu();
            mOpenView = null;
        }
    }

    /**
     * pointToPosition gives an adapter position, and subtracting the first visible position turns
     * it into a child index. Empty space, or a row that is not a SlideMenuLayout, gives null, so
     * such rows never slide.
     */
    private SlideMenuLayout findRow(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SlideMenuLayout ? (SlideMenuLayout) child : null;
    }

    /**
     * A down event: remembers the row under the finger. If another row is open, or the open
     * row's content (not its menu) is touched, the open row closes and the gesture is ignored.
     */
    private boolean onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mTouchState = TOUCH_NONE;
        mTouchView = findRow(mDownX, mDownY);
        if (mOpenView != null && mOpenView.isOpen()) {
            // The menu occupies the rightmost scrollX pixels of the row, so a touch is on it when
            // its x from the row's left is at least width minus scrollX. Example: in a 400px row
            // scrolled by 150, the menu starts at x 250.
            boolean onMenu = mTouchView == mOpenView
                    && mDownX - mOpenView.getLeft() >= mOpenView.getWidth() - mOpenView.getScrollX();
            if (!onMenu) {
                closeOpenMenu();
                mTouchState = TOUCH_IGNORE;
                return true;
            }
        }
        // A drag on a row with no menu open starts from 0.
        mStartOffset = mTouchView == null ? 0 : mTouchView.getScrollX();
        return false;
    }

    /**
     * Decides from the first movement past the touch slop whether the gesture slides a row or
     * scrolls the list.
     */
    private void checkDirection(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // A slide needs a row and a mostly horizontal move beyond the slop: with slop 8, dx 20 and
        // dy 10 slides, while dx 5 and dy 12 scrolls. If neither test passes, the state stays NONE
        // and the next move is checked again.
        if (mTouchView != null && dx > mTouchSlop && dx > dy) {
            mTouchState = TOUCH_SLIDE;
            // This keeps an enclosing scrolling parent from taking over the horizontal drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (dy > mTouchSlop) {
            mTouchState = TOUCH_SCROLL;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Intercepting the down keeps it from the row's children, so no button or row
                // click fires for it.
                if (onDown(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Deciding in the intercept lets a horizontal drag that began over a child view
                // still be taken over by the list.
                if (mTouchState == TOUCH_NONE) {
                    checkDirection(ev);
                    if (mTouchState == TOUCH_SLIDE) {
                        return true;
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The down event was already seen by onInterceptTouchEvent, which a ViewGroup always
        // calls for a down.
        int action = ev.getActionMasked();
        // A swallowed gesture stays swallowed for all its events and only resets when it ends.
        if (mTouchState == TOUCH_IGNORE) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTouchState = TOUCH_NONE;
            }
            return true;
        }
        // This case arises when no child took the down, so the list gets the moves itself and
        // decides the direction here.
        if (action == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_NONE) {
            checkDirection(ev);
            if (mTouchState == TOUCH_SLIDE) {
                // The list drops its press and click for this gesture.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
        }
        if (mTouchState == TOUCH_SLIDE) {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // The offset grows as the finger moves left. Starting at 0, a finger 60px left
                    // of the down gives slideTo(60), which the row then clamps.
                    mTouchView.slideTo(mStartOffset + (int) (mDownX - ev.getX()));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The snap threshold is half the menu width: with a 200px menu, 101px or more
                    // opens the menu and 100px or less closes it.
                    if (mTouchView.getScrollX() > mTouchView.getMenuWidth() / 2) {
                        mTouchView.smoothOpenMenu();
                        mOpenView = mTouchView;
                    } else {
                        mTouchView.smoothCloseMenu();
                        // Clearing the tracked row here stops a later down from trying to close it
                        // again.
                        if (mOpenView == mTouchView) {
                            mOpenView = null;
                        }
                    }
                    mTouchState = TOUCH_NONE;
                    mTouchView = null;
                    break;
            }
            return true;
        }
        // Gestures that never slid end here, and ListView still handles them for scrolling and
        // clicks.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouchState = TOUCH_NONE;
            mTouchView = null;
        }
        return super.onTouchEvent(ev);
    }
}
