/*
 * Adds drag-to-reorder on top of the sliding-row list. A down on a row's drag handle is
 * intercepted and starts a drag: the row is drawn into a bitmap, and the subclass is told the
 * start position and row height. After that, onTouchEvent routes moves to dragTo and the up or
 * cancel to stopDrag, bypassing the parent's handling. dragTo follows the finger, scrolls near the
 * edges, and calls onMoveDrag whenever the position under the finger differs from the dragged
 * item's current one. dispatchDraw paints the bitmap over the rows, and mDragPosition doubles as
 * the drag flag, with INVALID_POSITION meaning no drag.
 */
package com.valravia.intelligent.widget.draglist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.valravia.intelligent.R;
import com.valravia.intelligent.widget.SlideMenuListView;

/**
 * 可拖拽排序、可左滑出菜单的列表。
 * 按住行内的拖拽图标（R.id.drag_list_item_image）即开始拖拽：该行的图像跟随手指，
 * 经过别的行时由子类把数据移到那一位置；松手后若位置变了则回调 OnSortListener。
 * 左滑打开菜单由 SlideMenuListView 处理（行为 SwipeMenuLayout）。
 */
public abstract class DragListView extends SlideMenuListView {

    /**
     * These are returned by the getters; nothing else in this class reads them.
     */
    private Interpolator mCloseInterpolator = new DecelerateInterpolator();
    private Interpolator mOpenInterpolator = new DecelerateInterpolator();

    private OnSortListener mOnSortListener;

    /**
     * The position at the start of the drag, compared with mDragPosition at the end to tell
     * whether the order changed.
     */
    private int mStartPosition = INVALID_POSITION;
    private int mDragPosition = INVALID_POSITION;
    private Bitmap mDragBitmap;
    /**
     * mDragY is the finger's y. mDragOffsetY is where inside the row the finger grabbed it, so the
     * bitmap keeps that grip point under the finger.
     */
    private int mDragY;
    private int mDragOffsetY;
    private Paint mDragPaint = new Paint();

    public DragListView(Context context) {
        super(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Interpolator getCloseInterpolator() {
        return mCloseInterpolator;
    }

    public Interpolator getOpenInterpolator() {
        return mOpenInterpolator;
    }

    public void setOnSortListener(OnSortListener listener) {
        mOnSortListener = listener;
    }

    /**
     * 关闭已打开的侧滑菜单
     */
    public void initSwipe() {
        closeOpenMenu();
    }

    /**
     * A drag starts on row position, whose height is itemHeight: the adapter hides that row.
     */
    protected abstract void onStartDrag(int position, int itemHeight);

    /**
     * The dragged item moves from position from to position to.
     */
    protected abstract void onMoveDrag(int from, int to);

    /**
     * The drag ends: the adapter shows every row again.
     */
    protected abstract void onStopDrag();

    /**
     * The handle's drawing rect is shifted into list coordinates so it can be compared with the
     * touch point. A missing or hidden handle never starts a drag.
     */
    private boolean isOnDragHandle(View row, int x, int y) {
        View handle = row.findViewById(R.id.drag_list_item_image);
        if (handle == null || !handle.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        handle.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(handle, rect);
        return rect.contains(x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the down is checked, so a drag can start only at the beginning of a gesture; any
        // other gesture goes to the sliding-row logic.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int position = pointToPosition(x, y);
            if (position != INVALID_POSITION) {
                View row = getChildAt(position - getFirstVisiblePosition());
                if (row != null && isOnDragHandle(row, x, y)) {
                    startDrag(position, row, y);
                    // Returning true on the down sends the rest of the gesture straight to
                    // onTouchEvent, with the drag already active.
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without an active drag, row sliding and normal list handling apply.
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragTo((int) ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
        }
        return true;
    }

    private void startDrag(int position, View row, int y) {
        // Any open menu starts closing before the drag begins.
        closeOpenMenu();
        getParent().requestDisallowInterceptTouchEvent(true);
        mStartPosition = position;
        mDragPosition = position;
        mDragY = y;
        mDragOffsetY = y - row.getTop();
        // A row with zero width or height cannot back a bitmap, so that drag runs with no floating
        // image.
        if (row.getWidth() > 0 && row.getHeight() > 0) {
            mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
            row.draw(new Canvas(mDragBitmap));
        }
        // An alpha of 200 out of 255 makes the floating row slightly see-through.
        mDragPaint.setAlpha(200);
        onStartDrag(position, row.getHeight());
        invalidate();
    }

    private void dragTo(int y) {
        mDragY = y;
        // Near the top or bottom edge the list scrolls so that rows out of sight can be reached.
        int edge = getHeight() / 6;
        if (y < edge) {
            scrollListBy(-edge / 4);
        } else if (y > getHeight() - edge) {
            scrollListBy(edge / 4);
        }
        int target;
        // Above or below the list, the target clamps to the first or last visible row. Below the
        // last child, where pointToPosition fails, the target becomes the last item.
        if (y <= 0) {
            target = getFirstVisiblePosition();
        } else if (y >= getHeight()) {
            target = getLastVisiblePosition();
        } else {
            target = pointToPosition(getWidth() / 2, y);
            if (target == INVALID_POSITION && getChildCount() > 0
                    && y > getChildAt(getChildCount() - 1).getBottom()) {
                target = getCount() - 1;
            }
        }
        // from and to need not be neighbours, because a fast move can skip rows.
        if (target != INVALID_POSITION && target != mDragPosition && target < getCount()) {
            onMoveDrag(mDragPosition, target);
            mDragPosition = target;
        }
        invalidate();
    }

    private void stopDrag() {
        onStopDrag();
        // A drag that returns to its starting position counts as unchanged and gives no callback.
        boolean moved = mDragPosition != mStartPosition;
        mDragPosition = INVALID_POSITION;
        mStartPosition = INVALID_POSITION;
        if (mDragBitmap != null) {
            // The bitmap is recycled after the drag flag is cleared, so dispatchDraw no longer
            // draws it.
            mDragBitmap.recycle();
            mDragBitmap = null;
        }
        invalidate();
        if (moved && mOnSortListener != null) {
            // The listener is called after onStopDrag has already been run.
            mOnSortListener.onSortComplete();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragPosition != INVALID_POSITION && mDragBitmap != null) {
            // The bitmap is drawn after the children, so it floats above them at x 0 with its top
            // mDragOffsetY above the finger.
            canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragOffsetY, mDragPaint);
        }
    }

    /**
     * position is the row; index is the item's place in menu.getMenuItems().
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Called once for each drag that ends at a different position from where it started.
     */
    public interface OnSortListener {
        void onSortComplete();
    }
}
