/*
 * Extends WifiDevInfo with the same status, sub-device array and timer info as McbAcCtrlInfo, all
 * deep-copied by clone. Dictionary keys come from the serial number and validity comes from the
 * reset count. Device objects come from a static, replaceable generator that defaults to
 * WifiAcCtrlDev.
 */
package com.galmevo.centercontroller.data;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.centercontroller.dev.WifiAcCtrlDev;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.dict.DictInterface;
import com.galmevo.wukit.protocol.dict.DictUtils;

public class WifiAcCtrlInfo extends WifiDevInfo implements DictInterface {
    public ClibAcCtrlStat mStat;
    public ClibAcCtrlDev mDevs[];
    public ClibAcCtrlTimerInfo mTimerInfo;

    @Override
    public WifiAcCtrlInfo clone() {
        WifiAcCtrlInfo info = (WifiAcCtrlInfo) super.clone();

        try {
            info.mStat = mStat == null ? null : mStat.clone();
            // Copies the array and every element, so the clone shares no sub-device objects with
            // the original; a null array stays null.
            if (mDevs != null) {
                info.mDevs = mDevs.clone();
                for (int i = 0; i < mDevs.length; i++) {
                    info.mDevs[i] = mDevs[i].clone();
                }
            }
            info.mTimerInfo = null != mTimerInfo ? mTimerInfo.clone() : null;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return info;
    }

    @Override
    public String[] getDictKeys() {
        String createDictKey = DictUtils.getDefaultKey(getSn());
        return new String[]{createDictKey};
    }

    @Override
    public int getDictValidNum() {
        return UiUtils.Dev.getDevResetNum(getHandle());
    }

    public static String[] memberSequence() {
        // Field names kept as strings in this order, with the inherited mDigest and mCommonInfo
        // listed ahead of the fields declared here.
        return new String[]{"mDigest", "mCommonInfo", "mStat", "mDevs", "mTimerInfo"};
    }

    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            return new WifiAcCtrlDev((WifiAcCtrlInfo) info);
        }
    };

    /**
     * 设置设备实例生成器
     * @param generator
     */
    public static void setDevGenerator(DevGenerator generator)
    {
        // The generator is static, so the new one serves every instance from then on.
        sDevGenerator = generator;
    }

    @Override
    public DevInterface createDevInterface()
    {
        return sDevGenerator.createDevInterface(this);
    }

    @Override
    public @NonNull DevAppliType getDevAppliType()
    {
        return DevAppliType.TEMP_CONTROL;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data)
    {
        // There is no unbind check here, unlike McbAcCtrlInfo, so the online flag is always
        // written.
        boolean online = isOnline();
        data.setData(online);
    }

}
