// Stand-in for the iFlytek speech SDK's InitListener (speech cloud SDK, not served and needing native libraries):
// told the result of creating a recognizer, 0 for success.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
