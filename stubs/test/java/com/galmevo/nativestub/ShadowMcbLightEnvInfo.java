package com.galmevo.nativestub;

import com.galmevo.mcblightenv.data.McbLightEnvInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the light environment meter's natives (not the real library).
 * A measurement now is a command, printed and accepted, that the meter answers with its capture
 * event (1748) carrying the measurement's time; a query of its history is answered with the
 * history event (1747). The meter's one measurement ({@link SimLights#MEASURED_AT}) stays as it
 * is: nothing changes.
 */
@Implements(McbLightEnvInfo.class)
public class ShadowMcbLightEnvInfo {
    /** The meter's events: a history item has come, a measurement has been taken (at errno). */
    private static final int EVENT_HIS_ITEM = 1747;
    private static final int EVENT_CAPTURED = 1748;

    @Implementation
    protected static int jniCapGhjHisNow(int hdev) {
        return NativeStub.answered(EVENT_CAPTURED, hdev, SimLights.MEASURED_AT, "McbLightEnvInfo.jniCapGhjHisNow",
                hdev);
    }

    @Implementation
    protected static int jniQueryGhjHisItem(int hdev, int index, int count, byte wave) {
        return NativeStub.answered(EVENT_HIS_ITEM, hdev, 0, "McbLightEnvInfo.jniQueryGhjHisItem", hdev, index,
                count, wave);
    }
}
