/*
 * Keeps a running list of nearby beacons from the Sensoro SDK and republishes it. Each start takes
 * the shared SensoroManager from the application, builds a fresh beacon list, a repeating runnable
 * and a beacon listener, then checks Bluetooth. If Bluetooth is on, scanning starts at once; if it
 * is off, the user is asked, and scanning starts once Bluetooth reports on. Listener callbacks
 * keep the list current and publish a location for each beacon not yet in it. Every two seconds
 * the runnable hands a copy of the list to the registered change callback, and both callbacks sit
 * in static fields.
 */
package com.valravia.intelligent.service;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.R;
import com.valravia.intelligent.dialog.ConfirmDialog;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.utils.MyAppUtil;
import com.sensoro.beacon.kit.Beacon;
import com.sensoro.beacon.kit.BeaconManagerListener;
import com.sensoro.cloud.SensoroManager;

import java.util.ArrayList;

public class SensorService extends Service {
    private String tag = SensorService.class.getName();
    SensoroManager sensoroManager;
    BluetoothAdapter bluetoothAdapter;
    BluetoothManager bluetoothManager;

    /**
     * Services are created on the main thread, so the runnable's repeated posts run there.
     */
    Handler handler = new Handler();

    Runnable runnable;
    /**
     * Static, so callers can register before or after the service starts; while it is null,
     * snapshots are still taken but delivered to no one.
     */
    private static OnSensorChangeInterface mSensorChangeInterface;
    private static OnLocationChangeListener listener;

    /**
     * Null until the first unseen beacon arrives; being static, it can be read without a reference
     * to the service.
     */
    public static Area CURRENT_LOCATION;//Location of the most recently detected new beacon.

    public ArrayList<Beacon> beacons;//Beocons that can be detected
    public ArrayList<Beacon> showBeacons;//Beocons for handler to process.

