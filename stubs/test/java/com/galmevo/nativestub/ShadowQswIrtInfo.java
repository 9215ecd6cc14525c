package com.galmevo.nativestub;

import com.galmevo.qswhirt.data.QswIrtInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the Wi-Fi infrared remote's natives of QswIrtInfo (not the
 * real library): each is a command, printed and accepted, that changes nothing. A learning start
 * is answered as started (1752), then, as if the user pressed the key at the device, as learnt
 * (1753); a new remote is answered as added (1749) with the first free remote id (3: the home's
 * remotes are 1 and 2), a changed one with the device's data (4).
 */
@Implements(QswIrtInfo.class)
public class ShadowQswIrtInfo {
    private static final int EVENT_DATA = 4;
    private static final int EVENT_ADDED = 1749;
    private static final int EVENT_LEARN_STARTED = 1752;
    private static final int EVENT_LEARNT = 1753;
    private static final int NEW_DID = 3;

    @Implementation
    protected static int jniQswSendCommIr(int handle, byte did, byte keyId, boolean isExtKey, int delay) {
        return NativeStub.accept("QswIrtInfo.jniQswSendCommIr", handle, did, keyId, isExtKey, delay);
    }

    @Implementation
    protected static int jniQswTryCommIr(int handle, byte cid, int irId, byte keyId) {
        return NativeStub.accept("QswIrtInfo.jniQswTryCommIr", handle, cid, irId, keyId);
    }

    @Implementation
    protected static int jniQswIrKeyLearn(int handle, boolean stop, byte did, byte keyId, boolean isExtKey) {
        if (stop) {
            return NativeStub.accept("QswIrtInfo.jniQswIrKeyLearn", handle, stop, did, keyId, isExtKey);
        }
        NativeStub.answered(EVENT_LEARN_STARTED, handle, 0, "QswIrtInfo.jniQswIrKeyLearn", handle, stop, did,
                keyId, isExtKey);
        NativeStub.report(EVENT_LEARNT, handle, 0);
        return 0;
    }

    @Implementation
    protected static int jniQswIrAddOrModifyDev(int handle, byte did, byte cid, String name, String brand,
            int irId) {
        return did == 0
                ? NativeStub.answered(EVENT_ADDED, handle, NEW_DID, "QswIrtInfo.jniQswIrAddOrModifyDev", handle, did,
                        cid, name, brand, irId)
                : NativeStub.answered(EVENT_DATA, handle, 0, "QswIrtInfo.jniQswIrAddOrModifyDev", handle, did, cid,
                        name, brand, irId);
    }
}
