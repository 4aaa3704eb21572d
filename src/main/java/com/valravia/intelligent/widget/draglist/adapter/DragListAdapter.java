/*
 * Base type for the drag-list adapters; its constructor keeps neither argument, so subclasses hold
 * the data.
 */
package com.valravia.intelligent.widget.draglist.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 拖拽列表适配器的基类：子类持有并展示调用方传入的列表。
 */
public abstract class DragListAdapter extends BaseAdapter {

    public DragListAdapter(Context context, List<?> list) {
    }
}
