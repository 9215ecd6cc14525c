package com.galmevo.speech.dispatcher;

import android.support.annotation.NonNull;

import com.galmevo.speech.data.ResultData;

/**
 * 语音控制结果回调, 由 {@link SpeechResultDispatcher} 在主线程调用.
 */
public interface OnSpeechFeedback {
    void feedback(@NonNull ResultData data);
}
