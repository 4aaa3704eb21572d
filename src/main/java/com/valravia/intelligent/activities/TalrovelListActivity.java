/*
 * Lists devices found by a TalrovelHandler search and binds a chosen one to a room. The search
 * runs between onCreate or onRestart and onStop. Each change callback appends devices not already
 * in mList, which the adapter shows. Tapping a row stores its index and opens SelectRoomActivity
 * for a result. An OK result carrying an area role sends that device, as Gson JSON, to the server
 * as task 92 with type 3, the role's area id and status 1. The title button opens
 * TalrovelInfoListActivity with request code 1, and its OK result only refreshes the list.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.TalrovelListAdapter;
import com.valravia.intelligent.adapter.MainframeUserRoleAdapter;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.BaseModel;
import com.google.gson.Gson;
import com.talrovel.TalrovelHandler;
import com.talrovel.TalrovelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地设备列表
 */
public class TalrovelListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TalrovelHandler.SearchTalrovelDeviceListener {
    ListView mListView;
    List<TalrovelInfo> mList = new ArrayList<>();
    TalrovelListAdapter mAdapter;
    TalrovelHandler handler = new TalrovelHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_device_list);

        onBack();
        onClose(this);
        setTitleText(R.string.title_talrovel_device_list);
        showTitleRightTextBtn(this, R.string.title_right_btn_manage, R.color.color_2e3135);

        mListView = findViewById(R.id.list_view);
        // mList is replaced here before the adapter gets it, so the adapter and the search
        // callback work on this instance.
        mList = new ArrayList<>();
        mAdapter = new TalrovelListAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        handler.setListener(this);
        // Search runs from onCreate until onStop, and onRestart starts it again after the room
        // picker or manage screen returns.
        handler.startSearch();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        handler.startSearch();
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.stopSearch();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_right_btn) {
            showActivity(TalrovelInfoListActivity.class, 1);
        }
    }

    /**
     * Holds the tapped row's index until the room picker returns. mList is only appended to, so
     * the index still points at the same device.
     */
    int position;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //选择房间
        this.position = position;
        Intent intent = new Intent(mContext, SelectRoomActivity.class);
        showActivity(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, such as backing out of the picker, is ignored for both request
        // codes.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 0:
                // The picker returns the chosen area role in the "info" extra. Without it, no bind
                // is sent.
                MainframeUserRoleAdapter.AreaRole role = (MainframeUserRoleAdapter.AreaRole) data.getSerializableExtra("info");
                if (role == null) return;
                //绑定设备
                TalrovelInfo talrovelInfo = mList.get(position);
                String infoJson = new Gson().toJson(talrovelInfo);
                // The binding passes the room's area id and the device JSON, where the whole-type
                // switch in LocalListActivity passes area -1 and an empty message.
                setStatus(3, role.getAreaId(), infoJson, 1);
                break;
            case 1:
                // Request code 1 is the manage screen, so its return only redraws the list.
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void OnTalrovelDeviceChanged(List<TalrovelInfo> list) {
        // contains() uses TalrovelInfo.equals, so only devices that compare unequal are appended.
        // This callback may arrive off the UI thread, so the list update and adapter refresh are
        // posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // contains() uses TalrovelInfo.equals, so a device found again in a later callback
                // is not added twice.
                for (TalrovelInfo info : list) {
                    if (!mList.contains(info)) mList.add(info);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setStatus(int type, int areaId, String msg, int status) {
        ServerAsyncTaskManager.getInstance().executeTask(92, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(BaseModel baseModel) {
                        // A successful bind only redraws the list. A failure shows nothing.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailListener(BaseModel baseModel) {

                    }
                }, SharedUserManager.getUser().getId(), ConnMfManager.getLastMainframeCode(), areaId,
                type, msg, status);
    }
}
