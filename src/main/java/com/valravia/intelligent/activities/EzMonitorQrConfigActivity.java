/*
 * Collects a Wi-Fi SSID and password and, once both fields are non-empty, passes them on as the
 * "SSID" and "PWD" extras to EzMonitorQrPicActivity.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valravia.intelligent.R;
import com.valravia.intelligent.utils.AndroidUtil;

public class EzMonitorQrConfigActivity extends BaseActivity implements View.OnClickListener {
    private EditText ssid, pwd;
    private Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_monitor_qr_config);

        onBack();
        onClose(this);
        setTitleText(R.string.setting_qr_wifi_config);

        ssid = (EditText) findViewById(R.id.tvSSID);
        pwd = (EditText) findViewById(R.id.edtPassword);
        next = (Button) findViewById(R.id.next);
        next.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.next) {
            // The SSID is checked first, so only one tip shows at a time. TextUtils.isEmpty does
            // not trim, so a value of only spaces passes.
            if (TextUtils.isEmpty(ssid.getText().toString())) {
                AndroidUtil.showToast(mContext, R.string.ez_monitor_qr_config_tip_1);
                return;
            }

            if (TextUtils.isEmpty(pwd.getText().toString())) {
                AndroidUtil.showToast(mContext, R.string.ez_monitor_qr_config_tip_2);
                return;
            }

            // The text is read again from the fields here; nothing else is stored by this screen.
            Intent intent = new Intent(mContext, EzMonitorQrPicActivity.class);
            intent.putExtra("SSID", ssid.getText().toString());
            intent.putExtra("PWD", pwd.getText().toString());
            startActivity(intent);
        }
    }
}
