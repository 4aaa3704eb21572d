/*
 * Lists the users registered on one door lock, passed in as the "info" extra, and lets the user
 * add or delete them. getdata asks the server for the lock's users and rebuilds mList, the list
 * the adapter reads, as two sections: normal-open users, then improper-open users. Each section
 * starts with its own title row. The title-bar add button opens the fingerprint entry screen, and
 * any returning activity result reloads the list. A swipe-menu delete asks for confirmation, sends
 * a delete request and reloads the list when it succeeds.
 */
package com.valravia.intelligent.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.DoorLockManagerAdapter;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.dialog.ConfirmDialog;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.DoorLockUsers;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.MyAppUtil;
import com.valravia.intelligent.widget.SlideMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁用户管理
 *
 */
public class DoorLockManagerActivity extends BaseActivity implements View.OnClickListener, DoorLockManagerAdapter.OnSlideMenuClickListener{
    private SlideMenuListView    mListView;
    private DoorLockManagerAdapter  mAdapter;
    /**
     * The same list instance is handed to the adapter, so it is only cleared and refilled in
     * place, never replaced.
     */
    private List<DoorLockManagerAdapter.DoorLockUsersTypeInfo> mList;
    private Device mDoorLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_lock_manager);

        onBack();
        onClose(this);
        setTitleText(getResources().getString(R.string.title_door_lock_manager));

        showTitleRightDrableButton(this, R.drawable.common_title_add_btn);
        mListView = (SlideMenuListView)findViewById(R.id.list_view);

        // Without a device the activity finishes before the adapter is built, so getdata never
        // runs with a null mDoorLock.
        mDoorLock = (Device)getIntent().getSerializableExtra("info");
        if (mDoorLock == null) {
            finish();
            return;
        }

        mList = new ArrayList<>();
        mAdapter = new DoorLockManagerAdapter(mContext, mList);
        mAdapter.setListener(this);
        mListView.setAdapter(mAdapter);
        getdata();
    }

    //获取数据
    private void getdata() {

        // Fresh section lists are built on every call, each seeded with a title row, and the
        // server callback appends users to them. With no users the screen still shows the two
        // title rows.
        final List<DoorLockManagerAdapter.DoorLockUsersTypeInfo> listNormarl = new ArrayList<>();
        DoorLockManagerAdapter.DoorLockUsersTypeInfo  nInfo = new DoorLockManagerAdapter.DoorLockUsersTypeInfo();
        nInfo.setTitle(true);
        nInfo.setOpenType(DoorLockUsers.DOOR_LOCK_USER_NORMAL_OPEN);
        listNormarl.add(nInfo);

        final List<DoorLockManagerAdapter.DoorLockUsersTypeInfo> listImproper = new ArrayList<>();
        DoorLockManagerAdapter.DoorLockUsersTypeInfo  iInfo = new DoorLockManagerAdapter.DoorLockUsersTypeInfo();
        iInfo.setTitle(true);
        iInfo.setOpenType(DoorLockUsers.DOOR_LOCK_USER_IMPROPER_OPEN);
        listImproper.add(iInfo);

        // Task 61 is sent with the lock's mainframe code and device id; the list only changes
        // later, inside the listener.
        ServerAsyncTaskManager.getInstance().executeTask(61, mContext,
            new ServerAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(BaseModel result) {
                // A null result leaves the current list untouched.
                if (result == null)
                    return;

                DoorLockUsers doorLockUsers = (DoorLockUsers)result;
                if (!ListUtils.isEmpty(doorLockUsers.getInfos())) {
                    DoorLockUsers.DoorLockUsersInfo info;
                    DoorLockManagerAdapter.DoorLockUsersTypeInfo typeInfo;
                    for (int i = 0; i < doorLockUsers.getInfos().size(); i++) {
                        info = doorLockUsers.getInfos().get(i);
                        typeInfo = new DoorLockManagerAdapter.DoorLockUsersTypeInfo();
                        typeInfo.setDeviceId(info.getDeviceId());
                        typeInfo.setFingerprintId(info.getFingerprintId());
                        typeInfo.setMainframeCode(info.getMainframeCode());
                        typeInfo.setNickname(info.getNickname());
                        typeInfo.setOpenType(info.getOpenType());
                        typeInfo.setPhone(info.getPhone());
                        typeInfo.setTitle(false);
                        typeInfo.setUserFinger(info.getUserFinger());
                        typeInfo.setUserType(info.getUserType());

                        // Only the improper-open type goes to the second section; every other open
                        // type, including unknown ones, is counted as normal.
                        if (typeInfo.getOpenType() == DoorLockUsers.DOOR_LOCK_USER_IMPROPER_OPEN)
                            listImproper.add(typeInfo);
                        else
                            listNormarl.add(typeInfo);
                    }
                }

                // The final order is normal title, normal users, improper title, improper users.
                // For example, users A and B normal and C improper give five rows: title, A, B,
                // title, C.
                mList.clear();
                mList.addAll(listNormarl);
                mList.addAll(listImproper);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailListener(BaseModel result) {
                // A failure with no result object shows nothing.
                if (result != null)
                    AndroidUtil.showErrorToast(mContext, result.getCode());
            }
        }, mDoorLock.getMainframeCode(), mDoorLock.getDeviceId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_btn: {
                Intent intent = new Intent();
                // The new-user screen gets the same device that this screen was opened with.
                intent.putExtra("info", mDoorLock);
                intent.setClass(mContext, DoorLockFingerprintEnteringActivity.class);
                showActivity(intent);
            }break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded for every request and result code, including a cancelled return.
        getdata();// 刷新列表
    }

    // 点击删除按钮
    @Override
    public void OnDelBtnClick(int position) {
        // The position indexes mList, which also holds the title rows.
        final DoorLockManagerAdapter.DoorLockUsersTypeInfo info = mList.get(position);
        String name = info.getNickname();
        String detail = MyAppUtil.showUserFingerText(mContext, info.getUserFinger());
        final ConfirmDialog dialog = new ConfirmDialog(mContext);
        // The dialog title is a format string filled with the nickname followed by the finger
        // description.
        dialog.setTitleText(mContext.getResources().getString(R.string.door_lock_del_user_fingerprint, name+detail));
        dialog.setListener(new ConfirmDialog.OnConfirmDialogClickListener() {
            @Override
            public void onOKBtnClick(Dialog dia) {
                dia.dismiss();
                // The dialog is closed before the request starts, so the delete runs without
                // waiting on the dialog.
                delUserFingerprint(info);// 删除指纹信息
            }

            @Override
            public void onCancelBtnClick(Dialog dia) {
                dia.dismiss();
            }
        });
        dialog.show();
    }

    //删除指定用户
    private void delUserFingerprint(final DoorLockManagerAdapter.DoorLockUsersTypeInfo info) {
        // Task 64 takes its mainframe code and device id from the chosen row, not from mDoorLock,
        // plus the row's phone and user finger.
        ServerAsyncTaskManager.getInstance().executeTask(64, mContext,
            new ServerAsyncTaskManager.AsyncTaskListener() {
                @Override
                public void onSuccessListener(BaseModel result) {
                    // The whole list is fetched again instead of removing the row locally, so the
                    // screen shows the server's state.
                    getdata();// 删除成功获取列表
                }

                @Override
                public void onFailListener(BaseModel result) {
                    if (result != null)
                        AndroidUtil.showErrorToast(mContext, result.getCode());
                }
            }, info.getMainframeCode(), info.getDeviceId(), info.getPhone(), info.getUserFinger());
    }

    /**
     * Edit clicks from the slide menu are ignored.
     */
    @Override
    public void OnEditBtnClick(int position) {}
}
