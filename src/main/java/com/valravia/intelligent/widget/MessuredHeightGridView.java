/*
 * Makes a GridView take the full height of all its rows instead of the height limit its parent
 * passes in.
 */
package com.valravia.intelligent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 设置自动根据view的大小，参照gridview
 */
public class MessuredHeightGridView extends GridView {

    public MessuredHeightGridView(Context context) {
        super(context);
    }

    public MessuredHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessuredHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so MAX_VALUE shifted right by two is a
        // size that fits; AT_MOST with it lets the grid grow as tall as its content.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
