package com.galmevo.kxmaircon.data;

import com.galmevo.timer.TimerInterface;
import com.galmevo.timer.data.BaseTimerInfo;
import com.galmevo.timer.data.ClibOnoffTimer;
import com.galmevo.timer.data.ClibTimer;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Wi-Fi aircons' timers (this one and the lkaircon thermostat): on, off and period timers,
 * set through the timer natives below.
 */
public class KxmAirconTimerInfo extends BaseTimerInfo implements TimerInterface {
    public ClibOnoffTimer[] mTimers;

    public static String[] memberSequence() {
        return new String[]{"mMaxCount", "mValid", "mExecTimePoint", "mTimers"};
    }

    @Override
    public KxmAirconTimerInfo clone() throws CloneNotSupportedException {
        KxmAirconTimerInfo info = (KxmAirconTimerInfo) super.clone();
        if (mTimers != null) {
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
        timer.setOnOff(type != ClibTimer.TYPE_OFF);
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
            return -15;
        }
        return KitRs.clibRsMap(jniTimerSet(getDevHandle(), JniUtil.toJniClassName(timer.getClass()),
                (ClibOnoffTimer) timer));
    }

    @Override
    public int timerDel(short tid) {
        return KitRs.clibRsMap(jniTimerDel(getDevHandle(), tid));
    }

    @Override
    public ClibTimer getTimer(short tid) {
        if (mTimers != null) {
            for (ClibOnoffTimer timer : mTimers) {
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
            Collections.addAll(timers, mTimers);
        }
        return timers;
    }

    /** Adds (id 0) or changes a timer of the Wi-Fi device. */
    public static native int jniTimerSet(int handle, String clsName, ClibOnoffTimer timer);

    /** Deletes a timer of the Wi-Fi device. */
    public static native int jniTimerDel(int handle, short tid);
}