    public SensorService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(tag, "onBind");
        // Returning null refuses binding, so the service is driven only through start intents.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.i(tag, "onStart");
        // Replaces the beacon list with an empty one on every start, so beacons seen before a
        // restart are forgotten.
        initCtrl();
        // A second start replaces the runnable, so the one the first start posted stops first.
        handler.removeCallbacks(runnable);
        initRunnable();
        initSensoroListener();
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        Log.i(tag, "onDestroy");
        // If initCtrl never ran, the manager is null and this does nothing.
        stopSensoroService();
        // Still set only if the user agreed to turn Bluetooth on and it never reported on;
        // unregistering it keeps the receiver from outliving the service.
        if (bluetoothOnReceiver != null) {
            unregisterReceiver(bluetoothOnReceiver);
        }
        // Announces the end of the service to any receiver in the app registered for this action
        // string.
        sendBroadcast(new Intent("com.valravia.intelligent.SensorService.destroy"));
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(tag, "onUnbind");
        return super.onUnbind(intent);
    }

    private void initCtrl() {
        sensoroManager = ApplicationContext.getInstance().sensoroManager;
        beacons = new ArrayList<Beacon>();
    }

    BeaconManagerListener beaconManagerListener;
    /**
     * Set while Bluetooth, turned on from the prompt, is coming on.
     */
    BroadcastReceiver bluetoothOnReceiver;

    /**
     * Open service for Sensoro
     */
    private void startSensoroService() {
        Log.i(tag, "startSensoroService");
        // Uses the listener built by initSensoroListener, which creates it before calling here.
        sensoroManager.setBeaconManagerListener(beaconManagerListener);
        try {
            sensoroManager.startService();
            // The two-second publishing loop starts only if the SDK started without throwing; on
            // failure neither runs.
            handler.post(runnable);
        } catch (Exception e) {
            Log.i(tag, "startSensoroService Exception!");
            e.printStackTrace();
        }
    }

    private void stopSensoroService() {
        try {
            if (sensoroManager != null) {
                sensoroManager.stopService();
                // Also stops the publishing loop, which otherwise keeps reposting itself.
                handler.removeCallbacks(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    /**
     * 检查蓝牙是否打开
     */
    private boolean isBlueEnable() {
        Log.i(tag, "isBlueEnable");
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        boolean enable = bluetoothAdapter.isEnabled();
        if (!enable) {
            ConfirmDialog dialog = new ConfirmDialog(getApplicationContext());
            dialog.setTitleText(R.string.ask_bt_open);
            dialog.setCancelBtnText(R.string.no_btn);
            dialog.setOKBtnText(R.string.yes_btn);
            dialog.setListener(new ConfirmDialog.OnConfirmDialogClickListener() {
                @Override
                public void onOKBtnClick(Dialog dialog) {
                    dialog.dismiss();
                    // enable() returns before Bluetooth is on, so scanning starts when it reports on.
                    bluetoothOnReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // Fires for every state change, and only STATE_ON counts; ERROR is the
                            // fallback when the extra is missing, so it never matches.
                            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                                // Unregistering here makes the start happen once, and clearing the
                                // field tells onDestroy there is nothing left to unregister.
                                unregisterReceiver(this);
                                bluetoothOnReceiver = null;
                                startSensoroService();
                            }
                        }
                    };
                    registerReceiver(bluetoothOnReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
                    bluetoothAdapter.enable();
                }

                @Override
                public void onCancelBtnClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            // A service has no activity window, so the dialog needs an overlay window type to
            // be shown, and the user's permission to display over other apps: without it the
            // window is refused and no prompt is shown.
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
                dialog.show();
            }
        }
        // Returns the state before the prompt; after OK, scanning starts once Bluetooth is on.
        return enable;
    }

    private void initSensoroListener() {
        beaconManagerListener = new BeaconManagerListener() {
            // New beacons are handled in onUpdateBeacon instead, on the first update that contains
            // them.
            @Override
            public void onNewBeacon(Beacon beacon) {
            }

            @Override
            public void onGoneBeacon(Beacon beacon) {
                // Drops a beacon the SDK reports as gone so the next snapshot leaves it out;
                // beacons not in the list are ignored.
                if (beacons.contains(beacon)) {
                    beacons.remove(beacon);
                }
            }

            @Override
            public void onUpdateBeacon(ArrayList<Beacon> list) {
                for (Beacon beacon : list) {
                    if (beacons.contains(beacon)) {
                        // Swaps in the newer Beacon object at the same position, so its latest
                        // data replaces the old while the list order is kept.
                        int index = beacons.indexOf(beacon);
                        beacons.set(index, beacon);
                    } else {
                        /*
                        * If the beacon detect first time, detect it's location.
                         */
                        Area loaction = MyAppUtil.getLoaction(beacon, beacons);
                        CURRENT_LOCATION = loaction;
                        if (listener != null) {
                            listener.onLocationChanged(loaction);
                        }
                        // Added after the lookup, so a later update of the same beacon takes the
                        // replace branch and publishes no new location.
                        beacons.add(beacon);
                    }
                }
            }
        };
        // isBlueEnable returns false whenever Bluetooth was off, even if the user then agrees, so
        // in that case scanning starts from the receiver instead.
        if (isBlueEnable()) {
            startSensoroService();
        }
    }

    public static void setSensorChangeInterface(OnSensorChangeInterface mSensorChangeInterface) {
        SensorService.mSensorChangeInterface = mSensorChangeInterface;
    }

    private void initRunnable() {
        /**
         * 根据延时某段时间变化用于显示
         */
        runnable = new Runnable() {
            @Override
            public void run() {
                // Clones the list so the callback gets a snapshot that later SDK updates do not
                // change; the clone is shallow and shares the Beacon objects.
                showBeacons = (ArrayList<Beacon>) beacons.clone();
                if (mSensorChangeInterface != null) {
                    mSensorChangeInterface.changed(showBeacons);
                }
                // Reschedules itself, giving a snapshot about every 2000 ms until removeCallbacks
                // stops it.
                handler.postDelayed(this, 2000);
            }
        };
    }

    public interface OnSensorChangeInterface {
        void changed(ArrayList<Beacon> beacons);
    }

    public interface OnLocationChangeListener {
        void onLocationChanged(Area area);
    }

    /**
     * Static like the change callback; while it is null, no location is reported, though
     * CURRENT_LOCATION is still updated.
     */
    public static void setOnLocationChangeInterface(OnLocationChangeListener listener) {
        SensorService.listener = listener;
    }
}
