/*
 * Animates a view's height linearly from a start to an end value by rewriting its LinearLayout
 * height param on every frame.
 */
package com.valravia.intelligent.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * 视图高度变化的动画
 *
 */
public class ChangeHeightAnimation extends Animation {
    private View v;
    private int start, delta;

    /**
     * @param view 设置高度变化的View
     * @param start View的开始高度
     * @param end View的末尾高度
     */
    public ChangeHeightAnimation(View view, int start, int end) {
        this.start = start;
        this.delta = end - start;
        this.v = view;
    }

    private ChangeHeightAnimation() {
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        int val;

        // The last frame uses the exact end value, so integer truncation cannot leave it short.
        // For start 100 and end 300 at time 0.5, the value is 100 + (int)(200*0.5) = 200.
        if (interpolatedTime < 1.0f) {
            val = start + (int) (delta * interpolatedTime);
        } else {
            val = start + delta;
        }

        // The cast requires the view's parent to be a LinearLayout; otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
        layoutParams.height = val;

        v.setLayoutParams(layoutParams);
    }
}
