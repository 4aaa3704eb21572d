/*
 * Runs the sign-in screen in one of two modes, picked by the boolean "action" intent extra: phone
 * and password, or a public user name plus a mainframe code. Each mode checks its fields,
 * remembers the entered name, then runs server task 2. The returned user's mainframe list leads to
 * a toast when empty, a chooser dialog when there are several, or the only entry otherwise. The
 * chosen entry then goes through task 7 and, when its config reports a positive tpd count, task
 * 72, while task 79 loads shortcuts in parallel. loadSuccess opens MainActivity only after both
 * the shortcut and tpd flags are set.
 */
package com.valravia.intelligent.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.ChooseMainframeAdapter;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.db.ShortcutDB;
import com.valravia.intelligent.dialog.ChooseMainframeDialog;
import com.valravia.intelligent.manager.AppManager;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedPrefManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.AreaShortcut;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.Mainframe;
import com.valravia.intelligent.model.MainframeConfig;
import com.valravia.intelligent.model.Shortcut;
import com.valravia.intelligent.model.User;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.JavaUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.MyAppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mPhone;
    private EditText mPassword;
    private EditText mPublicUser;
    private EditText mPublicMainframeCode;
    private TextView mNormalLogin;
    private Button mLogin;
    private View mForgetPwd;
    /**
     * Read from the "action" extra in onCreate before init runs, so init and onClick both see the
     * chosen mode; false when the extra is absent.
     */
    private boolean isPublicLogin;

    private View mNormalLoginLayout;
    private View mPublicLoginLayout;
    /**
     * String resource id set by init; it stays 0 until init runs, which is why onCreate calls init
     * before setTitleText.
     */
    private int title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before init, which hides one of the two layouts based on it.
        isPublicLogin = getIntent().getBooleanExtra("action", false);
        setContentView(R.layout.activity_login);

        mLogin = findViewById(R.id.login_btn);
        mPhone = findViewById(R.id.phone);
        mPassword = findViewById(R.id.password);
        mPublicUser = findViewById(R.id.public_user);
        mPublicMainframeCode = findViewById(R.id.public_mainframe_code);
        mForgetPwd = findViewById(R.id.forget_password);
        mNormalLogin =  findViewById(R.id.normal_login_btn);
        mNormalLoginLayout = findViewById(R.id.normal_login_layout);
        mPublicLoginLayout = findViewById(R.id.public_login_layout);
        // Views must all be looked up first, since init changes their visibility and fills in the
        // last saved name.
        init();
        setTitleBackground(R.color.white);
        setTitleText(title);
        // The activity itself is passed here as the click listener, and onClick has a
        // title_left_btn case.
        onBack(this);
        setNeedSecurity(false);

        mLogin.setOnClickListener(this);
        mForgetPwd.setOnClickListener(this);
        mNormalLogin.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {

        // Public mode hides the forgot-password link and the phone layout and refills the public
        // user field. Normal mode hides the switch-to-normal button and the public layout and
        // refills the phone field. Each mode uses its own saved value.
        if (isPublicLogin) {
            title = R.string.title_public_login;
            mForgetPwd.setVisibility(View.INVISIBLE);
            mNormalLoginLayout.setVisibility(View.GONE);
            String lastToken = SharedPrefManager.getLastPublicUserToken(mContext);
            if(!TextUtils.isEmpty(lastToken)) {
                mPublicUser.setText(lastToken);
            }
        } else {
            title = R.string.title_login;
            mNormalLogin.setVisibility(View.GONE);
            mPublicLoginLayout.setVisibility(View.GONE);
            String lastToken = SharedPrefManager.getLastPhoneToken(mContext);
            if(!TextUtils.isEmpty(lastToken)) {
                mPhone.setText(lastToken);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                if (isPublicLogin) {
                    publicLogin();
                } else {
                    login();
                }
                break;
            case R.id.forget_password:
                showActivity(ForgetPasswordActivity.class);
                finish();
                break;
            case R.id.normal_login_btn:
                // Restarting this activity without the "action" extra makes isPublicLogin default
                // to false, so the new screen opens in phone mode.
                showActivity(LoginActivity.class);
                finish();
                break;
            case R.id.title_left_btn:
                showActivity(SplashActivity.class);
                finish();
        }
    }

    private void login() {
        if (!checkInput()) {
            return;
        }
        // The phone is saved before the request is sent, so it is refilled next time even if the
        // login then fails.
        SharedPrefManager.setLastPhoneToken(mPhone.getText().toString().trim());
        ServerAsyncTaskManager.getInstance().executeTask(2, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(BaseModel baseModel) {
                final User user = (User) baseModel;
                AppManager.sign(mContext);
                // Three cases on the mainframe list: none shows a toast and stays here, more than
                // one asks the user to choose, exactly one goes straight to getConfig.
                if (ListUtils.isEmpty(user.getMainframe().getInfos())) {
                    AndroidUtil.showToast(mContext, R.string.login_no_mainframe);
                } else if (user.getMainframe().getInfos().size() > 1) {
                    List<ChooseMainframeAdapter.ChooseMf> list = packageData(user.getMainframe().getInfos());
                    ChooseMainframeDialog dialog = new ChooseMainframeDialog(mContext, list);
                    dialog.setListener(new ChooseMainframeDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(Mainframe.MainframeInfo info) {
                            // The dialog returns a MainframeInfo built from its own list, so it is
                            // matched back to the user's list by mainframe code, and getConfig
                            // runs for each entry with that code.
                            for(int i=0; i<user.getMainframe().getInfos().size(); i++){
                                if(user.getMainframe().getInfos().get(i).getMainframeCode().equals(info.getMainframeCode())){
                                    getConfig(user.getMainframe().getInfos().get(i));
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling the chooser runs task 69 with the current user's id, and
                            // no config is loaded.
                            ServerAsyncTaskManager.getInstance().executeTask(69, mContext, null, SharedUserManager.getUser().getId());
                        }
                    });
                    dialog.show();
                } else {
                    getConfig(user.getMainframe().getInfos().get(0));
                }
            }

            @Override
            public void onFailListener(BaseModel baseModel) {
                if (baseModel != null) {
                    AndroidUtil.showErrorToast(mContext, baseModel.getCode());
                } else {
                    AndroidUtil.showToast(mContext, R.string.server_connection_failure);
                }
            }
        }, mPhone.getText().toString().trim(), JavaUtil.makeMD5(mPassword.getText().toString().trim()), AndroidUtil.getAppVersionName(mContext));
    }

    private void publicLogin() {
        if (!publicCheckInput()) {
            return;
        }
        // Saved before the request, as in login, but under the public-user key.
        SharedPrefManager.setLastPublicUserToken(mPublicUser.getText().toString().trim());
        ServerAsyncTaskManager.getInstance().executeTask(2, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(BaseModel baseModel) {
                final User user = (User) baseModel;
                AppManager.sign(mContext);
                if (ListUtils.isEmpty(user.getMainframe().getInfos())) {
                    AndroidUtil.showToast(mContext, R.string.login_no_mainframe);
                } else if (user.getMainframe().getInfos().size() > 1) {
                    List<ChooseMainframeAdapter.ChooseMf> list = packageData(user.getMainframe().getInfos());
                    ChooseMainframeDialog dialog = new ChooseMainframeDialog(mContext, list);
                    dialog.setListener(new ChooseMainframeDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(Mainframe.MainframeInfo info) {
                            for(int i=0; i<user.getMainframe().getInfos().size(); i++){
                                if(user.getMainframe().getInfos().get(i).getMainframeCode().equals(info.getMainframeCode())){
                                    getConfig(user.getMainframe().getInfos().get(i));
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            ServerAsyncTaskManager.getInstance().executeTask(69, mContext, null, SharedUserManager.getUser().getId());
                        }
                    });
                    dialog.show();
                } else {
                    getConfig(user.getMainframe().getInfos().get(0));
                }
            }

            @Override
            public void onFailListener(BaseModel baseModel) {
                if (baseModel != null) {
                    AndroidUtil.showErrorToast(mContext, baseModel.getCode());
                } else {
                    AndroidUtil.showToast(mContext, R.string.server_connection_failure);
                }
            }
        }, mPublicUser.getText().toString().trim() + "_" + mPublicMainframeCode.getText().toString().trim(), mPublicMainframeCode.getText().toString().trim(), AndroidUtil.getAppVersionName(mContext));
    }

    /**
     * Copies each MainframeInfo field by field into a new ChooseMf for the dialog. The output
     * keeps the input order and size, so index i in both lists is the same mainframe; an empty
     * input gives an empty list.
     */
    private List<ChooseMainframeAdapter.ChooseMf> packageData(List<Mainframe.MainframeInfo> datas) {
        List<ChooseMainframeAdapter.ChooseMf> chooseMfs = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            Mainframe.MainframeInfo info = datas.get(i);
            ChooseMainframeAdapter.ChooseMf mf = new ChooseMainframeAdapter.ChooseMf();
            mf.setAdminName(info.getAdminName());
            mf.setAdminPassword(info.getAdminPassword());
            mf.setInternetAddress(info.getInternetAddress());
            mf.setLocalAddress(info.getLocalAddress());
            mf.setMainframeCode(info.getMainframeCode());
            mf.setMainframeName(info.getMainframeName());
            mf.setLocalPort(info.getLocalPort());
            mf.setInternetPort(info.getInternetPort());
            mf.setUserType(info.getUserType());
            mf.setUseMode(info.getUseMode());
            mf.setHwver(info.getHwver());
            mf.setSwver(info.getSwver());
            mf.setOnlyLocal(info.isOnlyLocal());
            mf.setRoles(info.getRoles());
            chooseMfs.add(mf);
        }
        return chooseMfs;
    }

    private boolean checkInput() {
        // The trimmed phone must be exactly eleven ASCII digits: "13800000000" passes, while ten
        // digits or any space inside fails.
        if (!mPhone.getText().toString().trim().matches("^[0-9]{11}$")) {
            AndroidUtil.showToast(mContext, R.string.login_phone_error);
            return false;
        } else if (TextUtils.isEmpty(mPassword.getText().toString().trim()) || mPassword.getText().toString().trim().length() < 8) {
            AndroidUtil.showToast(mContext, R.string.login_password_empty_error);
            return false;
        } else if (!AndroidUtil.checkEditTextInputNotHanzi(mPassword)) {
            AndroidUtil.showToast(mContext, R.string.login_password_error);
            return false;
        }
        return true;
    }

    private boolean publicCheckInput() {
        // A name of 1 to 3 characters gets the "empty" error here. Longer names still go through
        // the pattern check below.
        if (TextUtils.isEmpty(mPublicUser.getText().toString().trim()) || mPublicUser.getText().toString().trim().length() < 4) {
            AndroidUtil.showToast(mContext, R.string.login_phone_public_empty_error);
            return false;
        } else if (!mPublicUser.getText().toString().trim().matches("^[0-9a-zA-Z]{4,11}$")) {
            AndroidUtil.showToast(mContext, R.string.login_phone_public_error);
            return false;
        } else if (TextUtils.isEmpty(mPublicMainframeCode.getText().toString().trim()) || mPublicMainframeCode.getText().toString().trim().length() < 15) {
            AndroidUtil.showToast(mContext, R.string.login_password_public_empty_error);
            return false;
        } else if (!AndroidUtil.checkEditTextInputNotHanzi(mPublicMainframeCode)) {
            AndroidUtil.showToast(mContext, R.string.login_password_public_error);
            return false;
        }
        return true;
    }

    private void getConfig(final Mainframe.MainframeInfo info) {
        ServerAsyncTaskManager.getInstance().executeTask(7, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(BaseModel baseModel) {
                // A tpd count of zero or less means no tpd config is needed, so the flag is set
                // before either follow-up request is started.
                tpdLoadFinish = ((MainframeConfig) baseModel).getCountTpd() <= 0;
                // The shortcut request starts in every success case, and loadSuccess waits on its
                // flag as well.
                getAreaShortcut(info);
                if (((MainframeConfig) baseModel).getCountTpd() > 0) {
                    getTpdConfig(info);
                } else {
                    // With no tpd config, tpdLoadFinish is already true. This call still returns
                    // early unless shortcutLoadFinish is already true, so navigation then waits
                    // for the shortcut callback.
                    loadSuccess(info);
                }
            }

            @Override
            public void onFailListener(BaseModel baseModel) {
                // A config failure starts neither follow-up request, so the user stays on this
                // screen with a toast.
                if (baseModel != null) {
                    AndroidUtil.showErrorToast(mContext, baseModel.getCode());
                } else {
                    AndroidUtil.showToast(mContext, R.string.server_connection_failure);
                }
            }
        }, info.getMainframeCode(), SharedUserManager.getUser().getId());
    }

    private void getTpdConfig(final Mainframe.MainframeInfo info) {
        ServerAsyncTaskManager.getInstance().executeTask(72, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(BaseModel baseModel) {
                // Only a successful tpd request sets the flag. On failure it stays false, and
                // loadSuccess never passes its check, even after shortcuts finish.
                tpdLoadFinish = true;
                loadSuccess(info);
            }

            @Override
            public void onFailListener(BaseModel baseModel) {
                if (baseModel != null) {
                    AndroidUtil.showErrorToast(mContext, baseModel.getCode());
                } else {
                    AndroidUtil.showToast(mContext, R.string.server_connection_failure);
                }
            }
        }, info.getMainframeCode());
    }

    /**
     * Together with tpdLoadFinish, this gates loadSuccess. The two requests finish in any order,
     * and only the second one to finish gets past the check. Neither flag is cleared in this class
     * once set.
     */
    private boolean shortcutLoadFinish;
    private boolean tpdLoadFinish;

    private void getAreaShortcut(final Mainframe.MainframeInfo info) {
        final String mainframeCode = info.getMainframeCode();
        Map<String, String> map = new HashMap<>();
        map.put("mainframeCode", mainframeCode);
        // Uses the phone from SharedUserManager's current user, in both login modes.
        map.put("phone", SharedUserManager.getUser().getPhone());
        ServerAsyncTaskManager.getInstance().executeTask(79, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(BaseModel baseModel) {
                AreaShortcut.AreaShortcutList areaShortcutList = (AreaShortcut.AreaShortcutList) baseModel;
                ShortcutDB shortcutDB = new ShortcutDB();
                // Existing rows for this mainframe are removed first, so the stored set is
                // replaced rather than added to. An empty or missing server list leaves no rows
                // for that code.
                shortcutDB.deleteByMainframeCode(mainframeCode);
                if(!ListUtils.isEmpty(areaShortcutList.getAreaShortcutList())){
                    for(int i=0; i<areaShortcutList.getAreaShortcutList().size(); i++){
                        Shortcut shortcut = new Shortcut();
                        shortcut.setId(areaShortcutList.getAreaShortcutList().get(i).getId());
                        shortcut.setMainframeCode(mainframeCode);
                        shortcut.setAreaId(areaShortcutList.getAreaShortcutList().get(i).getAreaId());
                        shortcut.setDeviceId(areaShortcutList.getAreaShortcutList().get(i).getDeviceId());
                        shortcut.setTpdId(areaShortcutList.getAreaShortcutList().get(i).getTpdId());
                        shortcut.setEntityId(areaShortcutList.getAreaShortcutList().get(i).getEntityId());
                        shortcut.setSceneId(areaShortcutList.getAreaShortcutList().get(i).getSceneId());
                        shortcut.setOpenDevId(areaShortcutList.getAreaShortcutList().get(i).getOpenDevId());
                        // Each row takes its ids from the server entry but the mainframe code from
                        // the request, so every row is stored under the code that was asked for.
                        shortcutDB.addShortcut(shortcut);
                    }
                }
                // The database helper is disposed after all inserts, then the flag is set and the
                // shared gate is tried.
                shortcutDB.dispose();
                shortcutLoadFinish = true;
                loadSuccess(info);
            }

            @Override
            public void onFailListener(BaseModel baseModel) {
                // A failed shortcut request still counts as finished, so login can go on without
                // shortcuts.
                shortcutLoadFinish = true;
                loadSuccess(info);
            }
        }, map);
    }

    private void loadSuccess(Mainframe.MainframeInfo info) {
        // Example with a tpd count of 3: getConfig leaves tpdLoadFinish false and starts tasks 79
        // and 72. If 79 answers first, this returns early; the later task 72 callback sets its
        // flag and gets through.
        if(!shortcutLoadFinish || !tpdLoadFinish) return;
        // The chosen mainframe is recorded before MainActivity starts.
        ConnMfManager.setLast(info);
        if (MainActivity.getInstance() != null) {
            // Any running MainActivity is finished before a new one opens, so the old screen does
            // not stay in the back stack.
            MainActivity.getInstance().finish();
        }
        showActivity(MainActivity.class);
        // The app widget is refreshed after the new mainframe is stored, and this activity then
        // closes so Back does not return to the sign-in form.
        MyAppUtil.updateAppWidget(mContext);
        finish();
    }
}
