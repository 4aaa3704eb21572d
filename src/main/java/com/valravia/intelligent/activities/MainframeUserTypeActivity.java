/*
 * Lets the user pick one of four user types and returns the choice to the calling screen. The
 * starting type comes from the "type" extra, and the "action" extra turns on change mode. A click
 * on a row stores that row's type in mUserType and calls setValue, which redraws the checkboxes
 * and, in change mode, hides rows. The title's right button ends the screen with RESULT_OK and the
 * chosen type.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.User.UserType;

public class MainframeUserTypeActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * One clickable row per user type; the checkbox shown for each row is held in the matching
     * ...CB field.
     */
    private View mFamily, mNanny, mGuest, mPublic;
    private CheckBox mFamilyCB, mNannyCB, mGuestCB, mPublicCB;
    /**
     * Currently selected type, one of the UserType constants; sent back as the "type" extra on
     * confirm.
     */
    private int mUserType;
    private boolean isChange;// 是否为修改用户类型，如果是的话，不能修改为公共用户

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainframe_user_type);
        onBack();
        onClose(this);
        setTitleText(getResources().getString(R.string.title_user_type));
        showTitleRightTextBtn(this);

        mFamily = findViewById(R.id.user_type_family);
        mNanny = findViewById(R.id.user_type_nanny);
        mGuest = findViewById(R.id.user_type_guest);
        mPublic = findViewById(R.id.user_type_public);

        mFamilyCB = (CheckBox) findViewById(R.id.user_type_family_cb);
        mNannyCB = (CheckBox) findViewById(R.id.user_type_nanny_cb);
        mGuestCB = (CheckBox) findViewById(R.id.user_type_guest_cb);
        mPublicCB = (CheckBox) findViewById(R.id.user_type_public_cb);

        mFamily.setOnClickListener(this);
        mNanny.setOnClickListener(this);
        mGuest.setOnClickListener(this);
        mPublic.setOnClickListener(this);

        // With no "type" extra the screen starts on FAMILY, and with no "action" extra it is not
        // in change mode.
        mUserType = getIntent().getIntExtra("type", UserType.FAMILY);
        isChange = getIntent().getBooleanExtra("action", false);

        setValue();
    }

    /**
     * Clears all four boxes first, then checks the one matching mUserType, so at most one box is
     * ever checked. A value that matches no constant leaves all four unchecked.
     */
    private void setValue() {
        mFamilyCB.setChecked(false);
        mNannyCB.setChecked(false);
        mGuestCB.setChecked(false);
        mPublicCB.setChecked(false);

        if (mUserType == UserType.FAMILY) {
            mFamilyCB.setChecked(true);
        } else if (mUserType == UserType.NANNY) {
            mNannyCB.setChecked(true);
        } else if (mUserType == UserType.GUEST) {
            mGuestCB.setChecked(true);
        } else if (mUserType == UserType.PUBLIC) {
            mPublicCB.setChecked(true);
        }

        // In change mode a public user sees only the public row, and any other user cannot pick
        // public. Rows are only hidden here, never shown again. Clicks can reach only visible
        // rows, so later calls hide the same set.
        if (isChange) {
            if (mUserType == UserType.PUBLIC) {
                mFamily.setVisibility(View.GONE);
                mNanny.setVisibility(View.GONE);
                mGuest.setVisibility(View.GONE);
            } else {
                mPublic.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm: returns the selected type with RESULT_OK and closes.
            case R.id.title_right_btn:
                Intent intent = new Intent();
                intent.putExtra("type", mUserType);
                setResult(RESULT_OK, intent);
                finish();
                break;

            // Each row click stores its type and redraws the checkboxes through setValue.
            case R.id.user_type_family:
                mUserType = UserType.FAMILY;
                setValue();
                break;

            case R.id.user_type_nanny:
                mUserType = UserType.NANNY;
                setValue();
                break;

            case R.id.user_type_guest:
                mUserType = UserType.GUEST;
                setValue();
                break;

            case R.id.user_type_public:
                mUserType = UserType.PUBLIC;
                setValue();
                break;
        }
    }
}
