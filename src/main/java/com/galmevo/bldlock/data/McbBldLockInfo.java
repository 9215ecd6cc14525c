/*
 * Holds one bridged door-lock sub-device's status, keys and communication alarm on top of the
 * generic slave info. It also connects the device to the UI and dictionary services.
 * createDevInterface goes through a shared static generator that wraps this info in a
 * McbBldLockSlave. clone copies the three child fields so the copy does not share them with the
 * source. The static native methods issue remote unlock, key binding and temporary password
 * requests by device handle. getLockErrCode turns numeric error codes into text.
 */
package com.galmevo.bldlock.data;

import android.support.annotation.NonNull;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.bldlock.R;
import com.galmevo.bldlock.dev.McbBldLockSlave;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.dict.DictInterface;
import com.galmevo.wukit.protocol.dict.DictUtils;

/**
 * 桥连设备－门锁
 *
 */
public class McbBldLockInfo extends McbSlaveInfo implements LockErrCode, DictInterface {

    /** 创建{@link McbBldLockSlave}。*/
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            // The cast requires a McbBldLockInfo. Any other info type throws ClassCastException.
            return new McbBldLockSlave((McbBldLockInfo) info);
        }
    };

    /** 桥连门锁状态 */
    public ClibBldLockStat mStat;
    /** 钥匙列表 */
    public ClibBldLockKey[] mKeys;
    /** 子设备通信告警 */
    public ClibMcbCommAlarmInfo mCommAlarmInfo;

    public static String[] memberSequence() {
        // Lists mDigest and mCommonInfo first, then the three fields declared here, in a fixed
        // order.
        return new String[] { "mDigest", "mCommonInfo", "mStat", "mKeys", "mCommAlarmInfo" };
    }

    /**
     * 根据错误码获取提示文字，未知错误码返回成功提示。
     */
    public static String getLockErrCode(int err) {
        // Codes 0, 1, 11 to 13 and any other unmapped value keep this default. For example, err 12
        // shows the success tip, not an error.
        int id = R.string.bsvw_comm_apply_success_tips;
        if (err == 2) {
            id = R.string.bldl_error_pwd;
        } else if (err == 3) {
            id = R.string.bldl_error_remote_unlock;
        } else if (err == 4) {
            id = R.string.bldl_error_parm;
        } else if (err == 5) {
            id = R.string.bldl_error_add_admin;
        } else if (err == 6) {
            id = R.string.bldl_error_unsupport;
        } else if (err == 7) {
            id = R.string.bldl_error_add_repeat;
        } else if (err == 8) {
            id = R.string.bldl_error_code;
        } else if (err == 9) {
            id = R.string.bldl_error_unlock;
        } else if (err == 10) {
            id = R.string.bldl_error_lock;
        } else if (err == 14) {
            id = R.string.bldl_error_memory_full;
        } else if (err == 15) {
            id = R.string.bldl_error_data;
        }
        return ThemeManager.getString(id);
    }

    @Override
    public McbBldLockInfo clone() {
        McbBldLockInfo info = (McbBldLockInfo) super.clone();
        try {
            info.mStat = (mStat == null) ? null : mStat.clone();
            if (mKeys != null) {
                // The array clone copies only references, so the loop replaces each slot with its
                // own key clone. A null element in mKeys throws NullPointerException here.
                info.mKeys = mKeys.clone();
                for (int i = 0; i < mKeys.length; i += 1) {
                    info.mKeys[i] = mKeys[i].clone();
                }
            }

            info.mCommAlarmInfo = (mCommAlarmInfo == null) ?
                    null : mCommAlarmInfo.clone();
        } catch (CloneNotSupportedException e) {
            // A failed child clone is only printed. info is still returned, and any field not yet
            // replaced keeps the value super.clone gave it.
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        // All instances share one generator, which builds a new slave wrapper on each call.
        return sDevGenerator.createDevInterface(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.SECURITY;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // An unbound device leaves data untouched. Otherwise the online flag is the only value
        // set.
        if (isUnbindStat()) return;

        data.setData(isOnline());
    }

    @Override
    public int getDictValidNum() {
        // The device's reset count, read through its handle, serves as the dictionary valid
        // number.
        return UiUtils.Dev.getDevResetNum(getHandle());
    }

    @Override
    public String[] getDictKeys() {
        // There is one dictionary key per device, built from its sn. ClibBldLockKey.getIdName
        // looks up key names with the same key.
        return new String[]{ DictUtils.getDefaultKey(getSn()) };
    }

    /**
     * 远程开锁。
     * @param handle 设备 handle
     * @param pwd 开锁密码
     * @return 返回码
     */
    public static native int jniRemoteUnlock(int handle, String pwd);

    /**
     * 用于绑定钥匙与锁用户。
     * @param handle 设备 handle
     * @param pwdIdx 钥匙id（类型 + ID）
     * @param userId 用户id
     * @return 返回码
     */
    public static native int jniBindLockKey(int handle, int pwdIdx, int userId);

    /**
     * 设置临时密码。
     * @param handle 设备 handle
     * @param tmpPwd 临时密码
     * @param pwd 开锁密码
     * @param countdown 临时密码过期时间
     * @param dtmp 临时密码的使用次数
     * @return 返回码
     */
    public static native int jniSetTempPwd(int handle, String tmpPwd, String pwd, int countdown,
                                           int dtmp);
}
