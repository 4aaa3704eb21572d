// Stand-in for the EZVIZ Open SDK's CloudPartInfoFile (camera cloud SDK, not served and needing native libraries):
// one recorded clip, times as yyyyMMddHHmmss.
package com.videogo.openapi.bean.resp;

public class CloudPartInfoFile {
    private String startTime;
    private String endTime;

    public CloudPartInfoFile(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
