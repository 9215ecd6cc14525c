package com.galmevo.mcbgw.data;

/**
 * Common info of a gateway sub-device, filled by the library in memberSequence() order.
 */
public class ClibMcbCommInfo implements Cloneable {
    /** Bind state: unbound */
    public static final byte BIND_STAT_UNBIND = 0;
    /** Bind state: binding */
    public static final byte BIND_STAT_BINDING = 1;
    /** Bind state: bound */
    public static final byte BIND_STAT_BOUND = 2;

    /** Handle of the gateway */
    public int mMasterHandle;
    /** Nickname */
    public String mNickName;
    /** Whether online */
    public boolean mIsOnline;
    /** Bind state, BIND_STAT_* */
    public byte mBindStat;
    /** Ability bits, bit n for ability n */
    public int mAbility;
    /** Upgrade type */
    public int mUpgradeType;
    /** MCU version */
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
     * @param ability ability bit number
     * @return whether the ability is supported
     */
    public boolean isAbilityEnable(byte ability) {
        return ability >= 0 && ability < 32 && (mAbility & (1 << ability)) != 0;
    }

    /**
     * All fields are primitives or Strings, so a shallow copy does.
     */
    @Override
    public ClibMcbCommInfo clone() throws CloneNotSupportedException {
        return (ClibMcbCommInfo) super.clone();
    }
}
