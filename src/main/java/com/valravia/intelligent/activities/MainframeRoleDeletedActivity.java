/*
 * Shows a one-button dialog telling the user that their role on a named mainframe was deleted,
 * reusing the role-changed layout with a different title string. It extends plain Activity rather
 * than BaseActivity, so it calls BaseActivity.clearAllAct statically and uses itself as the
 * context. Extras are read on create and again on each new intent. OK logs out to the login screen
 * when no last-connected mainframe code is recorded or when it matches the deleted mainframe, and
 * otherwise just closes. Back is ignored.
 */
package com.valravia.intelligent.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Mainframe;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.MyAppUtil;

public class MainframeRoleDeletedActivity extends Activity implements View.OnClickListener {
	private TextView mSingleOKBtn;
	private Mainframe.MainframeInfo mInfo;
 	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updating the intent makes processExtraData see the new extras rather than the original
		// ones.
		setIntent(intent);
		processExtraData();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same layout as the role-changed dialog; only the title resource set below differs.
		setContentView(R.layout.activity_mainframe_role_changed);
		mSingleOKBtn = (TextView) findViewById(R.id.dialog_single_ok_btn);
		processExtraData();
	}

	private void processExtraData() {
		int id = getIntent().getIntExtra("id", 0);
		if(id!=0){
			AndroidUtil.cancelNotification(MainframeRoleDeletedActivity.this,id);
		}
		mSingleOKBtn.setOnClickListener(this);
		mInfo = (Mainframe.MainframeInfo) getIntent().getSerializableExtra("info");
		// Closing early when "info" is missing keeps the title lookup from using a null mainframe.
		if(mInfo==null){
			finish();
			return;
		}
		TextView title = (TextView) findViewById(R.id.dialog_title);
		title.setText(getString(R.string.dialog_role_deleted, mInfo.getMainframeName()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_single_ok_btn:
			// An empty recorded code, or a code equal to the deleted mainframe's code, sends the
			// user to login; any other mainframe only closes the dialog.
			if (TextUtils.isEmpty(ConnMfManager.getLastMainframeCode()) || mInfo.getMainframeCode().equals(ConnMfManager.getLastMainframeCode())) {
				BaseActivity.clearAllAct();
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				MyAppUtil.userExit(this);
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the dialog can only be left through OK.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
