/*
 * A horizontal AdapterView that keeps only on-screen children attached. Drags add to mNextX and
 * flings drive a Scroller. Each layout pass clamps the position to 0..mMaxX, drops children that
 * moved past either edge, fills the gaps from the adapter and lays the row out from
 * mDisplayOffset. mLeftIndex and mRightIndex bound the attached adapter positions. Dropped views
 * wait in mRemovedViewQueue and are handed back to getView as convertView.
 */
package com.valravia.intelligent.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 横向滚动的列表：子项从左到右排列，可拖动和快速滑动，点击子项回调 OnItemClickListener。
 * 只有可见的子项存在，移出屏幕的子项回收后交给 adapter 复用。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /** Adapter position of the item just left of the first child (-1 before the first item). */
    private int mLeftIndex = -1;
    /** Adapter position of the next item to add on the right. */
    private int mRightIndex = 0;
    /** Scroll position in px that the children show now, and the one the next layout moves to. */
    private int mCurrentX;
    private int mNextX;
    /** Largest scroll position; known once the last item has been laid out. */
    private int mMaxX = Integer.MAX_VALUE;
    /** Left edge of the first child. */
    private int mDisplayOffset = 0;
    /**
     * Set by the adapter's onChanged; the next onLayout rebuilds every child once and then clears
     * it.
     */
    private boolean mDataChanged = false;

    private Scroller mScroller;
    private GestureDetector mGesture;
    /**
     * Each getView call polls one view from here as its convertView, or passes null when the queue
     * is empty.
     */
    private Queue<View> mRemovedViewQueue = new LinkedList<>();
    private int mTouchSlop;
    private float mDownX;

    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // This only flags the change; onLayout rebuilds the children and keeps the scroll
            // position.
            mDataChanged = true;
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // An invalidated data set drops every child and returns to the start of the list.
            reset();
            invalidate();
            requestLayout();
        }
    };

    /**
     * Posted after a layout pass so that another pass runs while a fling is still moving, each
     * pass taking the Scroller's next position.
     */
    private Runnable mRequestLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, mOnGesture);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void initView() {
        mLeftIndex = -1;
        mRightIndex = 0;
        mDisplayOffset = 0;
        mCurrentX = 0;
        mNextX = 0;
        mMaxX = Integer.MAX_VALUE;
    }

    private void reset() {
        initView();
        removeAllViewsInLayout();
        mRemovedViewQueue.clear();
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter's observer is removed so that its changes no longer reach this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Attaches the child at viewPos (-1 appends, 0 prepends) and measures it. A fixed width is
     * used exactly, and any other width lets the child take its natural width. A MATCH_PARENT
     * height becomes exactly this view's height, and WRAP_CONTENT is limited to it.
     */
    private void addAndMeasureChild(View child, int viewPos) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            // A child without layout params wraps its width and fills the row's height.
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, viewPos, params, true);
        int widthSpec = params.width >= 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec;
        if (params.height >= 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        } else if (params.height == LayoutParams.MATCH_PARENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST);
        }
        child.measure(widthSpec, heightSpec);
    }

    /**
     * A wrap_content height takes the height of the first item.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            // Item 0 is measured only to size the row. The probe view is never attached here; it
            // goes into the recycle queue afterwards for a later getView.
            View child = mAdapter.getView(0, mRemovedViewQueue.poll(), this);
            LayoutParams params = child.getLayoutParams();
            int heightSpec = params != null && params.height >= 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
            // Example: a 48 px item with 4 px top and bottom padding gives 56, which an AT_MOST of
            // 40 cuts to 40.
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            mRemovedViewQueue.offer(child);
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        if (mDataChanged) {
            // Rebuilds the children from the first item and scrolls back to where the list was.
            int oldCurrentX = mCurrentX;
            initView();
            removeAllViewsInLayout();
            // initView has set mCurrentX to 0, so in this same pass dx is -oldCurrentX: the row
            // fills from item 0 and shifts back to where it was.
            mNextX = oldCurrentX;
            mDataChanged = false;
        }
        // While a fling runs, the Scroller's current x replaces mNextX; computeScrollOffset
        // returns false once the fling has ended.
        if (mScroller.computeScrollOffset()) {
            mNextX = mScroller.getCurrX();
        }
        if (mNextX <= 0) {
            mNextX = 0;
            mScroller.forceFinished(true);
        }
        if (mNextX >= mMaxX) {
            mNextX = mMaxX;
            mScroller.forceFinished(true);
        }
        // dx is how far the children move on screen. Scrolling 30 px further (mNextX 30 above
        // mCurrentX) gives dx = -30, which moves them left.
        int dx = mCurrentX - mNextX;

        // Removal comes first so that the freed views are in the queue for fillList to reuse, and
        // positionItems then works on the final set of children.
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);

        mCurrentX = mNextX;
        // Another pass is also queued when mMaxX turned out smaller than the position just shown,
        // as after a data change, so that the next pass clamps it back.
        if (!mScroller.isFinished() || mCurrentX > mMaxX) {
            post(mRequestLayoutRunnable);
        }
    }

    private void fillList(int dx) {
        // Edges are the children's positions before this pass's dx is applied. With no children
        // the edge is 0, so an empty row fills from the left.
        int edge = 0;
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight();
        }
        fillListRight(edge, dx);

        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft();
        }
        fillListLeft(edge, dx);
    }

    private void fillListRight(int rightEdge, int dx) {
        while (rightEdge + dx < getWidth() && mRightIndex < mAdapter.getCount()) {
            View child = mAdapter.getView(mRightIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            if (mRightIndex == mAdapter.getCount() - 1) {
                // mMaxX is the scroll position at which the last item's right edge meets the
                // view's right edge. Example: with mCurrentX at 0 and items ending at 900 px in a
                // 600 px view it is 300; items ending at 400 px give 0.
                mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
            }
            mRightIndex++;
        }
        // All items fit: nothing to scroll.
        if (mRightIndex >= mAdapter.getCount() && mMaxX == Integer.MAX_VALUE) {
            mMaxX = 0;
        }
    }

    private void fillListLeft(int leftEdge, int dx) {
        // Earlier items are added while a gap is left of the first child after the shift;
        // mLeftIndex of -1 means item 0 is already shown.
        while (leftEdge + dx > 0 && mLeftIndex >= 0) {
            View child = mAdapter.getView(mLeftIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            mLeftIndex--;
            // mDisplayOffset moves left by each added width, so positionItems starts the row at
            // the new first child.
            mDisplayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        // Children whose right edge will be at or left of 0 after the shift are dropped.
        // mDisplayOffset moves past each one so that the remaining children keep their places.
        while (child != null && child.getRight() + dx <= 0) {
            mDisplayOffset += child.getMeasuredWidth();
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            mLeftIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        // Children that will start at or past the right edge are dropped, and mRightIndex steps
        // back so they are fetched again once they scroll into view.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            mRightIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(int dx) {
        if (getChildCount() > 0) {
            mDisplayOffset += dx;
            int left = mDisplayOffset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                child.layout(left, getPaddingTop(), left + childWidth, getPaddingTop() + child.getMeasuredHeight());
                left += childWidth;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // The detector gets the down event here too: once a child has taken the touch, this
            // view's onTouchEvent only sees events after the interception.
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mGesture.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // A horizontal drag is taken from the children and scrolls the list.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true claims the gesture, so its later events keep arriving here.
        mGesture.onTouchEvent(ev);
        return true;
    }

    private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops a running fling where it is.
            mScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the previous x minus the current x, so a leftward drag is positive and
            // scrolls toward later items; onLayout clamps the result.
            mNextX += (int) distanceX;
            requestLayout();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The velocity is negated because a leftward fling (negative velocityX) must raise the
            // scroll x. The fling is bounded to 0..mMaxX.
            mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Rect viewRect = new Rect();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.getHitRect(viewRect);
                if (viewRect.contains((int) e.getX(), (int) e.getY())) {
                    // Child i shows adapter position mLeftIndex + 1 + i. For example, with
                    // mLeftIndex 4 the third child (i = 2) is item 7.
                    int position = mLeftIndex + 1 + i;
                    performItemClick(child, position, mAdapter.getItemId(position));
                    return true;
                }
            }
            return false;
        }
    };
}
