package com.galmevo.nativestub;

import com.galmevo.heatvalve.data.ClibHeatValveTemp;
import com.galmevo.heatvalve.dev.McbHeatValveSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the heat valve's natives (not the real library): its
 * temperatures are a command, printed and accepted; it changes nothing.
 */
@Implements(McbHeatValveSlave.class)
public class ShadowMcbHeatValveSlave {

    @Implementation
    protected static int jniCtrlHeatValveTemp(int handle, String className, ClibHeatValveTemp temp) {
        return NativeStub.accept("McbHeatValveSlave.jniCtrlHeatValveTemp", handle, className, temp);
    }
}
