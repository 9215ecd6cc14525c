/*
 * Maps the generic RGB light interface onto a LedeLightDev's LedeLightStat: getters read the stat,
 * and setters edit it and send it with ctrlState, returning that call's result, or -1 when no stat
 * was obtained. Mode id 0 means direct colour control and any other id means a scene, so every
 * colour or brightness setter forces mode 0 and action 0 before sending. Brightness is kept in
 * coldL for a MagicLightDev and in colorL for other devices.
 */
package com.galmevo.ledelight.impl;

import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.ledelight.data.LedeLightStat;
import com.galmevo.ledelight.dev.LedeLightDev;
import com.galmevo.ledelight.dev.MagicLightDev;

/**
 * 幻彩灯RGB接口
 */

public class LedeLightRgbImpl implements LightRgbInterface {
    private LedeLightDev mDev;
    private LedeLightStat lightStat;

    public LedeLightRgbImpl(LedeLightDev ledeLightDev) {
        mDev = ledeLightDev;
        if (mDev != null) {
            lightStat = mDev.getLightStat();
        }
    }

    @Override
    public byte getModeId() {
        if (lightStat == null) {
            return 0;
        }
        // The int mode id is narrowed to a byte, so ids above 127 come back negative, for example
        // 200 becomes -56.
        return (byte) lightStat.getModeId();
    }

    @Override
    public int getRgb() {
        if (lightStat == null) {
            return 0x00000000;
        }
        return lightStat.getColor();
    }

    @Override
    public byte getRgbLight() {
        if (lightStat == null) {
            return 0;
        }
        // A MagicLightDev keeps colour brightness in the cold level field and other devices keep
        // it in colorL; the setters below follow the same split.
        return (byte) (mDev instanceof MagicLightDev ? lightStat.getColdL() : lightStat.getColorL());
    }

    @Override
    public boolean isRgbCtrlMode() {
        return getModeId() == 0;
    }

    @Override
    public boolean isRgbModeShowing() {
        if (lightStat == null) {
            return false;
        }
        return lightStat.isRgbMode();
    }

    @Override
    public boolean isRgbSceneMode() {
        return getModeId() != 0;
    }

    @Override
    public int setModeId(byte newModeId) {
        if (lightStat == null) {
            return -1;
        }
        lightStat.setModeId(newModeId);
        // Only switching back to control mode (id 0) clears the action; a scene id keeps whatever
        // action the stat already holds.
        if (isRgbCtrlMode()) {
            lightStat.setAction(0);
        }
        return mDev.ctrlState(lightStat);
    }

    @Override
    public int setRgb(int newRgb) {
        if (lightStat == null) {
            return -1;
        }
        lightStat.setColor(newRgb);
        lightStat.setModeId(0);
        lightStat.setAction(0);
        return mDev.ctrlState(lightStat);
    }

    @Override
    public int setRgbAndLight(int newRgb, byte newRgbLight) {
        if (lightStat == null) {
            return -1;
        }
        lightStat.setColor(newRgb);
        if (mDev instanceof MagicLightDev) {
            lightStat.setColdL(newRgbLight);
        } else {
            lightStat.setColorL(newRgbLight);
        }
        lightStat.setModeId(0);
        lightStat.setAction(0);
        return mDev.ctrlState(lightStat);
    }

    @Override
    public int setRgbLight(byte newRgbLight) {
        if (lightStat == null) {
            return -1;
        }
        if (mDev instanceof MagicLightDev) {
            lightStat.setColdL(newRgbLight);
        } else {
            lightStat.setColorL(newRgbLight);
        }
        lightStat.setModeId(0);
        lightStat.setAction(0);
        return mDev.ctrlState(lightStat);
    }
}
