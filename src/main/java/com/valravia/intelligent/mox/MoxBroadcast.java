/*
 * Turns SDK acks and system broadcasts into app effects. Registration results close the register
 * screen's loading dialog through closeDialog codes, and an incoming-call ack opens
 * MoxTalkActivity. Online and offline acks recolour whatever status view was last handed in
 * through onLine, and a connectivity change asks MoxHandler to log in again. Two separate
 * instances are used: the receiver that MoxHandler registers and one that MoxUnBandActivity
 * creates only to call onLine.
 */
package com.valravia.intelligent.mox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;

import com.valravia.intelligent.R;
import com.pribedor.sdk.VisionAuth;

public class MoxBroadcast extends BroadcastReceiver implements onLineListerner {
    private static final String TAG = MoxBroadcast.class.getSimpleName();
    // Shared so that the receiver registered in MoxHandler sees the view set by the unband screen
    private static View unbandView;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Each action matches at most one branch, and any action not listed falls through and is
        // ignored.
        String action = intent.getAction();

        // On successful registration the mox_band flag is stored and the loading dialog closed
        // only while the register screen exists, but the online request is always sent.
        if (action.equals("com.pribedor.ack.reg.ok")) {
            Log.e(TAG,"UI_msg register success");
            if (MoxRegisterActivity.getInstance() != null) {
                // This is the same "preferences" file that MoxUnBandActivity writes false into on
                // unbind.
                SharedPreferences sp = MoxRegisterActivity.getInstance().getSharedPreferences("preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("mox_band", true);
                // commit writes synchronously, so the flag is stored before the dialog closes.
                editor.commit();
                MoxRegisterActivity.closeDialog(0);
            }
            VisionAuth.getInstance().Online();

        } else if (action.equals("com.pribedor.ack.reg.psw.err")) {
            // The closeDialog codes pick the toast: 0 is a success with no toast, 1 is a wrong
            // code, 2 is a config change that needs a restart, and 3 is a failure.
            if (MoxRegisterActivity.getInstance() != null) {
                MoxRegisterActivity.closeDialog(1);
            }
            Log.e(TAG,"UI_msg register password error");
        } else if (action.equals("com.pribedor.ack.ui.online")) {
            Log.e(TAG,"UI_msg online success");
            // Null whenever no unbind screen is open, because MoxUnBandActivity passes null in
            // onDestroy.
            if (unbandView != null) {
                unbandView.setBackgroundColor(context.getResources().getColor(R.color.color_4fd2c2));
            }

        } else if (action.equals("com.pribedor.ack.ui.offline")) {
            Log.e(TAG,"UI_msg offline success");
            if (unbandView != null) {
                unbandView.setBackgroundColor(context.getResources().getColor(R.color.color_d61238));
            }

        } else if (action.equals("com.pribedor.ack.mobile.not.reg")) {
            // The not-registered and config-change-notify acks only log and change nothing.
            Log.e(TAG,"UI_msg need to be registered");
        } else if (action.equals("android.intent.action.config.change.notify")) {
            Log.e(TAG,"UI_msg config change...");
        } else if (action.equals("android.intent.action.config.change")) {
            if (MoxRegisterActivity.getInstance() != null) {
                MoxRegisterActivity.closeDialog(2);
            }
            Log.e(TAG,"UI_msg config change success,please reboot app!!!");
        } else if (action.equals("android.intent.action.config.change.failed")) {
            if (MoxRegisterActivity.getInstance() != null) {
                MoxRegisterActivity.closeDialog(3);
            }
            Log.e(TAG, "UI_msg config change failed");
        } else if (action.equals("com.pribedor.ack.talking.callin")) {
            Log.e(TAG, "call in");
            Intent server_intent = new Intent();
            server_intent.putExtra("callType", "CALLIN");
            server_intent.setClass(context, MoxTalkActivity.class);
            // NEW_TASK is needed because the start comes from a receiver context rather than an
            // Activity. SINGLE_TOP reuses a talk screen already on top instead of stacking a
            // second one.
            server_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(server_intent);
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            Log.e(TAG, ConnectivityManager.CONNECTIVITY_ACTION);
            // Login is only re-sent if the SDK already reports a registration.
            MoxHandler.online();
        }
    }

    @Override
    public void onLine(View view) {
        // The field is static, so a call on any instance changes the view that the registered
        // receiver updates. Passing null detaches it.
        unbandView = view;
    }
}
