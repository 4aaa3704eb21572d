/*
 * Lists the area's devices that getDevice returns for the current mainframe with code 20, as
 * DeviceExtend rows that start powered off. The scene's "dim" and "colortemp" operations from
 * SceneEditRoomFragment.INSTANCE.mInfo then mark rows checked and restore brightness and colour
 * temperature. SceneEditDaliAdapter shows the rows and is redrawn when the page becomes visible.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.SceneEditDaliAdapter;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.DeviceExtend;
import com.valravia.intelligent.model.SceneOperation;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneEditDaliFragment extends BaseFragment {
    private ListView mListView;

    private List<DeviceExtend> mList;

    /**
     * Source records; mList holds one row per entry in the same order.
     */
    private List<Device> mDaliList;
    @SuppressLint("UseSparseArrays")
    private int mAreaId;
    private SceneEditDaliAdapter mAdapter;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View mMainView = inflater.inflate(
                R.layout.fram_scene_edit_light_curtain, null);

        // Area id from the "id" argument, 0 when absent.
        mAreaId = getArguments().getInt("id", 0);
        mListView = (ListView) mMainView.findViewById(R.id.list_view);
        mList = new ArrayList<DeviceExtend>();
        DeviceDB deviceDB = new DeviceDB();
        mDaliList = deviceDB.getDevice(ConnMfManager.getLast()
                .getMainframeCode(), mAreaId,
                20);
        // Closed right after the query; the loop needs only the returned list.
        deviceDB.dispose();

        for (int i = 0; i < mDaliList.size(); i++) {
            DeviceExtend light = new DeviceExtend();
            light.setAreaId(mDaliList.get(i).getAreaId());
            light.setDeviceDes(mDaliList.get(i).getDeviceDes());
            light.setDeviceId(mDaliList.get(i).getDeviceId());
            light.setMainframeCode(mDaliList.get(i).getMainframeCode());
            light.setSubType(mDaliList.get(i).getSubType());
            light.setType(mDaliList.get(i).getType());
            light.setPower("poweroff");

            // Each operation with this device id marks the row checked and may set its dim or
            // colour temperature.
            if (!ListUtils.isEmpty(SceneEditRoomFragment.INSTANCE.mInfo
                    .getDevInfo())) {
                for (int j = 0; j < SceneEditRoomFragment.INSTANCE.mInfo
                        .getDevInfo().size(); j++) {
                    SceneOperation operation = SceneEditRoomFragment.INSTANCE.mInfo
                            .getDevInfo().get(j);
                    if (light.getDeviceId() == operation.getDeviceId()) { // 场景里有此设备
                        light.setCheck(true);
                        // The dim level also decides power: 0 means off and any other value means
                        // on, so "dim" 40 gives an on row at level 40. A row with only a colortemp
                        // operation stays off.
                        if (operation.getKeyword().equals(
                                "dim")) {
                            light.setDim(operation.getValue());
                            if (operation.getValue() == 0) {
                                light.setPower("poweroff");
                            } else {
                                light.setPower("poweron");
                            }
                        }
                        if (operation.getKeyword().equals(
                                "colortemp")) {
                            // Colour temperature is stored without touching the power state.
                            light.setColorTemp(operation.getValue());
                        }

                    }
                }
            }

            mList.add(light);
        }

        mAdapter = new SceneEditDaliAdapter(mContext, mList, mAreaId);
        mListView.setAdapter(mAdapter);

        return mMainView;
    }

    /**
     * mIsCreated guards mAdapter, which exists only after onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mIsCreated) {
            mAdapter.notifyDataSetChanged();
        }
    }

}
