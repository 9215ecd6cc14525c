/*
 * Holds an IR light's power flag, mode id and its RGB and cold/warm white elements, which the
 * controllers edit in place before sending. clone also copies both nested elements so a copy is
 * independent.
 */
package com.galmevo.qswhirt.data;

import com.galmevo.comm.light.data.element.LightRgb;
import com.galmevo.comm.light.data.element.LightWc;

/**
 * 红外类灯的属性信息
 */
public class ClibQswIrtLight implements Cloneable {
    public boolean mPower;
    public byte    mModeId;
    /**
     * Both elements start non-null, so controllers normally reuse them; null is still allowed and
     * handled by clone and the controllers.
     */
    public LightRgb mLightRgb = new LightRgb();
    public LightWc mLightWc = new LightWc();

    public static String[] memberSequence() {
        return new String[] {
                "mPower",
                "mModeId",
                "mLightRgb",
                "mLightWc"
        };
    }

    @Override
    public ClibQswIrtLight clone() throws CloneNotSupportedException {
        ClibQswIrtLight light = (ClibQswIrtLight)super.clone();
        // Each nested element is cloned separately and a null one stays null in the copy.
        light.mLightRgb = mLightRgb == null?null:mLightRgb.clone();
        light.mLightWc = mLightWc == null?null: mLightWc.clone();
        return light;
    }

    public boolean getPower() {
        return mPower;
    }

    public byte getModeId() {
        return mModeId;
    }

    public void setPower(boolean power) {
        this.mPower = power;
    }

    public void setModeId(byte modeId) {
        this.mModeId = modeId;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The output starts with Object.toString, the class name and hash code, followed by the
        // two elements' own toString text.
        builder.append(super.toString()).append("\n")
               .append("lightRgb:").append(mLightRgb)
               .append(",lightWc:").append(mLightWc);

        return builder.toString();
    }
}
