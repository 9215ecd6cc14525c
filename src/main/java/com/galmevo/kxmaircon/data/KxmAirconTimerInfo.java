package com.galmevo.kxmaircon.data;

import com.galmevo.timer.data.ClibOnoffTimer;
import com.galmevo.timer.data.ClibTimer;
import com.galmevo.timer.data.OnoffTimerInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;

/**
 * The Wi-Fi aircons' timers (this one and the lkaircon thermostat): on, off and period timers,
 * set through the timer natives below.
 */
public class KxmAirconTimerInfo extends OnoffTimerInfo {

    @Override
    public KxmAirconTimerInfo clone() throws CloneNotSupportedException {
        return (KxmAirconTimerInfo) super.clone();
    }

    @Override
    public int timerSet(ClibTimer timer) {
        if (!(timer instanceof ClibOnoffTimer)) {
            return -15;
        }
        return KitRs.clibRsMap(jniTimerSet(getDevHandle(), JniUtil.toJniClassName(timer.getClass()),
                (ClibOnoffTimer) timer));
    }

    @Override
    public int timerDel(short tid) {
        return KitRs.clibRsMap(jniTimerDel(getDevHandle(), tid));
    }

    /** Adds (id 0) or changes a timer of the Wi-Fi device. */
    public static native int jniTimerSet(int handle, String clsName, ClibOnoffTimer timer);

    /** Deletes a timer of the Wi-Fi device. */
    public static native int jniTimerDel(int handle, short tid);
}
