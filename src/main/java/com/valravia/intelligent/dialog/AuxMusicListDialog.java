/*
 * Shows a two-level list for a room in a full-width dialog: either its play lists (show type 1) or
 * its radio types (show type 2). The type must be set through setShowType before the dialog is
 * first shown, because onCreate reads it once when filling the list; left at 0, the list stays
 * empty. One list object is shared with the adapter and refilled in place. Tapping a play list or
 * radio type swaps in its songs or stations and sets page to 1, while the back button returns to
 * the top level or, when already there, closes the dialog. Tapping a song or station starts
 * playback through the ValreraHandle singleton and closes the dialog.
 */
package com.valravia.intelligent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.valrera.protocol.bean.AuxNetRadioEntity;
import cn.com.valrera.protocol.bean.AuxNetRadioTypeEntity;
import cn.com.valrera.protocol.bean.AuxPlayListEntity;
import cn.com.valrera.protocol.bean.AuxSongEntity;

import com.valrera.AuxRoom;
import com.valrera.ValreraHandle;
import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.ValreraMusicListAdapter;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 音响歌曲以及电台列表选择弹框
 *
 */

public class AuxMusicListDialog extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * These are the showType values; the code compares against the literals 1 and 2, which match
     * them.
     */
    public static final int SHOW_TYPE_LOCAL = 1;
    public static final int SHOW_TYPE_RADIO = 2;
    private Context mContext;
    private TextView mBackBtn;
    /**
     * This is the backing list handed to the adapter; it is cleared and refilled in place, so
     * every change must be followed by notifyDataSetChanged.
     */
    private List<Object> mList;
    private ListView mListView;
    private ValreraMusicListAdapter mAdapter;
    private AuxRoom mAuxRoom;
    /**
     * Navigation depth: 0 at the top level, 1 inside a play list or radio type.
     */
    private int page;
    private int showType;

    public AuxMusicListDialog(Context context, AuxRoom auxRoom) {
        super(context, R.style.ConfirmDialog);
        this.mContext = context;
        this.mAuxRoom = auxRoom;
    }

    public void setShowType(int showType){
        this.showType = showType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_valrera_music_list);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtil.getScreenWidth();
        dialogWindow.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViewAndListenerAndData();
    }

    private void initViewAndListenerAndData() {
        mBackBtn = findViewById(R.id.dialog_back_btn);
        mList = new ArrayList<>();
        mList.clear();
        if(showType==1) {//本地列表
            // The room's list is loaded through the handle only when it is empty, then checked
            // again; if it is still empty, the dialog opens with no rows.
            if(ListUtils.isEmpty(mAuxRoom.getPlayList())){
                ValreraHandle.getInstace().initPlayList(mAuxRoom);
            }
            if(!ListUtils.isEmpty(mAuxRoom.getPlayList())){
                mList.addAll(mAuxRoom.getPlayList());
            }
        } else if(showType==2) {//电台列表
            if(ListUtils.isEmpty(mAuxRoom.getRadioList())){
                ValreraHandle.getInstace().initRadioList(mAuxRoom);
            }
            if(!ListUtils.isEmpty(mAuxRoom.getRadioList())){
                mList.addAll(mAuxRoom.getRadioList());
            }

        }

        mListView = findViewById(R.id.list_view);
        mAdapter = new ValreraMusicListAdapter(mContext,mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mBackBtn.setOnClickListener(this);
    }

    private void getData(){


    }

    @Override
    public void onClick(View v) {
        if(v.getId()==mBackBtn.getId()){
            mList.clear();
            // At depth 1 the top-level list is reloaded from the room instead of closing, so back
            // from a song list returns to the play lists.
            if(page==1){
                if(showType==1){
                    mList.addAll(mAuxRoom.getPlayList());
                }else if(showType==2){
                    mList.addAll(mAuxRoom.getRadioList());
                }
                page=0;
                mAdapter.notifyDataSetChanged();
            }else{
                dismiss();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item's runtime type picks the action: container types open a nested list, and leaf
        // types start playback.
        Object object = mList.get(position);
        if(object instanceof AuxPlayListEntity){//播放列表
            AuxPlayListEntity entity = (AuxPlayListEntity) object;
            mList.clear();
            if(!ListUtils.isEmpty(entity.getMusicEntities())){
                mList.addAll(entity.getMusicEntities());
            }
            mAdapter.notifyDataSetChanged();
            page = 1;
        }else if(object instanceof AuxSongEntity){
            AuxSongEntity entity = (AuxSongEntity) object;
            ValreraHandle.getInstace().playSong(entity);
            dismiss();
        }else if(object instanceof AuxNetRadioTypeEntity){//电台类型
            AuxNetRadioTypeEntity entity = (AuxNetRadioTypeEntity) object;
            mList.clear();
            mList.addAll(entity.getNetRadioList());
            mAdapter.notifyDataSetChanged();
            page = 1;
        }else if(object instanceof AuxNetRadioEntity){//电台地址
            AuxNetRadioEntity entity = (AuxNetRadioEntity) object;
            ValreraHandle.getInstace().playRadio(1,entity);
            dismiss();
        }
    }
}
