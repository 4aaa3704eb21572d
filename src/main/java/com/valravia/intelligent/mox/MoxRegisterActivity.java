/*
 * Lets the user bind by entering a code. A click checks Wi-Fi and a non-empty code, shows a
 * loading dialog and registers with the SDK under the user's phone plus "_android". The result
 * arrives later as a broadcast. The static instance and dialog let MoxBroadcast, which holds no
 * reference to this screen, close the dialog and show the matching toast through closeDialog.
 */
package com.valravia.intelligent.mox;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.BaseActivity;
import com.valravia.intelligent.dialog.LoadDialog;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.utils.AndroidUtil;
import com.pribedor.sdk.VisionAuth;

public class MoxRegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText mMoxCode;
    private Button mRegister;
    private VisionAuth mVisionAuth;
    private static MoxRegisterActivity instance;
    private static LoadDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This replaces any earlier screen, so broadcasts reach the most recently created one.
        instance = this;
        setContentView(R.layout.activity_mox_register);
        setTitleBackground(R.color.white);
        setTitleText(R.string.title_mox_register);
        onBack();
        TextView unband_tip = findViewById(R.id.txt_unband);
        // MoxUnBandActivity sets isUnband after an unbind, which shows the tip.
        if (getIntent().getBooleanExtra("isUnband", false)) {
            unband_tip.setVisibility(View.VISIBLE);
        } else {
            unband_tip.setVisibility(View.GONE);
        }
        mRegister = findViewById(R.id.mox_bound_btn);
        mMoxCode = findViewById(R.id.mox_code);
        mVisionAuth= VisionAuth.getInstance();
        mRegister.setOnClickListener(this);
        // Created here but shown only when the button is pressed.
        dialog = new LoadDialog(this,R.string.loading_reg );
    }

    public static MoxRegisterActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        // The check keeps an older screen being destroyed from clearing the state of a newer one
        // that already replaced instance.
        if (instance == this) {
            instance = null;
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
        super.onDestroy();
    }

    /**
     * Called for the success (type 0, no toast), failure and config acks.
     */
    public static void closeDialog(int type) {
        // The dialog is dismissed even after the screen is gone. Toasts need instance as a
        // context, so they are skipped then, and type 0 or any unlisted value shows none.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (instance == null) {
            return;
        }
        if (type == 1) {
            AndroidUtil.showToast(instance, R.string.mox_code_error);
        } else if (type == 2){
            AndroidUtil.showToast(instance, R.string.mox_configuration_step4);
        } else if (type == 3) {
            AndroidUtil.showToast(instance, R.string.mox_bandfail);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mox_bound_btn:
                if (!AndroidUtil.isWifiConnected(mContext)) {
                    AndroidUtil.showToast(mContext, R.string.mox_please_conn_wifi);
                    return;
                }
                // Any non-empty text, including spaces only, counts as a code.
                if (mMoxCode.getText().toString() != null && !mMoxCode.getText().toString().equals("")) {
                    // An earlier result may have nulled the dialog through closeDialog, so a retry
                    // builds a new one.
                    if (dialog == null) {
                        dialog = new LoadDialog(this, R.string.loading_reg);
                    }
                    dialog.show();
                    // For example, a phone of 12345 gives the name "12345_android".
                    String name = SharedUserManager.getUser().getPhone()+"_android";
                    mVisionAuth.Register(name, mMoxCode.getText().toString());
                } else {
                    AndroidUtil.showToast(mContext, R.string.mox_please_input_code);
                }
                break;
            default:
                break;
        }

    }
}
