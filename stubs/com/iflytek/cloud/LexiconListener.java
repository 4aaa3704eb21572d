// Stand-in for the iFlytek speech SDK's LexiconListener (speech cloud SDK, not served and needing native libraries):
// told the result of a lexicon update; error is null on success.
package com.iflytek.cloud;

public interface LexiconListener {
    void onLexiconUpdated(String lexiconId, SpeechError error);
}
