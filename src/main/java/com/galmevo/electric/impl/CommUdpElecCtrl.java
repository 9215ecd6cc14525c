/*
 * Sends the peak, valley and clear-electricity commands as native calls keyed by the stored
 * handle. Each native result is mapped through KitRs.clibRsMap before it is returned. setHandle
 * must be called first; until then every command goes out with handle 0.
 */
package com.galmevo.electric.impl;

import com.galmevo.electric.ElecCtrlInterface;
import com.galmevo.wukit.data.KitRs;

/**
 * Electricity commands of a WiFi device, sent with the device's handle.
 */
public class CommUdpElecCtrl implements ElecCtrlInterface {
    private int mHandle;

    @Override
    public void setHandle(int handle) {
        mHandle = handle;
    }

    @Override
    public int ctrlPeakTime(int beginMinute, int endMinute) {
        // The minutes pass through unchecked, so keeping them within 0-1439 is the caller's duty.
        return KitRs.clibRsMap(jniCtrlPeakTime(mHandle, beginMinute, endMinute));
    }

    @Override
    public int ctrlValleyTime(int beginMinute, int endMinute) {
        return KitRs.clibRsMap(jniCtrlValleyTime(mHandle, beginMinute, endMinute));
    }

    @Override
    public int ctrlClearElec() {
        return KitRs.clibRsMap(jniClearElec(mHandle));
    }

    private static native int jniCtrlPeakTime(int handle, int beginMinute, int endMinute);

    private static native int jniCtrlValleyTime(int handle, int beginMinute, int endMinute);

    private static native int jniClearElec(int handle);
}
