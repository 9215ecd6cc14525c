/*
 * Device info for a gateway switch panel, holding the panel state and the on/off timer on top of
 * the digest and common info inherited from McbSlaveInfo. createDevInterface picks the device
 * object: the DevGenerator given at construction if there is one, else a SwitchPanelSlave, so one
 * info class can back several device kinds. Road names are stored in a device dictionary keyed
 * from the serial number. clone gives the copy its own panel and timer objects.
 */
package com.galmevo.switchpanel.data;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.switchpanel.dev.SwitchPanelSlave;
import com.galmevo.timer.data.OnoffTimerInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.dict.DictInterface;
import com.galmevo.wukit.protocol.dict.DictUtils;

/**
 * 开关面板（网关子设备）信息：各路开关状态和定时。各路的名字存在设备词典里。
 * Without a generator it makes a SwitchPanelSlave.
 */
public class SwitchPanelInfo extends McbSlaveInfo implements DictInterface {
    /** 联恒信开关面板的型号 */
    public static final int EXT_TYPE_LHX = 121;
    /** 联恒信互控开关面板的型号 */
    public static final int EXT_TYPE_LHX_HK = 122;

    public ClibSwitchPanel mSwitchPanel;
    public OnoffTimerInfo mTimerInfo;

    private final DevGenerator mDevGenerator;

    public SwitchPanelInfo() {
        this(null);
    }

    public SwitchPanelInfo(DevGenerator devGenerator) {
        mDevGenerator = devGenerator;
    }

    /**
     * Field names in copy order; mDigest and mCommonInfo are inherited. Subclasses repeat this
     * list and append their own fields after it.
     */
    public static String[] memberSequence() {
        return new String[]{ "mDigest", "mCommonInfo", "mSwitchPanel", "mTimerInfo" };
    }

    /**
     * @return 是否联恒信的开关面板
     */
    public boolean isLhxDevice() {
        // A missing digest counts as ext type 0, which matches neither constant, so the method
        // returns false.
        int extType = mDigest != null ? mDigest.getExttype() : 0;
        return extType == EXT_TYPE_LHX || extType == EXT_TYPE_LHX_HK;
    }

    @Override
    public String[] getDictKeys() {
        // One dictionary key per device, derived from the serial number.
        return new String[]{ DictUtils.getDefaultKey(getSn()) };
    }

    @Override
    public int getDictValidNum() {
        // The dictionary's valid number follows the device's reset count, looked up by handle.
        return UiUtils.Dev.getDevResetNum(getHandle());
    }

    @Override
    public SwitchPanelInfo clone() {
        SwitchPanelInfo info = (SwitchPanelInfo) super.clone();
        // If a nested clone throws, the exception is printed and the copy is still returned with
        // whatever references super.clone left in it.
        try {
            info.mSwitchPanel = mSwitchPanel == null ? null : mSwitchPanel.clone();
            info.mTimerInfo = mTimerInfo == null ? null : mTimerInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        // Example: the EXT_TYPE_LHX registration passes a generator that returns a
        // SwitchPanelUnionSlave, while the plain registration passes none and gets a
        // SwitchPanelSlave.
        return mDevGenerator != null ? mDevGenerator.createDevInterface(this) : new SwitchPanelSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.NONE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
    }
}
