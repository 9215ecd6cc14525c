/*
 * Variant of McbWukongSlave that turns off orientation, on/off check, auto mode, battery and both
 * extra LED modes. It keeps address setting on and reports a fixed room humidity of -1 in place of
 * a device value.
 */
package com.galmevo.mnwk.dev;

import com.galmevo.wukit.data.DevInfoInterface;

public class McbGlWukongSlave extends McbWukongSlave {

    public McbGlWukongSlave(DevInfoInterface devInfo) {
        super(devInfo);
    }

    @Override
    public boolean isSupportOrientation() {
        return false;
    }

    @Override
    public boolean isSupportOnoffCheck() {
        return false;
    }

    @Override
    public byte getRoomHum() {
        return -1;
    }

    @Override
    public boolean isSupportAutoMode() {
        return false;
    }

    @Override
    public boolean isSupportCtrlMode() {
        // Control mode is reported as supported for every mode value except 2.
        return getMode() != 2;
    }

    @Override
    public boolean isSupportAddrSet() {
        return true;
    }

    @Override
    public boolean isSupportBattery() {
        return false;
    }

    @Override
    public boolean isSupportLedSmartMode() {
        return false;
    }

    @Override
    public boolean isSupportLedOpenMode() {
        return false;
    }
}
