/*
 * Implements the DragListView drag hooks on a VideoTVChannelDragListAdapter, which must therefore
 * be the list's adapter. Every hook updates the adapter and ends with notifyDataSetChanged, so the
 * rows redraw from the new state.
 */
package com.valravia.intelligent.widget.draglist;

import android.content.Context;
import android.util.AttributeSet;

import com.valravia.intelligent.widget.draglist.adapter.VideoTVChannelDragListAdapter;

/**
 * 电视频道管理列表：拖拽排序时按 VideoTVChannelDragListAdapter 的拖拽约定更新数据。
 * 开始时拷贝列表并隐藏被拖的行；每经过一行，在拷贝上移动并写回列表；松手后全部显示。
 */
public class VideoTVChannelDragListView extends DragListView {

    public VideoTVChannelDragListView(Context context) {
        super(context);
    }

    public VideoTVChannelDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoTVChannelDragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Cast on every call, so a different adapter type fails with ClassCastException once a drag
     * starts.
     */
    private VideoTVChannelDragListAdapter getDragAdapter() {
        return (VideoTVChannelDragListAdapter) getAdapter();
    }

    @Override
    protected void onStartDrag(int position, int itemHeight) {
        VideoTVChannelDragListAdapter adapter = getDragAdapter();
        // The copy comes first; every move then reorders the copy with exchangeCopy and writes it
        // back with pastList.
        adapter.copyList();
        adapter.setHeight(itemHeight);
        adapter.setInvisiblePosition(position);
        adapter.showDropItem(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onMoveDrag(int from, int to) {
        VideoTVChannelDragListAdapter adapter = getDragAdapter();
        adapter.exchangeCopy(from, to);
        adapter.pastList();
        // The hidden slot moves to to, the dragged item's new position.
        adapter.setInvisiblePosition(to);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStopDrag() {
        VideoTVChannelDragListAdapter adapter = getDragAdapter();
        // Passing -1 for the hidden position and the last flag undoes what onStartDrag set.
        adapter.setInvisiblePosition(-1);
        adapter.showDropItem(true);
        adapter.setLastFlag(-1);
        adapter.notifyDataSetChanged();
    }
}
