/*
 * Sends a wukong's timer add and delete through WukongDev's static timer natives, using the handle
 * set by setDevHandle. WukongDev.getTimerInterface sets that handle before returning this object.
 */
package com.galmevo.wukong.data;

import com.galmevo.timer.data.ClibOnoffTimer;
import com.galmevo.timer.data.ClibTimer;
import com.galmevo.timer.data.OnoffTimerInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukong.dev.WukongDev;

/**
 * The wukong's on/off and period timers, set through the device's timer natives.
 */
public class WukongTimerInfo extends OnoffTimerInfo {

    @Override
    public WukongTimerInfo clone() throws CloneNotSupportedException {
        return (WukongTimerInfo) super.clone();
    }

    @Override
    public int timerSet(ClibTimer timer) {
        // Only on/off timers are sent; any other timer type returns -15 without reaching the
        // native.
        if (!(timer instanceof ClibOnoffTimer)) {
            return -15;
        }
        // The runtime class name of the timer is passed along with it, and the native result goes
        // through KitRs.clibRsMap.
        return KitRs.clibRsMap(WukongDev.jniWukongTimerSet(getDevHandle(), JniUtil.toJniClassName(timer.getClass()), (ClibOnoffTimer) timer));
    }

    @Override
    public int timerDel(short tid) {
        return KitRs.clibRsMap(WukongDev.jniWukongTimerDel(getDevHandle(), tid));
    }
}
