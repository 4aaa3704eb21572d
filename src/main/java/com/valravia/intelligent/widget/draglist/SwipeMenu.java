/*
 * Holds the menu items of one row in insertion order, together with the context used to build its
 * views. SwipeMenuView reads the items back in that order and turns each one into a button.
 */
package com.valravia.intelligent.widget.draglist;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：按加入顺序排列的菜单项，下标即点击回调中的 index。
 */
public class SwipeMenu {

    private Context mContext;
    private List<SwipeMenuItem> mItems = new ArrayList<>();
    private int mViewType;

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    /**
     * 所属行的 view type（adapter.getItemViewType）
     */
    public void setViewType(int viewType) {
        mViewType = viewType;
    }
}
