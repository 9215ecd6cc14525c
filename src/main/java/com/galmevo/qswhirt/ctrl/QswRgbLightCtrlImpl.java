/*
 * Adapts the shared ClibQswIrtLight to LightRgbInterface: getters read its RGB element and mode
 * id, and each setter writes mode 1 plus the new colour or brightness into it before sending it
 * through sendQswLightCtrlCmd.
 */
package com.galmevo.qswhirt.ctrl;

import android.support.annotation.NonNull;

import com.galmevo.comm.light.data.element.LightRgb;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.qswhirt.data.ClibQswIrtLight;

public class QswRgbLightCtrlImpl extends QswBaseCtrl implements LightRgbInterface{

    private LightRgb mRgb ;
    public QswRgbLightCtrlImpl(int handle , @NonNull ClibQswIrtLight light) {
        super(handle, light);

        // The light's own LightRgb is reused rather than copied, so edits made here show up in the
        // shared light object.
        mRgb = light.mLightRgb ;

        if(mRgb == null){
            // A missing element is created and attached to the light so that later sends carry it.
            mRgb = light.mLightRgb = new LightRgb();
        }

        // Brightness is a signed byte, so any stored value that is 0 or reads negative (above 127
        // unsigned) is raised to 1.
        if(mRgb.getLightValue() <= 0){
            mRgb.setLightValue((byte)1);
        }
    }

    @Override
    public byte getModeId() {
        return mLight.getModeId();
    }

    @Override
    public int getRgb() {
        return mRgb.getRgb();
    }

    @Override
    public byte getRgbLight() {
        return mRgb.getLightValue();
    }

    @Override
    public boolean isRgbCtrlMode() {
        // Mode id 1 marks RGB control; every setter below writes it before sending.
        return getModeId() == 1;
    }

    @Override
    public boolean isRgbModeShowing() {
        return isRgbCtrlMode() ;
    }

    @Override
    public boolean isRgbSceneMode() {
        return false;
    }

    @Override
    public int setModeId(byte modeId) {
        // Changing the mode id directly is refused with -2 and leaves the state untouched.
        return -2;
    }

    @Override
    public int setRgb(int rgb) {
        mLight.setModeId((byte) 1);
        mRgb.setRgb(rgb);
        return sendQswLightCtrlCmd();
    }

    @Override
    public int setRgbAndLight(int rgb, byte light) {
        mLight.setModeId((byte) 1);
        mRgb.setLightValue(light);
        mRgb.setRgb(rgb);
        return sendQswLightCtrlCmd();
    }

    @Override
    public int setRgbLight(byte light) {
        mLight.setModeId((byte) 1);
        mRgb.setLightValue(light);
        return sendQswLightCtrlCmd();
    }

}
