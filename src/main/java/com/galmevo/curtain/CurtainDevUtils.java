package com.galmevo.curtain;

import android.support.annotation.Nullable;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.curtain.data.ClibCurtain;
import com.galmevo.curtain.dev.CurtainDev;

/**
 * Curtain helpers: the bound partner of a curtain and the position steps of the control pages.
 */
public class CurtainDevUtils {

    /**
     * The curtain or screen bound to the device with this handle: another curtain device of the
     * same opening type that shares its non-zero magic.
     *
     * @return null when the device is not bound or its partner is not in the home
     */
    @Nullable
    public static BaseDev findBindDev(int handle, int magic, byte type) {
        if (magic == 0) {
            return null;
        }
        for (BaseDev dev : UiShareData.sApiFactory.getDevs()) {
            if (!(dev instanceof CurtainDev) || dev.getHandle() == handle) {
                continue;
            }
            ClibCurtain curtain = ((CurtainDev) dev).getCurtainData();
            if (curtain != null && curtain.mMagic == magic && curtain.mType == type) {
                return dev;
            }
        }
        return null;
    }

    /**
     * Rounds a percent to the nearest ten within 0..100, e.g. 64 gives 60 and 65 gives 70.
     */
    public static int getRoundTenPercent(int percent) {
        int rounded = (percent + 5) / 10 * 10;
        return Math.max(0, Math.min(100, rounded));
    }
}
