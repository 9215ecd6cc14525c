/*
 * Device info for this aircon family: the shared aircon info plus this family's own state and
 * error report. A static generator turns an info into a device object chosen by the digest's ext
 * type. clone copies the two added members on top of the parent's copy, and getDevAppliTypeData
 * reports whether the unit is running.
 */
package com.galmevo.ymtaircon.data;

import android.support.annotation.NonNull;

import com.galmevo.alarm.data.ClibDevErrInfo;
import com.galmevo.kxmaircon.data.KxmAirconInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.ymtaircon.YmtAirconModule;
import com.galmevo.ymtaircon.dev.YmtAirconDev;
import com.galmevo.ymtaircon.dev.YmtAirconFreshAirDev;
import com.galmevo.ymtaircon.dev.YmtAirconMultiDev;

/**
 * This aircon's info: the common parts of {@link KxmAirconInfo} with its own state and its error
 * report. The ext type picks the device: center air, fresh air or multi-function.
 */
public class YmtAirconInfo extends KxmAirconInfo {
    /**
     * One factory shared by all infos. Ext type 3 gives the fresh-air device and 4 the
     * multi-function one. Any other value gives the center-air device, including 1 and a missing
     * digest, which reads as 0.
     */
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            YmtAirconInfo ymtInfo = (YmtAirconInfo) info;
            int extType = ymtInfo.mDigest != null ? ymtInfo.mDigest.getExttype() : 0;
            switch (extType) {
                case YmtAirconModule.EXTTYPE_YMT_FRESH_AIR:
                    return new YmtAirconFreshAirDev(ymtInfo);
                case YmtAirconModule.EXTTYPE_YMT_MULTI:
                    return new YmtAirconMultiDev(ymtInfo);
                default:
                    return new YmtAirconDev(ymtInfo);
            }
        }
    };

    public ClibYmtAirconStat mYmtStat;
    public ClibDevErrInfo mErrInfo;

    public static String[] memberSequence() {
        return new String[] {
                "mDigest", "mCommonInfo", "mCmacInfo", "mIsSupportShortcutPower", "mShortcutPower",
                "mTimerInfo", "mYmtStat", "mErrInfo"
        };
    }

    /**
     * Replaces the shared factory; any info, including ones made earlier, uses the new one at its
     * next createDevInterface.
     */
    public static void setDevGenerator(DevGenerator generator) {
        sDevGenerator = generator;
    }

    @Override
    public DevInterface createDevInterface() {
        return sDevGenerator.createDevInterface(this);
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // True only when the unit is online, its state exists and it reports power on; a missing
        // state counts as off.
        data.setData(isOnline() && mYmtStat != null && mYmtStat.isOnoff());
    }

    @Override
    public YmtAirconInfo clone() {
        YmtAirconInfo info = (YmtAirconInfo) super.clone();
        // No copy is returned when the parent's clone gives null.
        if (info == null) {
            return null;
        }
        try {
            // If either member's clone throws, the stack trace is printed and the copy is still
            // returned.
            info.mYmtStat = mYmtStat == null ? null : mYmtStat.clone();
            info.mErrInfo = mErrInfo == null ? null : mErrInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }
}
