/*
 * Third registration step: picks the birthday with a DatePickerScrollView and stores it on the
 * User as a "yyyy-MM-dd" string. The picker starts from the stored birthday or from today, and in
 * the today case the birthday is also set to today so moving on without scrolling still carries a
 * value. onChanged keeps dates from going past the moment onCreate ran by snapping back to it.
 * Next goes to step 4 and back to step 2, and both carry the User.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.User;
import com.valravia.intelligent.utils.DateFormatUtil;
import com.valravia.intelligent.widget.DatePickerScrollView;

import java.util.Calendar;
import java.util.Date;

/**
 * 注册：Step 3<br>
 * 选择生日<br>
 * @see DatePickerScrollView
 */
public class RegisterStep3Activity extends BaseActivity implements View.OnClickListener, DatePickerScrollView.OnDateChangeListener {
	private DatePickerScrollView mBirthdayDatePicker;
	
	private Button mNext;
	
	/**
	 * Captured once in onCreate; it is the upper limit for the birthday and the fallback value.
	 */
	private Calendar today;
	
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_step3);
		setTitleBackground(R.color.white);
		setTitleText(R.string.title_register);
		onBack(this);
		
		setNeedSecurity(false);
		
		if (getIntent().getSerializableExtra("info") != null) {
			user = (User) getIntent().getSerializableExtra("info");
		}
		today = Calendar.getInstance();
		
		mNext = (Button) findViewById(R.id.next_step);
		mNext.setOnClickListener(this);
		
		mBirthdayDatePicker = (DatePickerScrollView) findViewById(R.id.birthday_date_picker);
		mBirthdayDatePicker.setOnDateChangeListener(this);
		
		if (user != null) {
			if (!TextUtils.isEmpty(user.getBirthday())) {
				// Parsed with the same "yyyy-MM-dd" pattern used whenever the birthday is written.
				Date date = DateFormatUtil.strDateFormat(user.getBirthday(), "yyyy-MM-dd");
				long lastYear = date.getTime();
				Calendar time = Calendar.getInstance();
				time.setTimeInMillis(lastYear);
				mBirthdayDatePicker.setTime(time);
			} else {
				mBirthdayDatePicker.setTime(today);
				user.setBirthday(DateFormatUtil.long2DateString(today.getTimeInMillis(), "yyyy-MM-dd"));
			}
		} else {
			// On this path the picker time is never set; only the stored birthday defaults to the
			// current date.
			user = new User();
			user.setBirthday(DateFormatUtil.long2DateString(Calendar.getInstance().getTimeInMillis(), "yyyy-MM-dd"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.next_step:
				Intent it = new Intent();
				it.setClass(mContext, RegisterStep4Activity.class);
				it.putExtra("info", user);
				showActivity(it);
				finish();
				break;
			case R.id.title_left_btn:
				// Reuses the it declared in the next_step case, since switch cases share one
				// scope.
				it = new Intent();
				it.setClass(mContext, RegisterStep2Activity.class);
				it.putExtra("info", user);
				showActivity(it);
				finish();
				break;
			default:
				break;
		}
	}


	/**
	 * Compares exact milliseconds against the time captured in onCreate. A pick one day later than
	 * that moment is larger, so the picker resets to today and the birthday becomes today's date.
	 * An earlier time on the same day passes through unchanged.
	 */
	@Override
	public void onChanged(DatePickerScrollView view, Calendar time) {
		long time1 = time.getTimeInMillis();
		if ( time1 > today.getTimeInMillis()) {
			mBirthdayDatePicker.setTime(today);
			mBirthdayDatePicker.chooseDefult();
			if (user != null) {
				user.setBirthday(DateFormatUtil.long2DateString(today.getTimeInMillis(), "yyyy-MM-dd"));
			}
		} else {
			if (user != null) {
				user.setBirthday(DateFormatUtil.long2DateString(time.getTimeInMillis(), "yyyy-MM-dd"));
			}
		}
	}
}
