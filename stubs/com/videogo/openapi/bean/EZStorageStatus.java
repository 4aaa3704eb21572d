// Stand-in for the EZVIZ Open SDK's EZStorageStatus (camera cloud SDK, not served and needing native libraries):
// the state of one storage card of a device.
package com.videogo.openapi.bean;

public class EZStorageStatus {
    private int status;

    public EZStorageStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
