/*
 * Privacy settings screen that turns a gesture password on or off and changes it. Whether a
 * gesture is set is read from SharedPrefManager. initGestureLaytou applies that state to the
 * label, the colours, the arrow icon and the change row's clickability. Taps open
 * SetGesturePasswordActivity with an "action" code, and on return the layout is rebuilt from the
 * preference.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.manager.SharedPrefManager;

/**
 * 隐私设置
 *
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout mSetGesture;
	private LinearLayout mChangeGesture;
	private TextView mSetGestureTv;
	private TextView mPrivacySettingChange;
	private ImageView mPrivacySettingChangeIV;
	/**
	 * Cached from preferences by initGestureLaytou; it decides whether the set row adds or deletes
	 * the gesture.
	 */
	private boolean mGestureOpen;
	
	/**
	 * Codes sent to SetGesturePasswordActivity as the int extra "action".
	 */
	public static final int ADD_GESTURE = 1;  //1, 新增手势
	public static final int CHANG_GESTURE = 2; //2, 修改手势
	public static final int DELETE_GESTURE = 3; //3, 删除  
	public static final int UNLOCK_GESTURE = 4; //4, 解锁

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		setTitleText(R.string.title_privacy_setting);
		onBack();
		
		mSetGesture = (LinearLayout) findViewById(R.id.set_gesture);
		mChangeGesture = (LinearLayout) findViewById(R.id.change_gesture);
		mPrivacySettingChange = (TextView) findViewById(R.id.privacy_setting_change);
		mSetGestureTv = (TextView) findViewById(R.id.set_gesture_tv);
		mPrivacySettingChangeIV = (ImageView) findViewById(R.id.privacy_setting_change_iv);
		
		mSetGesture.setOnClickListener(this);
		initGestureLaytou();
	}
	
	/**
	 * Called from onCreate and again after returning from the gesture screen. When the gesture is
	 * off, the change row loses its listener and is greyed out, so tapping it does nothing.
	 */
	private void initGestureLaytou() {
		mGestureOpen = SharedPrefManager.getGestureOpen(mContext);
		if (mGestureOpen) {
			mSetGestureTv.setText(R.string.privacy_setting_cancel);
			mPrivacySettingChange.setTextColor(getResources().getColor(R.color.color_2e3135));
			mPrivacySettingChangeIV.setVisibility(View.VISIBLE);
			mChangeGesture.setOnClickListener(this);
		} else {
			mSetGestureTv.setText(R.string.privacy_setting_create);
			mPrivacySettingChange.setTextColor(getResources().getColor(R.color.color_cbcbcb));
			mPrivacySettingChangeIV.setVisibility(View.GONE);
			mChangeGesture.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		it.setClass(mContext, SetGesturePasswordActivity.class);
		switch (v.getId()) {
			case R.id.set_gesture:
				// The same row toggles the setting: while a gesture exists it asks for deletion,
				// otherwise for creation.
				if(mGestureOpen) {
					it.putExtra("action", DELETE_GESTURE);
				} else {
					it.putExtra("action", ADD_GESTURE);
				}
				break;
			case R.id.change_gesture:
				it.putExtra("action", CHANG_GESTURE);
				break;
			default:
				break;
		}
		showActivity(it);
	}
	


	/**
	 * Re-reads the preference whatever the request or result code, so the screen matches any
	 * change made on the gesture screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		initGestureLaytou();
	}
}
