package com.galmevo.qswhirt.data;

import android.support.annotation.NonNull;

import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.wukit.data.ClibIrtChannelInfo;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * Infrared remote (Wi-Fi): the remotes it keeps (each with its learnt keys) and its channel
 * lists. The natives send the remote's commands.
 */
public class QswIrtInfo extends WifiDevInfo {
    /** The remote list has been read */
    public boolean mValid;
    public ClibQswIrt[] mIrts;
    public ClibIrtChannelInfo mChannelInfo;

    public static String[] memberSequence() {
        return new String[]{"mDigest", "mCommonInfo", "mValid", "mIrts", "mChannelInfo"};
    }

    @Override
    public QswIrtInfo clone() {
        QswIrtInfo info = (QswIrtInfo) super.clone();
        try {
            if (mIrts != null) {
                info.mIrts = mIrts.clone();
                for (int i = 0; i < mIrts.length; i++) {
                    info.mIrts[i] = mIrts[i] == null ? null : mIrts[i].clone();
                }
            }
            info.mChannelInfo = mChannelInfo == null ? null : mChannelInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new QswIrtDev(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.NONE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
    }

    /**
     * Adds a remote (did 0) or changes the name, brand and code of remote did.
     */
    public static native int jniQswIrAddOrModifyDev(int handle, byte did, byte cid, String name,
                                                    String brand, int irId);

    public static native int jniQswIrDelDev(int handle, byte did);

    /**
     * Adds a custom key (keyId 0) or renames key keyId of remote did.
     */
    public static native int jniQswIrAddOrModifyExtKey(int handle, byte did, byte keyId, String name);

    public static native int jniQswIrDelExtKey(int handle, byte did, byte keyId);

    /**
     * Starts (stop false) or stops (stop true) learning key keyId of remote did.
     */
    public static native int jniQswIrKeyLearn(int handle, boolean stop, byte did, byte keyId,
                                              boolean isExtKey);

    /**
     * Sends key keyId of remote did; delay is the channel delay of a held key.
     */
    public static native int jniQswSendCommIr(int handle, byte did, byte keyId, boolean isExtKey,
                                              int delay);

    /**
     * Tries key keyId of code irId of category cid while matching.
     */
    public static native int jniQswTryCommIr(int handle, byte cid, int irId, byte keyId);

    /**
     * Keeps the held key sending durationMs longer.
     */
    public static native int jniQswIrDuration(int handle, int durationMs);

    public static native int jniQswIrStopDuration(int handle);

    /**
     * Sends the air conditioner state param to remote did.
     */
    public static native int jniQswSendAcIr(int handle, byte did, String className,
                                            QswControlAcParam param, int delay);

    /**
     * Tries the air conditioner state param with code irId while matching.
     */
    public static native int jniQswTryAcIr(int handle, int irId, String className,
                                           QswControlAcParam param);
}
