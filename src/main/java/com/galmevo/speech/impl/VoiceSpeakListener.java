/*
 * Reports when playback of a sentence starts, fails with a code, or finishes.
 */
package com.galmevo.speech.impl;

/**
 * 语音播放回调
 */
public interface VoiceSpeakListener {
    void onSpeakStart();

    void onSpeakError(int errCode);

    void onSpeakFinish();
}
