/*
 * Builds the list of fresh-air devices that can be added to a scene for one area, with each
 * device's selectable fan speeds and, when an existing scene is being edited, its saved selection,
 * power and speed. onCreateView does all the work once. It reads the area id, loads the devices
 * for the last-connected mainframe and wraps each in a DeviceExtend. It then overlays the
 * operations of SceneEditRoomFragment.INSTANCE.mInfo and hands the list to
 * SceneEditFreshAirAdapter. setUserVisibleHint only redraws that adapter.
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

public class SceneEditFreshAirFragment extends BaseFragment {

    private ListView mListView;
    private SceneEditFreshAirAdapter mAdapter;
    private List<DeviceExtend> mAirList;
    private List<Device> mDeviceList;
    /**
     * Area taken from the "id" argument, 0 when absent; used for the device query and passed on to
     * the adapter.
     */
    private int mAreaId;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the root's layout_ attributes are not applied; hence the
        // InflateParams suppression.
        View view = inflater.inflate(R.layout.fram_scene_edit_fresh_air, null);

        mAreaId = getArguments().getInt("id", 0);

        mListView = (ListView) view.findViewById(R.id.list_view);
        mAirList = new ArrayList<DeviceExtend>();

        DeviceDB db = new DeviceDB();
        mDeviceList = db.getFreshAirBySceneEdit(ConnMfManager.getLast().getMainframeCode(), mAreaId);
        db.dispose();

        AbilityDB abilityDB = new AbilityDB();

        // Each device is copied field by field into a DeviceExtend, which also carries the editing
        // state: check flag, power, speed and the list of selectable speeds.
        for (int i = 0; i < mDeviceList.size(); i++) {

            DeviceExtend device = new DeviceExtend();
            device.setAreaId(mDeviceList.get(i).getAreaId());
            device.setDeviceDes(mDeviceList.get(i).getDeviceDes());
            device.setDeviceId(mDeviceList.get(i).getDeviceId());
            device.setMainframeCode(mDeviceList.get(i).getMainframeCode());
            device.setSubType(mDeviceList.get(i).getSubType());
            device.setType(mDeviceList.get(i).getType());

            List<Ability> controlList = abilityDB.getCtlAbilities(device.getMainframeCode(), device.getDeviceId());
            abilityDB.getConstAbilities(ConnMfManager.getLast().getMainframeCode(), device.getDeviceId());

            List<String> canCheckList = new ArrayList<String>();

            List<String> speed = new ArrayList<String>();

            // Control-ability keywords become localized speed labels in the order the abilities
            // come back; unknown keywords add nothing. Example: weak, swing, strong gives [weak
            // label, strong label].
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

            // Defaults for a device not in the scene: power off and the first available speed
            // label; with no speed abilities the speed stays unset.
            device.setPower("poweroff");
            if (!ListUtils.isEmpty(speed)) {
                device.setSpeed(speed.get(0));
            }

            //点击编辑已有场景，默认子项是选中的，并且回显开关和速度
            if (!ListUtils.isEmpty(SceneEditRoomFragment.INSTANCE.mInfo.getDevInfo())) {

                // Every operation with this device id marks it checked; poweron switches power on
                // and a speed keyword overwrites the speed with its label. Operations poweron then
                // middle leave the device checked, on, at the middle label; nothing here sets
                // power back to off.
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

        // Disposed only after the loop, because every device's ability lookup uses this one
        // helper.
        abilityDB.dispose();

        mAdapter = new SceneEditFreshAirAdapter(mContext, mAirList, mAreaId);
        mListView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // mAdapter is assigned only in onCreateView, so it is null before then; the call also
        // needs BaseFragment's mIsCreated flag set.
        if (isVisibleToUser && mIsCreated) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
