/*
 * Lets the user choose between two sex options by tapping images and save the choice. mSex holds
 * the pending value and starts as the stored sex. Each image tap swaps which image shows the
 * selected drawable and updates mSex, and confirm sends the user with mSex through task 23.
 * Success stores the user via SharedUserManager and closes with RESULT_OK; failure only shows a
 * toast.
 */
package com.valravia.intelligent.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.User;
import com.valravia.intelligent.utils.AndroidUtil;

/**
 * 修改用户性别
 */
public class UserChangeSexActivity extends BaseActivity implements View.OnClickListener {

    private Button mConfirmBtn;
    private ImageView mFemale;
    private ImageView mMale;

    /**
     * Pending sex value sent on confirm; if neither image is tapped, it is the stored value, sent
     * unchanged.
     */
    private int mSex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_change_sex);
        setTitleBackground(R.color.white);
        setTitleText(R.string.title_user_change_sex);
        onBack();

        mFemale = (ImageView) findViewById(R.id.female);
        mMale = (ImageView) findViewById(R.id.male);
        mFemale.setOnClickListener(this);
        mMale.setOnClickListener(this);

        mConfirmBtn = (Button) findViewById(R.id.confirm_btn);
        mConfirmBtn.setOnClickListener(this);

        mSex = SharedUserManager.getUser().getSex();
        // Only USER_SEX_MALE highlights the male image; any other stored value highlights female,
        // matching how UserSettingActivity labels it.
        if (mSex == User.USER_SEX_MALE) {
            mFemale.setImageResource(R.drawable.signin_female);
            mMale.setImageResource(R.drawable.signin_male_sel);
        } else {
            mFemale.setImageResource(R.drawable.signin_female_sel);
            mMale.setImageResource(R.drawable.signin_male);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tap sets both images, so exactly one shows its selected drawable, whichever one
            // was chosen before.
            case R.id.female:
                mFemale.setImageResource(R.drawable.signin_female_sel);
                mMale.setImageResource(R.drawable.signin_male);
                mSex = User.USER_SEX_FEMALE;
                break;
            case R.id.male:
                mFemale.setImageResource(R.drawable.signin_female);
                mMale.setImageResource(R.drawable.signin_male_sel);
                mSex = User.USER_SEX_MALE;
                break;
            // Confirm does not check for a change; the request is sent even when mSex equals the
            // stored value.
            case R.id.confirm_btn:
                final User u = SharedUserManager.getUser();
                u.setSex(mSex);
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

}
