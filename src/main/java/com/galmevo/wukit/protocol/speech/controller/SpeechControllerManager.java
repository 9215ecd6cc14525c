package com.galmevo.wukit.protocol.speech.controller;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.wukit.protocol.speech.impl.ExecutorType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Holds what modules register for speech control: the builders of their speech items, and the
 * controllers of whole executor types (scenes, rules, ...) that no single device handles.
 */
public final class SpeechControllerManager {
    private static SpeechControllerManager sInstance;

    private final List<WuSpeechItemBuilderInterface> mBuilders = new ArrayList<>();
    private final Map<ExecutorType, WuSpeechController> mControllers = new EnumMap<>(ExecutorType.class);

    private SpeechControllerManager() {
    }

    public static synchronized SpeechControllerManager getInstance() {
        if (sInstance == null) {
            sInstance = new SpeechControllerManager();
        }
        return sInstance;
    }

    public synchronized void addSpeechItemBuilderImpl(@NonNull WuSpeechItemBuilderInterface builder) {
        if (!mBuilders.contains(builder)) {
            mBuilders.add(builder);
        }
    }

    /**
     * A copy, in registration order.
     */
    @NonNull
    public synchronized List<WuSpeechItemBuilderInterface> getSpeechItemBuilders() {
        return new ArrayList<>(mBuilders);
    }

    /**
     * Registers the controller for its executor type, replacing an earlier one.
     */
    public synchronized void addController(@NonNull WuSpeechController controller) {
        mControllers.put(controller.getSpeechExecutorType(), controller);
    }

    @Nullable
    public synchronized WuSpeechController getController(@NonNull ExecutorType type) {
        return mControllers.get(type);
    }
}
