/*
 * Adds the light state mIrtLight to the remote's data, so the remote list and channel lists of the
 * parent are kept beside it, and clone and the member sequence each add this one field to the
 * parent's.
 */
package com.galmevo.qswhirt.data;

import com.galmevo.qswhirt.dev.QswIrtLightDev;
import com.galmevo.wukit.dev.DevInterface;

/**
 * Infrared remote with a light: the remote's data and the light's state.
 */
public class QswIrtLightInfo extends QswIrtInfo {
    public ClibQswIrtLight mIrtLight;

    public static String[] memberSequence() {
        // Same names and order as the parent's sequence with mIrtLight appended last; each name
        // must match a field.
        return new String[]{"mDigest", "mCommonInfo", "mValid", "mIrts", "mChannelInfo", "mIrtLight"};
    }

    @Override
    public QswIrtLightInfo clone() {
        // super.clone already deep-copies the remotes and channel info, so only the light is
        // copied here; a failed copy is printed and the clone is still returned.
        QswIrtLightInfo info = (QswIrtLightInfo) super.clone();
        try {
            info.mIrtLight = mIrtLight == null ? null : mIrtLight.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new QswIrtLightDev(this);
    }

    /**
     * Sends the whole light state.
     */
    public static native int jniQswIrLightCtrl(int handle, String className, ClibQswIrtLight light);
}
