// Stand-in for the iFlytek speech SDK's SpeechRecognizer (speech cloud SDK, not served and needing native
// libraries): keeps parameters ("params" = null clears them, "params" = "k=v,k=v" sets several) and uploaded
// lexicons, and tracks the listening state. The microphone and the speech cloud are stood in for by a setting:
// a session hears the text of the system property standin.voice, and after the speaker's pause (vad_eos) it
// ends by itself with that text as its one result in the dictation JSON form ({"sn":1,"ls":true,"ws":[{"cw":
// [{"w":text}]}]}); with no text it ends with the SDK's "no speech" error 10118. stopListening ends a session
// early with what was heard so far (nothing: the same error). Callbacks come on the main thread.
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
    private static final int ERROR_NO_SPEECH = 10118;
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
        final String heard = System.getProperty("standin.voice", "");
        String eos = parameters.get("vad_eos");
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                end(heard);
            }
        }, heard.isEmpty() ? 0 : eos == null ? 1000 : Long.parseLong(eos));
        return SUCCESS;
    }

    public synchronized void stopListening() {
        if (!listening) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                end("");
            }
        });
    }

    private void end(String heard) {
        RecognizerListener target;
        synchronized (this) {
            if (!listening) {
                return;
            }
            listening = false;
            target = listener;
            listener = null;
        }
        if (target == null) {
            return;
        }
        if (heard.isEmpty()) {
            target.onError(new SpeechError(ERROR_NO_SPEECH, "No speech was heard"));
            return;
        }
        try {
            JSONObject word = new JSONObject().put("w", heard);
            JSONObject ws = new JSONObject().put("cw", new org.json.JSONArray().put(word));
            JSONObject result = new JSONObject().put("sn", 1).put("ls", true).put("ws", new org.json.JSONArray().put(ws));
            target.onResult(new RecognizerResult(result.toString()), true);
        } catch (JSONException e) {
            target.onError(new SpeechError(ERROR_NO_SPEECH, e.getMessage()));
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
