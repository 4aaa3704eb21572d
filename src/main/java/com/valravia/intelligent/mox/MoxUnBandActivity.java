/*
 * Shows the bound device's online status and lets the user unbind it. The status view is coloured
 * red here when the SDK reports offline. It is then handed to MoxBroadcast's static slot so later
 * online and offline acks recolour it, and it is detached in onDestroy. Confirming the dialog
 * clears the mox_band flag, opens the register screen with isUnband set, and closes this screen.
 */
package com.valravia.intelligent.mox;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.BaseActivity;
import com.valravia.intelligent.dialog.ConfirmDialog;

public class MoxUnBandActivity extends BaseActivity implements ConfirmDialog.OnConfirmDialogClickListener {
    private ConfirmDialog mCallDialog;
    private onLineListerner ls;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mox_unband);
        setTitleBackground(R.color.white);
        setTitleText(R.string.title_mox_register);
        onBack();
        Button unband = findViewById(R.id.btn_unbang);
        View mOnline = findViewById(R.id.mox_online_s);
        unband.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built once on the first press and reused on later presses.
                if (mCallDialog == null) {
                    mCallDialog = new ConfirmDialog(mContext);
                    mCallDialog.setListener(MoxUnBandActivity.this);
                    mCallDialog.setTitleText(R.string.mox_unband_dialog);
                    mCallDialog.setOKBtnText(getResources().getString(R.string.mox_btn_unbound));
                    mCallDialog.setOKBtnTextCole(getResources().getColor(R.color.color_d61238));
                }
                mCallDialog.show();
            }
        });
        // Only the offline colour is set here; when online, the view keeps its current colour
        // until an online ack arrives.
        if (!MoxHandler.isOnline()){
            mOnline.setBackgroundColor(getResources().getColor(R.color.color_d61238));
        }
        // This MoxBroadcast is never registered and only serves as a setter. Because the slot is
        // static, the receiver registered in MoxHandler uses the view.
        ls = new MoxBroadcast();
        ls.onLine(mOnline);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops later broadcasts from recolouring the view of a destroyed screen.
        ls.onLine(null);
    }

    @Override
    public void onOKBtnClick(Dialog dialog) {
        dialog.dismiss();
        SharedPreferences sp = getSharedPreferences("preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("mox_band", false);
        // commit is synchronous, so the flag is cleared before the register screen starts.
        editor.commit();
        Intent server_intent = new Intent();
        server_intent.setClass(this, MoxRegisterActivity.class);
        server_intent.putExtra("isUnband", true);
        startActivity(server_intent);
        finish();
    }

    @Override
    public void onCancelBtnClick(Dialog dialog) {
        dialog.dismiss();
    }
}
