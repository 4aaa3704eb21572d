/*
 * Provides a RelativeLayout whose height follows its width, by measuring both axes under the width
 * constraint.
 */
package com.valravia.intelligent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Square Layout : height is equals width
 * 
 */
public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both axes, so the parent's height constraint is ignored; an
        // exact 300px width yields an exact 300px height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
