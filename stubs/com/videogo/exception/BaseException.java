// Stand-in for the EZVIZ Open SDK's BaseException (camera cloud SDK, not served and needing native libraries):
// the checked exception the SDK's cloud calls throw.
package com.videogo.exception;

public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
