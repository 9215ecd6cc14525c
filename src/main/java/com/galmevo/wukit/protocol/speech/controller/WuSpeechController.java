package com.galmevo.wukit.protocol.speech.controller;

import android.support.annotation.NonNull;

import com.galmevo.wukit.protocol.speech.impl.ExecutorType;

/**
 * Something speech can control: a device, or a controller for a whole executor type such as
 * scenes (see {@link SpeechControllerManager#addController}).
 */
public interface WuSpeechController {
    @NonNull
    ExecutorType getSpeechExecutorType();

    /**
     * Carries out the actions of the command and reports each outcome through
     * {@link SpeechData#addResult}.
     */
    void speechControl(@NonNull SpeechData speechData);
}
