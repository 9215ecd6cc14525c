/*
 * Keeps only the serial number and asks the shared data manager for the device's info on each
 * call.
 */
package com.galmevo.wukit.smartconfig;

import android.support.annotation.Nullable;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.DevInfoInterface;

/**
 * A Wi-Fi device known by its serial number.
 */
public class SmartConfigWifiDeviceImpl implements SmartConfigDevicesInterface {
    private long mSn;

    public SmartConfigWifiDeviceImpl(long sn) {
        mSn = sn;
    }

    @Override
    public long getSn() {
        return mSn;
    }

    @Nullable
    @Override
    public DevInfoInterface getDevInterface() {
        // Null when no data manager is set.
        return ShareData.sDataManager != null ? ShareData.sDataManager.cloneInfoInterface(mSn) : null;
    }
}
