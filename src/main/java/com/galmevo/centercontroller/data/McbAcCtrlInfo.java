/*
 * Extends McbSlaveInfo with a controller's status, sub-device array and timer info, all
 * deep-copied by clone. It gives a single dictionary key built from the serial number and uses the
 * device reset count as the dictionary validity number. Device objects come from a static
 * generator that defaults to McbAcCtrlSlave and can be swapped for all instances.
 */
package com.galmevo.centercontroller.data;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.centercontroller.dev.McbAcCtrlSlave;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.dict.DictInterface;
import com.galmevo.wukit.protocol.dict.DictUtils;

public class McbAcCtrlInfo extends McbSlaveInfo implements DictInterface{
    public ClibAcCtrlStat mStat;
    public ClibAcCtrlDev mDevs[];
    public ClibAcCtrlTimerInfo mTimerInfo;

    @Override
    public McbAcCtrlInfo clone() {
        McbAcCtrlInfo info = (McbAcCtrlInfo) super.clone();

        try {
            info.mStat = mStat == null ? null : mStat.clone();
            // A null sub-device array stays null in the copy; otherwise both the array and each
            // element are copied, so edits to the copy do not reach the original's entries.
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
        return new String[] {"mDigest", "mCommonInfo","mStat", "mDevs", "mTimerInfo" };
    }

    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            return new McbAcCtrlSlave((McbAcCtrlInfo) info);
        }
    };

    /**
     * 设置设备实例生成器
     * @param generator
     */
    public static void setDevGenerator(DevGenerator generator)
    {
        // The generator is static, so replacing it changes createDevInterface for every instance,
        // including existing ones.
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
        // Unbound devices leave data untouched; otherwise only the online flag is set.
        if(isUnbindStat()) {
            return;
        }

        boolean online = isOnline();
        data.setData(online);
    }
}
