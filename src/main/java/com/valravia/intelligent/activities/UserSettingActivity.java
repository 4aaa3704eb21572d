package com.valravia.intelligent.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.User;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.Constant;

import java.io.File;

public class UserSettingActivity extends BaseActivity implements View.OnClickListener {

    private View mNicknameLayout;
    private TextView mPhone;
    private TextView mNickName;
    private TextView mSex;
    private TextView mBirthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        onBack(this);
        setTitleText(getResources().getString(R.string.title_user_setting));

        mNicknameLayout = findViewById(R.id.user_nickname_layout);
        mPhone = (TextView) findViewById(R.id.user_phone);
        mNickName = (TextView) findViewById(R.id.user_nickname);
        mNicknameLayout.setOnClickListener(this);
        mSex = (TextView) findViewById(R.id.user_sex);
        mBirthday = (TextView) findViewById(R.id.user_birthday);
        findViewById(R.id.user_sex_layout).setOnClickListener(this);
        findViewById(R.id.user_birthday_layout).setOnClickListener(this);

        setDefault();
    }

    private void setDefault() {
        mPhone.setText(SharedUserManager.getUser().getPhone());
        mNickName.setText(SharedUserManager.getUser().getNickname());
        mSex.setText(SharedUserManager.getUser().getSex() == User.USER_SEX_MALE ? R.string.register_male : R.string.register_female);
        mBirthday.setText(SharedUserManager.getUser().getBirthday());
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_left_btn:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.user_nickname_layout:
                intent.setClass(mContext, UserChangeNicknameActivity.class);
                showActivity(intent);
                break;
            case R.id.user_sex_layout:
                intent.setClass(mContext, UserChangeSexActivity.class);
                showActivity(intent);
                break;
            case R.id.user_birthday_layout:
                intent.setClass(mContext, UserChangeBirthdayActivity.class);
                showActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                setDefault();
                break;
            // image picked from gallery
            case 4369:
                if (data != null) {
                    AndroidUtil.startCameraCrop(this, data.getData());
                }
                break;
            // picture taken with camera
            case 4370:
                AndroidUtil.startCameraCrop(this, Uri.fromFile(new File(Constant.getPath(Constant.Path.DEFAULT_PHOTO_IMAGE) + "/"
                        + Constant.MYAPP_TACK_PICTURE)));
                break;
            default:
                break;
        }
    }
}
