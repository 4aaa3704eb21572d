// Stand-in for the iFlytek speech SDK's SpeechError (speech cloud SDK, not served and needing native libraries):
// an error code; the description is the message.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
