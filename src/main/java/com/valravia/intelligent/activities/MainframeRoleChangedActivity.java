/*
 * Shows a one-button dialog telling the user that their role on a named mainframe has changed. The
 * launching intent may carry a notification id under "id" and a serialized MainframeInfo under
 * "info". Both onCreate and onNewIntent pass the current intent through processExtraData, so a
 * newly delivered intent replaces the mainframe on screen. Pressing OK logs the user out to the
 * login screen when no last-connected mainframe code is recorded or when that code matches the
 * changed mainframe; otherwise the dialog just closes. The Back key is swallowed, so the button is
 * the only way out.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.Mainframe;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.MyAppUtil;

public class MainframeRoleChangedActivity extends BaseActivity implements View.OnClickListener {
	private TextView mSingleOKBtn;
	private Mainframe.MainframeInfo mInfo;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// processExtraData reads getIntent(), so without setIntent it would process the old extras
		// again.
		setIntent(intent);
		processExtraData();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainframe_role_changed);
		// The button must be found before processExtraData runs, because that method attaches the
		// click listener to it.
		mSingleOKBtn = (TextView) findViewById(R.id.dialog_single_ok_btn);
		processExtraData();
	}

	private void processExtraData() {
		// A missing "id" extra gives 0, which is treated as "no notification to cancel".
		int id = getIntent().getIntExtra("id", 0);
		if(id!=0){
			AndroidUtil.cancelNotification(mContext,id);
		}
		mSingleOKBtn.setOnClickListener(this);
		mInfo = (Mainframe.MainframeInfo) getIntent().getSerializableExtra("info");
		// With no mainframe there is nothing to show, so the dialog closes before the title lookup
		// would dereference it.
		if(mInfo==null){
			finish();
			return;
		}
		TextView title = (TextView) findViewById(R.id.dialog_title);
		title.setText(getString(R.string.dialog_role_changed, mInfo.getMainframeName()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_single_ok_btn:
			// For example, a last code of "" logs out; a last code "A" with mInfo code "A" logs
			// out; a last code "A" with mInfo code "B" only closes the dialog.
			if (TextUtils.isEmpty(ConnMfManager.getLastMainframeCode()) || mInfo.getMainframeCode().equals(ConnMfManager.getLastMainframeCode())) {
				clearAllAct();
				Intent intent = new Intent();
				// CLEAR_TOP removes any activities above an existing LoginActivity in the task and
				// brings that one forward instead of stacking a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				MyAppUtil.userExit(this);
			}
			// finish runs in both branches, so OK always closes the dialog.
			finish();
			break;
		default:
			break;
		}
	}

	private void getUserMainframes(final Mainframe.MainframeInfo info) {
		ServerAsyncTaskManager.getInstance().executeTask(9, this, new ServerAsyncTaskManager.AsyncTaskListener() {
			@Override
			public void onSuccessListener(BaseModel model) {
				getConfig(info);
			}

			@Override
			public void onFailListener(BaseModel model) {
				if (model != null) {
					AndroidUtil.showErrorToast(MainframeRoleChangedActivity.this, model.getCode());
				} else {
					AndroidUtil.showToast(MainframeRoleChangedActivity.this, R.string.server_connection_failure);
				}
			}
		}, SharedUserManager.getUser().getPhone());
	}

	private void getConfig(final Mainframe.MainframeInfo info) {
		ServerAsyncTaskManager.getInstance().executeTask(7, this, new ServerAsyncTaskManager.AsyncTaskListener() {
			@Override
			public void onSuccessListener(BaseModel model) {
				if(MainActivity.getInstance()!=null)
					MainActivity.getInstance().changeMainframeConn();
				MyAppUtil.updateAppWidget(MainframeRoleChangedActivity.this);
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(MainframeRoleChangedActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}

			@Override
			public void onFailListener(BaseModel model) {
				if (model != null) {
					AndroidUtil.showErrorToast(MainframeRoleChangedActivity.this, model.getCode());
				} else {
					AndroidUtil.showToast(MainframeRoleChangedActivity.this, R.string.server_connection_failure);
				}
			}
		}, info.getMainframeCode(),SharedUserManager.getUser().getId());
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the dialog stays until OK is pressed.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
