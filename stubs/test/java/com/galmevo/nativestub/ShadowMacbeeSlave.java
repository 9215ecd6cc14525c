package com.galmevo.nativestub;

import com.galmevo.mcbgw.dev.MacbeeSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the slave natives of MacbeeSlave (not the real library):
 * each is a command, printed and accepted, that changes nothing.
 */
@Implements(MacbeeSlave.class)
public class ShadowMacbeeSlave {

    @Implementation
    protected static int jniMacbeeSlaveCommCtrl(int handle, byte ctrlType, byte disable,
                                                byte bootAtPwrOn, byte bootAtPwrOnState) {
        return NativeStub.accept("MacbeeSlave.jniMacbeeSlaveCommCtrl", handle, ctrlType, disable,
                bootAtPwrOn, bootAtPwrOnState);
    }

    @Implementation
    protected static int jniModifySlaveName(int slaveHandle, String name) {
        return NativeStub.accept("MacbeeSlave.jniModifySlaveName", slaveHandle, name);
    }
}
