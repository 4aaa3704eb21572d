/*
 * Shows and toggles the armed state of the alarm device stored for the current mainframe. When no
 * alarm device is found, a placeholder layout is used and none of the arming views are bound.
 * Otherwise tapping the lock asks to arm, and dragging the slider to its right end asks to disarm.
 * Confirming a dialog sets mAlarmOn, redraws through changeSlidingStatus and changeStatus, then
 * sends the matching command via ctrl. While the fragment is resumed, a Timer polls the device
 * status every five seconds and overwrites mAlarmOn with what the device reports.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.dialog.ConfirmDialog;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.model.ics.ICSStatus;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ListUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("InflateParams")
public class SecurityStatusFragment extends BaseFragment implements
        View.OnTouchListener, View.OnClickListener, ConfirmDialog.OnConfirmDialogClickListener {

    private View mSlidingLock;
    /**
     * The touch x where a drag began on the lock handle. A value of 0 means no drag is in
     * progress.
     */
    private float mOffsetX;
    /**
     * The single state that both redraw methods read. Dialogs, the drag gesture, ctrl's failure
     * path and the status poll all write it.
     */
    private boolean mAlarmOn;
    private ConfirmDialog mAlarmOnDialog;
    private ConfirmDialog mAlarmOffDialog;
    private View mSlidingUnlock;
    private View mSlidingDisarmLayout;
    private View mSlidingHintLayout;
    private View mArmingHintLayout;
    private View mNotArming;
    private View mArming;
    private View mLock;
    private Device mDevice;
    /**
     * Replaced in every onResume, because a Timer that onPause has cancelled cannot schedule tasks
     * again.
     */
    private Timer timer = new Timer();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        DeviceDB db = new DeviceDB();
        mDevice = db.getAlarmDevice(ConnMfManager.getLastMainframeCode());
        db.dispose();
        View mView;
        // The arming views stay null in this branch. Every caller of the redraw methods is reached
        // only when a device exists, through views or a task check.
        if (mDevice == null) {
            mView = inflater.inflate(
                    R.layout.fram_security_status_not_security_dev, null);
        } else {
            mView = inflater.inflate(R.layout.fram_security_status, null);
            mSlidingLock = mView.findViewById(R.id.security_status_sliding_lock);
            mSlidingUnlock = mView
                    .findViewById(R.id.security_status_sliding_unlock);
            mSlidingDisarmLayout = mView
                    .findViewById(R.id.security_status_sliding_disarm_layout);
            mSlidingHintLayout = mView
                    .findViewById(R.id.security_status_sliding_hint_layout);
            mArmingHintLayout = mView
                    .findViewById(R.id.security_status_arming_hint_layout);

            mNotArming = mView.findViewById(R.id.security_status_not_arming);
            mArming = mView.findViewById(R.id.security_status_arming);

            mLock = mView.findViewById(R.id.security_status_lock);

            mLock.setOnClickListener(this);
            mSlidingDisarmLayout.setOnTouchListener(this);

            // The first draw uses mAlarmOn's default of false, so the disarmed state shows until
            // the first status poll answers.
            changeSlidingStatus();
            changeStatus();
        }

        mAlarmOnDialog = new ConfirmDialog(mContext);
        mAlarmOnDialog
                .setTitleText(R.string.security_security_status_alalrm_on_confirm);
        mAlarmOnDialog.setListener(this);

        mAlarmOffDialog = new ConfirmDialog(mContext);
        mAlarmOffDialog
                .setTitleText(R.string.security_security_status_alalrm_off_confirm);
        mAlarmOffDialog.setListener(this);

        return mView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.security_status_lock) {
            mAlarmOnDialog.show();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float eventX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag counts only if it starts on or left of the lock handle's right edge.
                if (eventX > 0 && eventX <= mSlidingLock.getRight()) {
                    mOffsetX = eventX;
                    mSlidingHintLayout.setVisibility(View.INVISIBLE);
                    // Keeps the parent from taking over the horizontal drag as its own scroll.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    mOffsetX = 0;
                }
                // Returning true for ACTION_DOWN is what keeps MOVE and UP events coming to this
                // listener.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Compares the raw bits with 0, so only +0.0f, the value set when no drag started,
                // counts as idle.
                if (Float.floatToIntBits(mOffsetX) != 0) {
                    // The handle follows the finger but is clamped to the track. With a track
                    // right edge of 600, a handle width of 100 and a start at 50, eventX 400
                    // places it at 350, and eventX 800 is capped at 500.
                    float x = Math.min(
                            Math.max(eventX - mOffsetX, 0),
                            mSlidingDisarmLayout.getRight()
                                    - mSlidingLock.getWidth());
                    mSlidingLock.setX(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Float.floatToIntBits(mOffsetX) == 0) {
                    break;
                }
                // Release within 10 px of the end opens the disarm dialog. With 600 and 100 the
                // threshold is 490, so a drag delta of 495 qualifies and 480 does not.
                if (eventX - mOffsetX > mSlidingDisarmLayout.getRight()
                        - mSlidingLock.getWidth() - 10) {
                    mAlarmOffDialog.show();
                } else {
                    // A short drag keeps the device armed. Redrawing moves the handle back to x 0
                    // and shows the hint again.
                    mAlarmOn = true;
                    changeSlidingStatus();
                    changeStatus();
                }
                break;
        }
        return false;
    }

    private void changeSlidingStatus() {
        // Callbacks can arrive after the fragment has left its activity, so view updates are
        // skipped then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mAlarmOn) {
            mSlidingLock.setVisibility(View.VISIBLE);
            // Resets any position left over from a drag.
            mSlidingLock.setX(0);
            mSlidingHintLayout.setVisibility(View.VISIBLE);
            mSlidingUnlock
                    .setBackgroundResource(R.drawable.security_status_nosliding);
        } else {
            mSlidingLock.setVisibility(View.INVISIBLE);
            mSlidingUnlock
                    .setBackgroundResource(R.drawable.security_status_disarm);
        }
    }

    private void changeStatus() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mAlarmOn) {
            mSlidingDisarmLayout.setVisibility(View.VISIBLE);
            mArming.setVisibility(View.VISIBLE);
            mNotArming.setVisibility(View.INVISIBLE);
            mArmingHintLayout.setVisibility(View.INVISIBLE);
            mLock.setVisibility(View.INVISIBLE);
        } else {
            mSlidingDisarmLayout.setVisibility(View.INVISIBLE);
            mArming.setVisibility(View.INVISIBLE);
            mNotArming.setVisibility(View.VISIBLE);
            mArmingHintLayout.setVisibility(View.VISIBLE);
            mLock.setVisibility(View.VISIBLE);
        }
    }

    public void ctrl() {
        if (mDevice != null) {
            // mAlarmOn already holds the requested state when this runs, so its inverse is the
            // state to restore if the command fails.
            final boolean prior = !mAlarmOn;
            // The command string is taken from the new state: "alarmon" when armed, "alarmoff"
            // otherwise.
            String value = "alarmoff";
            if (mAlarmOn) {
                value = "alarmon";
            }
            ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), value,
                    new ICSAsyncTaskManager.AsyncTaskListener() {

                        @Override
                        public void onSuccessListener(Object result) {
                        }

                        @Override
                        public void onFailListener(Object result) {
                            // The state was already changed and shown before the request, so a
                            // failure restores the state held before it and redraws.
                            mAlarmOn = prior;
                            changeSlidingStatus();
                            changeStatus();
                            AndroidUtil.showToast(mContext,
                                    R.string.alarm_alarm_err);
                        }
                    });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        timer = new Timer();
        // The first run is after 1 ms, then every 5000 ms, until onPause cancels the timer.
        timer.schedule(new SelDevStatusTask(), 1, 5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        timer.cancel();
    }

    class SelDevStatusTask extends TimerTask {

        @Override
        public void run() {
            if (mDevice == null) {
                return;
            }

            // The status request takes an array of device ids, here holding just this alarm
            // device.
            int devs[] = {
                    mDevice.getDeviceId()
            };
            // 7: query device status
            ICSAsyncTaskManager.getInstance().executeTask(
                    7, getActivity(),
                    new ICSAsyncTaskManager.AsyncTaskListener() {

                        @Override
                        public void onSuccessListener(Object result) {
                            if (getActivity() == null
                                    || getActivity().isFinishing()) {
                                return;
                            }
                            ICSDevicesStatus r = (ICSDevicesStatus) result;
                            List<ICSDevicesStatus.ICSDeviceStatus> icsList = r.getDevstatus();
                            // Only the first device entry is read, matching the single id sent.
                            if (!ListUtils.isEmpty(icsList)) {
                                List<ICSStatus> list = icsList.get(0)
                                        .getStatus();
                                if (!ListUtils.isEmpty(list)) {
                                    for (int i = 0; i < list.size(); i++) {
                                        // Only the "alarm" ability changes state. Any value other
                                        // than "alarmon" counts as disarmed.
                                        if (list.get(i).getAbility()
                                                .equals("alarm")) {
                                            if (list.get(i).getValue()
                                                    .equals("alarmon")) {
                                                mAlarmOn = true;
                                            } else {
                                                mAlarmOn = false;
                                            }
                                        }
                                        // This redraw runs for every status entry, not just the
                                        // matching one, and uses whatever mAlarmOn holds at that
                                        // point.
                                        changeSlidingStatus();
                                        changeStatus();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailListener(Object result) {
                        }
                    }, new Object[]{devs});
        }
    }

    @Override
    public void onOKBtnClick(Dialog dialog) {
        dialog.cancel();
        // The dialog is told apart by identity. The state is set before the redraw so that ctrl
        // sends the matching command.
        if (dialog == mAlarmOnDialog) {
            mAlarmOn = true;
        } else if (dialog == mAlarmOffDialog) {
            mAlarmOn = false;
        }

        changeSlidingStatus();
        changeStatus();
        ctrl();
    }

    @Override
    public void onCancelBtnClick(Dialog dialog) {
        dialog.cancel();
        // Cancelling redraws from the unchanged mAlarmOn. This returns a dragged handle to x 0 and
        // restores the hint that ACTION_DOWN hid.
        changeSlidingStatus();
        changeStatus();
    }

}
