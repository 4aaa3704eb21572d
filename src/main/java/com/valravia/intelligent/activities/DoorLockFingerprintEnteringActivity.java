/*
 * Guides fingerprint enrolment on a door lock passed in as the INFO_KEY Device. It first fetches
 * the server time (task 66), then polls task 62 every 2000 ms for fingerprint ids entered since
 * that time, lighting one step per returned id. At three ids it opens
 * DoorLockFingerprintSettingActivity and closes itself. A server error shows the error layout
 * instead, and the retry button restarts from the time fetch. The Handler and the time field are
 * the state shared between the callbacks and the poll.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.OpenFingerprintId;
import com.valravia.intelligent.model.SystemTime;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ListUtils;

import java.util.List;

public class DoorLockFingerprintEnteringActivity extends BaseActivity implements View.OnClickListener {

	private Device mDoorLock;

	private Handler mSelStatusHan = new Handler();

	/**
	 * -1 means there is no server time yet or the fetch failed; getOpenFingerprintId sends nothing
	 * while it holds.
	 */
	private long time = -1;
	
	private View mStepLayout;
	
	private ImageView mStep1;
	private ImageView mStep2;
	private ImageView mStep3;
	
	private ImageView mLine1;
	private ImageView mLine2;
	
	private View mErrorLayout;
	
	private TextView mTextError;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_door_lock_fingerprint_entering);
		onBack();
		// Registers this screen so the title close button finishes it along with the rest of the
		// group.
		onClose(this);
		setTitleText(getResources().getString(R.string.title_door_lock_fingerprint_entering));
		findViewById(R.id.retry_btn).setOnClickListener(this);
		mDoorLock = (com.valravia.intelligent.model.Device) getIntent()
				.getSerializableExtra(INFO_KEY);
		// Without a Device there is no mainframe code or device id to poll with.
		if (mDoorLock == null) {
			finish();
			return;
		}
		mStepLayout = findViewById(R.id.door_lock_fingerprint_entering_step_layout);
		mErrorLayout = findViewById(R.id.door_lock_fingerprint_entering_error_layout);
		mStep1 = (ImageView)findViewById(R.id.door_lock_fingerprint_entering_step1);
		mStep2 = (ImageView)findViewById(R.id.door_lock_fingerprint_entering_step2);
		mStep3 = (ImageView)findViewById(R.id.door_lock_fingerprint_entering_step3);
		mLine1 = (ImageView)findViewById(R.id.door_lock_fingerprint_entering_line1);
		mLine2 = (ImageView)findViewById(R.id.door_lock_fingerprint_entering_line2);
		mTextError = (TextView)findViewById(R.id.door_lock_fingerprint_entering_text_error);
		initView();
        getSystemTime();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retry_btn:
			getSystemTime();
			break;
		default:
			break;
		}
	}
	
	private void initView() {
		// Resets to the starting state and hides any error, which is how the retry path leaves the
		// error layout.
		mStepLayout.setVisibility(View.VISIBLE);
		mErrorLayout.setVisibility(View.GONE);
		mStep1.setImageResource(R.drawable.door_lock_fingerprint_entering_step_n);
		mStep2.setImageResource(R.drawable.door_lock_fingerprint_entering_step_n);
		mStep3.setImageResource(R.drawable.door_lock_fingerprint_entering_step_n);
		mLine1.setImageResource(R.drawable.door_lock_fingerprint_entering_line_n);
		mLine2.setImageResource(R.drawable.door_lock_fingerprint_entering_line_n);
	}
	
	private void setView(OpenFingerprintId openFingerprintId) {
		initView();
		List<Integer> idList = openFingerprintId.getFingerprintId();
		if (!ListUtils.isEmpty(idList)) {
			for (int i = 0; i < idList.size(); i++) {
				if (i == 0) {
					mStep1.setImageResource(R.drawable.door_lock_fingerprint_entering_step_s);
					mLine1.setImageResource(R.drawable.door_lock_fingerprint_entering_line_s);
				}
				if (i == 1) {
					mStep2.setImageResource(R.drawable.door_lock_fingerprint_entering_step_s);
					mLine2.setImageResource(R.drawable.door_lock_fingerprint_entering_line_s);
				}
				if (i == 2) {
					mStep3.setImageResource(R.drawable.door_lock_fingerprint_entering_step_s);
					Intent intent = new Intent();
					intent.setClass(mContext, DoorLockFingerprintSettingActivity.class);
					intent.putExtra(BaseActivity.INFO_KEY, openFingerprintId);
					showActivity(intent);
					// Polling stops before finishing. The refreshSelStatusRun call that follows in
					// the success callback sees isFinishing and queues nothing.
					mSelStatusHan.removeCallbacks(selStatusRun);
					finish();
				}
			}
		}
	}
	
	private void setErrorView(String err) {
		mStepLayout.setVisibility(View.GONE);
		mErrorLayout.setVisibility(View.VISIBLE);
		mTextError.setText(err);
	}

    private void getSystemTime() {
        // 66: server system time
        ServerAsyncTaskManager.getInstance().executeTask(
				66, mContext,
                new ServerAsyncTaskManager.AsyncTaskListener() {
        			@Override
        			public void onSuccessListener(BaseModel result) {
        				SystemTime systemTime = (SystemTime) result;
        				// The server's time, not the phone's, marks the start point for which
        				// fingerprint ids count as new.
        				time = systemTime.getTime();
    					initView();
    					// Queues the first poll 2000 ms from now.
    					refreshSelStatusRun();
        			}

        			@Override
        			public void onFailListener(BaseModel result) {
        				// Resetting time keeps any poll still queued from sending a request; the
        				// user can start again with the retry button.
        				time = -1;
        				mSelStatusHan.removeCallbacks(selStatusRun);
        				if (result != null) {
        					AndroidUtil.showErrorToast(mContext, result.getCode());
        				}
        			}
                });
    }
    
	private void getOpenFingerprintId(){
		if (time == -1) {
			return;
		}
		// 62: fingerprint ids entered since the given time
		ServerAsyncTaskManager.getInstance().executeTask(
				62, mContext,
				new ServerAsyncTaskManager.AsyncTaskListener() {

					@Override
					public void onSuccessListener(BaseModel result) {
						OpenFingerprintId  data = (OpenFingerprintId)result;
						setView(data);
						refreshSelStatusRun();
					}

					@Override
					public void onFailListener(BaseModel result) {
						// A server error stops polling and swaps in the error layout, with text
						// from the string resource named server_error_ plus the code.
						mSelStatusHan.removeCallbacks(selStatusRun);
						if (result != null) {
							String err = getString(AndroidUtil.getStringId(mContext, "server_error_" + result.getCode()));
							setErrorView(err);
						} else {
							// Without a result object, such as on a network error, the poll is queued again.
							refreshSelStatusRun();
						}
					}
				}, mDoorLock.getMainframeCode(),
				mDoorLock.getDeviceId(), time);
	}

	Runnable selStatusRun = new Runnable() {
		@Override
		public void run() {
			getOpenFingerprintId();
		}
	};
	
	/**
	 * 刷新当前轮训计时
	 */
	public void refreshSelStatusRun() {
		mSelStatusHan.removeCallbacks(selStatusRun);
		// Once the screen is finishing, nothing more is queued for it.
		if (isFinishing()) {
			return;
		}
		mSelStatusHan.postDelayed(selStatusRun, 2000);
	}
	
	@Override
	protected void onDestroy() {
		// Drops any pending poll so none fires after the screen is destroyed.
		mSelStatusHan.removeCallbacks(selStatusRun);
		super.onDestroy();
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from a started screen closes this one and reports RESULT_OK, without data,
        // to its caller.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
			finish();
        } 
    }
	
}
