/*
 * Settings screen for one mainframe, passed in under "info". onCreate binds the views, fills them
 * from the MainframeInfo through setDefault, and routes every row click through onClick, which
 * opens sub-screens; some of them receive the mainframe or its code. The maintenance-mode checkbox
 * uses server task 27 to open the mode, with a valid time taken from a dialog, and task 28 to
 * close it. On success the new use mode is written to the in-memory info, to ConnMfManager's last
 * mainframe when the codes match, and to MainframeDB. On failure or cancel the checkbox is
 * reverted. Results from sub-screens update mMainframe, and the title-left button returns it to
 * the caller with RESULT_OK.
 */
package com.valravia.intelligent.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.db.MainframeDB;
import com.valravia.intelligent.dialog.ConfirmDialog;
import com.valravia.intelligent.dialog.OpenMaintainModeDialog;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.Mainframe;
import com.valravia.intelligent.model.User;
import com.valravia.intelligent.utils.AndroidUtil;

public class MainframeSettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Marks the handover screen's result in onActivityResult; any other request code that comes
	 * back with RESULT_OK is read as carrying an updated "info".
	 */
	private final int REQUEST_CODE_HANDOVER_ADMIN = 1;
	private LinearLayout mNameLayout;

	private TextView mCode;
	private TextView mName;
	private TextView mLocalAddress;
	private TextView mInternetAddress;
	private TextView mAdminName;
	private LinearLayout mManage;
	private LinearLayout mDoorLockManage;
	private LinearLayout mHandoverAdmin;
	private LinearLayout mAdminPassword;
	private LinearLayout mTpdList;
	private LinearLayout mLocalList;
	private LinearLayout mVoiceBoxManage;
	private LinearLayout mMonitorDevice;
	private CheckBox mOpenMaintainMode;
	/**
	 * Both maintenance dialogs are created on first use and reused on later toggles.
	 */
	OpenMaintainModeDialog mOpenMaintainModeDialog;
	ConfirmDialog mCloseMaintainModeDialog;

	/**
	 * The mainframe being edited; it is replaced by sub-screen results and handed back to the
	 * caller.
	 */
	private Mainframe.MainframeInfo mMainframe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainframe_setting);
		onBack(MainframeSettingActivity.this);
		onClose(MainframeSettingActivity.this);
		setTitleText(getResources().getString(R.string.setting_mainframe_setting));

		mMainframe = (Mainframe.MainframeInfo) getIntent().getSerializableExtra("info");
		// Finishing and returning before any view work means setDefault never runs with a null
		// mainframe.
		if(mMainframe==null){
			finish();
			return;
		}

		mNameLayout = (LinearLayout) findViewById(R.id.mainframe_name_layout);
		mCode = (TextView) findViewById(R.id.mainframe_code);
		mName = (TextView) findViewById(R.id.mainframe_name);
		mLocalAddress = (TextView) findViewById(R.id.local_address);
		mInternetAddress = (TextView) findViewById(R.id.internet_address);
		mAdminName = (TextView) findViewById(R.id.admin_name);
		mAdminPassword = (LinearLayout) findViewById(R.id.admin_password);
		mManage = (LinearLayout) findViewById(R.id.mainframe_manage);
		mDoorLockManage = (LinearLayout) findViewById(R.id.mainframe_door_lock_manage);
		mHandoverAdmin = (LinearLayout) findViewById(R.id.mainframe_handover_admin);
		mTpdList = (LinearLayout) findViewById(R.id.tpd_list);
		mLocalList = (LinearLayout) findViewById(R.id.local_list);
		mVoiceBoxManage = (LinearLayout) findViewById(R.id.voice_box_list);
		mMonitorDevice = (LinearLayout) findViewById(R.id.monitor_device_config);
		mOpenMaintainMode = (CheckBox) findViewById(R.id.open_maintain_mode);

		setDefault();

		mAdminPassword.setOnClickListener(this);
		mManage.setOnClickListener(this);
		mDoorLockManage.setOnClickListener(this);
		mNameLayout.setOnClickListener(this);
		mHandoverAdmin.setOnClickListener(this);
		mTpdList.setOnClickListener(this);
		mLocalList.setOnClickListener(this);
		mVoiceBoxManage.setOnClickListener(this);
		mMonitorDevice.setOnClickListener(this);
		mOpenMaintainMode.setOnClickListener(this);
	}

	/**
	 * Called again from onActivityResult after a sub-screen returns an updated mainframe, so the
	 * views reflect the latest info.
	 */
	private void setDefault(){
		mCode.setText(mMainframe.getMainframeCode());
		mName.setText(mMainframe.getMainframeName());
		mLocalAddress.setText(mMainframe.getLocalAddress());
		mInternetAddress.setText(mMainframe.getInternetAddress());
		mAdminName.setText(mMainframe.getAdminName());
		// The box is checked only when the use mode equals MAINTAIN's byte value; any other mode
		// shows as unchecked.
		mOpenMaintainMode.setChecked(mMainframe.getUseMode()== Mainframe.UseMode.MAINTAIN.byteValue());
	}

	@Override
	public void onClick(View v) {
		// One Intent is built per click; only the cases that start a screen or return a result use
		// it.
		Intent intent = new Intent();
		switch (v.getId()) {

			case R.id.mainframe_name_layout:
				intent.putExtra("info", mMainframe);
				intent.setClass(mContext, MainframeNameChangeActivity.class);
				showActivity(intent);
				break;
			case R.id.mainframe_manage:
				intent.putExtra("info", mMainframe);
				intent.setClass(mContext, MainframeUserManagerActivity.class);
				showActivity(intent);
				break;
			case R.id.mainframe_door_lock_manage:
				// The door-lock list receives only the mainframe code, under the key "string", not
				// the whole info.
				intent.putExtra("string", mMainframe.getMainframeCode());
				intent.setClass(mContext, DoorLockListActivity.class);
				showActivity(intent);
				break;
			case R.id.mainframe_handover_admin:
				intent.putExtra("info", mMainframe);
				intent.setClass(mContext, MainframeHandoverAdminActivity.class);
				// Started with a request code so that a completed handover is handled in
				// onActivityResult.
				showActivity(intent, REQUEST_CODE_HANDOVER_ADMIN);
				break;
			case R.id.tpd_list:
				intent.setClass(mContext, TpdListActivity.class);
				showActivity(intent);
				break;
			case R.id.local_list:
				intent.setClass(mContext, LocalListActivity.class);
				showActivity(intent);
				break;
			case R.id.voice_box_list:
				intent.setClass(mContext, VoiceBoxListActivity.class);
				showActivity(intent);
				break;
			case R.id.monitor_device_config:
				intent.setClass(mContext, EzMonitorConfigActivity.class);
				showActivity(intent);
				break;
			// Returns the possibly updated mainframe to the caller as RESULT_OK before closing.
			case R.id.title_left_btn:{
				intent.putExtra("info", mMainframe);
				setResult(RESULT_OK,intent);
				finish();
				break;
			}
			case R.id.open_maintain_mode:
				// A CheckBox toggles itself before its click listener runs, so isChecked here
				// already shows the state the user asked for.
				onMaintainCheckedChanged();
				break;
		}
	}

	private void onMaintainCheckedChanged(){
		if(mOpenMaintainMode.isChecked()) {//为开启维护模式
			// The listener is attached only when the dialog is first built, unlike the close
			// dialog, whose listener is set before every show.
			if (mOpenMaintainModeDialog == null) {
				mOpenMaintainModeDialog = new OpenMaintainModeDialog(mContext);
				mOpenMaintainModeDialog.setListener(new OpenMaintainModeDialog.OnOpenMaintainModeDialogClickListener() {
					@Override
					public void onOKBtnClick(Dialog dialog, String validTime) {
						// Task 27 sends the mainframe code, the current user id and the valid time
						// chosen in the dialog.
						ServerAsyncTaskManager.getInstance().executeTask(27, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
							@Override
							public void onSuccessListener(BaseModel model) {
								mMainframe.setUseMode(Mainframe.UseMode.MAINTAIN.byteValue());
								// The cached last-connected mainframe is updated only when it is
								// this one; otherwise only this info and the database change.
								if(mMainframe.getMainframeCode().equals(ConnMfManager.getLastMainframeCode())){
									Mainframe.MainframeInfo last = ConnMfManager.getLast();
									last.setUseMode(Mainframe.UseMode.MAINTAIN.byteValue());
									ConnMfManager.setLast(last);
								}
								// A fresh MainframeDB is opened for the single update and disposed
								// of right after.
								MainframeDB mainframeDB = new MainframeDB();
								mainframeDB.update(mMainframe);
								mainframeDB.dispose();
								mOpenMaintainMode.setChecked(true);
								mOpenMaintainModeDialog.dismiss();
							}

							@Override
							public void onFailListener(BaseModel model) {
								if (model != null) {
									AndroidUtil.showErrorToast(mContext, model.getCode());
								} else {
									AndroidUtil.showToast(mContext, R.string.server_connection_failure);
								}
								// On failure the box goes back to unchecked; this path does not
								// dismiss the dialog.
								mOpenMaintainMode.setChecked(false);
							}
						}, mMainframe.getMainframeCode(), SharedUserManager.getUser().getId(), validTime);
					}

					@Override
					public void onCancelBtnClick(Dialog dialog) {
						dialog.dismiss();
						// Cancelling undoes the click's toggle, since maintenance mode was never
						// opened.
						mOpenMaintainMode.setChecked(false);
					}
				});
			}
			mOpenMaintainModeDialog.show();
		}
		else{
			if (mCloseMaintainModeDialog == null) {
				mCloseMaintainModeDialog = new ConfirmDialog(mContext);
				mCloseMaintainModeDialog.setTitleText(R.string.dialog_close_maintain_mode);
			}
			mCloseMaintainModeDialog.setListener(new ConfirmDialog.OnConfirmDialogClickListener() {
				@Override
				public void onOKBtnClick(Dialog dialog) {
					// Task 28 needs only the mainframe code and user id; no valid time is sent
					// when closing.
					ServerAsyncTaskManager.getInstance().executeTask(28, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
						@Override
						public void onSuccessListener(BaseModel model) {
							mMainframe.setUseMode(Mainframe.UseMode.NORMAL.byteValue());
							// Same sync rule as opening: the cached last mainframe changes only
							// when its code matches.
							if(mMainframe.getMainframeCode().equals(ConnMfManager.getLastMainframeCode())){
								Mainframe.MainframeInfo last = ConnMfManager.getLast();
								last.setUseMode(Mainframe.UseMode.NORMAL.byteValue());
								ConnMfManager.setLast(last);
							}
							MainframeDB mainframeDB = new MainframeDB();
							mainframeDB.update(mMainframe);
							mainframeDB.dispose();
							mOpenMaintainMode.setChecked(false);
							mCloseMaintainModeDialog.dismiss();
						}

						@Override
						public void onFailListener(BaseModel model) {
							if (model != null) {
								AndroidUtil.showErrorToast(mContext, model.getCode());
							} else {
								AndroidUtil.showToast(mContext, R.string.server_connection_failure);
							}
							// Closing failed, so the box returns to checked to match the mode that
							// is still active.
							mOpenMaintainMode.setChecked(true);
						}
					}, mMainframe.getMainframeCode(), SharedUserManager.getUser().getId());
				}

				@Override
				public void onCancelBtnClick(Dialog dialog) {
					dialog.dismiss();
					// Cancel restores the checked state that the click had cleared.
					mOpenMaintainMode.setChecked(true);
				}
			});
			mCloseMaintainModeDialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK leave mMainframe and the views untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_HANDOVER_ADMIN:
					// After a handover this user is recorded as FAMILY on the mainframe, and the
					// screen closes at once, returning the updated info.
					mMainframe.setUserType(User.UserType.FAMILY);
					// A new Intent is built because only the updated mainframe is passed back, not
					// the handover screen's own data.
					data = new Intent();
					data.putExtra("info",mMainframe);
					setResult(RESULT_OK,data);
					finish();
					break;
				default:
					// For other request codes the returned "info" replaces the current mainframe,
					// and the views are refreshed only when it is non-null.
					mMainframe = (Mainframe.MainframeInfo) data.getSerializableExtra("info");
					if(mMainframe!=null){
						setDefault();
					}
			}
		}
	}
}
