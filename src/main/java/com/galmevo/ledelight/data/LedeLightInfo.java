/*
 * Device info for a WiFi lede light. It adds the light data and timer info to WifiDevInfo, creates
 * LedeLightDev as its control object, and reports an appliance that counts as on only while online
 * with a known, powered-on state.
 */
package com.galmevo.ledelight.data;

import android.support.annotation.NonNull;

import com.galmevo.ledelight.dev.LedeLightDev;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 幻彩灯信息
 */
public class LedeLightInfo extends WifiDevInfo {
    public ClibLedeLight mLedeLight;
    public LedeLightTimerInfo mTimerInfo;

    public static String[] memberSequence() {
        // Inherited mDigest and mCommonInfo come first, then this class's two fields.
        return new String[]{"mDigest", "mCommonInfo", "mLedeLight", "mTimerInfo"};
    }

    @Override
    public LedeLightInfo clone() {
        LedeLightInfo info = (LedeLightInfo) super.clone();
        // If a nested clone throws, the trace is printed and the copy is still returned, with that
        // field and any after it left as super.clone set them.
        try {
            info.mLedeLight = mLedeLight == null ? null : mLedeLight.clone();
            info.mTimerInfo = mTimerInfo == null ? null : mTimerInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new LedeLightDev(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.APPLIANCE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // Any missing link counts as off; for example, online with mStat null gives false.
        data.setData(isOnline() && mLedeLight != null && mLedeLight.mStat != null && mLedeLight.mStat.isOnoff());
    }
}
