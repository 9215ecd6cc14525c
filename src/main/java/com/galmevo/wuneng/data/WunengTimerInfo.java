/*
 * Sends a plug's timer changes to the timer natives on WunengDev, using the handle of the device
 * this info belongs to. It maps their results through KitRs.clibRsMap.
 */
package com.galmevo.wuneng.data;

import com.galmevo.timer.data.ClibOnoffTimer;
import com.galmevo.timer.data.ClibTimer;
import com.galmevo.timer.data.OnoffTimerInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wuneng.dev.WunengDev;

/**
 * The plug's on/off and period timers, set through the plug's timer natives.
 */
public class WunengTimerInfo extends OnoffTimerInfo {

    @Override
    public WunengTimerInfo clone() throws CloneNotSupportedException {
        return (WunengTimerInfo) super.clone();
    }

    @Override
    public int timerSet(ClibTimer timer) {
        // Only on/off timers are accepted; any other timer, null included, returns -15 without a
        // native call.
        if (!(timer instanceof ClibOnoffTimer)) {
            return -15;
        }
        // Passes the timer's JNI class name together with the object.
        return KitRs.clibRsMap(WunengDev.jniTimerSet(getDevHandle(),
                JniUtil.toJniClassName(timer.getClass()), (ClibOnoffTimer) timer));
    }

    @Override
    public int timerDel(short tid) {
        return KitRs.clibRsMap(WunengDev.jniTimerDel(getDevHandle(), tid));
    }
}
