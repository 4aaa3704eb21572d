package com.valravia.intelligent.widget.draglist;

import android.view.View;
import android.view.animation.Interpolator;

import com.valravia.intelligent.widget.SlideMenuLayout;

/**
 * 拖拽列表的行：内容加右侧的 SwipeMenuView，由 DragListView 左滑打开。
 */
public class SwipeMenuLayout extends SlideMenuLayout {

    private SwipeMenuView mMenuView;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView, Interpolator closeInterpolator,
                           Interpolator openInterpolator) {
        super(contentView, menuView, closeInterpolator, openInterpolator);
        mMenuView = menuView;
    }

    /**
     * The menu reports this position when one of its items is clicked.
     */
    @Override
    public void setPosition(int position) {
        super.setPosition(position);
        mMenuView.setPosition(position);
    }
}
