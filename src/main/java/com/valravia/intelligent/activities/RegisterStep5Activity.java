/*
 * Shows the confirmation screen that ends either registration or a password reset. The boolean
 * "action" extra chooses the texts and title: true gives the password-reset wording, and false or
 * missing gives the registration wording. The title back button is hidden. Both the confirm button
 * and the hardware Back key open LoginActivity and close this screen.
 */
package com.valravia.intelligent.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valravia.intelligent.R;

public class RegisterStep5Activity extends BaseActivity implements View.OnClickListener{
	
	private Button mConfirm;
	private TextView mHint1;
	private TextView mHint2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_step5);
		setTitleBackground(R.color.white);

		mConfirm = (Button) findViewById(R.id.confirm_btn);
		mConfirm.setOnClickListener(this);
        setNeedSecurity(false);
		// INVISIBLE rather than GONE keeps the title layout unchanged while hiding the way back.
		findViewById(R.id.title_left_btn).setVisibility(View.INVISIBLE);
		mHint1 = (TextView) findViewById(R.id.complete_hint_1);
		mHint2 = (TextView) findViewById(R.id.complete_hint_2);
		
		if(getIntent().getBooleanExtra("action", false)){
			mHint1.setText(R.string.forget_complete);
			mHint2.setText(R.string.forget_complete_hint);
			setTitleText(R.string.title_forget_password);
		} else {
			mHint1.setText(R.string.register_complete);
			mHint2.setText(R.string.register_complete_hint);
			setTitleText(R.string.title_register);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			showActivity(LoginActivity.class);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		// Back is handled here so that it leads to LoginActivity instead of returning to the
		// finished form. Returning true consumes the event.
		case KeyEvent.KEYCODE_BACK:
			showActivity(LoginActivity.class);
			finish();
			return true;
		}
		// Keys other than Back keep the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
