package com.galmevo.commonaircon;

import android.support.annotation.NonNull;

import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.commonaircon.data.ClibCmacSCT;
import com.galmevo.commonaircon.data.ClibCmacSTC;

import java.util.List;

/**
 * Common aircon control interface: what the common aircon pages (24 hour curve, smart temperature
 * curve) read from and send to a device.
 */
public interface ICommonAirconCtrl {

    /** A mode the smart curve offers: its text and mode value */
    class ACSmartMode {
        public String modeDesc;
        public byte modeValue;

        public ACSmartMode(String modeDesc, byte modeValue) {
            this.modeDesc = modeDesc;
            this.modeValue = modeValue;
        }
    }

    /* Common aircon info, null when absent */
    ClibCmacInfo getCmacInfo();

    /* Whether the mode is shown */
    boolean isTgbShowMode();

    /* Selectable modes */
    @NonNull
    List<ACSmartMode> getModeDesc(boolean isShortcut);

    /* Standby mode */
    byte getStandbyMode();

    /* Child lock */
    int ctrlChildLock(byte lock);

    /* Smart temperature curve */
    int ctrlSmartCurve(ClibCmacSTC curve);

    /* Smart temperature control */
    int ctrlSmartTemp(ClibCmacSCT temp);

    /* Room humidity */
    int getRoomHum();

    /* Room temperature */
    float getRoomTemp();

    float getMinTemp();

    float getMaxTemp();
}
