/*
 * Shows an alarm dialog for a door-open record passed as the "info" extra, naming the user, the
 * time, the mainframe, the floor and the area. onCreate and onNewIntent both call
 * processExtraData, so a new alarm sent to a running instance replaces the text shown. Only the
 * single OK button is made visible, and it closes the screen.
 */
package com.valravia.intelligent.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.DoorLockUsers;
import com.valravia.intelligent.model.OpenDoor;
import com.valravia.intelligent.utils.DateFormatUtil;

/**
 * 门锁开锁告警屏
 * 
 */
public class DoorLockOpenAlarmActivity extends Activity implements View.OnClickListener {
    /**
     * Sent to MainActivity as the "action" extra when the OK button of the two-button layout is
     * used.
     */
    public static final int START_ALARM_RECORD = 1;

	private TextView mSingleOKBtn;
	private TextView mOKBtn;
	private TextView mSeeVideoBtn;
	private View mBtnLayout;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// processExtraData reads getIntent(), so the new intent must be stored first or the old
		// record would be shown again.
		setIntent(intent);
		processExtraData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainframe_alarm);

		mSingleOKBtn   = (TextView) findViewById(R.id.dialog_single_ok_btn);
		mOKBtn         = (TextView) findViewById(R.id.dialog_ok_btn);
		mSeeVideoBtn   = (TextView) findViewById(R.id.dialog_see_video_btn);
		mBtnLayout     = findViewById(R.id.dialog_btn_layout);
		mSingleOKBtn.setOnClickListener(this);
		mOKBtn.setOnClickListener(this);
		mSeeVideoBtn.setOnClickListener(this);

		processExtraData();
	}

	private void processExtraData() {
        // The record and its mainframe info are dereferenced with no checks, so the extra must be
        // present.
        OpenDoor.OpenDoorRecord record = (OpenDoor.OpenDoorRecord)getIntent().getSerializableExtra("info");
        TextView hintTxt = (TextView) findViewById(R.id.dialog_title);
        String  name = record.getMfInfo().getMainframeName();
        String mTime = DateFormatUtil.long2DateString(record.getOpenTime(), "HH:mm");

        // Improper opens use the coerce-alarm text; both texts take the same five arguments in the
        // same order.
        if (record.getOpenType() == DoorLockUsers.DOOR_LOCK_USER_IMPROPER_OPEN) {
            hintTxt.setText(getString(R.string.mainframe_open_door_coerce_alarm_hint, record.getUserName(), mTime, name, record.getFloor(), record.getAreaName()));
        } else {
            hintTxt.setText(getString(R.string.mainframe_open_door_alarm_hint,        record.getUserName(), mTime, name, record.getFloor(), record.getAreaName()));
        }
        mSingleOKBtn.setVisibility(View.VISIBLE);
        // The two-button layout is hidden every time, leaving only the single OK button.
        mBtnLayout.setVisibility(View.GONE);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	        case R.id.dialog_single_ok_btn:
	        	this.finish();
	        	break;
	        case R.id.dialog_ok_btn: {
                Intent intent = new Intent();
                // CLEAR_TOP brings an existing MainActivity to the front and finishes the
                // activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("action", START_ALARM_RECORD);
                intent.setClass(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                this.finish();	
            }break;
	        case R.id.dialog_cancel_btn: {
                this.finish();
            }break;
		}
	}

}
