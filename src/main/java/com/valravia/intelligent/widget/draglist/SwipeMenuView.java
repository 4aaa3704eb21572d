/*
 * Builds one TextView button for each SwipeMenuItem, in menu order, and reports clicks through
 * OnSwipeItemClickListener. Each button carries its index as a tag, so onClick needs no lookup.
 * The row position is stored separately through setPosition, which SwipeMenuLayout calls when its
 * own position is set.
 */
package com.valravia.intelligent.widget.draglist;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 侧滑菜单的视图：菜单项横向排成一排按钮，点击时回调所在行的位置和按钮下标。
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

    private SwipeMenu mMenu;
    private int mPosition;
    private OnSwipeItemClickListener onItemClickListener;

    /**
     * The list is the row's parent; the menu belongs to one of its rows.
     */
    public SwipeMenuView(SwipeMenu menu, DragListView listView) {
        // The items are read only here, so items added to the menu afterwards get no button.
        super(menu.getContext());
        mMenu = menu;
        setOrientation(HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            addItem(items.get(i), i);
        }
    }

    private void addItem(SwipeMenuItem item, int index) {
        TextView title = new TextView(getContext());
        title.setTag(index);
        // The width comes from the item in px, and the height matches the menu's, which the row
        // sets to its content height.
        title.setLayoutParams(new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        title.setGravity(Gravity.CENTER);
        title.setText(item.getTitle());
        // The size is read as sp, so it follows the user's font scale.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
        title.setTextColor(item.getTitleColor());
        title.setBackground(item.getBackground());
        title.setOnClickListener(this);
        addView(title);
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            // The tag set in addItem is the item's index; the listener can get the row from
            // view.getPosition().
            onItemClickListener.onItemClick(this, mMenu, (Integer) v.getTag());
        }
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
        onItemClickListener = listener;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }
}
