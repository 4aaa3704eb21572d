// Stand-in for the iFlytek speech SDK's RecognizerListener (speech cloud SDK, not served and needing native
// libraries): only the error callback, since this stand-in has no speech engine and so never has a result.
package com.iflytek.cloud;

public interface RecognizerListener {
    void onError(SpeechError error);
}
