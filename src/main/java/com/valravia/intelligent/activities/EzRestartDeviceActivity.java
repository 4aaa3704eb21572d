/*
 * Shows the camera reset step, and its single button opens the QR Wi-Fi configuration screen.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valravia.intelligent.R;

/**
 * Description:重置摄像头
 *
 */

public class EzRestartDeviceActivity extends BaseActivity implements View.OnClickListener{

    private Button resetSucceed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ez_restart_device);
        onBack();
        onClose(this);
        setTitleText(R.string.setting_restart_device);
        resetSucceed = (Button) findViewById(R.id.device_succeed);
        resetSucceed.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.device_succeed:
                // No finish follows, so this screen stays in the back stack and pressing back on
                // the next screen returns here.
                startActivity(new Intent(mContext, EzMonitorQrConfigActivity.class));
                break;
        }
    }

}
