/*
 * Holds the settings for one menu button, which SwipeMenuView reads when it builds that button.
 * Unset fields keep Java defaults: a null title and background, and 0 for size, color and width.
 */
package com.valravia.intelligent.widget.draglist;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一个按钮：文字、字号（sp）、文字颜色、背景和宽度（px）。
 */
public class SwipeMenuItem {

    private String mTitle;
    private int mTitleSize;
    /**
     * A packed ARGB int passed straight to TextView.setTextColor, so the default of 0 is fully
     * transparent.
     */
    private int mTitleColor;
    private Drawable mBackground;
    /**
     * Used as the button's layout width, so 0 gives a button with no width.
     */
    private int mWidth;

    /**
     * Nothing is read from the context: the caller gives the size in sp and the width in px.
     */
    public SwipeMenuItem(Context context) {
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getTitleSize() {
        return mTitleSize;
    }

    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }
}
