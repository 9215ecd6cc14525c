package com.galmevo.wukit.protocol.channel;

import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets one module ask another for data by key without depending on it: the owning module
 * registers a generator under the key, and callers get the generated data as a Parcel.
 */
public final class CustomMediator {
    private static final CustomMediator sMediator = new CustomMediator();

    private final Map<String, DataGenerator> mGenerators = new HashMap<>();

    public interface DataGenerator {
        /**
         * @return the data, or null when there is none; the caller recycles it
         */
        @Nullable
        Parcel generateData(@Nullable Parcel param);
    }

    private CustomMediator() {
    }

    @NonNull
    public static CustomMediator getMediator() {
        return sMediator;
    }

    /**
     * Replaces any generator already registered under the key.
     */
    public synchronized void registerGenerator(@NonNull String key, @NonNull DataGenerator generator) {
        mGenerators.put(key, generator);
    }

    /**
     * Null when no generator is registered under the key.
     */
    @Nullable
    public Parcel getGeneratedData(@NonNull String key, @Nullable Parcel param) {
        DataGenerator generator;
        synchronized (this) {
            generator = mGenerators.get(key);
        }
        return generator != null ? generator.generateData(param) : null;
    }
}
