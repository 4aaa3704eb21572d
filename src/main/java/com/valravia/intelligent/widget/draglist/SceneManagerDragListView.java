/*
 * Implements the three drag hooks of DragListView by driving a SceneManagerDragListAdapter, so the
 * list's adapter must be of that type. Each hook changes adapter state and then calls
 * notifyDataSetChanged, so the visible rows rebuild from it.
 */
package com.valravia.intelligent.widget.draglist;

import android.content.Context;
import android.util.AttributeSet;

import com.valravia.intelligent.widget.draglist.adapter.SceneManagerDragListAdapter;

/**
 * 场景管理列表：拖拽排序时按 SceneManagerDragListAdapter 的拖拽约定更新数据。
 * 开始时拷贝列表并隐藏被拖的行；每经过一行，在拷贝上移动并写回列表；松手后全部显示。
 */
public class SceneManagerDragListView extends DragListView {

    public SceneManagerDragListView(Context context) {
        super(context);
    }

    public SceneManagerDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SceneManagerDragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The cast runs on each call, so an adapter of another type throws ClassCastException at the
     * first drag.
     */
    private SceneManagerDragListAdapter getDragAdapter() {
        return (SceneManagerDragListAdapter) getAdapter();
    }

    @Override
    protected void onStartDrag(int position, int itemHeight) {
        SceneManagerDragListAdapter adapter = getDragAdapter();
        // The copy is taken before the row is hidden. Each later move edits that copy and then
        // writes it back with pastList, in that order.
        adapter.copyList();
        adapter.setHeight(itemHeight);
        adapter.setInvisiblePosition(position);
        adapter.showDropItem(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onMoveDrag(int from, int to) {
        SceneManagerDragListAdapter adapter = getDragAdapter();
        // from and to are list positions supplied by DragListView. The hidden position follows the
        // dragged item to its new slot at to.
        adapter.exchangeCopy(from, to);
        adapter.pastList();
        adapter.setInvisiblePosition(to);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStopDrag() {
        SceneManagerDragListAdapter adapter = getDragAdapter();
        // -1 replaces the hidden position and the last flag, ending the state begun in
        // onStartDrag.
        adapter.setInvisiblePosition(-1);
        adapter.showDropItem(true);
        adapter.setLastFlag(-1);
        adapter.notifyDataSetChanged();
    }
}
