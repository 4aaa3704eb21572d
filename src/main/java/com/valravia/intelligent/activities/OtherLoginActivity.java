/*
 * Shows a dialog-style notice that the account was logged in elsewhere, with a time string. When
 * the screen stops, it clears the stored user and the open activities and starts LoginActivity.
 */
package com.valravia.intelligent.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.utils.DateFormatUtil;

/**
 * 异地登录
 *
 */
public class OtherLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_single_btn_confirm);
		
		String timeshow = getIntent().getStringExtra("string");
		// Falls back to the "start_time_key" timestamp, and to the current time when that extra is
		// also missing.
		if (TextUtils.isEmpty(timeshow)) {
			timeshow = DateFormatUtil.long2DateString(getIntent().getLongExtra("start_time_key", System.currentTimeMillis()));
		}
		TextView title = (TextView) findViewById(R.id.dialog_title);
		title.setText(getResources().getString(R.string.other_login_hint, timeshow));
		TextView btn = (TextView) findViewById(R.id.dialog_ok_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// This runs each time the screen stops, not only after OK is tapped, so leaving the screen
		// in any way ends the session.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, LoginActivity.class);	
		// Both clear calls run before startActivity, so the login screen is opened after the
		// activity stack and the SharedUserManager data are cleared.
		BaseActivity.clearAllAct();
		SharedUserManager.clear();
		startActivity(intent);
	}
}
