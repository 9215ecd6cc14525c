/*
 * Holds this device's timer list and acts as its TimerInterface. generateTimer builds a new timer
 * pre-filled from the live device state. timerSet and timerDel forward to native calls and map the
 * result codes through KitRs. getTimer and getTimers return the stored timer objects after
 * stamping the current extension type onto them, so setExtType affects timers only when they are
 * next read.
 */
package com.galmevo.mymt.data;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.mymt.dev.McbYmtC8Slave;
import com.galmevo.timer.TimerInterface;
import com.galmevo.timer.data.BaseTimerInfo;
import com.galmevo.timer.data.ClibTimer;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YmtC8TimerInfo extends BaseTimerInfo implements TimerInterface, Cloneable {

    public ClibYmtC8Timer[] mYmtTimers;

    /**
     * Not in memberSequence; it is copied onto each timer whenever timers are read or generated.
     */
    private int mExtType;
    public static String[] memberSequence() {
        return new String[] {
                "mMaxCount", "mValid", "mExecTimePoint", "mYmtTimers"
        };
    }

    @Override
    public YmtC8TimerInfo clone() throws CloneNotSupportedException {
        YmtC8TimerInfo result = (YmtC8TimerInfo) super.clone();
        if (mYmtTimers != null) {
            // Copies the array and then clones every element, so editing the copy's timers leaves
            // this instance's timers alone.
            result.mYmtTimers = mYmtTimers.clone();
            for (int i = 0; i < mYmtTimers.length; i++) {
                result.mYmtTimers[i] = mYmtTimers[i].clone();
            }
        }
        return result;
    }

    public int getExtType() {
        return mExtType;
    }

    public void setExtType(int type) {
        mExtType = type;
    }

    @Override
    public short convertTimerType(int baseType) {
        // Maps base type 1 to 5 and 2 to 4, and everything else to 0. Because 0 fails
        // isSupportType, generateTimer(0) returns null.
        short type = 0;
        switch (baseType) {
            case 1:
                type = 5;
                break;
            case 2:
                type = 4;
                break;
            default:
                break;
        }
        return type;
    }

    @Override
    public ClibTimer generateTimer(short type) {
        // Only types 2, 4 and 5 are accepted; any other type yields null.
        if (false == isSupportType(type)){
            return null;
        }
        ClibYmtC8Timer timer = new ClibYmtC8Timer();
        timer.setType(type);
        // If the handle does not resolve to an McbYmtC8Slave, or it has no snapshot, the timer
        // carries only its type and the setType defaults, without the extension type.
        BaseDev dev = UiShareData.sApiFactory.getDev(getDevHandle());
        if (dev instanceof McbYmtC8Slave){
            ClibYmtC8Stat airconStat = ((McbYmtC8Slave) dev).getAirconStat();
            if (airconStat == null){
                return timer;
            }
            List<Byte> loadMode = ((McbYmtC8Slave) dev).getMode();
            // Uses the first entry of the device's mode list, or else the snapshot's work mode.
            // That work mode is a constant 5, which setMode turns into 1 because it is outside
            // 1..4.
            timer.setMode(SysUtils.Arrays.isEmpty(loadMode) ?
                    airconStat.getWorkMode() : loadMode.get(0).byteValue()
            );
            if (((McbYmtC8Slave) dev).isXfDev()){
                // The PM2.5 reading goes through setTemp's 5..35 clamp, so a reading of 80 is
                // stored as 35 and a reading of 0 as 5.
                timer.setTemp(airconStat.getRoomPm25());
                timer.setWind(airconStat.getFanSpeed());
            } else {
                timer.setTemp((short)airconStat.getSettingTemp());
            }
            timer.setYmtExtType(getExtType());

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
    protected boolean isSupportType(short type) {
        return (type == 2)
                || (type == 5)
                || (type == 4);
    }

    @Override
    public int timerSet(ClibTimer timer) {
        if (!(timer instanceof ClibYmtC8Timer)) {
            // A timer of any other class is rejected with -15, and no native call is made.
            return -15;
        }
        ClibYmtC8Timer jniTimer = (ClibYmtC8Timer) timer;
        // The timer's class name, converted by JniUtil, is passed together with the device handle
        // and the timer object.
        String smtClassName = JniUtil.toJniClassName(jniTimer.getClass());
        int ret = jniMcbTimerSet(getDevHandle(), smtClassName, jniTimer);
        return KitRs.clibRsMap(ret);
    }

    @Override
    public int timerDel(short tid) {
        int ret = jniMcbTimerDel(getDevHandle(), tid);
        return KitRs.clibRsMap(ret);
    }

    @Override
    public ClibTimer getTimer(short tid) {
        if (mYmtTimers == null) {
            return null;
        }

        // Linear search by mId that returns the first match. The extension type is stamped onto
        // the stored object itself, not a copy.
        for (ClibYmtC8Timer timer : mYmtTimers) {
            if (timer.mId == tid) {
                timer.setYmtExtType(getExtType());
                return timer;
            }
        }

        return null;
    }

    @Override
    public List<? extends ClibTimer> getTimers() {
        // A null array yields an empty list. Otherwise the list is new but holds the same timer
        // objects, each stamped with the current extension type first.
        List<ClibYmtC8Timer> result = new ArrayList<ClibYmtC8Timer>();
        if (mYmtTimers != null) {
            // 设置扩展类型
            for (ClibYmtC8Timer timer : mYmtTimers) {
                timer.setYmtExtType(getExtType());
            }
            Collections.addAll(result, mYmtTimers);
        }
        return result;
    }

}
