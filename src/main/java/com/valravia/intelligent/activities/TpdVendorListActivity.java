/*
 * Loads the third-party device vendors from the server as task 73 and lists them. Tapping a vendor
 * opens TpdAccessListActivity with that vendor's id in the id extra. Each successful load replaces
 * the list; a failure only shows an error toast and leaves the previous rows in place.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.TpdVendorListAdapter;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.TpdVendor;
import com.valravia.intelligent.utils.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 三方设备厂商列表页
 */
public class TpdVendorListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TpdVendorListAdapter mAdapter;
    /**
     * Backing list of the adapter; it is filled in place so the adapter keeps this reference.
     */
    private List<TpdVendor> mList = new ArrayList<TpdVendor>();
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tpd_vendor_list);

        onBack();
        onClose(this);
        setTitleText(R.string.title_tpd_vendor_list);

        mListView = (ListView)findViewById(R.id.list_view);
        mAdapter = new TpdVendorListAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        getData();
    }

    private void getData() {
        ServerAsyncTaskManager.getInstance().executeTask(
                73, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {

                    @Override
                    public void onSuccessListener(BaseModel model) {
                        TpdVendor.TpdVendorList vendorList = (TpdVendor.TpdVendorList)model;
                        mList.clear();
                        // Cleared and then refilled so that a reload does not duplicate vendors.
                        mList.addAll(vendorList.getTpdVendorList());
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailListener(BaseModel model) {
                        AndroidUtil.showErrorToast(mContext, model);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes mList, which matches the adapter's rows.
        intent.putExtra("id", mList.get(position).getId());
        intent.setClass(mContext, TpdAccessListActivity.class);
        showActivity(intent);
    }
}
