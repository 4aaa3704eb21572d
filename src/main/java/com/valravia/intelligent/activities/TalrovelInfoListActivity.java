/*
 * Lists the devices of the current mainframe that have type 3 and an assigned area. On creation it
 * loads every area of the last used mainframe from the local database into a map keyed by area id,
 * binds an adapter to an empty list, and asks the server for the device list. The success callback
 * refills that same list in place and notifies the adapter.
 */
package com.valravia.intelligent.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.TalrovelInfoListAdapter;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.db.AreaDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.LocalDevice;
import com.valravia.intelligent.model.LocalDeviceInfo;
import com.valravia.intelligent.utils.AndroidUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TalrovelInfoListActivity extends BaseActivity implements View.OnClickListener {
    TalrovelInfoListAdapter mAdapter;
    ListView mListView;
    /**
     * The adapter holds this list instance, so the success callback clears and refills it rather
     * than replacing it.
     */
    List<LocalDeviceInfo> mList = new ArrayList<LocalDeviceInfo>();
    private HashMap<Integer, Area> areas = new HashMap<Integer, Area>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_device_list);

        onBack();
        onClose(this);
        setTitleText(R.string.title_talrovel_info_device_list);

        mListView = (ListView) findViewById(R.id.list_view);
        // The list is replaced here before the adapter is built, so the adapter and the callback
        // share this instance.
        mList = new ArrayList<LocalDeviceInfo>();
        AreaDB areaDB = new AreaDB();

        // 获取当前主机的所有区域
        List<Area> areaList = areaDB.getAllArea(ConnMfManager.getLastMainframeCode());
        // The database helper is disposed as soon as the areas are read.
        areaDB.dispose();

        // If two areas share an id, the one read last stays in the map.
        for (int i = 0; i < areaList.size(); i++) {
            areas.put(areaList.get(i).getAreaId(), areaList.get(i));
        }
        mAdapter = new TalrovelInfoListAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
    }

    private void getData() {
        ServerAsyncTaskManager.getInstance().executeTask(91, mContext,
                new ServerAsyncTaskManager.AsyncTaskListener() {

                    @Override
                    public void onSuccessListener(BaseModel object) {
                        // Clearing first makes each response replace the previous contents; an
                        // area id of -1 marks a device with no area, which is skipped.
                        mList.clear();
                        LocalDevice info = (LocalDevice) object;
                        List<LocalDeviceInfo> deviceList = info.getLocalDevices();
                        for (int i = 0; i < deviceList.size(); i++) {
                            // 类型 3 的设备，且已分配区域
                            if (deviceList.get(i).getType() == 3) {
                                if(deviceList.get(i).getAreaId() != -1){
                                    mList.add(deviceList.get(i));
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailListener(BaseModel object) {
                        AndroidUtil.showErrorToast(mContext, object);
                    }
                }, SharedUserManager.getUser().getId(), ConnMfManager.getLastMainframeCode());
    }
}
