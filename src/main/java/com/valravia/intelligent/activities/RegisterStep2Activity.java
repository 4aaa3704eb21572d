/*
 * Second registration step: chooses the user's sex. The User comes from the "info" extra or is
 * created with female as the default. Two images show the current choice, and each tap updates
 * both images and the User. Next passes the User to step 3, and back returns it to step 1 so
 * earlier input is kept.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.User;

/**
 * 注册：Step 2<br>
 * 选择性别
 */
public class RegisterStep2Activity extends BaseActivity implements View.OnClickListener {
	private ImageView mFemale;
	private ImageView mMale;
	private Button mNext;
	
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_step2);
		setTitleBackground(R.color.white);
		setTitleText(R.string.title_register);
		onBack(this);
		
		setNeedSecurity(false);
		
		if (getIntent().getSerializableExtra("info") != null) {
			user = (User) getIntent().getSerializableExtra("info");
		}
		
		mFemale = (ImageView) findViewById(R.id.female);
		mMale = (ImageView) findViewById(R.id.male);
		mFemale.setOnClickListener(this);
		mMale.setOnClickListener(this);
		
		mNext = (Button) findViewById(R.id.next_step);
		mNext.setOnClickListener(this);
		
		// Any value other than male shows female as selected.
		if (user != null) {
			if (user.getSex() == User.USER_SEX_MALE) {
				mFemale.setImageResource(R.drawable.signin_female);
				mMale.setImageResource(R.drawable.signin_male_sel);
			} else {
				mFemale.setImageResource(R.drawable.signin_female_sel);
				mMale.setImageResource(R.drawable.signin_male);
			}
		} else {
			// A new user defaults to female, but the images keep their layout defaults until one
			// is tapped.
			user = new User();
			user.setSex(User.USER_SEX_FEMALE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.female:
				mFemale.setImageResource(R.drawable.signin_female_sel);
				mMale.setImageResource(R.drawable.signin_male);
				if (user != null) {
					user.setSex(User.USER_SEX_FEMALE);
				}
				break;
			case R.id.male:
				mFemale.setImageResource(R.drawable.signin_female);
				mMale.setImageResource(R.drawable.signin_male_sel);
				if (user != null) {
					user.setSex(User.USER_SEX_MALE);
				}
				break;
			case R.id.next_step:
				Intent it = new Intent();
				it.setClass(mContext, RegisterStep3Activity.class);
				it.putExtra("info", user);
				showActivity(it);
				finish();
				break;
			case R.id.title_left_btn:
				// it was declared in the next_step case and stays in scope for the whole switch,
				// so here it is only reassigned.
				it = new Intent();
				it.setClass(mContext, RegisterStep1Activity.class);
				// Sending the user back lets step 1 prefill the nickname and head picture.
				it.putExtra("info", user);
				showActivity(it);
				finish();
				break;
			default:
				break;
		}
	}
}
