/*
 * Shows a device configuration form with IP, port, account and password fields, plus a save button
 * in the title bar whose clicks go to onClick.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valravia.intelligent.R;

/**
 * 设备配置页
 */
public class UnitTypeActivity extends BaseActivity implements View.OnClickListener {

    private EditText mIp;
    private EditText mPort;
    private EditText mAccounts;
    private EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_type);

        onBack();
        setTitleText("设备配置");
        showTitleRightTextBtn(this,R.string.title_right_btn_save);

        init();
    }

    /**
     * The fields are looked up once here, so onCreate must set the layout before calling this.
     */
    private void init() {
        mIp = (EditText)findViewById(R.id.input_IP);
        mPort = (EditText)findViewById(R.id.input_port);
        mAccounts = (EditText)findViewById(R.id.input_accounts);
        mPassword = (EditText)findViewById(R.id.input_password);
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent();
        switch (v.getId()) {

        }
    }

}
