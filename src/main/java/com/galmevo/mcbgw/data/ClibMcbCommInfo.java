package com.galmevo.mcbgw.data;

/**
 * 小能子（网关子设备）公共信息，由jni层按memberSequence()的顺序填充。
 */
public class ClibMcbCommInfo implements Cloneable {
    /** 绑定状态：未绑定 */
    public static final byte BIND_STAT_UNBIND = 0;
    /** 绑定状态：绑定中 */
    public static final byte BIND_STAT_BINDING = 1;
    /** 绑定状态：已绑定 */
    public static final byte BIND_STAT_BOUND = 2;

    /** 所属网关句柄 */
    public int mMasterHandle;
    /** 昵称 */
    public String mNickName;
    /** 是否在线 */
    public boolean mIsOnline;
    /** 绑定状态，BIND_STAT_* */
    public byte mBindStat;
    /** 能力位，第n位表示能力n */
    public int mAbility;
    /** 升级类型 */
    public int mUpgradeType;
    /** 单片机版本 */
    public String mStmVersion;

    public static String[] memberSequence() {
        return new String[] {"mMasterHandle", "mNickName", "mIsOnline", "mBindStat", "mAbility",
                             "mUpgradeType", "mStmVersion"};
    }

    public int getMasterHandle() {
        return mMasterHandle;
    }

    public boolean isOnline() {
        return mIsOnline;
    }

    public boolean isUnbindStat() {
        return mBindStat == BIND_STAT_UNBIND;
    }

    public boolean isBindingStat() {
        return mBindStat == BIND_STAT_BINDING;
    }

    /**
     * @param ability 能力位序号
     * @return 该能力是否支持
     */
    public boolean isAbilityEnable(byte ability) {
        return ability >= 0 && ability < 32 && (mAbility & (1 << ability)) != 0;
    }

    /**
     * 所有字段都是基本类型或String，浅拷贝即可。
     */
    @Override
    public ClibMcbCommInfo clone() {
        try {
            return (ClibMcbCommInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
