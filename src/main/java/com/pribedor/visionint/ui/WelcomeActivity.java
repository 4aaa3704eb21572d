package com.pribedor.visionint.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valravia.intelligent.activities.InitActivity;

/**
 * Relaunch target of HVUtil's restart helpers. It opens the app's start screen and closes.
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, InitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
