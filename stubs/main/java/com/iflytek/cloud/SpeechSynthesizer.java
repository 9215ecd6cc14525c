/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), not the real library: a text-to-speech
 * engine that makes no sound. Speaking a text reports its begin, its whole progress and its
 * completion at once, on the calling thread.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechSynthesizer {
    private static final int ERROR_INVALID_PARAM = 20012;

    private boolean mSpeaking;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return synthesizer;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        if (text == null || text.isEmpty() || listener == null) {
            return ERROR_INVALID_PARAM;
        }
        mSpeaking = true;
        listener.onSpeakBegin();
        listener.onSpeakProgress(100, 0, text.length());
        mSpeaking = false;
        listener.onCompleted(null);
        return 0;
    }

    public void stopSpeaking() {
        mSpeaking = false;
    }

    public boolean isSpeaking() {
        return mSpeaking;
    }
}
