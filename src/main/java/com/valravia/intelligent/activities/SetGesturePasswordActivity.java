/*
 * Creates, changes or removes the gesture unlock pattern kept through SharedPrefManager, as chosen
 * by the "action" extra. Each finished gesture from GestureLockView arrives in OnGestureFinish,
 * which rejects entries shorter than four characters and routes the rest to add, change or del.
 * The fields password and mChangeStep carry state between successive gestures. Only a completed
 * operation sets RESULT_OK and finishes, while the title back button finishes without setting a
 * result.
 */
package com.valravia.intelligent.activities;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.manager.SharedPrefManager;
import com.valravia.intelligent.widget.gesturepwd.GestureLockView;
import com.valravia.intelligent.widget.gesturepwd.OnGestureFinishListener;

public class SetGesturePasswordActivity extends Activity implements View.OnClickListener, OnGestureFinishListener {
    private TextView mGestureTv;
    private GestureLockView mLockView;
    /**
     * First drawing of the new pattern, kept until the confirming drawing is compared against it;
     * reset to an empty string after a mismatch.
     */
    private String password;
    private int mAction;
    /**
     * Progress through a change: 0 verifies the old pattern, 1 records the new one, 2 confirms it.
     */
    private int mChangeStep = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_gesture_pwd);
        TextView mTitleTv = (TextView) findViewById(R.id.title_text);
        mTitleTv.setVisibility(View.VISIBLE);
        
        TextView titleLeftBtn=(TextView) findViewById(R.id.title_left_btn);
        Drawable drawable = getResources().getDrawable(
                R.drawable.common_title_back_btn_b);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        titleLeftBtn.setCompoundDrawables(drawable, null, null,
                null);
        titleLeftBtn.setOnClickListener(this);
        titleLeftBtn.setVisibility(View.VISIBLE);
        
        
        mLockView = (GestureLockView) findViewById(R.id.gesture_lock_view);
        mGestureTv = (TextView) findViewById(R.id.gesture_tv);
        mLockView.setOnGestureFinishListener(this);
        // 1: create, 2: change, 3: cancel
        mAction = getIntent().getIntExtra("action", 4);
        if (mAction == 1) {
            mGestureTv.setText(R.string.set_gesture_password_draw);
            mTitleTv.setText(R.string.privacy_setting_create);
        } else if (mAction == 2) {
            mTitleTv.setText(R.string.privacy_setting_change);
            mGestureTv.setText(R.string.set_gesture_password_old);
            mLockView.setKey(SharedPrefManager.getGesture(this));
        } else if (mAction == 3) {
                mTitleTv.setText(R.string.privacy_setting_cancel);
                mLockView.setKey(SharedPrefManager.getGesture(this));
                mGestureTv.setText(R.string.set_gesture_password_old);

        }
    }

    @Override
    public void OnGestureFinish(String entry) {
        // An empty entry or one under four characters only shows a hint; the current step and
        // stored state are left unchanged.
        if (TextUtils.isEmpty(entry)
                || entry.length() < 4) {
            mGestureTv.setText(R.string.set_gesture_password_length);
        } else {
            if (mAction == 1) {
                add(entry);
            } else if (mAction == 2) {
                change(entry);
            } else if (mAction == 3) {
                del(entry);
            }
        }
    }

    private void add(String entry) {
        // An empty password means this is the first drawing; because a mismatch resets it to "",
        // the next gesture after a mismatch starts over as a first drawing.
        if (TextUtils.isEmpty(password)) {
            mGestureTv.setText(R.string.set_gesture_password_draw_confirm);
            password = entry;
            mLockView.setKey(password);
        } else {
            if (!password.equals(entry)) {
                mGestureTv.setText(R.string.set_gesture_password_twice);
                mLockView.setKey("");
                password = "";
            } else {
                // The open flag and the pattern are saved together only after two identical
                // drawings.
                SharedPrefManager.setGestureOpen(this,true);
                SharedPrefManager.setGesture(this, password);
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    private void del(String newEntry) {
        String mEntrySh = SharedPrefManager.getGesture(this);
        // Cancelling requires the stored pattern to be redrawn; on a match the feature is switched
        // off and the stored pattern cleared.
        if (!newEntry.equals(mEntrySh)) {
            mGestureTv.setText(R.string.set_gesture_password_wrong);
        } else {
            SharedPrefManager.setGestureOpen(this, false);
            SharedPrefManager.setGesture(this, "");
            setResult(RESULT_OK);
            finish();
        }
    }

    private void change(String newEntry) {
        if (mChangeStep == 0) {
            String mEntrySh = SharedPrefManager.getGesture(this);
            if (!newEntry.equals(mEntrySh)) {
                mGestureTv.setText(R.string.set_gesture_password_wrong);
            } else {
                mChangeStep = 1;
                mGestureTv.setText(R.string.set_gesture_password_draw_new);
                mLockView.setKey("");
            }
        } else if (mChangeStep == 1) {
            password = newEntry;
            mChangeStep = 2;
            mGestureTv.setText(R.string.set_gesture_password_draw_confirm);
            password = newEntry;
        } else if (mChangeStep == 2) {
            // A failed confirmation returns to step 1 rather than 0, so the old pattern does not
            // have to be verified again.
            if (!password.equals(newEntry)) {
                mGestureTv.setText(R.string.set_gesture_password_twice);
                mLockView.setKey("");
                password = "";
                mChangeStep = 1;
            } else {
                SharedPrefManager.setGestureOpen(this, true);
                SharedPrefManager.setGesture(this, password);
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_btn:
            // No result is set on this path, so the caller receives RESULT_CANCELED.
            finish();
            break;

        default:
            break;
        }
    }
}
