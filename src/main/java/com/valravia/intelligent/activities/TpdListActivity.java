/*
 * Shows the third-party devices saved locally for the last connected mainframe, each labelled with
 * its area name. Rows can be deleted through a slide menu, and the title button opens the vendor
 * list to add a device. getData joins the local device rows and area rows by area id. It runs in
 * onCreate and again in onResume, so the list also reloads after returning from the add flow.
 * Deleting sends task 76, and only on success removes the device's shortcut, its list row and its
 * local record.
 */
package com.valravia.intelligent.activities;

import android.os.Bundle;
import android.view.View;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.TpdListAdapter;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.db.AreaDB;
import com.valravia.intelligent.db.ShortcutDB;
import com.valravia.intelligent.db.TpdDB;
import com.valravia.intelligent.fragment.MyRoomFragment;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.Shortcut;
import com.valravia.intelligent.model.Tpd;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.widget.SlideMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 三方设备列表页
 */
public class TpdListActivity extends BaseActivity implements View.OnClickListener,
        TpdListAdapter.OnMissionSlideMenuClickListener {

    private TpdListAdapter mAdapter;
    private SlideMenuListView mListView;
    /**
     * Each entry pairs a Tpd with its area name; only getData builds these rows.
     */
    private List<TpdListAdapter.TpdName> mList = new ArrayList<TpdListAdapter.TpdName>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tpd_list);

        onBack();
        onClose(this);
        showTitleRightDrableButton(this, R.drawable.common_title_add_btn);
        setTitleText(R.string.title_tpd_list);

        mListView = (SlideMenuListView)findViewById(R.id.list_view);
        mAdapter = new TpdListAdapter(mContext, mList);
        mAdapter.setListener(this);
        mListView.setAdapter(mAdapter);

        getData();
    }

    private void getData() {
        mList.clear();
        TpdDB tpdItems = new TpdDB();
        List<Tpd> tList = new ArrayList<Tpd>();
        tList.addAll(tpdItems.getTpd(ConnMfManager.getLastMainframeCode()));

        AreaDB areadb = new AreaDB();
        List<Area> nameList = areadb.getAllArea(ConnMfManager.getLastMainframeCode());

        tpdItems.dispose();
        areadb.dispose();
        // With no devices or no areas the method returns before building any row, since no device
        // could get an area name.
        if (ListUtils.isEmpty(tList) || ListUtils.isEmpty(nameList)) {
            return;
        }

        for (int i = 0; i < tList.size(); i++) {
            TpdListAdapter.TpdName tpdName = new TpdListAdapter.TpdName();

            // The inner loop stops at the first area with the same id, and a device whose area id
            // matches no area gets no row. For example, devices with area ids 3 and 9 against
            // areas 3 and 4 produce one row.
            for (int j = 0; j < nameList.size(); j++) {
                if (tList.get(i).getAreaId() == nameList.get(j).getAreaId()) {
                    tpdName.setAreaName(nameList.get(j).getAreaName());
                    tpdName.setTpd(tList.get(i));
                    mList.add(tpdName);
                    break;
                }
            }

        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_btn:
                showActivity(TpdVendorListActivity.class);
                break;

            default:
                break;
        }
    }

    @Override
    public void OnDelBtnClick(int position) {
        // position indexes mList, the same list the adapter displays.
        delTpd(mList.get(position));
    }

    private void delTpd(final TpdListAdapter.TpdName tpdName) {
        String mCode = tpdName.getTpd().getMainframeCode();
        // Declared final so the success callback can still use it after this method returns.
        final int tpdId = tpdName.getTpd().getTpdId();
        ServerAsyncTaskManager.getInstance().executeTask(
                76, mContext,
                new ServerAsyncTaskManager.AsyncTaskListener() {

                    @Override
                    public void onSuccessListener(BaseModel model) {
                        AndroidUtil.showToast(mContext, R.string.loading_add_tpd_del_succeed);
                        // Local cleanup runs only after the server confirms the deletion; on
                        // failure nothing local changes.
                        delShortcut(tpdId);
                        // Removes the captured entry, not a position, so the row that was tapped
                        // is the one that goes.
                        mList.remove(tpdName);
                        mAdapter.notifyDataSetChanged();

                        TpdDB db = new TpdDB();
                        db.deleteTpdId(tpdName.getTpd().getMainframeCode(), tpdId);
                        db.dispose();
                    }

                    @Override
                    public void onFailListener(BaseModel model) {
                        AndroidUtil.showToast(mContext, R.string.loading_add_tpd_del_failure);
                    }
                }, mCode, tpdId);
    }

    private void delShortcut(final int tpdId) {
        ShortcutDB db = new ShortcutDB();
        // The shortcut is looked up under the last mainframe code, while the device record below
        // is deleted under the device's own mainframe code.
        Shortcut shortcut = db.getShortcutByTpdId(ConnMfManager.getLastMainframeCode(), tpdId);
        if (shortcut!=null) {
            db.deleteShortcutId(ConnMfManager.getLastMainframeCode(), shortcut.getId());
        }
        db.dispose();
        // Refreshes the room screen's shortcuts only if that screen currently exists.
        if (null!=MyRoomFragment.getInstance()) {
            MyRoomFragment.getInstance().getShortcut();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // onCreate has already called getData, so the first display loads the tables twice.
        getData();
    }

}
