package com.galmevo.nativestub;

import com.galmevo.qswhirt.data.ClibQswIrtLight;
import com.galmevo.qswhirt.data.QswIrtLightInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the infrared remote's light native (not the real library):
 * the light's whole state is a command, printed and accepted, that changes nothing.
 */
@Implements(QswIrtLightInfo.class)
public class ShadowQswIrtLightInfo {

    @Implementation
    protected static int jniQswIrLightCtrl(int handle, String className, ClibQswIrtLight light) {
        return NativeStub.accept("QswIrtLightInfo.jniQswIrLightCtrl", handle, className, light);
    }
}
