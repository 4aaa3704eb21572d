// Stand-in for the iFlytek speech SDK's RecognizerResult (speech cloud SDK, not served and needing native
// libraries): one part of a dictation result as its JSON text.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
