package com.galmevo.wukit.protocol.speech.controller;

import android.support.annotation.NonNull;

import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.speech.data.word.SpeechItem;

import java.util.List;

/**
 * Lets a module add its own speech items, built from the current devices, each time the speech
 * engine is initialised.
 */
public interface WuSpeechItemBuilderInterface {
    @NonNull
    List<SpeechItem> buildSpeechItems(@NonNull List<DevInterface> devs);
}
