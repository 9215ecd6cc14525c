/*
 * Holds one control box under a gateway and gives the way to command it. The fields are read in
 * memberSequence() order and clone() deep-copies them. The static native methods send direction,
 * motor parameter, relay switching and remote pairing commands for a device handle. The class also
 * gives the app its category, its on state, and one dictionary key built from the serial number.
 */
package com.galmevo.mcbctrlbox.data;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbctrlbox.dev.McbCtrlBoxSlave;
import com.galmevo.mcbgw.data.ClibMcbCommRemote;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.timer.data.OnoffTimerInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.dict.DictInterface;
import com.galmevo.wukit.protocol.dict.DictUtils;

/**
 * 网关子设备－控制盒: its state, its paired remotes (at most mMaxRemoteNum) and its timers; the
 * relay lines' names are kept in the device dictionary.
 */
public class McbCtrlBoxInfo extends McbSlaveInfo implements DictInterface {
    public ClibCtrlBoxStat mStat;
    public int mMaxRemoteNum;
    public ClibMcbCommRemote[] mMcbRemotes;
    public OnoffTimerInfo mTimerInfo;

    public static String[] memberSequence() {
        return new String[]{"mDigest", "mCommonInfo", "mStat", "mMaxRemoteNum", "mMcbRemotes", "mTimerInfo"};
    }

    @Override
    public McbCtrlBoxInfo clone() {
        McbCtrlBoxInfo info = (McbCtrlBoxInfo) super.clone();
        try {
            info.mStat = mStat == null ? null : mStat.clone();
            if (mMcbRemotes != null) {
                // Copying the array alone would share each remote with the original, so each
                // element is replaced by its own clone below.
                info.mMcbRemotes = mMcbRemotes.clone();
                for (int i = 0; i < mMcbRemotes.length; i++) {
                    info.mMcbRemotes[i] = mMcbRemotes[i].clone();
                }
            }
            info.mTimerInfo = mTimerInfo == null ? null : mTimerInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new McbCtrlBoxSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.APPLIANCE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        data.setData(isOnline() && mStat != null && mStat.mSwitchStat != 0);
    }

    @Override
    public String[] getDictKeys() {
        // Returns one key: the default key for this box's serial number.
        return new String[]{DictUtils.getDefaultKey(getSn())};
    }

    @Override
    public int getDictValidNum() {
        // The count comes from the device handle through getDevResetNum.
        return UiUtils.Dev.getDevResetNum(getHandle());
    }

    /** 电机方向控制: direction 1 open, 2 close, 4 stop */
    public static native int jniCtrlDjDir(int handle, byte switchInit, byte direction);

    /** 电机参数 */
    public static native int jniCtrlDjParam(int handle, short pulse, short limit);

    /** 继电器开关: the lines' new bits, and the mask of the lines to leave as they are */
    public static native int jniCtrlOnOff(int handle, byte switchInit, byte status, byte mask);

    /** 开始对码添加遥控器 */
    public static native int jniAddBoxRemote(int handle);

    /** 删除遥控器 */
    public static native int jniDelBoxRemote(int handle, int remoteId, byte keyId);
}
