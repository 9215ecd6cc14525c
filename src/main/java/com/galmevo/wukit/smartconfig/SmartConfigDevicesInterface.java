package com.galmevo.wukit.smartconfig;

import android.support.annotation.Nullable;

import com.galmevo.wukit.data.DevInfoInterface;

/**
 * A device found by a configuration run.
 */
public interface SmartConfigDevicesInterface {
    long getSn();

    /**
     * The device's current info; null while the library does not know it.
     */
    @Nullable
    DevInfoInterface getDevInterface();
}
