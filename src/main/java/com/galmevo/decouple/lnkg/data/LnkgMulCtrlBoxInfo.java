package com.galmevo.decouple.lnkg.data;

import com.galmevo.decouple.lnkg.LnkgUiDataBase;

/**
 * Multi-function control box: its switch type decides whether it drives a motor (1 strong, 2
 * weak) or relays (4).
 */
public class LnkgMulCtrlBoxInfo extends LnkgUiDataBase {
    private static final int TYPE_MOTOR_STRONG = 1;
    private static final int TYPE_MOTOR_WEAK = 2;
    private static final int TYPE_RELAY = 4;

    /** 继电器路数 */
    public int maxLineCnt;

    private final int mDevType;

    public LnkgMulCtrlBoxInfo(int devType) {
        mDevType = devType;
    }

    public int getDevType() {
        return mDevType;
    }

    public boolean isMotorDev() {
        return mDevType == TYPE_MOTOR_STRONG || mDevType == TYPE_MOTOR_WEAK;
    }

    public boolean isRelayDev() {
        return mDevType == TYPE_RELAY;
    }

    /**
     * @return whether the box has been set up as a motor or relay box
     */
    public boolean checkTypeValid() {
        return isMotorDev() || isRelayDev();
    }
}
