/*
 * Lists the TV channels stored for one device under the current mainframe and lets the user add,
 * edit, delete and reorder them. mList is shared with the drag list adapter, so every change is
 * made to that list before notifyDataSetChanged. Add and edit open TVChannelEditActivity with the
 * device id, plus the chosen channel when editing. Delete and drag-sort write to TVChannelDB
 * directly. After any stored change, refresh asks whichever of the Huashu and STB room fragments
 * currently exist to reload their channel data.
 */
package com.valravia.intelligent.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valravia.intelligent.R;
import com.valravia.intelligent.db.TVChannelDB;
import com.valravia.intelligent.dialog.ConfirmDialog;
import com.valravia.intelligent.fragment.RoomVideoHuashuFragment;
import com.valravia.intelligent.fragment.RoomVideoStbFragment;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.TVChannel;
import com.valravia.intelligent.widget.draglist.SwipeMenu;
import com.valravia.intelligent.widget.draglist.VideoTVChannelDragListView;
import com.valravia.intelligent.widget.draglist.adapter.VideoTVChannelDragListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TVChannelManagerActivity extends BaseActivity
    implements View.OnClickListener,
    ConfirmDialog.OnConfirmDialogClickListener, VideoTVChannelDragListView.OnMenuItemClickListener,
    VideoTVChannelDragListView.OnSortListener {

    private int                    mDevId;
    private ConfirmDialog          mConfirmDialog;

    private VideoTVChannelDragListView   mListView;
    private VideoTVChannelDragListAdapter mAdapter;
    private List<TVChannel>        mList = new ArrayList<>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_channel_manager);

        if (null != getIntent()) {
            mDevId = getIntent().getIntExtra("id", -1);
        }
        // The default of -1 means no device was passed, so the screen closes.
        if (mDevId == -1) {
            finish();
            return;
        }

        onBack();
        setTitleText(getResources().getString(R.string.title_tv_channel));

        showTitleRightTextBtn(this, R.string.title_right_btn_add);

        mListView = (VideoTVChannelDragListView) findViewById(R.id.list_view);
        // The adapter holds the mList reference, so getData refills that same list instead of
        // replacing it.
        mAdapter = new VideoTVChannelDragListAdapter(mContext, mList);
        mAdapter.setOnMenuItemClickListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnSortListener(this);

        getData();
    }

    private void getData() {
        // The list is cleared and refilled from the database, so it mirrors the stored rows rather
        // than earlier in-memory edits.
        mList.clear();
        TVChannelDB db = new TVChannelDB();
        mList.addAll(db.getChannelByDevId(ConnMfManager.getLast().getMainframeCode(),mDevId));
        db.dispose();
        mAdapter.notifyDataSetChanged();
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_right_btn:
                Intent intent = new Intent();
                intent.setClass(mContext,TVChannelEditActivity.class);
                // Only the device id is passed, so the edit screen takes its add path.
                intent.putExtra("id",mDevId);
                showActivity(intent);
                break;
            default:
                break;
        }
    }

    // ----------------------------ConfirmDialog回调-------------------------------------------//
    @Override public void onOKBtnClick(Dialog dialog) {
        dialog.cancel();
    }

    @Override public void onCancelBtnClick(Dialog dialog) {
        dialog.cancel();
    }

    //------------------------------VideoTVChannelDragListView回调-RightMenu--------------------------------//
    @Override public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        switch (index) {
            case 0: //编辑
                mListView.initSwipe();
                Intent intent = new Intent();
                intent.setClass(mContext,TVChannelEditActivity.class);
                // The channel travels as a Serializable extra under "info", and its presence makes
                // the edit screen take its edit path.
                intent.putExtra("info",mList.get(position));
                intent.putExtra("id",mDevId);
                showActivity(intent);
                break;
            case 1: //删除
                mListView.initSwipe();
                TVChannelDB db = new TVChannelDB();
                // The row is deleted by id before mList.remove, while position still points at the
                // tapped channel.
                db.deleteById(mList.get(position).getId());
                db.dispose();
                mList.remove(position);
                mAdapter.notifyDataSetChanged();
                refresh();
                break;
            default:
                break;
        }
        return false;
    }

    //--------------------------------VideoTVChannelDragListView排序回调------------------------//
    @Override public void onSortComplete() {
        TVChannelDB db = new TVChannelDB();
        // Writes all of mList as it stands after the drag, so the stored data follows the
        // on-screen order.
        db.addOrUpdate(mList);
        db.dispose();
        refresh();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads the list. The edit screen sets it after a successful add or
        // update, so a back press leaves the list as it was.
        if (resultCode == Activity.RESULT_OK) {
            getData();
            refresh();
        }
    }

    /**
     * Each fragment is reached through its static instance and skipped when that instance is null.
     */
    private void refresh(){
        if (RoomVideoHuashuFragment.getInstance() != null) {
            RoomVideoHuashuFragment.getInstance().getChannelData();
        }
        if (RoomVideoStbFragment.getInstance() != null) {
            RoomVideoStbFragment.getInstance().getChannelData();
        }
    }
}
