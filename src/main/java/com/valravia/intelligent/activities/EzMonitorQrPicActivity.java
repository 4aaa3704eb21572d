/*
 * Shows a QR code that the camera scans to set up its Wi-Fi, built from the SSID and password
 * passed in the launching intent. On creation it opens a picture popup and at once asks the server
 * for the code. On success the returned string is turned into a bitmap and shown; otherwise an
 * empty placeholder is shown, and tapping it sends the same request again. The two buttons either
 * go back or move on to the configuration screen.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.dialog.PopupPicDialog;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.EzQrcode;
import com.valravia.intelligent.utils.AndroidUtil;

/**
 * Description:摄像头二维码配置辅助相片
 *
 */

public class EzMonitorQrPicActivity extends BaseActivity implements View.OnClickListener{
    private String ssid;        //摄像头waifi的ssid
    private String password;    //摄像头waifi的password
    private ImageView qrCode;   //二维码
    private Button next;        //完成
    private Button last;        //上一步
    private View layout_empty;  //空布局


    private PopupPicDialog mPopupPicDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_monitor_qr_pic);
        onBack();
        setTitleText(R.string.setting_qr_wifi_config);

        // The "SSID" and "PWD" extras are read once here and reused unchanged by every later retry
        // of doRequest; if an extra is absent its field stays null and is still passed to the
        // request.
        ssid = getIntent().getStringExtra("SSID");
        password = getIntent().getStringExtra("PWD");

        layout_empty = findViewById(R.id.layout_empty);
        layout_empty.setOnClickListener(this);
        qrCode = (ImageView) findViewById(R.id.qr_code);

        last = (Button) findViewById(R.id.last);
        last.setOnClickListener(this);
        next = (Button) findViewById(R.id.complete);
        next.setOnClickListener(this);

        if(null == mPopupPicDialog){
            mPopupPicDialog = new PopupPicDialog(mContext,R.drawable.monitor_popup_pic);
        }
        // The popup is shown before the request starts, so it sits over the screen while the code
        // loads.
        mPopupPicDialog.show();

        doRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_empty:
                doRequest();
                break;
            case R.id.last:
                finish();
                break;
            case R.id.complete:
                // Finishing after starting the configuration screen removes this page from the
                // back stack, so back from there skips it.
                startActivity(new Intent(mContext, EzMonitorConfigActivity.class));
                finish();
                break;

        }
    }

    private void doRequest() {
        // The ssid and password go in as the task arguments; both callbacks toggle the QR image
        // and the empty layout so that exactly one of them is visible after each response.
        ServerAsyncTaskManager.getInstance().executeTask(86, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(BaseModel object) {
                EzQrcode data = (EzQrcode) object;
                // A null model or an empty code string counts as no result and falls to the
                // placeholder branch, the same as a failure, so the user can tap to retry.
                if(data != null && !TextUtils.isEmpty(data.getQrcoe())){
                    qrCode.setImageBitmap(AndroidUtil.convertStringToBitmap(data.getQrcoe()));

                    layout_empty.setVisibility(View.GONE);
                    qrCode.setVisibility(View.VISIBLE);
                }else{
                    layout_empty.setVisibility(View.VISIBLE);
                    qrCode.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailListener(BaseModel object) {
                // A null model on failure is shown as a connection failure; otherwise the server's
                // error code picks the toast.
                if (object != null) {
                    AndroidUtil.showErrorToast(mContext, object.getCode());
                } else {
                    AndroidUtil.showToast(mContext, R.string.server_connection_failure);
                }
                layout_empty.setVisibility(View.VISIBLE);
                qrCode.setVisibility(View.GONE);
            }
        },ssid,password);
    }
}
