package com.galmevo.nativestub;

import com.galmevo.ch2o.dev.McbCh2oSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the formaldehyde detector's natives (not the real library):
 * a refresh, the alarm threshold and the alarm period are commands, printed and accepted; they
 * change nothing.
 */
@Implements(McbCh2oSlave.class)
public class ShadowMcbCh2oSlave {

    @Implementation
    protected static int jniSetAlarmPeriod(int hand, short alarmPeriod) {
        return NativeStub.accept("McbCh2oSlave.jniSetAlarmPeriod", hand, alarmPeriod);
    }

    @Implementation
    protected static int jniSetThreshold(int hand, byte thTypeg, short thLvlg) {
        return NativeStub.accept("McbCh2oSlave.jniSetThreshold", hand, thTypeg, thLvlg);
    }

    @Implementation
    protected static int jniFlushCh2o(int hand) {
        return NativeStub.accept("McbCh2oSlave.jniFlushCh2o", hand);
    }
}
