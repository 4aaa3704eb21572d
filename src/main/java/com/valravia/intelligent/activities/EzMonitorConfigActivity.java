/*
 * Lists the EZ cloud devices of the current mainframe, merging each with the server's stored
 * configuration for it. A refresh runs as a chain in which each step starts the next only on
 * success: onRefresh calls getEzList, which loads the server configuration into ezDeviceModelMap
 * keyed by device serial. getEzAccount then fetches an access token and installs it on the SDK,
 * and getCameraList asks the SDK for the devices on a worker thread and posts the merged, sorted
 * list back to the UI thread. Any failing step ends the pull-to-refresh as FAIL. A broadcast, the
 * delete action and onCreate each restart the chain through ptrl.autoRefresh().
 */
package com.valravia.intelligent.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.MonitorConfigAdapter;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.EzAccount;
import com.valravia.intelligent.model.EzDevice;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.Common;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.callback.RequestCallBack;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullableSlideMenuListView;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EzMonitorConfigActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MonitorConfigAdapter.OnMissionSlideMenuClickListener, PullToRefreshLayout.OnRefreshListener{

    private PullableSlideMenuListView mListView;
    private MonitorConfigAdapter mAdapter;
    /**
     * Shared with mAdapter, which was built on this same instance, so it is only changed in place
     * (clear, addAll, remove) followed by notifyDataSetChanged; assigning a new list would leave
     * the adapter showing the old one.
     */
    private List<EzDevice.EzDeviceModel> mList = new ArrayList<EzDevice.EzDeviceModel>();
    private PullToRefreshLayout ptrl;
    private LinearLayout notContent;
    private TextView deviceWifi;
    private LinearLayout layout_input_pwd;
    /**
     * Server-side configuration by device serial, rebuilt by getEzList on each refresh and handed
     * down the chain to getCameraList.
     */
    private Map<String, EzDevice.EzDeviceModel> ezDeviceModelMap = new HashMap<String, EzDevice.EzDeviceModel>();
    private boolean isFirstIn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_monitor_config);

        onBack();
        onClose(this);
        setTitleText(R.string.mainframe_setting_monitor_device);
        showTitleRightDrableButton(this, R.drawable.common_title_add_btn);
        ptrl = (PullToRefreshLayout)findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);
        notContent = (LinearLayout)findViewById(R.id.not_content_layout);
        mListView = (PullableSlideMenuListView) findViewById(R.id.list_view);
        mListView.setOnItemClickListener(this);
        deviceWifi = (TextView)findViewById(R.id.device_wifi);
        deviceWifi.setOnClickListener(this);
        mAdapter = new MonitorConfigAdapter(mContext, mList);
        mAdapter.setListener(this);
        mListView.setAdapter(mAdapter);

        // The receiver lets other screens ask this list to reload; it must stay paired with the
        // unregisterReceiver call in onDestroy.
        IntentFilter intentf = new IntentFilter();
        intentf.addAction("com.valravia.inteligent.broadcast.action_1");
        registerReceiver(mBroadcastReceiver, intentf);

        // Starts the first load through the same refresh path a user pull would take.
        ptrl.autoRefresh();
    }



    @Override
    public void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Only this action is registered, so the check just guards against other intents
            // reaching the receiver.
            if ("com.valravia.inteligent.broadcast.action_1".equals(intent.getAction())) {
                Log.i("----", "---刷新萤石设备列表---");
                ptrl.autoRefresh();
            }
        }
    };


    @Override
    public void onResume() {
        Log.i("--","---onResume----");



        super.onResume();


    }

    @Override
    public void onClick(View v) {
        // The title add button opens the add-camera screen and the device_wifi view opens the
        // restart-device screen; other ids start nothing.
        Intent it = new Intent();
        switch (v.getId()) {
            case R.id.title_right_btn:
                it.setClass(mContext, EzAddCameraActivity.class);
                startActivity(it);
                break;
            case R.id.device_wifi:
                it.setClass(mContext,EzRestartDeviceActivity.class);
                startActivity(it);
                break;
        }
    }

    // Loads the devices from the EZ cloud and merges them with the server-side configuration
    private  void  getCameraList(final Map<String, EzDevice.EzDeviceModel> ezDeviceModelMap){
        // The SDK call is made here off the UI thread, and every view change is posted back with
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Requests page 0 with a page size of 50, so only the first 50 cloud devices
                    // are ever listed.
                    List<EZDeviceInfo> deviceList=EZOpenSDK.getInstance().getDeviceList(0,50);

                    // The new list is built here and swapped in on the UI thread. An empty cloud
                    // result leaves the list empty.
                    final List<EzDevice.EzDeviceModel> newList = new ArrayList<EzDevice.EzDeviceModel>();
                    if(!ListUtils.isEmpty(deviceList)){
                        for(int i=0;i<deviceList.size();i++) {
                            EZDeviceInfo deviceInfo=deviceList.get(i);
                            Log.i("--","-ddd----"+deviceInfo.getDeviceSerial()+"-"+deviceInfo.getDeviceName());
                            // A null lookup means the server has no configuration for this serial,
                            // which selects the else branch below.
                            EzDevice.EzDeviceModel ezDeviceModel=ezDeviceModelMap.get(deviceInfo.getDeviceSerial());
                            int areaId=0;
                            String areaName="";
                            String deviceSerial="";
                            String deviceName="";
                            int channel=0;
                            String deviceType="";
                            int cameraNum=0;
                            int isEncrypt=0;
                             List<EzDevice.EzDeviceModel> cameraList=new ArrayList<EzDevice.EzDeviceModel>();
                            EzDevice.EzDeviceModel ezDevice=new EzDevice.EzDeviceModel();

                            // Configured device: area, serial, channel and type come from the
                            // server; the name is the server's only for a single-camera device,
                            // otherwise the cloud name; camera count and encryption always come
                            // from the cloud.
                            if(ezDeviceModel!=null){
                                areaId=ezDeviceModel.getAreaId();
                                areaName=ezDeviceModel.getAreaName();
                                deviceSerial=ezDeviceModel.getDeviceSerial();
                                if(deviceInfo.getCameraNum()==1)
                                    deviceName=ezDeviceModel.getDeviceName();
                                else
                                    deviceName=deviceInfo.getDeviceName();
                                channel=ezDeviceModel.getChannel();
                                deviceType=ezDeviceModel.getDeviceType();
                                cameraNum=deviceInfo.getCameraNum();
                                isEncrypt=deviceInfo.getIsEncrypt();

                                // Each camera inherits the server serial and device type, and its
                                // channel is its camera number.
                                for(EZCameraInfo cameraInfo:deviceInfo.getCameraInfoList()){
                                    EzDevice.EzDeviceModel ezCameraDevice=new EzDevice.EzDeviceModel();

                                    ezCameraDevice.setDeviceSerial(ezDeviceModel.getDeviceSerial());
                                    ezCameraDevice.setCameraNum(cameraInfo.getCameraNo());
                                    Log.i("--","---cameraInfo.getCameraNo()--1--"+cameraInfo.getCameraNo()+"--"+cameraInfo.getDeviceSerial());
                                    ezCameraDevice.setChannel(cameraInfo.getCameraNo());
                                    ezCameraDevice.setDeviceName(cameraInfo.getCameraName());
                                    ezCameraDevice.setIsEncrypt(isEncrypt);
                                    ezCameraDevice.setDeviceType(deviceType);
                                    cameraList.add(ezCameraDevice);
                                }

                            }else{
                                deviceSerial=deviceInfo.getDeviceSerial();
                                channel=deviceInfo.getCameraNum();
                                deviceName=deviceInfo.getDeviceName();
                                if(deviceInfo.getCameraNum()==1)
                                    deviceType="1";
                                else
                                    deviceType="2";
                                cameraNum=deviceInfo.getCameraNum();
                                isEncrypt=deviceInfo.getIsEncrypt();

                                for(EZCameraInfo cameraInfo:deviceInfo.getCameraInfoList()){
                                    EzDevice.EzDeviceModel ezCameraDevice=new EzDevice.EzDeviceModel();

                                    ezCameraDevice.setDeviceSerial(cameraInfo.getDeviceSerial());
                                    ezCameraDevice.setCameraNum(cameraInfo.getCameraNo());
                                    Log.i("--","---cameraInfo.getCameraNo()--2--"+cameraInfo.getCameraNo());
                                    ezCameraDevice.setChannel(cameraInfo.getCameraNo());
                                    ezCameraDevice.setDeviceName(cameraInfo.getCameraName());
                                    ezCameraDevice.setIsEncrypt(isEncrypt);
                                    ezCameraDevice.setDeviceType(deviceType);
                                    cameraList.add(ezCameraDevice);


                                }
                            }


                            ezDevice.setAreaId(areaId);
                            ezDevice.setAreaName(areaName);
                            ezDevice.setDeviceSerial(deviceSerial);
                            ezDevice.setDeviceName(deviceName);
                            ezDevice.setChannel(channel);
                            ezDevice.setDeviceType(deviceType);
                            ezDevice.setCameraNum(cameraNum);
                            ezDevice.setIsEncrypt(isEncrypt);
                            ezDevice.setCameraList(cameraList);
                            newList.add(ezDevice);
                        }
                    }
                    // Order comes from the model's own natural ordering, so EzDeviceModel must be
                    // Comparable.
                    Collections.sort(newList);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The swap happens on the UI thread so the adapter never sees a
                            // half-built list.
                            mList.clear();
                            mList.addAll(newList);
                            mAdapter.notifyDataSetChanged();
                            // Shows the list when it has entries; otherwise it hides the refresh
                            // layout and shows the empty-content view.
                            if(!ListUtils.isEmpty(mList)) {
                                ptrl.setVisibility(View.VISIBLE);
                                notContent.setVisibility(View.GONE);
                            }
                            else{
                                notContent.setVisibility(View.VISIBLE);
                                ptrl.setVisibility(View.GONE);
                            }
                            ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                    });
                } catch (BaseException e) {
                    e.printStackTrace();
                    // An SDK failure ends the refresh as FAIL, and the list keeps its
                    // previous contents.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AndroidUtil.showToast(mContext, R.string.server_connection_failure);
                            ptrl.refreshFinish(PullToRefreshLayout.FAIL);
                        }
                    });
                }
            }
        }).start();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Positions past the list end are ignored.
        if (position >= mList.size())
            return;
        final Intent it = new Intent();
        // Single-camera devices open the camera settings directly; multi-camera devices, and a
        // null entry, open the group screen instead.
        if (mList.get(position) != null&&mList.get(position).getCameraNum() ==1){


            final EzDevice.EzDeviceModel item = mList.get(position);
            // The token must be set on the SDK before the camera screen opens; if it cannot be
            // fetched, onFailer does nothing and no screen opens.
            Common.getTokenWithCallback(mContext, new RequestCallBack() {
                @Override
                public void onSuccess(Object result) {
                    EZOpenSDK.getInstance().setAccessToken((String)result);
                    // The item is taken at tap time, not when the token arrives.
                    it.putExtra("info", (Serializable) item);
                    it.setClass(mContext, EzCameraConfigActivity.class);
                    startActivity(it);
                }

                @Override
                public void onFailer(Object result) {

                }
            });



        }else {
            // The whole device goes along, including the cameraList that the group screen shows.
            it.putExtra("info", mList.get(position));

            it.setClass(mContext, EzMonitorConfigGroupActivity.class);
            startActivity(it);
        }


    }


    @Override
    public void OnDelBtnClick(final int position) {
        if (position >= mList.size())
            return;
        // The object is captured before the request so that the same entry is removed when the
        // response arrives.
        final EzDevice.EzDeviceModel device = mList.get(position);
        String deviceSerial = mList.get(position).getDeviceSerial();

        String code = ConnMfManager.getLastMainframeCode();
        // 84: delete EZ device
        ServerAsyncTaskManager.getInstance().executeTask(84, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(BaseModel result) {

                Log.i("--","---DEL_EZ_DEVICE----");
                    // Removing the entry gives immediate feedback, and autoRefresh then reloads
                    // the full chain from the server.
                    mList.remove(device);
                    mAdapter.notifyDataSetChanged();
                ptrl.autoRefresh();


            }

            @Override
            public void onFailListener(BaseModel result) {
                // Shows the server's error code if a result came back, otherwise a generic
                // connection-failure message; the list is left as is.
                if (result != null)
                    AndroidUtil.showErrorToast(mContext, result.getCode());
                else
                    AndroidUtil.showToast(mContext, R.string.server_connection_failure);
            }
        }, code,deviceSerial);
    }



    /**
     * Second step of the refresh chain; receives the map built by getEzList and passes it on
     * unchanged.
     */
    public void  getEzAccount(final Map<String, EzDevice.EzDeviceModel> ezDeviceModelMap){
        String code = ConnMfManager.getLastMainframeCode();

        // 82: fetch EZ account
        ServerAsyncTaskManager.getInstance().executeTask(82, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(BaseModel result) {
                EzAccount ezAccount=(EzAccount)result;
                // A missing or empty token ends the refresh as FAIL without querying the SDK.
                if(ezAccount==null||TextUtils.isEmpty(ezAccount.getAccessToken())) {
                    AndroidUtil.showToast(mContext, R.string.commom_tip_4);
                    ptrl.refreshFinish(PullToRefreshLayout.FAIL);
                    return;
                }
                Log.i("--","---ezAccount.getAccessToken() received-----");
                // The SDK keeps this token and uses it for the getDeviceList call made in
                // getCameraList.
                EZOpenSDK.getInstance().setAccessToken(ezAccount.getAccessToken());
                getCameraList(ezDeviceModelMap);
            }

            @Override
            public void onFailListener(BaseModel result) {
                if (result != null)
                    AndroidUtil.showErrorToast(mContext, result.getCode());
                else
                    AndroidUtil.showToast(mContext, R.string.server_connection_failure);
                ptrl.refreshFinish(PullToRefreshLayout.FAIL);
            }
        }, false, code);

    }

    /**
     * First step of the refresh chain, reached through onRefresh.
     */
    private void getEzList(){
        String code = ConnMfManager.getLastMainframeCode();
        // 87: fetch EZ device list
        ServerAsyncTaskManager.getInstance().executeTask(87, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(BaseModel result) {
                EzDevice ezDevice=(EzDevice)result;
                if (ezDevice!=null) {
                    Log.i("--","---getEzList----"+ezDevice.getEzList().size());
                    // Clearing before filling drops serials that the server no longer has; for a
                    // repeated serial, the last entry wins.
                    ezDeviceModelMap.clear();
                    for(EzDevice.EzDeviceModel ezDeviceModel:ezDevice.getEzList()){
                        ezDeviceModelMap.put(ezDeviceModel.getDeviceSerial(),ezDeviceModel);
                    }

                    getEzAccount(ezDeviceModelMap);



                } else {
                    // A null result ends the refresh as FAIL and the chain stops here.
                    AndroidUtil.showToast(mContext,R.string.commom_tip_4);
                    ptrl.refreshFinish(PullToRefreshLayout.FAIL);

                }
            }

            @Override
            public void onFailListener(BaseModel result) {
                if (result != null)
                    AndroidUtil.showErrorToast(mContext, result.getCode());
                else
                    AndroidUtil.showToast(mContext, R.string.server_connection_failure);

                ptrl.refreshFinish(PullToRefreshLayout.FAIL);
            }
        }, false, code, "");
    }


    /**
     * Entry point of every reload, whether from a user pull or from autoRefresh.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

        getEzList();

    }

    /**
     * There is no paging, so a load-more gesture ends at once as SUCCEED.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
    }
}
