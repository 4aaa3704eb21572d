/*
 * Lets the user pick a birthday on a scrolling date picker and save it to the server. onCreate
 * opens the picker on the stored birthday. onChanged keeps mBirthday in step with the picker as a
 * yyyy-MM-dd string and holds the picker to no later than the day the screen opened. The confirm
 * click sends the user with that birthday through task 23. Only a success response writes the user
 * back through SharedUserManager and closes with RESULT_OK; a failure shows a toast and leaves the
 * screen open.
 */
package com.valravia.intelligent.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.User;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.DateFormatUtil;
import com.valravia.intelligent.widget.DatePickerScrollView;

import java.util.Calendar;

/**
 * 修改用户生日
 */
public class UserChangeBirthdayActivity extends BaseActivity implements View.OnClickListener,
        DatePickerScrollView.OnDateChangeListener {

    private Button mConfirmBtn;
    private DatePickerScrollView mBirthdayDatePicker;

    /**
     * Birthday string sent on confirm, in yyyy-MM-dd form; it starts as the stored value and is
     * replaced each time onChanged runs.
     */
    private String mBirthday;
    /**
     * Captured once in onCreate and used by onChanged as the upper limit, so it does not move
     * forward while the screen stays open.
     */
    private Calendar today;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_change_birthday);
        setTitleBackground(R.color.white);
        setTitleText(R.string.title_user_change_birthday);
        onBack();

        mConfirmBtn = (Button) findViewById(R.id.confirm_btn);
        mConfirmBtn.setOnClickListener(this);

        mBirthday = SharedUserManager.getUser().getBirthday();
        mBirthdayDatePicker = (DatePickerScrollView) findViewById(R.id.birthday_date_picker);
        mBirthdayDatePicker.setOnDateChangeListener(this);

        today = Calendar.getInstance();

        // A stored birthday such as 1990-05-12 is parsed with the same yyyy-MM-dd pattern that
        // onChanged writes, so the picker opens on that day; with no stored birthday it opens on
        // the current date.
        if (!TextUtils.isEmpty(mBirthday)) {
            long mBirthdayTimeMillisecond = DateFormatUtil.strDateFormat(mBirthday, "yyyy-MM-dd").getTime();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mBirthdayTimeMillisecond);
            mBirthdayDatePicker.setTime(calendar);
        } else {
            Calendar calendar = Calendar.getInstance();
            mBirthdayDatePicker.setTime(calendar);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                final User u = SharedUserManager.getUser();
                u.setBirthday(mBirthday);
                ServerAsyncTaskManager.AsyncTaskListener listener = new ServerAsyncTaskManager.AsyncTaskListener() {

                    @Override
                    public void onSuccessListener(BaseModel model) {
                        SharedUserManager.setUser(u);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailListener(BaseModel model) {
                        AndroidUtil.showToast(mContext, R.string.user_setting_failed);
                    }
                };
                // 23: update user settings
                ServerAsyncTaskManager.getInstance().executeTask(23,
                        mContext, listener, u);
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        System.out.println("---activity---onAttachedToWindow-----");
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("---activity---onResume-----");
    }

    @Override
    public void onChanged(DatePickerScrollView view, Calendar date) {
        // A picked date later than the moment held in today moves the picker back to today.
        if (date.getTimeInMillis() > today.getTimeInMillis()) {
            mBirthdayDatePicker.setTime(today);
            mBirthdayDatePicker.chooseDefult();//偏移回默认日期
            mBirthday = DateFormatUtil.long2DateString(date.getTimeInMillis(), "yyyy-MM-dd");
        } else {
            // For example, a picker date of 3 March 2001 becomes "2001-03-03".
            mBirthday = DateFormatUtil.long2DateString(date.getTimeInMillis(), "yyyy-MM-dd");
        }
    }

}
