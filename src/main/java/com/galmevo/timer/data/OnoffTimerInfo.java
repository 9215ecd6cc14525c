/*
 * Holds a device's on, off and period timers as the native library fills them and implements the
 * timer operations on them. generateTimer builds new timers with defaults for the requested type.
 * timerSet and timerDel send commands through the gateway natives, using the handle the device
 * set, and map the result with KitRs.clibRsMap. getTimer and getTimers read the last reported
 * array.
 */
package com.galmevo.timer.data;

import com.galmevo.timer.TimerInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A device's on, off and period timers ({@link ClibOnoffTimer}), set through the gateway's timer
 * natives. A device with timer natives of its own overrides timerSet and timerDel.
 */
public class OnoffTimerInfo extends BaseTimerInfo implements TimerInterface {
    public ClibOnoffTimer[] mTimers;

    public static String[] memberSequence() {
        // These are the fields in the order the native side fills them, with the inherited fields
        // first.
        return new String[]{"mMaxCount", "mValid", "mExecTimePoint", "mTimers"};
    }

    @Override
    public OnoffTimerInfo clone() throws CloneNotSupportedException {
        OnoffTimerInfo info = (OnoffTimerInfo) super.clone();
        if (mTimers != null) {
            // The array clone shares its elements, so each timer is replaced by its own clone.
            info.mTimers = mTimers.clone();
            for (int i = 0; i < mTimers.length; i++) {
                info.mTimers[i] = mTimers[i].clone();
            }
        }
        return info;
    }

    @Override
    protected boolean isSupportType(short type) {
        return type == ClibTimer.TYPE_ON || type == ClibTimer.TYPE_OFF || type == ClibTimer.TYPE_PERIOD;
    }

    @Override
    public short convertTimerType(int baseType) {
        // Every base type other than period maps to TYPE_ON, so this never returns 0;
        // BASE_TYPE_POINT gives 1 and BASE_TYPE_PERIOD gives 3.
        return baseType == BASE_TYPE_PERIOD ? ClibTimer.TYPE_PERIOD : ClibTimer.TYPE_ON;
    }

    @Override
    public ClibTimer generateTimer(short type) {
        if (!isSupportType(type)) {
            return null;
        }
        ClibOnoffTimer timer = new ClibOnoffTimer();
        timer.setType(type);
        timer.mEnable = true;
        // TYPE_ON and TYPE_PERIOD switch the device on, and TYPE_OFF switches it off.
        timer.setOnOff(type != ClibTimer.TYPE_OFF);
        if (timer.isPeriod()) {
            // a new period timer lasts an hour until its end time is picked
            timer.mDuration = 60;
        }
        return timer;
    }

    @Override
    public boolean isSupportAdvance() {
        return false;
    }

    @Override
    public boolean isSupportPeriod() {
        return true;
    }

    @Override
    public int timerSet(ClibTimer timer) {
        if (!(timer instanceof ClibOnoffTimer)) {
            // Other timer classes are refused with -15 before the native call.
            return -15;
        }
        return KitRs.clibRsMap(jniMcbTimerSet(getDevHandle(), JniUtil.toJniClassName(timer.getClass()), timer));
    }

    @Override
    public int timerDel(short tid) {
        return KitRs.clibRsMap(jniMcbTimerDel(getDevHandle(), tid));
    }

    @Override
    public ClibTimer getTimer(short tid) {
        if (mTimers != null) {
            for (ClibOnoffTimer timer : mTimers) {
                // Returns the first timer with the id, or null when none match or no timers were
                // reported.
                if (timer.mId == tid) {
                    return timer;
                }
            }
        }
        return null;
    }

    @Override
    public List<? extends ClibTimer> getTimers() {
        List<ClibOnoffTimer> timers = new ArrayList<>();
        if (mTimers != null) {
            // Each call builds a new list, empty when mTimers is null, so adding or removing
            // entries leaves mTimers unchanged.
            Collections.addAll(timers, mTimers);
        }
        return timers;
    }
}
