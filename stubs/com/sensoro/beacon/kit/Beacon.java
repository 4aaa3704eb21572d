// Stand-in for the Sensoro beacon SDK's Beacon (BLE beacon SDK, not served by any registry): one iBeacon seen by
// the scan, identified by its serial number (here the advertiser's Bluetooth address), with the last signal
// strength. Beacons with the same serial number are equal.
package com.sensoro.beacon.kit;

public class Beacon {
    private final String serialNumber;
    private final int rssi;

    public Beacon(String serialNumber, int rssi) {
        this.serialNumber = serialNumber;
        this.rssi = rssi;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Beacon && serialNumber.equals(((Beacon) other).serialNumber);
    }

    @Override
    public int hashCode() {
        return serialNumber.hashCode();
    }

    @Override
    public String toString() {
        return "Beacon{" + serialNumber + ", rssi=" + rssi + "}";
    }
}
