/*
 * Lists the third-party devices found for the access entry passed in as the "id" extra, and lets
 * the user assign each one to an area. getData sends the entry's vendor, protocol and library
 * version as task 24. On success it starts selStatusRun, which sends the same info as task 25 once
 * a second, five times in all, and refills mList from each reply. Tapping a row opens
 * TpdSelectGallreyActivity, whose result writes the chosen area name back into that row. The
 * refresh_open and refresh_close views swap depending on whether any devices came back.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.TpdDeviceConfigAdapter;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.dialog.LoadDialog;
import com.valravia.intelligent.model.TpdAccess;
import com.valravia.intelligent.model.ics.ICSTpdAccess;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tpd(三方设备)选择页
 */
public class TpdDeviceConfigActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private TpdDeviceConfigAdapter mAdapter;
    /**
     * Backing list of mAdapter; each poll reply clears and refills it in place, so the adapter
     * keeps the same reference.
     */
    private List<ICSTpdAccess.ICSTpdAccessList> mList = new ArrayList<ICSTpdAccess.ICSTpdAccessList>();
    private ListView mListView;
    private TpdAccess mTpdAccess;
    private ImageView mRefresh;
    private LoadDialog dialog;
    /**
     * Holds vendor, protocol and library version in that order, and the same list is handed to
     * both task 24 and task 25.
     */
    private List<String> info = new ArrayList<String>();
    private Handler mSelStatusHan = new Handler();
    private int count;// 剩余轮询次数
    private final static int Search_Count = 5;// 默认为5
    /**
     * Position of the last tapped row; onActivityResult uses it to find the row to rename, so a
     * tap must set it before a result can arrive.
     */
    private int itemId = -1;
    private List<ICSTpdAccess.ICSTpdAccessList> tpdAccessList;

    private View refreshOpen;
    private View refreshClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tpd_device_config);
        onBack();
        onClose(this);
        setTitleText(R.string.title_tpd_device_config);

        // May be null, in which case getData returns without sending anything and the list stays
        // empty.
        mTpdAccess = (TpdAccess) getIntent().getSerializableExtra("id");

        mRefresh = (ImageView) findViewById(R.id.setting_refresh);
        mListView = (ListView) findViewById(R.id.config_listview);
        refreshOpen = findViewById(R.id.refresh_open);
        refreshClose = findViewById(R.id.refresh_close);

        mAdapter = new TpdDeviceConfigAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mRefresh.setOnClickListener(this);
        mListView.setOnItemClickListener(this);

        getData();
    }

    private void getData() {
        if (mTpdAccess == null) {
            return;
        }
        // Cleared first so that repeated refresh taps do not append a second set of values.
        info.clear();
        info.add(mTpdAccess.getVendor());
        info.add(mTpdAccess.getProtocol());
        info.add(mTpdAccess.getLibVer());
        ICSAsyncTaskManager.getInstance().executeTask(24,
                mContext, new ICSAsyncTaskManager.AsyncTaskListener() {

                    @Override
                    public void onSuccessListener(Object result) {
                        // The run is posted one second later, so count below is already set by the
                        // time selStatusRun first reads it.
                        refreshSelStatusRun();
                        count = Search_Count;
                        // Only the first successful search creates the dialog; later refreshes
                        // reuse it.
                        if (dialog == null) {
                            dialog = new LoadDialog(mContext,
                                    R.string.loading_get_authority_device_search);
                        }
                    }

                    @Override
                    public void onFailListener(Object result) {
                        refreshShow();
                    }
                }, info);
    }

    private void refreshShow() {
        refreshClose.setVisibility(View.GONE);
        refreshOpen.setVisibility(View.VISIBLE);
    }

    private void refreshHide() {
        refreshOpen.setVisibility(View.GONE);
        refreshClose.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新设备进度的Runnable
     */
    Runnable selStatusRun = new Runnable() {

        @Override
        public void run() {
            // The dialog stays null until task 24 has succeeded once, so nothing shows before
            // then; isFinishing keeps it from showing over a closing activity.
            if (!isFinishing() && dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
            ICSAsyncTaskManager.getInstance().executeTask(25,
                    mContext, new ICSAsyncTaskManager.AsyncTaskListener() {

                        @Override
                        public void onSuccessListener(Object result) {
                            // Each reply replaces the whole list rather than merging into it; an
                            // empty reply leaves an empty list and shows refresh_open.
                            mList.clear();
                            ICSTpdAccess access = (ICSTpdAccess)result;
                            tpdAccessList = access.getInfo();
                            if (!ListUtils.isEmpty(tpdAccessList)) {
                                for (int i = 0; i < tpdAccessList.size(); i++) {
                                    mList.add(tpdAccessList.get(i));
                                }
                            }
                            if (!ListUtils.isEmpty(mList)) {
                                refreshHide();
                            } else {
                                refreshShow();
                            }
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailListener(Object result) {
                            refreshShow();
                        }
                    }, info);

            // Trace with count = 5: the runs at 5, 4, 3 and 2 each schedule another run and
            // decrement; the run at 1 dismisses the dialog. That gives five polls about a second
            // apart.
            if (count > 1) {
                refreshSelStatusRun();
                count--;
            } else {
                if (dialog != null && !isFinishing()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }
    };

    /**
     * 刷新设备进度
     */
    public void refreshSelStatusRun() {
        // Removing first keeps at most one run pending, so tapping refresh during polling does not
        // double the poll rate.
        mSelStatusHan.removeCallbacks(selStatusRun);
        if (mContext != null && !this.isFinishing()) {
            mSelStatusHan.postDelayed(selStatusRun, 1000);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.setting_refresh:

                getData();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 传入数据的意思是把三方设备设备填充至区域
        Intent in = new Intent(mContext, TpdSelectGallreyActivity.class);
        // TpdSelectGallreyActivity reads both extras back under the keys id and info.
        in.putExtra("id", mList.get(position));
        in.putExtra("info", mTpdAccess);
        // The request code 0 passed here is the one onActivityResult checks.
        showActivity(in, 0);
        itemId = position;

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TpdSelectGallreyActivity sets result 1 only when the chosen area has a non-empty name;
        // any other result, including backing out, leaves the rows unchanged.
        if (resultCode == 1) {
            String name = data.getStringExtra("name");
            if (requestCode == 0) {
                mList.get(itemId).getAttr().setAreaName(name);

            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending polls so the runnable cannot fire after the activity is destroyed.
        mSelStatusHan.removeCallbacks(selStatusRun);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

}
