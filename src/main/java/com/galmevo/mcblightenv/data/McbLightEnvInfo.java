/*
 * Device info for a light-environment slave, holding a status record and an array of history items
 * on top of McbSlaveInfo. createDevInterface hands this object to a static DevGenerator, which by
 * default wraps it in McbLightEnvSlave and can be swapped through setDevGenerator. Clone
 * deep-copies the status and every item, each item also copying its nested records. Static native
 * methods take a device handle hdev for work time, interval, calibration and history queries.
 */
package com.galmevo.mcblightenv.data;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 光环境检测硬件信息
 *
 */
public class McbLightEnvInfo extends McbSlaveInfo {

    /**
     * Shared by all instances; replacing it through setDevGenerator changes what every later
     * createDevInterface call builds.
     */
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            return new McbLightEnvSlave((McbLightEnvInfo) info);
        }
    };

    public ClibLightEnvStat mDevStat;
    public ClibLightEnvItem[] mItems;

    /**
     * Upper bound and out-of-range result used by the getters in ClibLightEnvItem and
     * ClibLightEnvStat.
     */
    public static final int DATA_MAX = 99999;

    /**
     * Lists two names not declared in this class ahead of mDevStat and mItems, in this order.
     */
    public static String[] memberSequence() {
        return new String[] {
                "mDigest",
                "mCommonInfo",
                "mDevStat",
                "mItems"
        };
    }

    public static void setDevGenerator(DevGenerator devGenerator) {
        sDevGenerator = devGenerator;
    }

    @Override
    public McbLightEnvInfo clone() {
        McbLightEnvInfo cloneInfo = (McbLightEnvInfo) super.clone();
        try {
            // A null status stays null; otherwise the copy gets its own status object instead of
            // sharing it.
            cloneInfo.mDevStat = mDevStat == null ? null : mDevStat.clone();
            if (mItems != null) {
                // The array is copied before its slots are replaced with cloned items, leaving the
                // source array untouched.
                cloneInfo.mItems = mItems.clone();
                for (int i = 0; i < mItems.length; i++) {
                    cloneInfo.mItems[i] = mItems[i].clone();
                }
            }
        } catch (CloneNotSupportedException e) {
            // On failure the stack trace is printed and the partly copied info is still returned.
            e.printStackTrace();
        }
        return cloneInfo;
    }

    @Override
    public DevInterface createDevInterface() {
        return sDevGenerator.createDevInterface(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.SECURITY;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // For an unbound device the data is left unchanged; otherwise it receives the online flag.
        if (isUnbindStat()) {
            return;
        }
        data.setData(isOnline());
    }

    public ClibLightEnvStat getDevStat() {
        return mDevStat;
    }

    public ClibLightEnvItem[] getItems() {
        return mItems;
    }

    @Override
    public boolean hasEmergencyInfo() {
        return true;
    }

    @Override
    public boolean isEmergencyWarning() {
        // With no status yet, a battery level of 0 is passed to the low-power check.
        return UiUtils.Dev.isLowPowerAlarm(
                mDevStat != null ? mDevStat.getBattery() : (byte) 0);
    }

    /*********************** JNI ***********************/
    public native static int jniSetGhjWorkTime(int hdev, byte start_hour, byte end_hour);

    public native static int jniSetGhjWorkInv(int hdev, short work_inv);

    public native static int jniSetGhjAdjust(int hdev, int kz_adjust, int ch_adjust);

    public native static int jniQueryGhjAdjust(int hdev);

    public native static int jniCapGhjHisNow(int hdev);

    public native static int jniQueryGhjHisItem(int hdev, int index, int count, byte wave);
}
