/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), not the real library: one dictation
 * result, a JSON text that iflytek.speech.util.JsonParser reads.
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String mResultString;

    public RecognizerResult(String resultString) {
        mResultString = resultString;
    }

    public String getResultString() {
        return mResultString;
    }
}
