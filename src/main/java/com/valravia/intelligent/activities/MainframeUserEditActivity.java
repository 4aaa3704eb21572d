/*
 * Lets the signed-in user add a user to a mainframe or change an existing one, then sends the
 * record to the server. onCreate reads the user record and the mainframe code from the intent. A
 * missing record means add mode; a present one means change mode with the phone field locked. The
 * type and area roles are chosen in two picker screens whose results come back through
 * onActivityResult, which updates the shared record and redraws the type label or the role grid.
 * The security and local-only check boxes write straight into the same record, and save checks the
 * phone and roles before sending the record as task 13.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.MainframeUserEditRoleAdapter;
import com.valravia.intelligent.adapter.MainframeUserEditRoleAdapter.UserEditAreaRole;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.db.AreaDB;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.MainframeUser;
import com.valravia.intelligent.model.User;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.MyAppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainframeUserEditActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Mode codes sent with task 13: add when no record arrived in the intent, change otherwise.
     */
    public static final int ADD_USER_MAINFRAME = 1;
    public static final int CHANGE_USER_MAINFRAME = 2;

    private EditText mPhone;
    private View mUserTypeLayout;
    private View mUserRoleLayout;
    private TextView mUserTypeText;
    private ListView mListView;
    private CheckBox mOnlyLocal, mSecurityRole;

    /**
     * Record being edited; every screen action reads or writes it, and save sends it. Its roles
     * list holds area IDs and, when granted, the security role ID.
     */
    private MainframeUser.MainframeUserInfo mMainframeUserInfo;
    private MainframeUserEditRoleAdapter mAdapter;
    private List<MainframeUserEditRoleAdapter.UserEditAreaRole> mList;

    /**
     * Request codes for the type and role pickers, matched again in onActivityResult.
     */
    private final int USER_TYPE_RESULTCODE = 1;
    private final int USER_ROLE_RESULTCODE = 2;

    private String mMainframeCode;

    /**
     * True when a record came in the intent; it picks the mode code and the toast texts, and it is
     * passed to the type picker as "action".
     */
    private boolean isChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_mainframe_user_edit);

        this.onBack();
        this.onClose(this);
        this.setTitleText(getResources().getString(R.string.mainframe_setting_user_manager));
        this.showTitleRightTextBtn(this);

        mPhone = (EditText) this.findViewById(R.id.phone);
        mUserTypeLayout = this.findViewById(R.id.user_type_layout);
        mUserRoleLayout = this.findViewById(R.id.user_role_layout);
        mUserTypeText = (TextView) this.findViewById(R.id.user_type);
        mSecurityRole = (CheckBox) this.findViewById(R.id.user_role_security);
        mOnlyLocal = (CheckBox) this.findViewById(R.id.user_only_local);

        Intent intent = this.getIntent();
        mMainframeUserInfo = (MainframeUser.MainframeUserInfo) intent
                .getSerializableExtra("info");
        mMainframeCode = intent.getStringExtra("id");

        if (mMainframeUserInfo == null) {
            mMainframeUserInfo = new MainframeUser.MainframeUserInfo();
            isChange = false;
        } else {
            isChange = true;
            // Set before the listeners are registered below, so this call does not write back into
            // the record through onCheckedChanged.
            mOnlyLocal.setChecked(mMainframeUserInfo.isOnlyLocal());
            mPhone.setText(mMainframeUserInfo.getPhone());
            mPhone.setEnabled(false);
        }
        mListView = (ListView) this.findViewById(R.id.list_view);
        mUserTypeLayout.setOnClickListener(this);
        mUserRoleLayout.setOnClickListener(this);

        // An admin record is turned into a family one here, so save sends family unless another
        // type is picked.
        if (mMainframeUserInfo.getUserType() == User.UserType.ADMIN)
            mMainframeUserInfo.setUserType(User.UserType.FAMILY);

        // Listeners go on before setUserType and setUserRole, so check box changes made there,
        // such as a public type forcing local-only or a stored security role ticking its box, also
        // pass through onCheckedChanged.
        mSecurityRole.setOnCheckedChangeListener(this);
        mOnlyLocal.setOnCheckedChangeListener(this);
        this.setUserType();
        this.setUserRole();
    }

    /**
     * 设置用户类型
     */
    private void setUserType() {
        // A type outside these four leaves the label text unchanged.
        if (mMainframeUserInfo.getUserType() == User.UserType.FAMILY)
            mUserTypeText.setText(R.string.mainframe_setting_user_type_family);
        else if (mMainframeUserInfo.getUserType() == User.UserType.NANNY)
            mUserTypeText.setText(R.string.mainframe_setting_user_type_nanny);
        else if (mMainframeUserInfo.getUserType() == User.UserType.GUEST)
            mUserTypeText.setText(R.string.mainframe_setting_user_type_guest);
        else if (mMainframeUserInfo.getUserType() == User.UserType.PUBLIC)
            mUserTypeText.setText(R.string.mainframe_setting_user_type_public);
        this.onlyLocal();
    }

    /**
     * 用户只能本地登录
     */
    private void onlyLocal() {
        // A public user is forced to local-only and the box is locked; ticking it fires
        // onCheckedChanged, which sets the record's flag. Other types unlock the box but keep its
        // current state.
        if (mMainframeUserInfo.getUserType() == User.UserType.PUBLIC) {
            mOnlyLocal.setChecked(true);
            mOnlyLocal.setClickable(false);
        } else
            mOnlyLocal.setClickable(true);
    }

    /**
     * 设置用户权限
     */
    private void setUserRole() {
        // Rebuilds the grid on every call: one header row per floor, then rows of up to five
        // areas. The role IDs are sorted in place in the record's own list, and the grouping below
        // expects a floor's areas to sit next to each other after that sort.
        mList = new ArrayList<>();
        AreaDB db = new AreaDB();
        if (mMainframeUserInfo.getRoles() == null)
            mMainframeUserInfo.setRoles(new ArrayList<Integer>());
        List<Integer> roles = mMainframeUserInfo.getRoles();
        Collections.sort(roles);

        // Index of the current area within its floor; count % 5 picks the slot in the open row
        // item.
        int count = 0;
        UserEditAreaRole item = new UserEditAreaRole();
        // lastRow equals item only while item holds at least one area that has not yet been added
        // to mList.
        UserEditAreaRole lastRow = null;
        Area lastArea = null;
        for (int i = 0; i < roles.size(); i++) {
            // The device area and security role IDs get no grid cell; the security role only ticks
            // its check box.
            if (roles.get(i).intValue() == Area.DEVICE_AREA_ID.intValue())
                continue;
            if (roles.get(i).intValue() == Area.SECURITY_ROLE_ID.intValue()) {
                mSecurityRole.setChecked(true);
                continue;
            }
            // An ID with no stored area for this mainframe is skipped and does not advance count.
            Area area = db.getAreaById(mMainframeCode, roles.get(i));
            if (area == null)
                continue;
            // The first placed area always opens a header for its floor.
            if (count == 0) {
                UserEditAreaRole floorItem = new UserEditAreaRole();
                floorItem.setFloor(true);
                floorItem.setFloorName(this.getString(R.string.room_floor, area.getFloor()));
                mList.add(floorItem);
            } else {
                // A new header starts when the previous ID does not resolve to an area or lies on
                // another floor. While a row is still open, an unresolved previous ID is skipped
                // and the last placed area is compared instead. An open row is added first.
                Area prevArea = db.getAreaById(mMainframeCode, roles.get(i - 1));
                if (prevArea == null && lastRow == item)
                    prevArea = lastArea;
                if (prevArea == null || prevArea.getFloor() != area.getFloor()) {
                    if (lastRow == item)
                        mList.add(item);
                    item = new UserEditAreaRole();
                    UserEditAreaRole floorItem = new UserEditAreaRole();
                    floorItem.setFloor(true);
                    floorItem.setFloorName(this.getString(R.string.room_floor, area.getFloor()));
                    mList.add(floorItem);
                    count = 0;
                }
            }
            lastRow = item;
            lastArea = area;
            // Example: seven areas on one floor give a header, a full row of five added at slot 4,
            // and a row of two added when the last ID is reached.
            switch (count % 5) {
                case 0:
                    item.setArea1(area);
                    break;
                case 1:
                    item.setArea2(area);
                    break;
                case 2:
                    item.setArea3(area);
                    break;
                case 3:
                    item.setArea4(area);
                    break;
                case 4:
                    item.setArea5(area);
                    mList.add(item);
                    item = new UserEditAreaRole();
                    break;
            }
            // A partly filled row is closed early when the list ends, when the next ID is the
            // device or security role, or when the next ID's floor differs from this area's floor.
            if (count % 5 != 4) {
                if (i == roles.size() - 1) {
                    // 最后一个
                    mList.add(item);
                    item = new UserEditAreaRole();
                } else if (roles.get(i + 1).intValue() == Area.DEVICE_AREA_ID.intValue()) {
                    // 下一个是权限设置
                    mList.add(item);
                    item = new UserEditAreaRole();
                } else if (roles.get(i + 1).intValue() == Area.SECURITY_ROLE_ID.intValue()) {
                    // 下一个是权限设置
                    mList.add(item);
                    item = new UserEditAreaRole();
                } else if (MyAppUtil.getFloor(roles.get(i + 1)) != area.getFloor()) {
                    // 下一个是其他楼层房间
                    mList.add(item);
                    item = new UserEditAreaRole();
                }
            }
            count++;
        }
        db.dispose();
        mAdapter = new MainframeUserEditRoleAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_right_btn:
                this.save();
                break;
            case R.id.user_type_layout:
                intent.setClass(mContext, MainframeUserTypeActivity.class);
                // The type picker gets the current type and the mode.
                intent.putExtra("type", mMainframeUserInfo.getUserType());
                intent.putExtra("action", isChange);
                showActivity(intent, USER_TYPE_RESULTCODE);
                break;
            case R.id.user_role_layout:
                intent.setClass(mContext, MainframeUserRoleActivity.class);
                // Hands over the record's roles list, which setUserRole has made non-null and
                // which may include the security ID, along with the mainframe code the picker
                // needs to load areas.
                intent.putIntegerArrayListExtra("list",
                        (ArrayList) mMainframeUserInfo.getRoles());
                intent.putExtra("string", mMainframeCode);
                showActivity(intent, USER_ROLE_RESULTCODE);
                break;
        }
    }

    /**
     * 保存
     */
    private void save() {
        // The checks run in order; the first one that fails shows its toast and returns, so
        // nothing is sent until all of them pass.
        if (AndroidUtil.editIsEmpty(mPhone)) {
            AndroidUtil.showToast(mContext,
                    R.string.mainframe_setting_user_phone_empty_error);
            return;
        }
        String phone = mPhone.getText().toString().trim();
        // A public user takes 4 to 11 letters or digits and is stored as that text plus "_" and
        // the mainframe code, e.g. "ab12" becomes "ab12_" followed by the code. Other types need
        // exactly 11 digits. The suffix goes into the record, not the field, so a retry reads the
        // bare text again.
        if (mMainframeUserInfo.getUserType() == User.UserType.PUBLIC) {
            if (!phone.matches("^[0-9a-zA-Z]{4,11}$")) {
                AndroidUtil.showToast(mContext,
                        R.string.mainframe_setting_user_phone_public_error);
                return;
            }
            mMainframeUserInfo.setPhone(phone + "_" + mMainframeCode);
        } else {
            if (!phone.matches("^[0-9]{11}$")) {
                AndroidUtil.showToast(mContext,
                        R.string.mainframe_setting_user_phone_error);
                return;
            }
            mMainframeUserInfo.setPhone(phone);
        }


        // The security role ID counts as a role here, so a user whose only role is security passes
        // this check.
        if (ListUtils.isEmpty(mMainframeUserInfo.getRoles())) {
            AndroidUtil.showToast(mContext,
                    R.string.mainframe_setting_user_role_error);
            return;
        }

        // Task 13 gets the mainframe code, the signed-in user's phone, the mode code and the
        // record.
        ServerAsyncTaskManager.getInstance().executeTask(
                13,
                mContext,
                new ServerAsyncTaskManager.AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(BaseModel data) {
                        if (isChange)
                            AndroidUtil.showToast(mContext,
                                    R.string.mainframe_setting_user_edit_success);
                        else
                            AndroidUtil.showToast(mContext,
                                    R.string.mainframe_setting_user_add_success);
                        // RESULT_OK lets the opening screen know the user list changed.
                        MainframeUserEditActivity.this.setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailListener(BaseModel data) {
                        // A server reply shows its error code; no reply shows the generic failure
                        // text for the current mode.
                        if (data != null)
                            AndroidUtil.showErrorToast(mContext, data.getCode());
                        else {
                            if (isChange)
                                AndroidUtil.showToast(mContext,
                                        R.string.mainframe_setting_user_edit_failed);
                            else
                                AndroidUtil.showToast(mContext,
                                        R.string.mainframe_setting_user_add_failed);
                        }
                    }
                },
                mMainframeCode,
                SharedUserManager.getUser().getPhone(),
                isChange ? CHANGE_USER_MAINFRAME : ADD_USER_MAINFRAME,
                mMainframeUserInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the record unchanged.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case USER_TYPE_RESULTCODE:
                // Falls back to family when the picker returns no type.
                mMainframeUserInfo.setUserType(data.getIntExtra("type",
                        User.UserType.FAMILY));
                this.setUserType();
                break;
            case USER_ROLE_RESULTCODE:
                // The picker's list replaces the roles. It carries area IDs only, so the security
                // role is added back when its box is ticked.
                mMainframeUserInfo.setRoles(data.getIntegerArrayListExtra("list"));
                if (mSecurityRole.isChecked())
                    mMainframeUserInfo.getRoles().add(Area.SECURITY_ROLE_ID);
                this.setUserRole();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the security role ID in the roles list at most once, matching the box. remove
        // takes the Integer object, so it drops the first equal entry, not an index.
        if (buttonView == mSecurityRole) {
            if (isChecked) {
                boolean flag = false;
                for (int i = 0; i < mMainframeUserInfo.getRoles().size(); i++) {
                    if (mMainframeUserInfo.getRoles().get(i).intValue() == Area.SECURITY_ROLE_ID.intValue()) {
                        flag = true;
                        break;
                    }
                }
                if (!flag)
                    mMainframeUserInfo.getRoles().add(Area.SECURITY_ROLE_ID);
            } else
                mMainframeUserInfo.getRoles().remove(Area.SECURITY_ROLE_ID);
        } else if (buttonView == mOnlyLocal)
            mMainframeUserInfo.setOnlyLocal(isChecked);
    }
}
