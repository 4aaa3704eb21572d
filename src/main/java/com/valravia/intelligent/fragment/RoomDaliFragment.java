/*
 * Shows the devices of one area as a list and keeps each row's dim level, colour temperature and
 * power state current by polling the mainframe. onCreateView reads the devices for the area and
 * the mainframe from ConnMfManager.getLast() out of DeviceDB, and turns each into a DeviceExtend
 * row that starts as "poweroff". setUserVisibleHint or onViewCreated starts selStatusRun once the
 * fragment is both visible and created. Each run asks task 7 for the status of every listed id and
 * merges any changed values into mList. Each reply, success or failure, calls refreshSelStatusRun,
 * which queues the next run 5 seconds later while the fragment stays visible; removeCallbacks
 * stops the loop.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.RoomDaliAdapter;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.DeviceExtend;
import com.valravia.intelligent.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.model.ics.ICSStatus;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class RoomDaliFragment  extends BaseFragment{
    private Area mArea;
    private ListView mListView;
    private List<DeviceExtend> mList;
    private RoomDaliAdapter mAdapter;
    private List<Device> mDaliList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fram_room_dali, null);
        // The "info" argument must hold an Area; without one no view is returned and no fields
        // below are set.
        mArea = (Area) getArguments().getSerializable("info");
        if(mArea == null)return null;
        mListView = (ListView) view.findViewById(R.id.list_view);
        mList = new ArrayList<>();
        DeviceDB deviceDB = new DeviceDB();
        mDaliList = deviceDB.getDevice(ConnMfManager.getLast().getMainframeCode(),mArea.getAreaId(),20);
        deviceDB.dispose();
        // Rows copy the stored device fields, and power starts as "poweroff" until the first
        // status reply says otherwise; dim and colour temperature keep DeviceExtend's defaults, so
        // a reply that matches them changes nothing.
        for(int i = 0 ; i < mDaliList.size(); i++){
            DeviceExtend deviceExtend = new DeviceExtend();
            deviceExtend.setAreaId(mDaliList.get(i).getAreaId());
            deviceExtend.setDeviceDes(mDaliList.get(i).getDeviceDes());
            deviceExtend.setDeviceId(mDaliList.get(i).getDeviceId());
            deviceExtend.setMainframeCode(mDaliList.get(i).getMainframeCode());
            deviceExtend.setSubType(mDaliList.get(i).getSubType());
            deviceExtend.setType(mDaliList.get(i).getType());
            deviceExtend.setPower("poweroff");
            mList.add(deviceExtend);
        }
        // The adapter gets the same mList instance, so the in-place edits made by the poll appear
        // once notifyDataSetChanged is called.
        mAdapter = new RoomDaliAdapter(mContext, mList,this);
        mListView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Removing any queued run before posting keeps at most one run pending; the 1 ms delay
        // still runs it on the handler's thread rather than inline.
        if(isVisibleToUser&&mIsCreated){
            mSelStatusHan.removeCallbacks(selStatusRun);
            mSelStatusHan.postDelayed(selStatusRun, 1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This covers the case where the fragment is already visible when its view is created,
        // which setUserVisibleHint alone would miss.
        if (mIsVisible && mIsCreated) {
            mSelStatusHan.removeCallbacks(selStatusRun);
            mSelStatusHan.postDelayed(selStatusRun, 1);
        }
    }

    private Handler mSelStatusHan = new Handler();
    Runnable selStatusRun = new Runnable() {
        @Override
        public void run() {
            // Returning here does not reschedule, so the polling loop ends until visibility
            // restarts it.
            if (ListUtils.isEmpty(mList)) return;
            if (!mIsVisible) return;
            //需要查询的设备的ID
            int [] ids = new int[mList.size()];
            for(int i = 0; i < ids.length; i++){
                ids[i] = mList.get(i).getDeviceId();
            }
            ICSAsyncTaskManager.getInstance().executeTask(7,
                    getActivity(), new ICSAsyncTaskManager.AsyncTaskListener() {
                        @Override
                        public void onSuccessListener(Object result) {
                            // The next poll is queued before the reply is parsed, so a parse error
                            // below cannot stop the loop.
                            refreshSelStatusRun();
                            ICSDevicesStatus status = (ICSDevicesStatus) result;
                            List<ICSDevicesStatus.ICSDeviceStatus> devstatus = status.getDevstatus();
                            int count = 0;
                            if(!ListUtils.isEmpty(devstatus)){
                                for(int i  = 0; i <devstatus.size() ;i++){
                                    ICSDevicesStatus.ICSDeviceStatus icsStatus = devstatus.get(i);
                                    DeviceExtend extend= null;
                                    int position = 0;
                                    // This is a linear search by device id; when nothing matches,
                                    // extend stays null and that status entry is ignored.
                                    for(int j = 0 ; j < mList.size() ;j++){
                                        if(icsStatus.getDevid() ==mList.get(j).getDeviceId()){
                                            extend = mList.get(j);
                                            position = j;
                                            break;
                                        }
                                    }
                                    boolean isChang = false;
                                    if(extend != null){
                                        List<ICSStatus> status2 = icsStatus.getStatus();
                                        for (int j = 0; j < status2.size(); j++) {
                                            // A dim value above zero means on. For example "35"
                                            // gives dim 35 and "poweron", while "0" gives
                                            // "poweroff"; a value equal to the current one is
                                            // skipped so it does not count as a change.
                                            if (status2.get(j).getAbility().equals("dim")) {
                                                int dim = Integer.parseInt(status2.get(j).getValue());
                                                if(dim == extend.getDim()) continue;
                                                extend.setDim(dim);
                                                if(dim>0){
                                                    extend.setPower("poweron");
                                                }else{
                                                    extend.setPower("poweroff");
                                                }
                                                isChang = true;
                                            } else if (status2.get(j).getAbility().equals("colortemp")) {
                                                if (extend.getColorTemp() == Integer.parseInt(status2.get(j).getValue())) continue;
                                                extend.setColorTemp(Integer.parseInt(status2.get(j).getValue()));
                                                isChang = true;
                                            }
                                        }
                                    }
                                    if(isChang){
                                        mList.set(position,extend);
                                        count++;
                                    }
                                }
                                // The list is redrawn once per reply, and only when at least one
                                // row changed.
                                if(count > 0){
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            if (!mIsVisible) return;
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                return;
                            }
                        }
                        @Override
                        public void onFailListener(Object result) {
                            // A failed query still queues the next poll, so errors do not end
                            // polling.
                            refreshSelStatusRun();
                        }
                    }, new Object[]{ids});
        }
    };
    public void removeCallbacks(){
        mSelStatusHan.removeCallbacks(selStatusRun);
    }
    /**
     * Any pending run is cleared first, and the next one is queued 5 s later only while the
     * fragment is visible and its activity is attached and not finishing.
     */
    public void refreshSelStatusRun() {
        mSelStatusHan.removeCallbacks(selStatusRun);
        if (!mIsVisible) return;
        if (getActivity() != null && !getActivity().isFinishing()) {
            mSelStatusHan.postDelayed(selStatusRun, 5 * 1000);
        } else
            return;
    }
}
