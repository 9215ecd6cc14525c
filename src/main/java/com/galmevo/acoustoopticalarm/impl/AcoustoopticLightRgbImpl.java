package com.galmevo.acoustoopticalarm.impl;

import com.galmevo.acoustoopticalarm.dev.AcoustoopticAlarmSlave;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.data.element.LightRgb;
import com.galmevo.comm.light.impl.LightRgbInterface;

/**
 * Colour of the acousto-optic alarm's light. Mode 0 is the plain colour; another mode id is one of
 * the flash scenes of {@link AcoustoopticLightSeneUiImpl}. Each setter sends the mode with the
 * whole colour state.
 */
public class AcoustoopticLightRgbImpl implements LightRgbInterface {
    private AcoustoopticAlarmSlave mSlave;

    public AcoustoopticLightRgbImpl(AcoustoopticAlarmSlave slave) {
        mSlave = slave;
    }

    /** A copy of the reported colour to change and send, full white when none is reported */
    private LightRgb copyRgb() {
        LightRgb rgb = new LightRgb();
        LightRgb cur = mSlave != null ? mSlave.getLightRgb() : null;
        if (cur != null) {
            rgb.setRgb(cur.getRgb());
            rgb.setLightValue(cur.getLightValue());
        } else {
            rgb.setRgb(0xFFFFFF);
            rgb.setLightValue(BaseLight.LIGHT_MAX_VALUE);
        }
        return rgb;
    }

    private int send(byte modeId, LightRgb rgb) {
        return mSlave != null ? mSlave.ctrlLightRgb(modeId, rgb) : -1;
    }

    @Override
    public byte getModeId() {
        return mSlave != null ? mSlave.getLightModeId() : 0;
    }

    @Override
    public int getRgb() {
        LightRgb rgb = mSlave != null ? mSlave.getLightRgb() : null;
        return rgb != null ? rgb.getRgb() : 0;
    }

    @Override
    public byte getRgbLight() {
        LightRgb rgb = mSlave != null ? mSlave.getLightRgb() : null;
        return rgb != null ? rgb.getLightValue() : BaseLight.LIGHT_MIN_VALUE;
    }

    @Override
    public boolean isRgbCtrlMode() {
        return getModeId() == 0;
    }

    @Override
    public boolean isRgbModeShowing() {
        // The light has colour only
        return true;
    }

    @Override
    public boolean isRgbSceneMode() {
        return getModeId() != 0;
    }

    @Override
    public int setModeId(byte newModeId) {
        return send(newModeId, copyRgb());
    }

    @Override
    public int setRgb(int newRgb) {
        LightRgb rgb = copyRgb();
        rgb.setRgb(newRgb);
        return send((byte) 0, rgb);
    }

    @Override
    public int setRgbAndLight(int newRgb, byte newRgbLight) {
        LightRgb rgb = copyRgb();
        rgb.setRgb(newRgb);
        rgb.setLightValue(newRgbLight);
        return send((byte) 0, rgb);
    }

    @Override
    public int setRgbLight(byte newRgbLight) {
        LightRgb rgb = copyRgb();
        rgb.setLightValue(newRgbLight);
        return send(getModeId(), rgb);
    }
}
