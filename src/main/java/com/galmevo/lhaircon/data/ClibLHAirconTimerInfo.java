package com.galmevo.lhaircon.data;

import com.galmevo.timer.data.ClibOnoffTimer;
import com.galmevo.timer.data.ClibTimer;
import com.galmevo.timer.data.OnoffTimerInfo;

/**
 * The fresh-air floor heating's timers: on and off timers only, set and deleted through the
 * gateway's timer commands.
 */
public class ClibLHAirconTimerInfo extends OnoffTimerInfo {

    @Override
    public ClibLHAirconTimerInfo clone() throws CloneNotSupportedException {
        return (ClibLHAirconTimerInfo) super.clone();
    }

    @Override
    public short convertTimerType(int baseType) {
        return baseType == BASE_TYPE_POINT ? ClibTimer.TYPE_ON : 0;
    }

    @Override
    public ClibTimer generateTimer(short type) {
        ClibTimer timer = super.generateTimer(type);
        if (timer != null) {
            // an off timer is made switched on, too
            ((ClibOnoffTimer) timer).setOnOff(true);
        }
        return timer;
    }

    @Override
    public boolean isSupportPeriod() {
        return false;
    }

    @Override
    protected boolean isSupportType(short type) {
        return type == ClibTimer.TYPE_ON || type == ClibTimer.TYPE_OFF;
    }
}
