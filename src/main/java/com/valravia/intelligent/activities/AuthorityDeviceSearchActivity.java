/*
 * Discovers devices on the local network and lets the user pick one to configure. Each discovery
 * result arrives through the listener that searchUdp gives AuthorityAsyncTaskManager. Results are
 * de-duplicated into mList, flagged against the already-configured devices passed in under the
 * "mList" extra, sorted, and shown through mAdapter. Meanwhile refreshShow and refreshHide switch
 * between the empty view and the populated view. Tapping a row opens
 * AuthorityDeviceConfigActivity, after a confirmation dialog when the device is already set, and a
 * successful return marks that row as set.
 */
package com.valravia.intelligent.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.AuthorityDeviceSearchAdapter;
import com.valravia.intelligent.api.AuthorityAsyncTaskManager;
import com.valravia.intelligent.dialog.ConfirmDialog;
import com.valravia.intelligent.model.AuthorizeDevice;
import com.valravia.intelligent.model.AuthorizeUdpModel;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AuthorityDeviceSearchActivity extends BaseActivity
        implements View.OnClickListener , AdapterView.OnItemClickListener {

    /**
     * Discovered devices in display order; every change to this list is followed by
     * mAdapter.notifyDataSetChanged().
     */
    private List<AuthorizeUdpModel> mList = new ArrayList<>();
    private AuthorityDeviceSearchAdapter mAdapter;
    /**
     * Devices already configured, replaced in onCreate by the caller's "mList" extra; only their
     * serial numbers are used, to set each discovered model's alreadySet flag.
     */
    private List<AuthorizeDevice.Device> mAlreadySetList = new ArrayList<>();

    private ImageView mRefresh;
    private ListView mListView;
    private View refreshOpen, refreshClose;
    private ConfirmDialog mCallDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority_search);
        onBack();
        onClose(this);
        setTitleText(R.string.title_authority_device_search);
        showTitleRightTextBtn(this, R.string.title_refresh, R.color.color_2e3135);
        mAlreadySetList = (ArrayList<AuthorizeDevice.Device>) getIntent().getSerializableExtra("mList");
        mRefresh = (ImageView) findViewById(R.id.setting_refresh);
        mListView = (ListView) findViewById(R.id.search_listview);
        refreshOpen = findViewById(R.id.refresh_open);
        refreshClose = findViewById(R.id.refresh_close);
        mAdapter = new AuthorityDeviceSearchAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mRefresh.setOnClickListener(this);
        mListView.setOnItemClickListener(this);

        // An initial search starts as soon as the screen is built; the number is passed straight
        // through to executeTask as its last argument, and only that value differs between the
        // three searchUdp calls.
        searchUdp(4);
    }

    private void searchUdp(Integer type){
        // Replies arrive in onSuccessListener one model at a time, so the list grows
        // incrementally; onFailListener only toasts when nothing has been found at all.
        AuthorityAsyncTaskManager.getInstance().executeTask(1, mContext, new
                AuthorityAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(AuthorizeUdpModel model) {
                Log.i("-","----searchUdp--"+model.getId());
                // A reply is ignored when a model with the same id and ip is already listed, so
                // repeated replies and repeated searches add no duplicates; a model with a null id
                // or ip never matches and is always added.
                if(isContains(mList,model.getId(),model.getIp())){
                    return;
                }
                // alreadySet is decided by serial number alone: the model's id is compared with
                // each configured device's sn.
                if(isContainsOnList(mAlreadySetList,model.getId())){
                    model.setAlreadySet(true);
                }else{
                    model.setAlreadySet(false);
                }
                mList.add(model);
                // Re-sorting after every insert keeps the list in AuthorizeUdpModel's natural
                // order whatever order the replies arrive in.
                Collections.sort(mList);
                mAdapter.notifyDataSetChanged();
                if(!ListUtils.isEmpty(mList)){
                    refreshHide();
                }else{
                    refreshShow();
                }
            }

            @Override
            public void onFailListener(AuthorizeUdpModel model) {
                // A failed search keeps earlier results visible; only when the list is still empty
                // is the empty view shown along with the no-device toast.
                if(!ListUtils.isEmpty(mList)){
                    refreshHide();
                }else{
                    refreshShow();
                    AndroidUtil.showToast(mContext,R.string.authority_no_device_found);
                }
            }
        }, type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_refresh:
                // A manual search requires Wi-Fi; without it the user only gets a hint and no
                // search starts.
                if (AndroidUtil.isWifiConnected(mContext)) {
                    searchUdp(8);
                } else {
                    AndroidUtil.showToast(mContext, R.string.authority_search_tip_1);
                }
                break;

            case R.id.title_right_btn:
                if (AndroidUtil.isWifiConnected(mContext)) {
                    searchUdp(10);
                } else {
                    AndroidUtil.showToast(mContext, R.string.authority_search_tip_1);
                }
                break;

            default: break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Already-configured devices go through a confirmation dialog, built on first use and
        // reused afterwards; other devices open the config screen directly.
        boolean alreadySet = mList.get(position).isAlreadySet();
        final AuthorizeUdpModel model = mList.get(position);
        if(alreadySet){
            if(mCallDialog==null){
                mCallDialog = new ConfirmDialog(mContext);
                mCallDialog.setOKBtnText(R.string.scene_reset);
                mCallDialog.setTitleText(R.string.authority_device_search_dialog_confirm);
            }
            // The listener is reset on every click so it refers to the current item
            mCallDialog.setListener(new ConfirmDialog.OnConfirmDialogClickListener() {
                @Override
                public void onOKBtnClick(Dialog dialog) {
                    mCallDialog.dismiss();
                    goToConfigActivity(model);
                }

                @Override
                public void onCancelBtnClick(Dialog dialog) {
                    mCallDialog.dismiss();
                }
            });
            mCallDialog.show();
        }else{
            goToConfigActivity(model);
        }
    }

    private void goToConfigActivity(AuthorizeUdpModel model){
        Intent it = new Intent();
        // Converts the discovery model into the Device form the config screen receives: desc
        // becomes alias, ip becomes targetIp and id becomes sn, with "type" passed as the string
        // "1".
        AuthorizeDevice.Device item = new AuthorizeDevice.Device();
        item.setAlias(model.getDesc());
        item.setTargetIp(model.getIp());
        item.setSn(model.getId());
        it.putExtra("item",item);
        it.putExtra("type","1");
        it.setClass(mContext,AuthorityDeviceConfigActivity.class);
        // onActivityResult handles request code 1, the same value passed here.
        showActivity(it,1);
    }

    private void refreshShow(){
        refreshClose.setVisibility(View.GONE);
        refreshOpen.setVisibility(View.VISIBLE);
    }

    private void refreshHide(){
        refreshOpen.setVisibility(View.GONE);
        refreshClose.setVisibility(View.VISIBLE);
    }

    private boolean isContains(List<AuthorizeUdpModel> mList,String id,String ip){
        for(AuthorizeUdpModel item:mList){
            // Both id and ip must match; a null id or ip makes every comparison false.
            if(id != null && id.equals(item.getId()) && ip != null && ip.equals(item.getIp())){
               return true;
            }
        }
        return false;
    }

    private boolean isContainsOnList(List<AuthorizeDevice.Device> mList,String sn){
        for(AuthorizeDevice.Device item:mList){
            if(sn != null && sn.equals(item.getSn())){
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 counts; any other result, such as backing out, leaves every row
        // unchanged.
        if (resultCode != 1) {
            return;
        }
        switch (requestCode) {
            case 1:
                String id = data.getStringExtra("id");
                // Marks the first row whose id equals the returned "id" extra as set, so a later
                // tap on it asks for confirmation; an unmatched or null id changes nothing, though
                // the list is still refreshed.
                for(int i=0;i<mList.size();i++){
                    AuthorizeUdpModel item = mList.get(i);
                    if(id != null && id.equals(item.getId())){
                        item.setAlreadySet(true);
                        mList.set(i,item);
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            default: break;
        }
    }
}
