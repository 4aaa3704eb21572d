/*
 * Shows a notice that a mainframe's configuration has changed. Each intent cancels its
 * notification when "id" is non-zero, shows the "string" extra as the title and keeps the "info"
 * extra as the mainframe code. On OK, if no last-connected mainframe is recorded or it matches
 * this code, every activity is cleared, login is opened and the user is logged out; the notice
 * then finishes in every case. The back key is swallowed, so OK is the only way out.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.MyAppUtil;

public class MainframeConfigChangedActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView mSingleOKBtn;
    /**
     * Mainframe code from the "info" extra, compared in onClick with the last connected mainframe.
     */
    private String mMainframeCode;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        processExtraData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainframe_config_changed);

        mSingleOKBtn = (TextView) findViewById(R.id.dialog_single_ok_btn);
        mSingleOKBtn.setOnClickListener(this);

        processExtraData();
    }

    private void processExtraData() {
        int id = getIntent().getIntExtra("id", 0);
        // 0 is the default when "id" is absent, so no notification is cancelled then.
        if (id != 0) {
            AndroidUtil.cancelNotification(mContext, id);
        }

        TextView textView = (TextView) findViewById(R.id.dialog_title);
        String mainframName = getIntent().getStringExtra("string");
        mMainframeCode = getIntent().getStringExtra("info");

        textView.setText(mainframName);
        mSingleOKBtn.setText(R.string.dialog_ok);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_single_ok_btn:
                // Example: last code "A" and this notice for "B" only finishes; "A" against "A",
                // or no last code, logs out first.
                if (TextUtils.isEmpty(ConnMfManager.getLastMainframeCode())
                        || ConnMfManager.getLastMainframeCode().equals(mMainframeCode)) {
                    {
                        // Activities are cleared before login starts so no old screen stays behind
                        // it.
                        BaseActivity.clearAllAct();
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(this, LoginActivity.class);
                        startActivity(intent);
                        MyAppUtil.userExit(this);
                    }
                }
                finish();
                break;
        }
    }

    /**
     * Runs task 7 with the mainframe code and user id; success refreshes the main screen's
     * connection and the widget, then returns to MainActivity, while failure shows the error and
     * closes.
     */
    private void getData() {
        ServerAsyncTaskManager.getInstance().executeTask(
                7, mContext,
                new ServerAsyncTaskManager.AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(BaseModel model) {
                        if (MainActivity.getInstance() != null) {
                            MainActivity.getInstance().changeMainframeConn();
                        }
                        MyAppUtil.updateAppWidget(mContext);
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(mContext, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailListener(BaseModel model) {
                        AndroidUtil.showErrorToast(mContext, model);
                        finish();
                    }
                }, mMainframeCode, SharedUserManager.getUser().getId());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key so this notice cannot be skipped.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
