package com.galmevo.nativestub;

import com.galmevo.acoustoopticalarm.dev.AcoustoopticAlarmSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the acousto-optic alarm's natives (not the real library):
 * starting or stopping the alarm and its settings are commands, printed and accepted; they change
 * nothing.
 */
@Implements(AcoustoopticAlarmSlave.class)
public class ShadowAcoustoopticAlarmSlave {

    @Implementation
    protected static int jniCtrlAlarm(int handle, boolean start) {
        return NativeStub.accept("AcoustoopticAlarmSlave.jniCtrlAlarm", handle, start);
    }

    @Implementation
    protected static int jniSetAlarmConfig(int handle, int duration, byte volume) {
        return NativeStub.accept("AcoustoopticAlarmSlave.jniSetAlarmConfig", handle, duration, volume);
    }
}
