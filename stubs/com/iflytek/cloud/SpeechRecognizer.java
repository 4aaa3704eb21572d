// Stand-in for the iFlytek speech SDK's SpeechRecognizer (speech cloud SDK, not served and needing native
// libraries): keeps parameters ("params" = null clears them, "params" = "k=v,k=v" sets several) and uploaded
// lexicons, and tracks the listening state. There is no speech engine here, so a session never yields a result:
// stopListening ends it with onError. Callbacks come on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static final int SUCCESS = 0;
    private static final int ERROR_NO_ENGINE = 20001;
    private static final int ERROR_INVALID_LEXICON = 20002;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<String, String>();
    private final Map<String, JSONObject> lexicons = new HashMap<String, JSONObject>();
    private RecognizerListener listener;
    private boolean listening;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(SUCCESS);
                }
            });
        }
        return recognizer;
    }

    public synchronized boolean setParameter(String key, String value) {
        if ("params".equals(key)) {
            if (value == null) {
                parameters.clear();
            } else {
                for (String pair : value.split(",")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        parameters.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public synchronized int updateLexicon(final String lexiconId, String contents, final LexiconListener lexiconListener) {
        SpeechError error = null;
        try {
            lexicons.put(lexiconId, new JSONObject(contents));
        } catch (JSONException e) {
            error = new SpeechError(ERROR_INVALID_LEXICON, "lexicon is not JSON: " + e.getMessage());
        }
        if (lexiconListener != null) {
            final SpeechError result = error;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    lexiconListener.onLexiconUpdated(lexiconId, result);
                }
            });
        }
        return error == null ? SUCCESS : ERROR_INVALID_LEXICON;
    }

    public synchronized boolean isListening() {
        return listening;
    }

    public synchronized int startListening(RecognizerListener listener) {
        this.listener = listener;
        listening = true;
        return SUCCESS;
    }

    public synchronized void stopListening() {
        if (!listening) {
            return;
        }
        listening = false;
        final RecognizerListener target = listener;
        listener = null;
        if (target != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    target.onError(new SpeechError(ERROR_NO_ENGINE, "no speech engine: speech cannot be recognised here"));
                }
            });
        }
    }

    public synchronized void cancel() {
        listening = false;
        listener = null;
    }

    public synchronized boolean destroy() {
        cancel();
        parameters.clear();
        lexicons.clear();
        return true;
    }
}
