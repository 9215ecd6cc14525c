/*
 * Bridges the generic light power interface to a LedeLightDev: the on/off flag is read from the
 * device's LedeLightStat on get, and on set it is written there and then sent through ctrlPower,
 * whose result is returned.
 */
package com.galmevo.ledelight.impl;

import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.ledelight.data.LedeLightStat;
import com.galmevo.ledelight.dev.LedeLightDev;

/**
 * 幻彩灯光电源接口
 */

public class LedeLightPowerImpl implements LightPowerInterface {
    private LedeLightDev mDev;
    /**
     * Null when the device given to the constructor was null; both methods then return a default
     * instead of touching the device.
     */
    private LedeLightStat lightStat;

    public LedeLightPowerImpl(LedeLightDev ledeLightDev) {
        mDev = ledeLightDev;
        if (mDev != null) {
            lightStat = mDev.getLightStat();
        }
    }

    @Override
    public boolean getPower() {
        if (lightStat == null) {
            return false;
        }
        return lightStat.isOnoff();
    }

    @Override
    public int setPower(boolean onoff) {
        if (lightStat == null) {
            return -1;
        }
        lightStat.setOnoff(onoff);
        return mDev.ctrlPower(lightStat);
    }
}
