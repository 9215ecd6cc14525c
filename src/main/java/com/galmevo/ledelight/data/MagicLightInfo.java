/*
 * Info for the L5 light: it has the same fields and cloning as LedeLightInfo but builds
 * MagicLightDev, so the L5 device class controls it.
 */
package com.galmevo.ledelight.data;

import com.galmevo.ledelight.dev.MagicLightDev;
import com.galmevo.wukit.dev.DevInterface;

/**
 * L5 幻彩灯信息
 */
public class MagicLightInfo extends LedeLightInfo {

    public static String[] memberSequence() {
        return LedeLightInfo.memberSequence();
    }

    @Override
    public MagicLightInfo clone() {
        return (MagicLightInfo) super.clone();
    }

    @Override
    public DevInterface createDevInterface() {
        return new MagicLightDev(this);
    }
}
