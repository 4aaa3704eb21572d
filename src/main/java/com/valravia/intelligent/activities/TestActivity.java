/*
 * Test screen with two buttons: one posts a notification that opens LoginActivity, the other
 * cancels it through AndroidUtil. Both buttons share onClick through method references instead of
 * a listener interface.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valravia.intelligent.R;
import com.valravia.intelligent.dialog.ConfirmDialog;
import com.valravia.intelligent.utils.AndroidUtil;

public class TestActivity extends BaseActivity {

    private View mTestNo;
    private View mTestCancel;
    private ConfirmDialog mCallDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        setTitleBackground(R.color.white);
        setTitleText("test no");
        onBack();

        mTestNo = findViewById(R.id.test_no);
        mTestNo.setOnClickListener(this::onClick);
        mTestCancel = findViewById(R.id.test_cancel);
        mTestCancel.setOnClickListener(this::onClick);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.test_no:
                Intent intent = new Intent();
                // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing LoginActivity in
                // the task when the notification opens it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(this, LoginActivity.class);
                String content = getResources().getString(R.string.other_login_nf_drop_down);
                AndroidUtil.showNotification(
                    this,
                    getResources().getString(R.string.other_login_nf),
                    content,
                    intent);
                break;
            case R.id.test_cancel:
                AndroidUtil.cancelNotification(this);
                break;
            default:
                break;
        }
    }
}
