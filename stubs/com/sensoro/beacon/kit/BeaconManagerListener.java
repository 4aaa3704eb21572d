// Stand-in for the Sensoro beacon SDK's BeaconManagerListener (BLE beacon SDK, not served by any registry):
// told when a beacon is first seen, when one has not been seen for a while, and every second of the beacons in range.
package com.sensoro.beacon.kit;

import java.util.ArrayList;

public interface BeaconManagerListener {
    void onNewBeacon(Beacon beacon);

    void onGoneBeacon(Beacon beacon);

    void onUpdateBeacon(ArrayList<Beacon> beacons);
}
