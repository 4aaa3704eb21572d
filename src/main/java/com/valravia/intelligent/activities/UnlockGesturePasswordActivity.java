/*
 * Keeps the app behind the gesture password stored by SharedPrefManager. The lock view gets the
 * stored key, and each finished gesture is compared with it. A match sets RESULT_OK and closes the
 * screen; a mismatch shows the wrong-password text and waits for another try.
 */
package com.valravia.intelligent.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.manager.SharedPrefManager;
import com.valravia.intelligent.widget.gesturepwd.GestureLockView;
import com.valravia.intelligent.widget.gesturepwd.OnGestureFinishListener;

/**
 * 手势锁屏页面
 */
public class UnlockGesturePasswordActivity extends Activity implements OnGestureFinishListener {

	private GestureLockView mLockView;
	private TextView mGestureTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unlock_gesture_pwd);

		mLockView = (GestureLockView) findViewById(R.id.gesture_lock_view);
		mGestureTv = (TextView) findViewById(R.id.gesture_tv);

		mLockView.setOnGestureFinishListener(this);
		mLockView.setKey(SharedPrefManager.getGesture(this));

		mGestureTv.setText(R.string.set_gesture_password_unlock);
	}

	@Override
	public void OnGestureFinish(String key) {
		// Reads the stored gesture again on every attempt instead of keeping a copy.
		if (!key.equals(SharedPrefManager.getGesture(this))) {
			// 绘制失败
			mGestureTv.setText(R.string.set_gesture_password_wrong);
			return;
		}
		
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 按下返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 隐藏到后台
			moveTaskToBack(false);
			// Consuming the back key and moving the task to the background means this screen
			// cannot be closed without a correct gesture.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
