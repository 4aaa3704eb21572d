/*
 * First registration step: collects a nickname and an optional avatar into a User, then moves on
 * to step 2. The User comes back from step 2 in the "info" extra, so earlier input is prefilled;
 * otherwise a new one is created. Tapping the avatar opens ChooseImageDialog. Picked or captured
 * images come back through onActivityResult, go through cropping, and the cropped bitmap is stored
 * on the User as a string. Next validates the nickname and passes the User forward, while back
 * jumps to SplashActivity.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.dialog.ChooseImageDialog;
import com.valravia.intelligent.model.User;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.Constant;

import java.io.File;

/**
 * 注册：Step 1<br>
 * 输入用户昵称、选择头像
 *
 */
public class RegisterStep1Activity extends BaseActivity implements View.OnClickListener {
	private EditText mNickName;
	private ImageView mRegisterHead = null;
	private Button mNext;
	
	private ChooseImageDialog mDialog;
	
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_step1);
		setTitleBackground(R.color.white);
		setTitleText(R.string.title_register);
		onBack(this);
		
		setNeedSecurity(false);
		
		// Present when step 2 sends the user back; it carries the nickname and head picture
		// entered before.
		if (getIntent().getSerializableExtra("info") != null) {
			user = (User) getIntent().getSerializableExtra("info");
		}
		
		mNickName = (EditText) findViewById(R.id.nick_name);
		mNext = (Button) findViewById(R.id.next_step);
		mRegisterHead = (ImageView) findViewById(R.id.register_head);
		
		mNext.setOnClickListener(this);
		mRegisterHead.setOnClickListener(this);
		
		if (user != null) {
			mNickName.setText(user.getNickname());
			// The head picture is held as a string, so it is turned back into a bitmap and rounded
			// for display.
			if (!TextUtils.isEmpty(user.getHeadpic())) {
				mRegisterHead.setImageBitmap(AndroidUtil.toRoundCorner(
						AndroidUtil.convertStringToBitmap(user.getHeadpic()), this));
			}
		} else {
			user = new User();
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.next_step:
				// The nickname is copied into user only inside checkInput, so the User sent to
				// step 2 always has the trimmed, validated nickname.
				if (checkInput()) {
					Intent it = new Intent();
					it.setClass(mContext, RegisterStep2Activity.class);
					it.putExtra("info", user);
					showActivity(it);
					// Each step finishes itself, so moving between steps relies on the explicit
					// intents here rather than on the back stack.
					finish();
				}
				break;
			case R.id.register_head:
				// Created on the first tap and reused afterwards.
				if (mDialog == null) {
					mDialog = new ChooseImageDialog(mContext);
				}
				mDialog.show();
				break;
			// Back goes to SplashActivity, not to an earlier step, and the User collected so far
			// is not passed along.
			case R.id.title_left_btn:
				Intent it = new Intent();
				it.setClass(mContext, SplashActivity.class);
				showActivity(it);
				finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Runs the empty check first and the format check second, showing only one toast. The trimmed
	 * nickname is stored only when both pass.
	 */
	private boolean checkInput() {
		boolean bRet = true;
		if (AndroidUtil.editIsEmpty(mNickName)) {
			AndroidUtil.showToast(mContext, R.string.register_empty_error_nickname);
			bRet = false;
		} else if (!AndroidUtil.checkEditTextInput(mNickName)) {
			AndroidUtil.showToast(mContext, R.string.register_error_nickname);
			bRet = false;
		} else {
			if (user != null) {
				user.setNickname(mNickName.getText().toString().trim());
			}
		}
		
		return bRet;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for all three request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// picture picked from local storage
			case 4369:
				// The picked image's URI is sent to cropping, and the cropped result arrives later
				// under the crop request code.
				if (data != null) {
					Uri uri = data.getData();
					AndroidUtil.startCameraCrop(this, uri);
				}
				break;
			// picture taken with the camera
			case 4370:
				// The camera result is read from a fixed file path built from Constant, not from
				// data, which is not checked in this case.
				Uri fileURI = Uri.fromFile(new File(Constant
						.getPath(Constant.Path.DEFAULT_PHOTO_IMAGE)
						+ "/"
						+ Constant.MYAPP_TACK_PICTURE));
				AndroidUtil.startCameraCrop(this, fileURI);
				break;
			// cropped picture
			case 4371:
				// The cropped bitmap is read from the "data" extra; if there is no intent or no
				// extras, the avatar stays unchanged.
				if (null != data) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						setIconSuccess((Bitmap) extras.getParcelable("data"));
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The view shows a rounded copy, while the string stored on the user is made from the
	 * original, unrounded bitmap.
	 */
	private void setIconSuccess(Bitmap bitmap) {
		mRegisterHead.setImageBitmap(AndroidUtil.toRoundCorner(bitmap, this));
		if (user != null) {
			user.setHeadpic(AndroidUtil.convertBitmapToString(bitmap));
		}
	}
	
	
}
