package com.galmevo.nativestub;

import com.galmevo.electric.impl.CommUdpElecCtrl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the electricity natives of CommUdpElecCtrl (not the real
 * library): clearing the figures and the peak and valley hours are commands, printed and
 * accepted; they change nothing.
 */
@Implements(CommUdpElecCtrl.class)
public class ShadowCommUdpElecCtrl {

    @Implementation
    protected static int jniCtrlPeakTime(int handle, int beginMinute, int endMinute) {
        return NativeStub.accept("CommUdpElecCtrl.jniCtrlPeakTime", handle, beginMinute, endMinute);
    }

    @Implementation
    protected static int jniClearElec(int handle) {
        return NativeStub.accept("CommUdpElecCtrl.jniClearElec", handle);
    }
}
