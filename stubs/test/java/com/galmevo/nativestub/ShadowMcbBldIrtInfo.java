package com.galmevo.nativestub;

import com.galmevo.mcbbldirt.data.ClibBldIrtMatchItem;
import com.galmevo.mcbbldirt.data.ClibBldIrtTryItem;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the gateway's bld infrared remote natives of McbBldIrtInfo
 * (not the real library): a key sent to one of its remotes is a command, printed and accepted,
 * that changes nothing. Matching a new remote by brand takes one step: the power key (1) with one
 * code to try (101); the match start is answered (1736) after a round trip, and so is a code tried
 * on the key (1737), as the device sends it at once.
 */
@Implements(McbBldIrtInfo.class)
public class ShadowMcbBldIrtInfo {
    private static final int EVENT_MATCH_STEPS = 1736;
    private static final int EVENT_TRIED = 1737;
    private static final byte POWER_KEY = 1;
    private static final int CODE = 101;

    @Implementation
    protected static int jniCtrlIrtKey(int handle, byte devId, byte keyId) {
        return NativeStub.accept("McbBldIrtInfo.jniCtrlIrtKey", handle, devId, keyId);
    }

    @Implementation
    protected static int jniStartIrtMatch(byte categoryId, String keyword) {
        return NativeStub.answered(EVENT_MATCH_STEPS, 0, 0, "McbBldIrtInfo.jniStartIrtMatch", categoryId, keyword);
    }

    @Implementation
    protected static ClibBldIrtMatchItem[] jniGetMatchStep(String className) {
        ClibBldIrtTryItem code = new ClibBldIrtTryItem();
        code.mIrId = CODE;
        ClibBldIrtMatchItem step = new ClibBldIrtMatchItem();
        step.mMatchId = 1;
        step.mKeyId = POWER_KEY;
        step.mTryItems = new ClibBldIrtTryItem[] {code};
        return new ClibBldIrtMatchItem[] {step};
    }

    @Implementation
    protected static int jniTryIrtKey(int handle, byte devId, int tryIndex, byte duration) {
        return NativeStub.answered(EVENT_TRIED, handle, 0, "McbBldIrtInfo.jniTryIrtKey", handle, devId, tryIndex,
                duration);
    }
}
