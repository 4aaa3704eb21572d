/*
 * Lets the user attach a fingerprint, received in the launching intent, to a lock user by choosing
 * the user, an open type and one of ten finger positions, then sends the binding to the server.
 * onCreate reads the OpenFingerprintId extra and wires every tappable view to the single onClick
 * dispatcher. Picking a user goes through DoorLockFingerprintSettingChooseUserActivity, whose
 * reply arrives in onActivityResult and fills mUserInfo. Finger taps update mFinger through
 * changeFinger, and the open-type rows update mOpenTyep. The title's right button submits the
 * binding, and only a successful server reply closes the screen with RESULT_OK.
 */
package com.valravia.intelligent.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.DoorLockUsers;
import com.valravia.intelligent.model.MainframeUser;
import com.valravia.intelligent.model.OpenFingerprintId;
import com.valravia.intelligent.model.User;
import com.valravia.intelligent.utils.AndroidUtil;

public class DoorLockFingerprintSettingActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Fingerprint record from the caller's "info" extra; it supplies the mainframe code, the
	 * device id and the first fingerprint id sent when binding.
	 */
	private OpenFingerprintId mOpenFingerprintId;
	/**
	 * Open type sent with the binding; it holds 0 until one of the two open-type rows is tapped,
	 * then holds the matching DoorLockUsers constant.
	 */
	private int mOpenTyep = 0;
	/**
	 * Selected finger position from 1 to 10, as set by changeFinger; 0 means none is chosen, which
	 * blocks binding.
	 */
	private int mFinger = 0;

	//设置用户
	private View mChooseUserLayout;
	private TextView mChooseUserHintText;
	private TextView mChooseUserNickname;
	private ImageView mChooseUserTypeIcon;
	/**
	 * User returned by the chooser; null until one is chosen, and required before binding.
	 */
	private MainframeUser.MainframeUserInfo mUserInfo;
	
	//开门类型
	private View mNormalLayout;
	private View mImproperLayout;
	private CheckBox mNormalCheckBox;
	private CheckBox mImproperCheckBox;
	
	//指纹
	private ImageView mFinger1;
	private ImageView mFinger2;
	private ImageView mFinger3;
	private ImageView mFinger4;
	private ImageView mFinger5;
	private ImageView mFinger6;
	private ImageView mFinger7;
	private ImageView mFinger8;
	private ImageView mFinger9;
	private ImageView mFinger10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_door_lock_fingerprint_setting);
		
		onBack();
		setTitleText(getResources().getString(R.string.title_door_lock_fingerprint_setting));
		showTitleRightTextBtn(this);
		
		mOpenFingerprintId = (OpenFingerprintId) getIntent().getSerializableExtra("info");
		// Without the fingerprint record there is nothing to bind, so the screen closes before any
		// view is looked up.
		if (null == mOpenFingerprintId) {
			finish();
			return;
		}
		
		//选择用户
		mChooseUserLayout = findViewById(R.id.door_lock_choose_user_layout);
		mChooseUserHintText = (TextView) findViewById(R.id.door_lock_choose_user_hint_text);
		mChooseUserNickname = (TextView) findViewById(R.id.door_lock_choose_user_nickname);
		mChooseUserTypeIcon = (ImageView) findViewById(R.id.door_lock_choose_user_type_icon);
		
		//开门类型
		mNormalLayout = findViewById(R.id.normal_layout);
		mImproperLayout = findViewById(R.id.improper_layout);
		mNormalCheckBox = (CheckBox) findViewById(R.id.normal_checkbox);
		mImproperCheckBox = (CheckBox) findViewById(R.id.improper_checkbox);
		
		//指纹
		mFinger1 = (ImageView) findViewById(R.id.door_lock_finger_1);
		mFinger2 = (ImageView) findViewById(R.id.door_lock_finger_2);
		mFinger3 = (ImageView) findViewById(R.id.door_lock_finger_3);
		mFinger4 = (ImageView) findViewById(R.id.door_lock_finger_4);
		mFinger5 = (ImageView) findViewById(R.id.door_lock_finger_5);
		mFinger6 = (ImageView) findViewById(R.id.door_lock_finger_6);
		mFinger7 = (ImageView) findViewById(R.id.door_lock_finger_7);
		mFinger8 = (ImageView) findViewById(R.id.door_lock_finger_8);
		mFinger9 = (ImageView) findViewById(R.id.door_lock_finger_9);
		mFinger10 = (ImageView) findViewById(R.id.door_lock_finger_10);
		
		mChooseUserLayout.setOnClickListener(this);
		mNormalLayout.setOnClickListener(this);
		mImproperLayout.setOnClickListener(this);
		mFinger1.setOnClickListener(this);
		mFinger2.setOnClickListener(this);
		mFinger3.setOnClickListener(this);
		mFinger4.setOnClickListener(this);
		mFinger5.setOnClickListener(this);
		mFinger6.setOnClickListener(this);
		mFinger7.setOnClickListener(this);
		mFinger8.setOnClickListener(this);
		mFinger9.setOnClickListener(this);
		mFinger10.setOnClickListener(this);
		
		// Only the checkbox is preset here; mOpenTyep is not changed by it.
		mNormalCheckBox.setChecked(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Passes the mainframe code and the current user so the chooser can load that mainframe's
		// users and pre-check the one already picked.
		case R.id.door_lock_choose_user_layout: {
			Intent intent = new Intent();
			intent.setClass(mContext, DoorLockFingerprintSettingChooseUserActivity.class);
			intent.putExtra("string", mOpenFingerprintId.getMainframeCode());
			intent.putExtra("info", mUserInfo);
			showActivity(intent);
			} break;
		case R.id.normal_layout: {
			// The two rows act as a radio pair: each tap sets the type and flips both checkboxes
			// so that only the tapped row stays checked.
			mOpenTyep = DoorLockUsers.DOOR_LOCK_USER_NORMAL_OPEN;
			mNormalCheckBox.setChecked(true);
			mImproperCheckBox.setChecked(false);
			} break;
		case R.id.improper_layout: {
			mOpenTyep = DoorLockUsers.DOOR_LOCK_USER_IMPROPER_OPEN;
			mNormalCheckBox.setChecked(false);
			mImproperCheckBox.setChecked(true);
			} break;
		// All ten finger views share one handler that keys off the view id.
		case R.id.door_lock_finger_1: case R.id.door_lock_finger_2:
		case R.id.door_lock_finger_3: case R.id.door_lock_finger_4:
		case R.id.door_lock_finger_5: case R.id.door_lock_finger_6:
		case R.id.door_lock_finger_7: case R.id.door_lock_finger_8:
		case R.id.door_lock_finger_9: case R.id.door_lock_finger_10: {
			changeFinger(v.getId());
			} break;
		case R.id.title_right_btn: {
			bingdingUserFinger();
			} break;
		}
	}

	/**
	 * 绑定用户的指纹<br>
	 * 用户选中，并且至少选中一个指纹，才可以绑定指纹，否则提示。<br>
	 */
	private void bingdingUserFinger() {
		// The finger check runs before the user check, so with neither chosen only the
		// missing-finger toast appears.
		if (0 == mFinger) {
			AndroidUtil.showToast(mContext, R.string.door_lock_binding_finger_not_choose_finger);
			return;
		}
		if (null == mUserInfo) {
			AndroidUtil.showToast(mContext, R.string.door_lock_binding_finger_not_choose_user);
			return;
		}
		
		// Only the first entry of the fingerprint id list is sent; the arguments after the
		// listener are the mainframe code, the device id, that fingerprint id, the chosen user's
		// phone, the open type and the finger number.
		ServerAsyncTaskManager.getInstance().executeTask(63/*绑定用户指纹*/, mContext,
				new ServerAsyncTaskManager.AsyncTaskListener() {
					@Override
					public void onSuccessListener(BaseModel model) {
						// RESULT_OK tells the caller that a binding was made.
						setResult(Activity.RESULT_OK);
						finish();
					}

					@Override
					public void onFailListener(BaseModel model) {
						// A null model produces no message here, so the screen just stays open.
						if (null != model) {
							AndroidUtil.showErrorToast(mContext, model.getCode());
						}
					}
				}, mOpenFingerprintId.getMainframeCode(), mOpenFingerprintId.getDeviceId(),
					mOpenFingerprintId.getFingerprintId().get(0), 
					mUserInfo.getPhone(), mOpenTyep, mFinger);
	}
	
	/**
	 * 改变选中的指纹
	 * @param id
	 */
	private void changeFinger(int id) {
		//初始状态为默认状态
		mFinger1.setImageResource(R.drawable.door_lock_finger_1);
		mFinger2.setImageResource(R.drawable.door_lock_finger_2);
		mFinger3.setImageResource(R.drawable.door_lock_finger_3);
		mFinger4.setImageResource(R.drawable.door_lock_finger_4);
		mFinger5.setImageResource(R.drawable.door_lock_finger_5);
		mFinger6.setImageResource(R.drawable.door_lock_finger_6);
		mFinger7.setImageResource(R.drawable.door_lock_finger_7);
		mFinger8.setImageResource(R.drawable.door_lock_finger_8);
		mFinger9.setImageResource(R.drawable.door_lock_finger_9);
		mFinger10.setImageResource(R.drawable.door_lock_finger_10);
		
		// All ten images are reset first, so the switch leaves a single highlighted finger; for
		// example, tapping door_lock_finger_7 shows its _sel image and sets mFinger to 7.
		switch (id) {
		case R.id.door_lock_finger_1: {
			mFinger1.setImageResource(R.drawable.door_lock_finger_1_sel);
			mFinger = 1;
			} break;
		case R.id.door_lock_finger_2: {
			mFinger2.setImageResource(R.drawable.door_lock_finger_2_sel);
			mFinger = 2;
			} break;
		case R.id.door_lock_finger_3: {
			mFinger3.setImageResource(R.drawable.door_lock_finger_3_sel);
			mFinger = 3;
			} break;
		case R.id.door_lock_finger_4: {
			mFinger4.setImageResource(R.drawable.door_lock_finger_4_sel);
			mFinger = 4;
			} break;
		case R.id.door_lock_finger_5: {
			mFinger5.setImageResource(R.drawable.door_lock_finger_5_sel);
			mFinger = 5;
			} break;
		case R.id.door_lock_finger_6: {
			mFinger6.setImageResource(R.drawable.door_lock_finger_6_sel);
			mFinger = 6;
			} break;
		case R.id.door_lock_finger_7: {
			mFinger7.setImageResource(R.drawable.door_lock_finger_7_sel);
			mFinger = 7;
			} break;
		case R.id.door_lock_finger_8: {
			mFinger8.setImageResource(R.drawable.door_lock_finger_8_sel);
			mFinger = 8;
			} break;
		case R.id.door_lock_finger_9: {
			mFinger9.setImageResource(R.drawable.door_lock_finger_9_sel);
			mFinger = 9;
			} break;
		case R.id.door_lock_finger_10: {
			mFinger10.setImageResource(R.drawable.door_lock_finger_10_sel);
			mFinger = 10;
			} break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// requestCode is not checked, so any RESULT_OK reply is read as the chooser's answer.
		if (resultCode == Activity.RESULT_OK) {
			// mUserInfo is replaced even when the reply carries no "info" extra, which leaves it
			// null and makes binding ask for a user again; the views below are only updated for a
			// non-null user.
			mUserInfo = (MainframeUser.MainframeUserInfo) data.getSerializableExtra("info");
			if (null != mUserInfo) {
				mChooseUserHintText.setVisibility(View.GONE);
				mChooseUserTypeIcon.setVisibility(View.VISIBLE);
				mChooseUserNickname.setVisibility(View.VISIBLE);
				// Family, nanny and admin users have their own icons; every other type falls back
				// to the guest icon.
				if (mUserInfo.getUserType() == User.UserType.FAMILY) {
					mChooseUserTypeIcon.setImageResource(R.drawable.mainframe_user_type_family);
				} else if (mUserInfo.getUserType() == User.UserType.NANNY) {
					mChooseUserTypeIcon.setImageResource(R.drawable.mainframe_user_type_nanny);
				} else if (mUserInfo.getUserType() == User.UserType.ADMIN) {
					mChooseUserTypeIcon.setImageResource(R.drawable.mainframe_user_type_admin);
				} else {
					mChooseUserTypeIcon.setImageResource(R.drawable.mainframe_user_type_guest);
				}
				mChooseUserNickname.setText(mUserInfo.getNickname());
			}
		}
	}

}
