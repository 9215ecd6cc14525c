package com.galmevo.acoustoopticalarm.impl;

import com.galmevo.acoustoopticalarm.dev.AcoustoopticAlarmSlave;
import com.galmevo.comm.light.impl.LightPowerInterface;

/**
 * Power of the acousto-optic alarm's light. With no slave it reports off and sends nothing.
 */
public class AcoustoopticLightPowerImpl implements LightPowerInterface {
    private AcoustoopticAlarmSlave mSlave;

    public AcoustoopticLightPowerImpl(AcoustoopticAlarmSlave slave) {
        mSlave = slave;
    }

    @Override
    public boolean getPower() {
        return mSlave != null && mSlave.isLightOn();
    }

    @Override
    public int setPower(boolean onoff) {
        return mSlave != null ? mSlave.ctrlLight(onoff) : -1;
    }
}
