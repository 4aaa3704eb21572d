/*
 * Edits the user's nickname. The field opens with the stored nickname, and confirm validates it,
 * trims it and sends the user through task 23. Success stores the user via SharedUserManager and
 * closes with RESULT_OK. Failure shows a toast and puts the previous nickname back on the user
 * object, so a rejected request does not leave the new value there.
 */
package com.valravia.intelligent.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.User;
import com.valravia.intelligent.utils.AndroidUtil;

/**
 * 修改昵称
 */
public class UserChangeNicknameActivity extends BaseActivity implements View.OnClickListener {

	private EditText mNickName;
	private Button mConfirmBtn;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_change_nickname);
		onBack();
        setTitleText(getResources().getString(R.string.title_user_change_nickname));

        mNickName = (EditText)findViewById(R.id.user_nickname);
        mNickName.setText(SharedUserManager.getUser().getNickname());
		// Places the cursor after the last character of the prefilled nickname.
		mNickName.setSelection(SharedUserManager.getUser().getNickname().length());

		mConfirmBtn = (Button)findViewById(R.id.confirm_btn);
        mConfirmBtn.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			if (checkInput()) {
                final User u =SharedUserManager.getUser();
                // Kept so that onFailListener can restore the nickname if the update fails.
                final String old = u.getNickname();
                // Surrounding spaces are dropped before sending, so "  Tom " is sent as "Tom";
                // checkInput ran on the untrimmed text.
                u.setNickname(mNickName.getText().toString().trim());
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
                        u.setNickname(old);
                    }
                };
                // 23: update user settings
                ServerAsyncTaskManager.getInstance().executeTask(23,
                        mContext, listener, u);
			}
			break;
		}
		
	}

    /**
     * Returns true only when the field is non-empty and passes AndroidUtil.checkEditTextInput. The
     * empty check runs first, so an empty field gets its own message rather than the format error.
     */
    private boolean checkInput() {
        boolean result = false;
        if (AndroidUtil.editIsEmpty(mNickName)) {
            AndroidUtil.showToast(mContext, R.string.register_empty_error_nickname);
        } else if (!AndroidUtil.checkEditTextInput(mNickName)) {
            AndroidUtil.showToast(mContext, R.string.register_error_nickname);
        } else {
            result = true;
        }
        return result;
    }

}
