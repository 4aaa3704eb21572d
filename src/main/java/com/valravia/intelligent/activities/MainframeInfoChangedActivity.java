/*
 * Shows a blocking message screen whose text comes from the "string" extra, and cancels the
 * notification named by the "id" extra. If the activity is already running, a new intent replaces
 * the old one and the same setup runs again. The back key is swallowed, so the OK button is the
 * only way out. OK sends server task 9 with the current user's phone and closes the screen whether
 * the task succeeds or fails.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.api.ServerAsyncTaskManager.AsyncTaskListener;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.utils.AndroidUtil;

public class MainframeInfoChangedActivity extends BaseActivity
		implements OnClickListener {

	private TextView mSingleOKBtn;
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes processExtraData read the new extras rather than the
		// ones the activity was created with.
		setIntent(intent);
		processExtraData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainframe_config_changed);
		mSingleOKBtn = (TextView) findViewById(R.id.dialog_single_ok_btn);
		mSingleOKBtn.setOnClickListener(this);
		processExtraData();
	}

	private void processExtraData() {
		// 0 is the default when no id was sent, and it skips the cancel.
		final int id = getIntent().getIntExtra("id", 0);
		if (id != 0)
			AndroidUtil.cancelNotification(mContext, id);
		
		TextView dialogTitleText = (TextView) findViewById(R.id.dialog_title);
		dialogTitleText.setText(getIntent().getStringExtra("string"));
		// The button label is reset on every intent, together with the title.
		mSingleOKBtn.setText(R.string.dialog_ok);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.dialog_single_ok_btn:
				getData();
				break;
		}
	}
	
	/**
	 * The screen closes on both outcomes; a failure only adds an error toast first.
	 */
	private void getData() {
		ServerAsyncTaskManager.getInstance().executeTask(
				9, mContext,
				new AsyncTaskListener() {
					
					@Override
					public void onSuccessListener(BaseModel result) {
						finish();
					}
					
					@Override
					public void onFailListener(BaseModel result) {
						AndroidUtil.showErrorToast(mContext, result);
						finish();
					}
				}, SharedUserManager.getUser().getPhone());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the user must press OK to leave.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		
		return super.onKeyDown(keyCode, event);
	}
}
