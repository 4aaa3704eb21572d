// Stand-in for the pull-to-refresh widget library's PullToRefreshLayout (a copied UI module, not served by any registry):
// a layout whose first Pullable child is the content. Dragging the content down past a threshold while it can
// pull down calls onRefresh; dragging it up past the threshold while it can pull up calls onLoadMore. The content
// follows the finger at half speed and stays offset until refreshFinish / loadmoreFinish. No head or foot views.
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PullToRefreshLayout extends FrameLayout {
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;
    private static final float RESISTANCE = 2f;
    private static final int THRESHOLD_DP = 60;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener listener;
    private int state = IDLE;
    private boolean canPull = true;
    private boolean pulling;
    private float lastY;
    private float pullDistance;
    private final float threshold;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        threshold = THRESHOLD_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Shows the content pulled down and calls onRefresh, as if the user had pulled. */
    public void autoRefresh() {
        if (state != IDLE) {
            return;
        }
        state = REFRESHING;
        setOffset(threshold);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    /** Ends a refresh; result is SUCCEED or FAIL. */
    public void refreshFinish(int result) {
        // The result argument is ignored here and the content jumps back at once; the library
        // instead shows success or failure in its head view and then scrolls back after a short
        // delay.
        if (state == REFRESHING) {
            state = IDLE;
            setOffset(0);
        }
    }

    /** Ends a load-more; result is SUCCEED or FAIL. */
    public void loadmoreFinish(int result) {
        if (state == LOADING) {
            state = IDLE;
            setOffset(0);
        }
    }

    public void disablePull() {
        canPull = false;
    }

    public void activatePull() {
        canPull = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                Pullable content = findContent();
                if (canPull && state == IDLE && content != null) {
                    if (pullDistance >= 0 && (pullDistance > 0 || (dy > 0 && content.canPullDown()))) {
                        pullDistance = Math.max(0, pullDistance + dy / RESISTANCE);
                    } else if (pullDistance <= 0 && (pullDistance < 0 || (dy < 0 && content.canPullUp()))) {
                        pullDistance = Math.min(0, pullDistance + dy / RESISTANCE);
                    }
                    if (pullDistance != 0 && !pulling) {
                        pulling = true;
                        cancelChildren(ev);
                    }
                    if (pulling) {
                        setOffset(pullDistance);
                    }
                }
                if (pulling) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (state == IDLE && canPull) {
                        release();
                    } else if (state == IDLE) {
                        setOffset(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void release() {
        if (pullDistance >= threshold) {
            state = REFRESHING;
            setOffset(threshold);
            if (listener != null) {
                listener.onRefresh(this);
            }
        } else if (pullDistance <= -threshold) {
            state = LOADING;
            setOffset(-threshold);
            if (listener != null) {
                listener.onLoadMore(this);
            }
        } else {
            setOffset(0);
        }
    }

    private void cancelChildren(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void setOffset(float offset) {
        pullDistance = offset;
        View view = (View) findContent();
        if (view != null) {
            view.setTranslationY(offset);
        }
    }

    private Pullable findContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                return (Pullable) getChildAt(i);
            }
        }
        return null;
    }
}
