/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), not the real library: the parameter names
 * the app sets on an engine.
 */
package com.iflytek.cloud;

public class SpeechConstant {
    /** Whether the recognizer ends an utterance by itself when the speaker stops: "1" yes, "0" no. */
    public static final String VAD_ENABLE = "vad_enable";
}
