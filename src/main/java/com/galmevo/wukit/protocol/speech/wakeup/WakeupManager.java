package com.galmevo.wukit.protocol.speech.wakeup;

import android.support.annotation.Nullable;

/**
 * Holds the voice wake-up listener, if the app has one. Speech pages pause it while they listen
 * themselves and resume it when they leave.
 */
public final class WakeupManager {
    private static SpeechWakeUpInterface sWakeUpImpl;

    public interface SpeechWakeUpInterface {
        void startWakeupListening();

        void stopWakeupListener();
    }

    private WakeupManager() {
    }

    @Nullable
    public static SpeechWakeUpInterface getSpeechWakeUpImpl() {
        return sWakeUpImpl;
    }

    public static void setSpeechWakeUpImpl(@Nullable SpeechWakeUpInterface impl) {
        sWakeUpImpl = impl;
    }
}
