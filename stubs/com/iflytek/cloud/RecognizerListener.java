// Stand-in for the iFlytek speech SDK's RecognizerListener (speech cloud SDK, not served and needing native
// libraries): a session's result (dictation JSON, isLast on its last part) or its error.
package com.iflytek.cloud;

public interface RecognizerListener {
    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);
}
