package com.galmevo.nativestub;

import com.galmevo.mcbbathheater.dev.BathHeaterSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the bath heater's natives (not the real library): the two
 * heaters and each single switch are commands, printed and accepted; they change nothing.
 */
@Implements(BathHeaterSlave.class)
public class ShadowBathHeaterSlave {

    @Implementation
    protected static int jniBthhCtrlHeat(int handle, boolean heat1, boolean heat2) {
        return NativeStub.accept("BathHeaterSlave.jniBthhCtrlHeat", handle, heat1, heat2);
    }

    @Implementation
    protected static int jniBthhCtrlSample(int handle, byte type, int value) {
        return NativeStub.accept("BathHeaterSlave.jniBthhCtrlSample", handle, type, value);
    }
}
