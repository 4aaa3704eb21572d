/*
 * Sets the login password for a voice controller tied to a mainframe code. The code field is
 * prefilled with the last used code, and the password is checked against a pattern of 4 to 20
 * letters and digits. Task 1 is then sent with the code and the MD5 of the password; success
 * closes the screen, and failure shows the server's message in a toast.
 */
package com.valravia.intelligent.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ServerNewAsyncTaskManager;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.result.Result;
import com.valravia.intelligent.utils.JavaUtil;

import java.util.regex.Pattern;

/**
 * 语音控制器登录密码设置界面
 */
public class VoiceBoxLoginPwdSettingActivity extends BaseActivity {

    EditText mMainframeCode;
    EditText mPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_box_tmall);
        onBack();
        onClose(this);

        setTitleText(R.string.voice_box_set_pwd_title);

        mMainframeCode = (EditText) findViewById(R.id.mainframe_code);
        mPwd = (EditText) findViewById(R.id.password);

        // This only prefills the field; the user may still edit the code before sending.
        mMainframeCode.setText(ConnMfManager.getLastMainframeCode());
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                // Because check() rejects any whitespace, the trim() applied before hashing never
                // changes a password that gets this far.
                if (check()) {
                    ServerNewAsyncTaskManager.AsyncTaskListener listener = new ServerNewAsyncTaskManager.AsyncTaskListener() {

                        @Override
                        public void onSuccessListener(Result result) {
                            finish();
                        }

                        @Override
                        public void onFailListener(Result result) {
                            Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    };
                    // 1: set voice box password
                    ServerNewAsyncTaskManager.getInstance().executeTask(1,
                            mContext, listener, mMainframeCode.getText().toString(),
                            JavaUtil.makeMD5(mPwd.getText().toString().trim()));
                }
                break;
        }
    }

    private boolean check() {
        // Checked on the raw text: "abc1" passes, "abc" is too short, and "ab c1" fails because
        // spaces and symbols fall outside the character class.
        if (!Pattern.matches("^[A-Za-z0-9]{4,20}$", mPwd.getText().toString())) {
            Toast.makeText(mContext, R.string.voice_box_set_pwd_err, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

}
