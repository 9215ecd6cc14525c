/*
 * Maps the generic white-light interface onto a LedeLightDev's LedeLightStat. The cold value and
 * cold brightness are written into the stat, the mode id is forced to 0 and the action to 1, and
 * the stat is sent with ctrlModeWc, whose result is returned; -1 comes back when no stat was
 * obtained. Action 1 sets these commands apart from the RGB setters, which send action 0.
 */
package com.galmevo.ledelight.impl;

import com.galmevo.comm.light.impl.LightWcInterface;
import com.galmevo.ledelight.data.LedeLightStat;
import com.galmevo.ledelight.dev.LedeLightDev;

/**
 * 幻彩灯白色接口
 */

public class LedeLightWcImpl implements LightWcInterface {
    private LedeLightDev mDev;
    private LedeLightStat lightStat;

    public LedeLightWcImpl(LedeLightDev ledeLightDev) {
        mDev = ledeLightDev;
        if (mDev != null) {
            lightStat = mDev.getLightStat();
        }
    }

    @Override
    public int setModeId(byte newModeId) {
        if (lightStat == null) {
            return -1;
        }
        lightStat.setModeId(0);
        if (isWcCtrlMode()) {
            lightStat.setAction(1);
        }
        return mDev.ctrlModeWc(lightStat);
    }

    @Override
    public byte getModeId() {
        if (lightStat == null) {
            return 0;
        }
        return (byte) lightStat.getModeId();
    }

    @Override
    public boolean isWcCtrlMode() {
        return getModeId() == 0;
    }

    @Override
    public byte getCold() {
        if (lightStat == null) {
            return 0;
        }
        // Values are narrowed to a byte, so a stored level above 127 reads back negative.
        return (byte) lightStat.getCold();
    }

    @Override
    public byte getColdLight() {
        if (lightStat == null) {
            return 0;
        }
        return (byte) lightStat.getColdL();
    }

    @Override
    public int setCold(byte newCold) {
        if (lightStat == null) {
            return -1;
        }
        lightStat.setCold(newCold);
        lightStat.setModeId(0);
        lightStat.setAction(1);
        return mDev.ctrlModeWc(lightStat);
    }

    @Override
    public int setColdAndLight(byte newCold, byte newColdLight) {
        if (lightStat == null) {
            return -1;
        }
        // The level and the cold value go into the same stat and are sent in a single ctrlModeWc
        // call rather than two.
        lightStat.setColdL(newColdLight);
        lightStat.setCold(newCold);
        lightStat.setModeId(0);
        lightStat.setAction(1);
        return mDev.ctrlModeWc(lightStat);
    }

    @Override
    public int setColdLight(byte newColdLigth) {
        if (lightStat == null) {
            return -1;
        }
        lightStat.setColdL(newColdLigth);
        lightStat.setModeId(0);
        lightStat.setAction(1);
        return mDev.ctrlModeWc(lightStat);
    }
    /**
     * The Da and night-mode members return fixed values and never contact the device: Da reads as
     * disabled, a Da change returns 0, and setNightMode returns -1.
     */
    @Override
    public boolean isDaEnabled() {
        return false;
    }

    @Override
    public int setDaEnable(boolean enable) {
        return 0;
    }


    @Override
    public boolean isNightMode() {
        return false;
    }

    @Override
    public int setNightMode() {
        return -1;
    }
}
