/*
 * Shows the signed-in user's phone, nickname, sex, birthday and head picture from
 * SharedUserManager and sends each row to its editor. The nickname, sex and birthday rows open
 * their own screens, and the head row opens ChooseImageDialog. Picture results with codes 4369 to
 * 4371 arrive in onActivityResult as a chain: a gallery pick or camera shot goes to a crop step,
 * and the crop result is encoded to a string and uploaded through task 23 by setHeadpic.
 * setDefault reads every field fresh, so calling it after a result shows the saved values.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.dialog.ChooseImageDialog;
import com.valravia.intelligent.model.BaseModel;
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
    private ImageView mHead;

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
        mHead = (ImageView) findViewById(R.id.user_head);
        findViewById(R.id.user_head_layout).setOnClickListener(this);

        setDefault();
    }

    /**
     * Can be called again after any edit because it reads every value anew. Any sex other than
     * USER_SEX_MALE is shown as female, and with no stored head picture the image view keeps what
     * it already shows.
     */
    private void setDefault() {
        mPhone.setText(SharedUserManager.getUser().getPhone());
        mNickName.setText(SharedUserManager.getUser().getNickname());
        mSex.setText(SharedUserManager.getUser().getSex() == User.USER_SEX_MALE ? R.string.register_male : R.string.register_female);
        mBirthday.setText(SharedUserManager.getUser().getBirthday());
        // The head picture is kept as a string and turned back into a bitmap for display.
        if (!TextUtils.isEmpty(SharedUserManager.getUser().getHeadpic())) {
            mHead.setImageBitmap(AndroidUtil.toRoundCorner(
                    AndroidUtil.convertStringToBitmap(SharedUserManager.getUser().getHeadpic()), this));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Returns RESULT_OK so the calling screen can treat the profile as possibly changed.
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
            case R.id.user_head_layout:
                // Unlike the other rows, this opens a dialog on the current screen instead of
                // another activity.
                new ChooseImageDialog(mContext).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code, including a cancelled
        // crop.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request code 0 only redraws the fields through setDefault.
            case 0:
                setDefault();
                break;
            // image picked from gallery
            case 4369:
                if (data != null) {
                    // The picked image's URI goes straight to the crop step; the head picture is
                    // set only once the crop returns.
                    AndroidUtil.startCameraCrop(this, data.getData());
                }
                break;
            // picture taken with camera
            case 4370:
                // No intent data is needed here, because the photo is read from the fixed file
                // MYAPP_TACK_PICTURE in the DEFAULT_PHOTO_IMAGE folder.
                AndroidUtil.startCameraCrop(this, Uri.fromFile(new File(Constant.getPath(Constant.Path.DEFAULT_PHOTO_IMAGE) + "/"
                        + Constant.MYAPP_TACK_PICTURE)));
                break;
            // cropped picture: saved as the user's head picture
            case 4371:
                if (data != null && data.getExtras() != null) {
                    // The cropped bitmap arrives as the "data" parcelable extra.
                    setHeadpic((Bitmap) data.getExtras().getParcelable("data"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Encodes the bitmap to a string on the user, then uploads it. On success the user is stored
     * and the views are redrawn. On failure the previous string is put back on the user object and
     * a toast is shown. The screen stays open in both cases.
     */
    private void setHeadpic(Bitmap bitmap) {
        final User u = SharedUserManager.getUser();
        final String old = u.getHeadpic();
        u.setHeadpic(AndroidUtil.convertBitmapToString(bitmap));
        // 23: update user settings
        ServerAsyncTaskManager.getInstance().executeTask(23, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {

            @Override
            public void onSuccessListener(BaseModel model) {
                SharedUserManager.setUser(u);
                setDefault();
            }

            @Override
            public void onFailListener(BaseModel model) {
                AndroidUtil.showToast(mContext, R.string.user_setting_failed);
                u.setHeadpic(old);
            }
        }, u);
    }
}
