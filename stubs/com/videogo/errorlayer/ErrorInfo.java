// Stand-in for the EZVIZ Open SDK's ErrorInfo (camera cloud SDK, not served and needing native libraries):
// the error carried as Message.obj of the player's failure messages.
package com.videogo.errorlayer;

public class ErrorInfo {
    public int errorCode;
    public String description;

    @Override
    public String toString() {
        return "ErrorInfo{errorCode=" + errorCode + ", description=" + description + "}";
    }
}
