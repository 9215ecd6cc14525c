/*
 * Sends the light's on/off timers. timerSet and timerDel call the native timer functions with the
 * handle and the common-timer flag. LedeLightDev.getTimerInterface writes those values just before
 * handing this object out, so they must be set before either call.
 */
package com.galmevo.ledelight.data;

import com.galmevo.ledelight.dev.LedeLightDev;
import com.galmevo.timer.data.ClibOnoffTimer;
import com.galmevo.timer.data.ClibTimer;
import com.galmevo.timer.data.OnoffTimerInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;

/**
 * 幻彩灯的开关灯定时, 通过灯的定时命令下发. 设备在交出前设置句柄, 是否支持白光和是否通用定时。
 */
public class LedeLightTimerInfo extends OnoffTimerInfo {
    private boolean mDevSupportWc;
    private boolean mDevCommTimer;

    @Override
    public LedeLightTimerInfo clone() throws CloneNotSupportedException {
        return (LedeLightTimerInfo) super.clone();
    }

    public void setDevSupportWc(boolean supportWc) {
        mDevSupportWc = supportWc;
    }

    public void setDevCommTimer(boolean commTimer) {
        mDevCommTimer = commTimer;
    }

    @Override
    public int timerSet(ClibTimer timer) {
        // A timer of any other class is refused with -15, and nothing is sent.
        if (!(timer instanceof ClibOnoffTimer)) {
            return -15;
        }
        // The timer's runtime class goes along as its JNI name, together with the timer object
        // itself.
        return KitRs.clibRsMap(LedeLightDev.jniLedeTimerSet(getDevHandle(), mDevCommTimer,
                JniUtil.toJniClassName(timer.getClass()), (ClibOnoffTimer) timer));
    }

    @Override
    public int timerDel(short tid) {
        return KitRs.clibRsMap(LedeLightDev.jniLedeTimerDel(getDevHandle(), mDevCommTimer, tid));
    }
}
