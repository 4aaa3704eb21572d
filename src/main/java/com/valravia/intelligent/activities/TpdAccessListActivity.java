/*
 * Shows third-party device access entries for one vendor and opens configuration for a chosen
 * entry. getData loads the entries into mList, which the adapter shares, through server task 74
 * with the vendor id. Tapping an entry first checks the app version, then queryDevice sends the
 * entry's library details through ICS task 26. The reported srvstat decides whether to open
 * TpdDeviceConfigActivity, offer an update through ICS task 27 with the same details, or report
 * that an update is running. mClickMyRoom blocks further queries while one is pending.
 */
package com.valravia.intelligent.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.TpdAccessListAdapter;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.dialog.ConfirmDialog;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.TpdAccess;
import com.valravia.intelligent.model.ics.ICSDeviceSupport;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.MyAppUtil;

import java.util.ArrayList;
import java.util.List;

public class TpdAccessListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private ConfirmDialog mConfirmDialog;
    private List<TpdAccess> mList = new ArrayList<>();
    private TpdAccessListAdapter mAdapter;

    /**
     * Vendor id read from the "id" extra, or 0 when the extra is absent.
     */
    private int mVendorId = 0;

    /**
     * True when no device query is pending. queryDevice clears it, and the answer to task 26 sets
     * it again.
     */
    private boolean mClickMyRoom = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tpd_vendor_list);
        onBack();
        onClose(this);

        mVendorId = getIntent().getIntExtra("id", 0);

        setTitleText(R.string.title_tpd_access_list);

        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setOnItemClickListener(this);
        mAdapter = new TpdAccessListAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);

        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Compares the app's version name with the entry's app version through MyAppUtil. When the
        // result is false, the entry is refused with a version-low toast and no query is sent.
        if (!MyAppUtil.compareVersion(AndroidUtil.getAppVersionName(mContext), mList.get(position).getAppVer())) {
            AndroidUtil.showToast(mContext, R.string.setting_versions_low);
            return;
        }
        // Taps are ignored while a query is still pending.
        if (mClickMyRoom) {
            queryDevice(position);
        }
    }

    private void getData() {
        ServerAsyncTaskManager.getInstance().executeTask(74, mContext,
                new ServerAsyncTaskManager.AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(BaseModel result) {
                        TpdAccess.TpdAccessList data = (TpdAccess.TpdAccessList) result;
                        // The list is cleared before refilling, so an empty or missing server list
                        // leaves the screen empty rather than showing old entries.
                        mList.clear();
                        if (!ListUtils.isEmpty(data.getTpdAccessList())) {
                            mList.addAll(data.getTpdAccessList());
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailListener(BaseModel error) {
                        // On failure only a toast is shown, and mList keeps what it held.
                        AndroidUtil.showErrorToast(mContext, error);
                    }
                }, mVendorId);
    }

    private void queryDevice(int position) {
        mClickMyRoom = false;
        final TpdAccess tpdAccess = mList.get(position);
        // These six values are passed in this order to both task 26 and task 27: vendor, protocol,
        // library version, library URL, library MD5 and library name.
        List<Object> list = new ArrayList<>();
        list.add(tpdAccess.getVendor());
        list.add(tpdAccess.getProtocol());
        list.add(tpdAccess.getLibVer());
        list.add(tpdAccess.getLibUrl());
        list.add(tpdAccess.getLibMd5());
        list.add(tpdAccess.getLibName());

        // The final copy lets the nested update listener reuse the same arguments.
        final List<Object> finalList = list;
        ICSAsyncTaskManager.getInstance().executeTask(26, mContext,
                new ICSAsyncTaskManager.AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(Object result) {
                        ICSDeviceSupport data = (ICSDeviceSupport) result;
                        // Status 0 opens the config screen directly, passing the whole entry as
                        // the "id" extra.
                        if (data.getSrvstat() == 0) {
                            Intent intent = new Intent(mContext, TpdDeviceConfigActivity.class);
                            intent.putExtra("id", tpdAccess);
                            showActivity(intent);
                        }
                        if (data.getSrvstat() == 1) {
                            // The dialog is not shown once the activity is finishing.
                            if (isFinishing() || null == mContext) {
                                return;
                            }
                            // One dialog is created once and reused. Its title, button text and
                            // listener are set again on each pass, so they match the current
                            // entry.
                            if (null == mConfirmDialog) {
                                mConfirmDialog = new ConfirmDialog(mContext);
                            }
                            String title = getString(R.string.loading_tpd_device_support, tpdAccess.getTpdName());
                            mConfirmDialog.setTitleText(title);
                            mConfirmDialog.setOKBtnText(R.string.dialog_confirm_update);
                            mConfirmDialog.setListener(new ConfirmDialog.OnConfirmDialogClickListener() {
                                @Override
                                public void onOKBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    // Sends update task 27 with the same arguments. On success it
                                    // opens the config screen, as status 0 does, and on failure it
                                    // only shows a toast.
                                    ICSAsyncTaskManager.getInstance().executeTask(27, mContext,
                                            new ICSAsyncTaskManager.AsyncTaskListener() {
                                                @Override
                                                public void onSuccessListener(Object result) {
                                                    AndroidUtil.showToast(mContext, R.string.tpd_device_updating_succeed);
                                                    Intent intent = new Intent(mContext, TpdDeviceConfigActivity.class);
                                                    intent.putExtra("id", tpdAccess);
                                                    showActivity(intent);
                                                }

                                                @Override
                                                public void onFailListener(Object error) {
                                                    AndroidUtil.showToast(mContext, R.string.tpd_device_updating_failure);
                                                }
                                            }, finalList);
                                }

                                @Override
                                public void onCancelBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            mConfirmDialog.show();
                        }
                        // Status 2 only shows a toast. Any other value shows nothing.
                        if (data.getSrvstat() == 2) {
                            AndroidUtil.showToast(mContext, R.string.tpd_device_updating);
                        }
                        // Taps are re-enabled after the answer is handled, whatever the status.
                        mClickMyRoom = true;
                    }

                    @Override
                    public void onFailListener(Object error) {
                        // A failed query shows a busy toast and also re-enables taps.
                        AndroidUtil.showToast(mContext, R.string.tpd_device_system_busy);
                        mClickMyRoom = true;
                    }
                }, list);

    }
}
