/*
 * Adds the JP light state mIrtLight to the remote's data, so the parent's remote and channel lists
 * stay with it, and clone and the member sequence each add this one field.
 */
package com.galmevo.qswhirt.data;

import com.galmevo.qswhirt.dev.QswIrtLightJpDev;
import com.galmevo.wukit.dev.DevInterface;

/**
 * Infrared remote with a JP light (levels, night light, channel, off delay).
 */
public class QswIrtLightJpInfo extends QswIrtInfo {
    public ClibQswIrtJpLight mIrtLight;

    public static String[] memberSequence() {
        // Same names and order as the parent's sequence with mIrtLight last; each name must match
        // a field.
        return new String[]{"mDigest", "mCommonInfo", "mValid", "mIrts", "mChannelInfo", "mIrtLight"};
    }

    @Override
    public QswIrtLightJpInfo clone() {
        QswIrtLightJpInfo info = (QswIrtLightJpInfo) super.clone();
        try {
            // The parent's clone has deep-copied the remotes and channels, so only the JP light is
            // copied here; if that fails the clone still comes back.
            info.mIrtLight = mIrtLight == null ? null : mIrtLight.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new QswIrtLightJpDev(this);
    }

    /**
     * Sends the whole JP light state.
     */
    public static native int jniQswLightJpCtrl(int handle, String className, ClibQswIrtJpLight light);
}
