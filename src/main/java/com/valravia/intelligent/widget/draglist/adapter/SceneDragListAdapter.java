/*
 * Supplies list data and the swipe menu for a draggable scene list. The adapter stores the
 * caller's List<Scene> itself, so getCount and getItem read it live and addDragItem changes the
 * same list the caller holds. createMenu builds an edit/delete menu. Swipe-menu clicks come back
 * through onItemClick and are passed to the registered listener together with the menu view's
 * position. The drag-state setters only store their values.
 */
package com.valravia.intelligent.widget.draglist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.draglist.DragListView;
import com.valravia.intelligent.widget.draglist.SwipeMenu;
import com.valravia.intelligent.widget.draglist.SwipeMenuItem;
import com.valravia.intelligent.widget.draglist.SwipeMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * 从列表中拖拽移动UI View 适配器
 */

public class SceneDragListAdapter extends DragListAdapter
        implements SwipeMenuView.OnSwipeItemClickListener {
    private Context mContext;
    private List<Scene> arrayTitles;
    /**
     * -1 means no row is marked.
     */
    private int invisilePosition = -1;
    private boolean ShowItem = false;

    public boolean isHidden;
    private ArrayList<Object> mCopyList = new ArrayList<Object>();
    private int lastFlag = -1;
    private int height;

    private DragListView.OnMenuItemClickListener onMenuItemClickListener;


    public SceneDragListAdapter(Context ctx, List<Scene> arrayTitles) {
        super(ctx, arrayTitles);
        mContext = ctx;
        this.arrayTitles = arrayTitles;
    }

    public void showDropItem(boolean showItem) {
        ShowItem = showItem;
    }

    public void setInvisiblePosition(int position) {
        invisilePosition = position;
    }


    public int getCount() {
        return arrayTitles.size();
    }

    public Object getItem(int position) {
        return arrayTitles.get(position);
    }

    /**
     * Ids equal positions, so a row's id changes whenever the list is reordered.
     */
    public long getItemId(int position) {
        return position;
    }


    /**
     * Replaces the scene at position. The remove runs first and shrinks the list by one, then the
     * add restores the size, so the new object lands at the same index. position must lie in
     * 0..size-1, or remove throws IndexOutOfBoundsException.
     */
    public void addDragItem(int position, Scene listObject) {
        arrayTitles.remove(position);
        arrayTitles.add(position, listObject);
    }

    public void setLastFlag(int flag) {
        lastFlag = flag;
    }

    /**
     * 设置列表项高度
     */
    public void setHeight(int h) {
        height = h;
    }

    /**
     * 菜单点击列表回调监听
     */
    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        // Without a registered listener, menu clicks are dropped; the row position is read from
        // the menu view that was clicked.
        if (onMenuItemClickListener != null) {
            onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
        }
    }


    /**
     * 菜单点击列表回调监听
     */
    public void setOnMenuItemClickListener(DragListView.OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }


    /**
     * 创建编辑和删除菜单
     */
    public SwipeMenu createMenu() {
        // A fresh menu is built on each call. Edit is added first and delete second; each is 65dp
        // wide with white 18-size titles, edit on grey and delete on red.
        SwipeMenu menu = new SwipeMenu(mContext);

        SwipeMenuItem editItem = new SwipeMenuItem(mContext);
        editItem.setTitle(mContext.getResources().getString(R.string.room_video_tv_station_edit));
        editItem.setTitleSize(18);
        editItem.setTitleColor(mContext.getResources().getColor(R.color.white));
        editItem.setBackground(new ColorDrawable(Color.rgb(0xC7, 0xC7, 0xCC)));
        // set item width
        editItem.setWidth(ScreenUtil.dip2px(65));
        // add Menu item
        menu.addMenuItem(editItem);

        SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
        deleteItem.setTitle(mContext.getResources().getString(R.string.room_video_tv_station_del));
        deleteItem.setTitleSize(18);
        deleteItem.setTitleColor(mContext.getResources().getColor(R.color.white));
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x3B, 0x30)));
        deleteItem.setWidth(ScreenUtil.dip2px(65));
        menu.addMenuItem(deleteItem);

        return menu;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
