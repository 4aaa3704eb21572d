/*
 * Shows the cameras of one multi-camera device, passed in as the "info" extra, with names and
 * areas taken from the server's configuration. Each onResume asks the server for this device's
 * entries, keys them by serial and channel, and overlays them onto the camera models of the passed
 * device before swapping those into the adapter's list. Tapping a camera first fetches an access
 * token for the SDK and then opens the camera settings screen. A RESULT_OK reply from that screen
 * closes this one too.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.MonitorConfigGroupAdapter;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.EzDevice;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.Common;
import com.valravia.intelligent.utils.callback.RequestCallBack;
import com.videogo.openapi.EZOpenSDK;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EzMonitorConfigGroupActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private ListView mListView;
    private MonitorConfigGroupAdapter mAdapter;
    /**
     * Shared with mAdapter, so it is only changed in place and followed by notifyDataSetChanged.
     */
    private List<EzDevice.EzDeviceModel> mList = new ArrayList<EzDevice.EzDeviceModel>();
    private EzDevice.EzDeviceModel ezDeviceInfo;
    private Map<String, EzDevice.EzDeviceModel> ezDeviceModelMap = new HashMap<String, EzDevice.EzDeviceModel>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_monitor_config_group);
        onBack();
        onClose(this);
        // Without the extra, onCreate returns before the list is set up, and onResume's null check
        // then skips loading.
        ezDeviceInfo=(EzDevice.EzDeviceModel) getIntent().getSerializableExtra("info");
        if(ezDeviceInfo==null)
            return;

        setTitleText(ezDeviceInfo.getDeviceName());


        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setOnItemClickListener(this);

        mAdapter = new MonitorConfigGroupAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);


    }

    private void getEzList(String   deviceSerial){
        String code = ConnMfManager.getLastMainframeCode();
        // 87: fetch EZ device list
        ServerAsyncTaskManager.getInstance().executeTask(87, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(BaseModel result) {
                EzDevice ezDevice=(EzDevice)result;
                if (ezDevice!=null) {
                    Log.i("--","---getEzList----"+ezDevice.getEzList().size());

                    ezDeviceModelMap.clear();
                    for(EzDevice.EzDeviceModel ezDeviceModel:ezDevice.getEzList()){
                        Log.i("--","---getEzList----key--"+ezDeviceModel.getDeviceSerial()+"-"+ezDeviceModel.getChannel());
                        // Keyed by serial and channel, for example serial S with channel 2 becomes
                        // "S-2". The map is rebuilt from each successful load.
                        ezDeviceModelMap.put(ezDeviceModel.getDeviceSerial()+"-"+ezDeviceModel.getChannel(),ezDeviceModel);
                    }

                    List<EzDevice.EzDeviceModel> ezList=new ArrayList<EzDevice.EzDeviceModel>();

                    // The camera models from the passed device are updated in place: a matched
                    // camera takes the server's name, channel and area, and an unmatched one keeps
                    // its name and channel but has its area cleared to "" and 0.
                    for(EzDevice.EzDeviceModel ezDeviceModel:ezDeviceInfo.getCameraList()){
                        Log.i("--","---getEzList----for--"+ezDeviceModel.getDeviceSerial()+"-"+ezDeviceModel.getChannel());
                        EzDevice.EzDeviceModel ezCameraDevice=ezDeviceModelMap.get(ezDeviceModel.getDeviceSerial()+"-"+ezDeviceModel.getChannel());
                        if(ezCameraDevice!=null){
                            ezDeviceModel.setDeviceName(ezCameraDevice.getDeviceName());
                            ezDeviceModel.setChannel(ezCameraDevice.getChannel());
                            ezDeviceModel.setAreaName(ezCameraDevice.getAreaName());
                            ezDeviceModel.setAreaId(ezCameraDevice.getAreaId());
                        }else{
                            ezDeviceModel.setAreaName("");
                            ezDeviceModel.setAreaId(0);
                        }

                        ezList.add(ezDeviceModel);
                    }

                    mList.clear();
                    mList.addAll(ezList);



                    mAdapter.notifyDataSetChanged();


                } else {
                    // A null result leaves the current list untouched.
                    AndroidUtil.showToast(mContext,R.string.commom_tip_4);

                }
            }

            @Override
            public void onFailListener(BaseModel result) {
                if (result != null)
                    AndroidUtil.showErrorToast(mContext, result.getCode());
                else
                    AndroidUtil.showToast(mContext, R.string.server_connection_failure);


            }
        }, true, code, deviceSerial);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (position >= mList.size())
            return;

        // The item is read from mList at position only once the token arrives; if the token cannot
        // be fetched, nothing opens.
        Common.getTokenWithCallback(mContext, new RequestCallBack() {
            @Override
            public void onSuccess(Object result) {
                EZOpenSDK.getInstance().setAccessToken((String)result);
                Intent intent = new Intent(mContext, EzCameraConfigActivity.class);
                intent.putExtra("info", (Serializable) mList.get(position));
                showActivity(intent, 1);
            }

            @Override
            public void onFailer(Object result) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume makes changes made in the camera settings screen show up on
        // return.
        if (ezDeviceInfo != null)
            getEzList(ezDeviceInfo.getDeviceSerial());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one passed to showActivity in onItemClick, so a successful
        // camera edit also closes this screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                finish();
            }

        }
    }
}
