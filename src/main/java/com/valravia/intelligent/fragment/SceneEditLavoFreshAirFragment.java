/*
 * Lists the fresh-air devices that DeviceDB.getLavoFreshAirBySceneEdit returns for one area so
 * they can be picked for a scene. Each device gets the speed labels its control abilities allow,
 * plus the power, speed and check state saved in the scene being edited. onCreateView builds the
 * whole list once, reading that state from SceneEditRoomFragment.INSTANCE.mInfo, and passes it to
 * SceneEditFreshAirAdapter. setUserVisibleHint redraws it when the page becomes visible.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.SceneEditFreshAirAdapter;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.DeviceExtend;
import com.valravia.intelligent.model.SceneOperation;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneEditLavoFreshAirFragment extends BaseFragment {

    private ListView mListView;
    private SceneEditFreshAirAdapter mAdapter;
    private List<DeviceExtend> mAirList;
    private List<Device> mDeviceList;
    /**
     * Area from the "id" argument, 0 when missing; used in the device query and handed to the
     * adapter.
     */
    private int mAreaId;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A null parent means the root's layout_ attributes are ignored, which is why the
        // InflateParams lint warning is suppressed.
        View view = inflater.inflate(R.layout.fram_scene_edit_fresh_air, null);

        mAreaId = getArguments().getInt("id", 0);

        mListView = (ListView) view.findViewById(R.id.list_view);
        mAirList = new ArrayList<DeviceExtend>();

        DeviceDB db = new DeviceDB();
        mDeviceList = db.getLavoFreshAirBySceneEdit(ConnMfManager.getLast().getMainframeCode(), mAreaId);
        // The helper is disposed right after its one query; only the returned list is used
        // afterwards.
        db.dispose();

        AbilityDB abilityDB = new AbilityDB();

        for (int i = 0; i < mDeviceList.size(); i++) {

            // Copies the device's fields into a DeviceExtend, which adds the UI state the adapter
            // needs: check flag, power, speed and selectable speeds.
            DeviceExtend device = new DeviceExtend();
            device.setAreaId(mDeviceList.get(i).getAreaId());
            device.setDeviceDes(mDeviceList.get(i).getDeviceDes());
            device.setDeviceId(mDeviceList.get(i).getDeviceId());
            device.setMainframeCode(mDeviceList.get(i).getMainframeCode());
            device.setSubType(mDeviceList.get(i).getSubType());
            device.setType(mDeviceList.get(i).getType());

            List<Ability> controlList = abilityDB.getCtlAbilities(device.getMainframeCode(), device.getDeviceId());

            List<String> speed = new ArrayList<String>();

            // Keywords weak, middle, strong and autosp become localized labels in ability order;
            // anything else is skipped. Abilities autosp, weak give [auto label, weak label].
            for (int j = 0; j < controlList.size(); j++) {
                if (controlList.get(j).getKeyword().equals("weak")) {
                    speed.add(getString(R.string.room_air_speed_weak));

                } else if (controlList.get(j).getKeyword().equals("middle")) {
                    speed.add(getString(R.string.room_air_speed_middle));

                } else if (controlList.get(j).getKeyword().equals("strong")) {
                    speed.add(getString(R.string.room_air_speed_strong));

                } else if (controlList.get(j).getKeyword().equals("autosp")) {
                    speed.add(getString(R.string.room_air_speed_auto));
                }
            }
            device.setSpeedAbility(speed);

            // Unselected devices default to power off and the first speed label; a device with no
            // speed abilities keeps no speed.
            device.setPower("poweroff");
            if (!ListUtils.isEmpty(speed)) {
                device.setSpeed(speed.get(0));
            }

            //点击编辑已有场景，默认子项是选中的，并且回显开关和速度
            if (!ListUtils.isEmpty(SceneEditRoomFragment.INSTANCE.mInfo.getDevInfo())) {

                // For each scene operation on this device: mark it checked, set power on for
                // poweron, or replace the speed label for a speed keyword. Later speed operations
                // overwrite earlier ones, and power is never switched off here.
                for (int v = 0; v < SceneEditRoomFragment.INSTANCE.mInfo.getDevInfo().size(); v++) {

                    SceneOperation sceneOperation = SceneEditRoomFragment.INSTANCE.mInfo.getDevInfo().get(v);

                    if (device.getDeviceId() == sceneOperation.getDeviceId()) {
                        device.setCheck(true);

                        if (sceneOperation.getKeyword().equals("poweron")) {
                            device.setPower("poweron");

                        } else if (sceneOperation.getKeyword().equals("autosp")) {
                            device.setSpeed(getString(R.string.room_air_speed_auto));

                        } else if (sceneOperation.getKeyword().equals("middle")) {
                            device.setSpeed(getString(R.string.room_air_speed_middle));

                        } else if (sceneOperation.getKeyword().equals("strong")) {
                            device.setSpeed(getString(R.string.room_air_speed_strong));

                        } else if (sceneOperation.getKeyword().equals("weak")) {
                            device.setSpeed(getString(R.string.room_air_speed_weak));
                        }
                    }
                }
            }

            mAirList.add(device);
        }

        // Disposed after the loop because every ability lookup in it shares this helper.
        abilityDB.dispose();

        mAdapter = new SceneEditFreshAirAdapter(mContext, mAirList, mAreaId);
        mListView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // mAdapter exists only after onCreateView, so the call also needs BaseFragment's
        // mIsCreated flag.
        if (isVisibleToUser && mIsCreated) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
