/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), not the real library: a dictation
 * recognizer that records no sound. It hears text instead: a run hands it the words of an
 * utterance through writeAudio (the UTF-8 bytes of the text), and it answers with those words as
 * a dictation result in JSON ({"sn":1,"ls":true,"ws":[{"cw":[{"w":"..."}]}]}). With VAD on (the
 * default) an utterance ends as soon as words are written; with VAD off (vad_enable "0") it ends at
 * stopListening(). An utterance without words ends in error 10118 (no speech). Callbacks come on
 * the calling thread.
 */
package com.iflytek.cloud;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static final int ERROR_NO_SPEECH = 10118;
    private static final int ERROR_NOT_LISTENING = 21004;
    private static final int ERROR_INVALID_PARAM = 20012;

    private static SpeechRecognizer sRecognizer;

    private final Map<String, String> mParams = new HashMap<>();
    private final StringBuilder mHeard = new StringBuilder();
    private RecognizerListener mListener;

    private SpeechRecognizer() {
    }

    public static synchronized SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        sRecognizer = new SpeechRecognizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return sRecognizer;
    }

    /**
     * The recognizer made last, or null before any.
     */
    public static synchronized SpeechRecognizer getRecognizer() {
        return sRecognizer;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    /**
     * Starts an utterance; one already going is dropped without callbacks.
     */
    public int startListening(RecognizerListener listener) {
        if (listener == null) {
            return ERROR_INVALID_PARAM;
        }
        mListener = listener;
        mHeard.setLength(0);
        listener.onBeginOfSpeech();
        return 0;
    }

    /**
     * Hands the recognizer the words that were said: length bytes from offset, UTF-8 text.
     */
    public int writeAudio(byte[] buffer, int offset, int length) {
        if (mListener == null) {
            return ERROR_NOT_LISTENING;
        }
        mHeard.append(new String(buffer, offset, length, StandardCharsets.UTF_8));
        if (!"0".equals(mParams.get(SpeechConstant.VAD_ENABLE))) {
            endUtterance();
        }
        return 0;
    }

    public void stopListening() {
        if (mListener != null) {
            endUtterance();
        }
    }

    public void cancel() {
        mListener = null;
        mHeard.setLength(0);
    }

    public boolean isListening() {
        return mListener != null;
    }

    private void endUtterance() {
        RecognizerListener listener = mListener;
        String words = mHeard.toString();
        mListener = null;
        mHeard.setLength(0);

        listener.onEndOfSpeech();
        if (words.trim().isEmpty()) {
            listener.onError(new SpeechError(ERROR_NO_SPEECH, "no speech heard"));
        } else {
            listener.onResult(new RecognizerResult(toResultJson(words)), true);
        }
    }

    private static String toResultJson(String words) {
        try {
            JSONObject word = new JSONObject().put("w", words).put("sc", 0);
            JSONObject segment = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true)
                    .put("ws", new JSONArray().put(segment)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
