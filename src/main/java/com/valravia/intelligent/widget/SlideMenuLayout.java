/*
 * Holds one list row made of two children: the content, measured to the row's width, and a menu
 * laid out just past the row's right edge. Scrolling the row's own scrollX by up to the menu width
 * brings the menu into view. The list drives the row directly through slideTo while a finger
 * drags, or through smoothOpenMenu and smoothCloseMenu, which start one of two Scrollers that
 * computeScroll then steps frame by frame through postInvalidate. Starting either animation
 * force-finishes the other. closeMenu stops both and jumps straight back to zero.
 */
package com.valravia.intelligent.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 列表行：内容视图铺满整行，菜单视图（编辑/删除等按钮）排在内容右侧、屏幕之外。
 * 向左滑动时整行左移，菜单从右侧露出。滑动由 SlideMenuListView 驱动。
 */
public class SlideMenuLayout extends ViewGroup {

    private View mContentView;
    private View mMenuView;
    private int mPosition;

    /**
     * Separate scrollers let opening and closing use different interpolators. Each smooth method
     * stops the other scroller before starting its own.
     */
    private Scroller mOpenScroller;
    private Scroller mCloseScroller;

    public SlideMenuLayout(View contentView, View menuView) {
        this(contentView, menuView, null, null);
    }

    /**
     * A null interpolator gives the Scroller's default motion.
     */
    protected SlideMenuLayout(View contentView, View menuView, Interpolator closeInterpolator,
                              Interpolator openInterpolator) {
        // The row takes the content view's context, and it reads the layout params of both views,
        // so neither view may be null.
        super(contentView.getContext());
        mContentView = contentView;
        mMenuView = menuView;
        mOpenScroller = new Scroller(getContext(), openInterpolator);
        mCloseScroller = new Scroller(getContext(), closeInterpolator);
        // The content keeps the height given in its own layout; without one it wraps.
        if (mContentView.getLayoutParams() == null) {
            mContentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // The menu fills the row height and wraps its width, and that width is how far the row can
        // slide.
        if (mMenuView.getLayoutParams() == null) {
            mMenuView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Content is added first and the menu second, but onLayout places them through these
        // fields rather than by child index.
        addView(mContentView);
        addView(mMenuView);
        // Buttons in the row must not take focus, or the list gives no item click for the row.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * This is only valid after a measure pass; before the first one it is 0, so slideTo clamps
     * every offset to 0.
     */
    int getMenuWidth() {
        return mMenuView.getMeasuredWidth();
    }

    /**
     * 菜单是否（部分）打开
     */
    boolean isOpen() {
        return getScrollX() > 0;
    }

    /**
     * Moves the row so that offset pixels of the menu show, clamped to 0..menu width.
     */
    void slideTo(int offset) {
        // Example: with a 200px menu, slideTo(-30) scrolls to 0 and slideTo(250) scrolls to 200,
        // so the content never moves right and never uncovers more than the menu.
        if (offset < 0) {
            offset = 0;
        } else if (offset > getMenuWidth()) {
            offset = getMenuWidth();
        }
        scrollTo(offset, 0);
    }

    void smoothOpenMenu() {
        mCloseScroller.forceFinished(true);
        // Scrolls the remaining distance to the menu width over 300 ms; from scrollX 120 with a
        // 200px menu it moves by 80.
        mOpenScroller.startScroll(getScrollX(), 0, getMenuWidth() - getScrollX(), 0, 300);
        postInvalidate();
    }

    void smoothCloseMenu() {
        mOpenScroller.forceFinished(true);
        // dx is the negative of the current offset, so the animation ends at 0 from wherever the
        // drag left the row.
        mCloseScroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 300);
        postInvalidate();
    }

    /**
     * 立即关闭菜单（无动画），复用行时调用
     */
    public void closeMenu() {
        mOpenScroller.forceFinished(true);
        mCloseScroller.forceFinished(true);
        scrollTo(0, 0);
    }

    @Override
    public void computeScroll() {
        // The open scroller is polled first. Each step scrolls the row and schedules another
        // redraw until the running scroller reports it has finished.
        if (mOpenScroller.computeScrollOffset()) {
            scrollTo(mOpenScroller.getCurrX(), 0);
            postInvalidate();
        } else if (mCloseScroller.computeScrollOffset()) {
            scrollTo(mCloseScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // The content's height sets the row height. An exact height in its params wins. Otherwise
        // the parent's limit is passed down as EXACTLY for MATCH_PARENT or AT_MOST for wrap, or
        // left UNSPECIFIED when the parent gives no limit.
        LayoutParams contentLp = mContentView.getLayoutParams();
        int contentHeightSpec;
        if (contentLp.height >= 0) {
            contentHeightSpec = MeasureSpec.makeMeasureSpec(contentLp.height, MeasureSpec.EXACTLY);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            contentHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } else {
            contentHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                    contentLp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        }
        // With no width limit the row takes the content's natural width; otherwise the content is
        // forced to exactly the row width.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            mContentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), contentHeightSpec);
            width = mContentView.getMeasuredWidth();
        } else {
            mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
        }
        int height = mContentView.getMeasuredHeight();

        // The menu gets its fixed width if one is set, else its natural width, and always exactly
        // the content's height.
        LayoutParams menuLp = mMenuView.getLayoutParams();
        int menuWidthSpec = menuLp.width >= 0
                ? MeasureSpec.makeMeasureSpec(menuLp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mMenuView.measure(menuWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        // The row's measured width excludes the menu, which stays outside the visible bounds until
        // it is scrolled in.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        mContentView.layout(0, 0, width, height);
        // The menu spans x = width to width + menuWidth, so a scrollX of menuWidth brings its
        // right edge to the row's right edge.
        mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
    }
}
