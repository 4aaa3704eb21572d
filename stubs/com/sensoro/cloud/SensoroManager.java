// Stand-in for the Sensoro beacon SDK's SensoroManager (BLE beacon SDK, not served by any registry): scans with the
// platform BluetoothLeScanner for iBeacon advertisements (Apple manufacturer data 0x02 0x15), reports new beacons at
// once, and every second reports the beacons in range and those unseen for 8 s as gone. Callbacks come on the main
// thread. The Sensoro cloud (beacon settings) is not used.
package com.sensoro.cloud;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.sensoro.beacon.kit.Beacon;
import com.sensoro.beacon.kit.BeaconManagerListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SensoroManager {
    private static final int APPLE_COMPANY_ID = 0x004C;
    private static final long UPDATE_MS = 1000;
    private static final long GONE_MS = 8000;
    private static SensoroManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Beacon> beacons = new LinkedHashMap<String, Beacon>();
    private final Map<String, Long> lastSeen = new LinkedHashMap<String, Long>();
    private BeaconManagerListener listener;
    private BluetoothLeScanner scanner;

    private SensoroManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SensoroManager getInstance(Context context) {
        if (instance == null) {
            instance = new SensoroManager(context);
        }
        return instance;
    }

    public void setBeaconManagerListener(BeaconManagerListener listener) {
        this.listener = listener;
    }

    public void startService() throws Exception {
        if (scanner != null) {
            return;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            throw new Exception("Bluetooth is missing or off");
        }
        BluetoothLeScanner leScanner = adapter.getBluetoothLeScanner();
        if (leScanner == null) {
            throw new Exception("Bluetooth LE scanning is not available");
        }
        leScanner.startScan(scanCallback);
        scanner = leScanner;
        mainHandler.postDelayed(updateTask, UPDATE_MS);
    }

    public void stopService() {
        mainHandler.removeCallbacks(updateTask);
        if (scanner != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (RuntimeException e) {
                // Bluetooth was switched off or the permission withdrawn; the scan is over anyway.
            }
            scanner = null;
        }
        beacons.clear();
        lastSeen.clear();
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSeen(result);
                }
            });
        }
    };

    private void onSeen(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        byte[] data = record == null ? null : record.getManufacturerSpecificData(APPLE_COMPANY_ID);
        if (scanner == null || data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) {
            return;
        }
        String serial = result.getDevice().getAddress();
        Beacon beacon = new Beacon(serial, result.getRssi());
        boolean isNew = !beacons.containsKey(serial);
        beacons.put(serial, beacon);
        lastSeen.put(serial, SystemClock.elapsedRealtime());
        if (isNew && listener != null) {
            listener.onNewBeacon(beacon);
        }
    }

    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            Iterator<Map.Entry<String, Long>> it = lastSeen.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Long> entry = it.next();
                if (now - entry.getValue() > GONE_MS) {
                    it.remove();
                    Beacon gone = beacons.remove(entry.getKey());
                    if (listener != null) {
                        listener.onGoneBeacon(gone);
                    }
                }
            }
            if (listener != null && !beacons.isEmpty()) {
                listener.onUpdateBeacon(new ArrayList<Beacon>(beacons.values()));
            }
            mainHandler.postDelayed(this, UPDATE_MS);
        }
    };
}
