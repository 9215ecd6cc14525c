package com.galmevo.nativestub;

import com.galmevo.qswhirt.data.ClibQswIrtJpLight;
import com.galmevo.qswhirt.data.QswIrtLightJpInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the infrared remote's JP light native (not the real
 * library): the light's whole state is a command, printed and accepted, that changes nothing.
 */
@Implements(QswIrtLightJpInfo.class)
public class ShadowQswIrtLightJpInfo {

    @Implementation
    protected static int jniQswLightJpCtrl(int handle, String className, ClibQswIrtJpLight light) {
        return NativeStub.accept("QswIrtLightJpInfo.jniQswLightJpCtrl", handle, className, light);
    }
}
