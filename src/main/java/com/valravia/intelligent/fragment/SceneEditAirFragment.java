/*
 * Builds the list of air-conditioner style devices an area offers for scene editing, wrapping each
 * in a DeviceExtend that holds its selectable modes, fan speeds, temperature range and current
 * values. Defaults come from the device's abilities in the database. Any operations already stored
 * in SceneEditRoomFragment.INSTANCE.mInfo for the same device then override those defaults and
 * mark the row checked. The finished list goes to SceneEditAirAdapter, which is redrawn whenever
 * the page becomes visible again.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.SceneEditAirAdapter;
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

public class SceneEditAirFragment extends BaseFragment {

    /**
     * Area whose devices are listed; it is read from the "id" argument, defaults to 0, and is
     * passed on to the adapter.
     */
    private int mAreaId;
    private ListView mListView;
    private List<Device> mDeviceList;
    private List<DeviceExtend> mAirList;
    private SceneEditAirAdapter mAdapter;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View viewRoot = inflater.inflate(R.layout.fram_scene_edit_air, null);
        // getArguments() is dereferenced without a check, so the fragment must be created with an
        // arguments bundle.
        mAreaId = getArguments().getInt("id", 0);
        mListView = (ListView) viewRoot.findViewById(R.id.list_view);

        mAirList = new ArrayList<>();
        DeviceDB dbDevice = new DeviceDB();
        // Devices are read for the mainframe returned by ConnMfManager.getLast(), filtered by this
        // area and the value 2 passed to getDeviceBySceneEdit.
        mDeviceList = dbDevice.getDeviceBySceneEdit(ConnMfManager.getLast().getMainframeCode(), mAreaId, 2);
        dbDevice.dispose();

        // One AbilityDB serves every device in the loop and is disposed only after the loop ends.
        AbilityDB dbAbility = new AbilityDB();
        DeviceExtend tempDevExt;
        for (int i = 0; i < mDeviceList.size(); i++) {
            // A fresh DeviceExtend per device copies the identity fields, giving the adapter its
            // own editable object for each row.
            tempDevExt = new DeviceExtend();
            tempDevExt.setAreaId(mDeviceList.get(i).getAreaId());
            tempDevExt.setDeviceDes(mDeviceList.get(i).getDeviceDes());
            tempDevExt.setDeviceId(mDeviceList.get(i).getDeviceId());
            tempDevExt.setMainframeCode(mDeviceList.get(i).getMainframeCode());
            tempDevExt.setSubType(mDeviceList.get(i).getSubType());
            tempDevExt.setType(mDeviceList.get(i).getType());

            // Control abilities supply the mode and speed choices; constant abilities supply the
            // temperature limits.
            List<Ability> modelList = dbAbility.getCtlAbilities(tempDevExt.getMainframeCode(), tempDevExt.getDeviceId());
            List<Ability> tempList = dbAbility.getConstAbilities(ConnMfManager.getLast().getMainframeCode(),
                    tempDevExt.getDeviceId());
            List<String> modeAbility = new ArrayList<String>();
            List<String> speedAbility = new ArrayList<String>();
            // Each control keyword becomes a localized label in one of two lists, kept in database
            // order, and keywords outside these ten are ignored. For example, a device with only
            // "cool" and "weak" offers one mode and one speed.
            for (int j = 0; j < modelList.size(); j++) {
                String keyword = modelList.get(j).getKeyword();
                if (keyword.equals("weak")) {
                    speedAbility.add(getString(R.string.room_air_speed_weak));
                } else if (keyword.equals("middle")) {
                    speedAbility.add(getString(R.string.room_air_speed_middle));
                } else if (keyword.equals("strong")) {
                    speedAbility.add(getString(R.string.room_air_speed_strong));
                } else if (keyword.equals("autosp")) {
                    speedAbility.add(getString(R.string.room_air_speed_auto));
                } else if (keyword.equals("cool")) {
                    modeAbility.add(getString(R.string.room_air_mode_cool));
                } else if (keyword.equals("hot")) {
                    modeAbility.add(getString(R.string.room_air_mode_hot));
                } else if (keyword.equals("fan")) {
                    modeAbility.add(getString(R.string.room_air_mode_fan));
                } else if (keyword.equals("dehumid")) {
                    modeAbility.add(getString(R.string.room_air_mode_dehumid));
                } else if (keyword.equals("adhumid")) {
                    modeAbility.add(getString(R.string.room_air_mode_adhumid));
                } else if (keyword.equals("auto")) {
                    modeAbility.add(getString(R.string.room_air_mode_auto));
                }
            }

            // The limits are stored as text in sigtype, so it must hold a decimal integer or
            // Integer.parseInt throws. Without a mintemp entry, the minimum keeps DeviceExtend's
            // default.
            for (int n = 0; n < tempList.size(); n++) {
                if (tempList.get(n).getKeyword().equals("mintemp")) {
                    tempDevExt.setMinAbility(Integer.parseInt(tempList.get(n).getSigtype()));
                } else if (tempList.get(n).getKeyword().equals("maxtemp")) {
                    tempDevExt.setMaxAbility(Integer.parseInt(tempList.get(n).getSigtype()));
                }
            }
            tempDevExt.setModeAbility(modeAbility);
            tempDevExt.setSpeedAbility(speedAbility);
            // Defaults applied before saved operations: power off, temperature at the minimum, and
            // the first listed mode and speed, which stay unset when their list is empty.
            tempDevExt.setPower("poweroff");
            tempDevExt.setTemp(tempDevExt.getMinAbility());
            if (!ListUtils.isEmpty(modeAbility)) {
                tempDevExt.setMode(modeAbility.get(0));
            }
            if (!ListUtils.isEmpty(speedAbility)) {
                tempDevExt.setSpeed(speedAbility.get(0));
            }
            // SceneEditRoomFragment.INSTANCE is read without a null check, so it must already
            // exist. Saved operations are matched by device id, and every match marks the row
            // checked and applies its keyword. For one device with poweron, temp 26 and cool, the
            // row shows power on, 26 and the cool label. A later operation for the same attribute
            // overrides an earlier one, and keywords not handled here, poweroff included, leave
            // the defaults in place.
            if (!ListUtils.isEmpty(SceneEditRoomFragment.INSTANCE.mInfo.getDevInfo())) {
                for (int m = 0; m < SceneEditRoomFragment.INSTANCE.mInfo.getDevInfo().size(); m++) {
                    SceneOperation operation = SceneEditRoomFragment.INSTANCE.mInfo.getDevInfo().get(m);
                    if (tempDevExt.getDeviceId() == operation.getDeviceId()) {

                        tempDevExt.setCheck(true);
                        String keyword = operation.getKeyword();
                        if (keyword.equals("poweron")) {
                            tempDevExt.setPower("poweron");
                        } else if (keyword.equals("temp")) {
                            // The saved value replaces the minimum-temperature default.
                            tempDevExt.setTemp(operation.getValue());
                        } else if (keyword.equals("adhumid")) {
                            // Modes and speeds are stored as the same localized labels built
                            // above, so a saved choice matches an entry in the device's lists.
                            tempDevExt.setMode(getString(R.string.room_air_mode_adhumid));
                        } else if (keyword.equals("auto")) {
                            tempDevExt.setMode(getString(R.string.room_air_mode_auto));
                        } else if (keyword.equals("cool")) {
                            tempDevExt.setMode(getString(R.string.room_air_mode_cool));
                        } else if (keyword.equals("dehumid")) {
                            tempDevExt.setMode(getString(R.string.room_air_mode_dehumid));
                        } else if (keyword.equals("fan")) {
                            tempDevExt.setMode(getString(R.string.room_air_mode_fan));
                        } else if (keyword.equals("hot")) {
                            tempDevExt.setMode(getString(R.string.room_air_mode_hot));
                        } else if (keyword.equals("autosp")) {
                            tempDevExt.setSpeed(getString(R.string.room_air_speed_auto));
                        } else if (keyword.equals("middle")) {
                            tempDevExt.setSpeed(getString(R.string.room_air_speed_middle));
                        } else if (keyword.equals("strong")) {
                            tempDevExt.setSpeed(getString(R.string.room_air_speed_strong));
                        } else if (keyword.equals("weak")) {
                            tempDevExt.setSpeed(getString(R.string.room_air_speed_weak));
                        }
                    }
                }
            }

            mAirList.add(tempDevExt);

        }
        dbAbility.dispose();

        // mContext comes from the base class; the adapter keeps the list built above.
        mAdapter = new SceneEditAirAdapter(mContext, mAirList, mAreaId);
        mListView.setAdapter(mAdapter);

        return viewRoot;
    }

    /**
     * The adapter exists only after onCreateView, which mIsCreated from the base class signals.
     * Becoming visible redraws the rows from the DeviceExtend objects already held, without
     * rereading the database.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mIsCreated) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
