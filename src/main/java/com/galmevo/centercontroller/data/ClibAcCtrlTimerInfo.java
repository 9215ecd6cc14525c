/*
 * Adapts a gateway aircon controller's timer list to the shared timer framework. generateTimer
 * builds new on or off timers, timerSet and timerDel send them through the inherited gateway timer
 * commands with this device's handle, and getTimer and getTimers read the mTimers array. Only on
 * and off timer types are accepted, with no advance or period timers.
 */
package com.galmevo.centercontroller.data;

import com.galmevo.timer.TimerInterface;
import com.galmevo.timer.data.BaseTimerInfo;
import com.galmevo.timer.data.ClibTimer;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Aircon controller timer info: on and off timers, set and deleted through the gateway's timer commands.
 */
public class ClibAcCtrlTimerInfo extends BaseTimerInfo implements TimerInterface {
    public ClibAcCtrlTimer[] mTimers;

    /**
     * Lists field names of this class and its base in a fixed order; ClibAcCtrlTimer keeps a
     * matching list for its own fields.
     */
    public static String[] memberSequence() {
        return new String[] { "mMaxCount", "mValid", "mExecTimePoint", "mTimers" };
    }

    @Override
    public ClibAcCtrlTimerInfo clone() throws CloneNotSupportedException {
        ClibAcCtrlTimerInfo info = (ClibAcCtrlTimerInfo) super.clone();
        // Copies the array and each timer so the clone never shares timer objects with this
        // instance; edits to one leave the other unchanged.
        if (mTimers != null) {
            info.mTimers = mTimers.clone();
            for (int i = 0; i < mTimers.length; i++) {
                info.mTimers[i] = mTimers[i].clone();
            }
        }
        return info;
    }

    @Override
    public short convertTimerType(int baseType) {
        // A point base type maps to an on timer; every other base type maps to 0.
        return baseType == BASE_TYPE_POINT ? ClibTimer.TYPE_ON : 0;
    }

    @Override
    public ClibTimer generateTimer(short type) {
        // Any type but on or off gives null, so callers must check the result.
        if (!isSupportType(type)) {
            return null;
        }
        ClibAcCtrlTimer timer = new ClibAcCtrlTimer();
        timer.setType(type);
        // New timers start enabled and switching on; a caller sets mOnOff false for an off timer.
        timer.mEnable = true;
        timer.mOnOff = true;
        return timer;
    }

    @Override
    public boolean isSupportAdvance() {
        return false;
    }

    @Override
    public boolean isSupportPeriod() {
        return false;
    }

    @Override
    protected boolean isSupportType(short type) {
        return type == ClibTimer.TYPE_ON || type == ClibTimer.TYPE_OFF;
    }

    @Override
    public int timerSet(ClibTimer timer) {
        // The library is given the class name of ClibAcCtrlTimer, so any other timer class returns
        // -15 without a library call.
        if (!(timer instanceof ClibAcCtrlTimer)) {
            return -15;
        }
        return KitRs.clibRsMap(jniMcbTimerSet(getDevHandle(),
                JniUtil.toJniClassName(ClibAcCtrlTimer.class), timer));
    }

    @Override
    public int timerDel(short tid) {
        return KitRs.clibRsMap(jniMcbTimerDel(getDevHandle(), tid));
    }

    @Override
    public ClibTimer getTimer(short tid) {
        // Linear search that returns the first timer with the id, or null when the array is null
        // or no id matches.
        if (mTimers != null) {
            for (ClibAcCtrlTimer timer : mTimers) {
                if (timer.mId == tid) {
                    return timer;
                }
            }
        }
        return null;
    }

    @Override
    public List<? extends ClibTimer> getTimers() {
        // Builds a new list on each call, empty when mTimers is null, so callers may change it
        // without touching mTimers.
        List<ClibAcCtrlTimer> timers = new ArrayList<>();
        if (mTimers != null) {
            Collections.addAll(timers, mTimers);
        }
        return timers;
    }
}
