/*
 * Shows a list of audio sources in a popup and reports the one the user taps. The constructor
 * inflates the layout, sizes the popup to its content and binds the given source list through an
 * adapter. A tap dismisses the popup and passes the chosen entry to the listener set by
 * setListener.
 */
package com.valravia.intelligent.widget.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.valrera.protocol.bean.AuxSourceEntity;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.ValreraSourceAdapter;

import java.util.List;

/**
 * 修改Auxdio的音乐来源
 */
public class ChangeValreraSourceWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private OnValreraSourceChangeListener listener;
    private ListView mListView;
    private Context mContext;
    private List<AuxSourceEntity> mDatas;
    private ValreraSourceAdapter mAdapter;

    public ChangeValreraSourceWindow(Context mContext, List<AuxSourceEntity> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.window_aux_source,null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, with a transparent background drawable set, so a touch outside the popup or
        // the back key dismisses it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        mListView = (ListView)view.findViewById(R.id.list_view);

        mAdapter = new ValreraSourceAdapter(mContext,mDatas);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    public void setListener(OnValreraSourceChangeListener listener){
        this.listener = listener;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissed before the checks, so any tap closes the popup even when nothing is reported.
        dismiss();
        // Ignores taps on rows past the data: position 3 with 3 entries returns without a
        // callback.
        if(position >= mDatas.size() ) return;
        if(listener!=null){
            listener.onValreraSourceChanged(mDatas.get(position));
        }
    }

    public interface OnValreraSourceChangeListener {
        void onValreraSourceChanged(AuxSourceEntity entity) ;
    }
}
