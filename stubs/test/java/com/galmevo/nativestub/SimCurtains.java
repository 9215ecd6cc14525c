package com.galmevo.nativestub;

import com.galmevo.curtain.data.ClibCurtain;
import com.galmevo.curtain.data.McbCurtainInfo;
import com.galmevo.timer.data.ClibOnoffTimer;
import com.galmevo.timer.data.OnoffTimerInfo;
import com.galmevo.wukit.data.DevInfoInterface;

/**
 * The native library's stand-in (not the real library): the plain state of the simulated home's
 * curtains, gateway slaves that ShadowMcbGwDev.jniUpdateMcbSlave fills after their common info.
 * The curtain (mains) is set up: a left-right curtain, half open, its trip limit set. The battery
 * curtain is new: closed, its battery at 80, neither its type nor its trip limit set yet. Both take
 * up to 8 timers and have those set on them. (The Wi-Fi curtain has no device: the program removes its type at
 * start.)
 */
public final class SimCurtains {
    /** A type or property that the curtain has not been told yet. */
    private static final byte TYPE_NOT_SET = -1;
    private static final byte HALF_OPEN = 50;
    private static final byte BATTERY = 80;
    private static final byte MAX_TIMERS = 8;

    private SimCurtains() {
    }

    /** Sets the plain state of a device of this family; false when the info is none of its. */
    public static boolean fill(DevInfoInterface info) {
        if (!(info instanceof McbCurtainInfo)) {
            return false;
        }
        McbCurtainInfo curtain = (McbCurtainInfo) info;
        curtain.mCurtain = new ClibCurtain();
        curtain.mCurtain.mSupportTripLimit = true;
        if (curtain.mDigest.getExttype() == McbCurtainInfo.EXT_TYPE_BATTERY) {
            curtain.mCurtain.mType = TYPE_NOT_SET;
            curtain.mCurtain.mProperty = TYPE_NOT_SET;
            curtain.mCurtain.mBattery = BATTERY;
        } else {
            curtain.mCurtain.mPercent = HALF_OPEN;
            curtain.mCurtain.mTripLimitSet = true;
        }
        curtain.mCurtainTimer = new OnoffTimerInfo();
        curtain.mCurtainTimer.mMaxCount = MAX_TIMERS;
        curtain.mCurtainTimer.mValid = true;
        curtain.mCurtainTimer.mTimers = SimTimers.of(info.getHandle(), new ClibOnoffTimer[0]);
        return true;
    }
}
