/*
 * Adapts the shared ClibQswIrtLight to LightWcInterface for cold/warm white control. Setters write
 * mode 2 and the cold value or brightness into the light's LightWc element, then send through
 * sendQswLightCtrlCmd. The cold values 0, 50 and 100 double as the mode ids 11, 9 and 10, in both
 * directions.
 */
package com.galmevo.qswhirt.ctrl;

import android.support.annotation.NonNull;

import com.galmevo.comm.light.data.element.LightWc;
import com.galmevo.comm.light.impl.LightWcInterface;
import com.galmevo.qswhirt.data.ClibQswIrtLight;

public class QswWcLightCtrlImpl extends QswBaseCtrl implements LightWcInterface {

    private LightWc mWc ;
    public QswWcLightCtrlImpl(int handle , @NonNull ClibQswIrtLight light) {
        super(handle, light);

        // The light's own LightWc is shared, not copied, so changes here reach the object that
        // gets sent.
        mWc = light.mLightWc ;

        if(mWc == null){
            mWc = new LightWc();
            light.mLightWc = mWc ;
        }

        // A cold-light brightness that is 0 or negative as a signed byte is raised to 1.
        if(mWc.getColdLight() <= 0){
            mWc.setColdLight((byte)1);
        }
    }

    @Override
    public byte getCold() {
        return mWc.getCold();
    }

    @Override
    public byte getColdLight() {
        return mWc.getColdLight();
    }

    @Override
    public byte getModeId() {

        // Cold 0, 50 and 100 are reported as mode ids 11, 9 and 10; any other cold value falls
        // back to the stored mode id.
        byte cold = getCold();

        if(cold == 0){
            return 11;
        }else if(cold == 50){
            return 9;
        }else if(cold == 100){
            return 10;
        }

        return mLight.getModeId();
    }

    @Override
    public boolean isDaEnabled() {
        return false;
    }

    @Override
    public boolean isNightMode() {
        return false;
    }

    @Override
    public boolean isWcCtrlMode() {
        // Because getModeId remaps cold values, this is true only when the mode is 2 and cold is
        // not 0, 50 or 100; after setCold(30) it is true, after setCold(50) it is false (mode id
        // 9).
        return getModeId() == 2;
    }

    @Override
    public int setCold(byte cold) {
        mLight.setModeId((byte) 2);
        mWc.setCold(cold);
        return sendQswLightCtrlCmd();
    }

    @Override
    public int setColdAndLight(byte cold, byte light) {
        mLight.setModeId((byte) 2);
        mWc.setCold(cold);
        mWc.setColdLight(light);
        return sendQswLightCtrlCmd();
    }

    @Override
    public int setColdLight(byte light) {
        mLight.setModeId((byte) 2);
        mWc.setColdLight(light);
        return sendQswLightCtrlCmd();
    }

    @Override
    public int setDaEnable(boolean enabled) {
        return -2;
    }

    @Override
    public int setModeId(byte modeId) {
        // Mode 2 is written before the id is checked, so for an id other than 2, 9, 10 or 11 the
        // mode is already 2 when -2 is returned and nothing is sent.
        mLight.setModeId((byte) 2);
        if(modeId == 11){
            mWc.setCold((byte)0);
        }else if(modeId == 9){
            mWc.setCold((byte)50);
        }else if(modeId == 10){
            mWc.setCold((byte)100);
        }else if(modeId != 2){
            return -2;
        }
        return sendQswLightCtrlCmd();
    }

    @Override
    public int setNightMode() {
        return -2;
    }
}
