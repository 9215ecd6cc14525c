package com.galmevo.mcbctrlbox.data;

/**
 * 控制盒状态. mSwitchInit is the box's kind as set up (1 strong-current motor, 2 weak-current
 * motor, 4 three-line relay) and mSwitchNow the kind it detects; mSwitchStat is a motor's
 * direction (1 open, 2 close, 4 stop) or the relay lines' bits (bit n set: line n on); mPulse
 * and mLimit are the motor's parameters.
 */
public class ClibCtrlBoxStat implements Cloneable {
    public byte mSwitchInit;
    public byte mSwitchNow;
    public byte mSwitchStat;
    public short mPulse;
    public short mLimit;

    public static String[] memberSequence() {
        return new String[]{"mSwitchInit", "mSwitchNow", "mSwitchStat", "mPulse", "mLimit"};
    }

    /**
     * @return the motor's direction or the relay lines' bits
     */
    public int getSwitchStatus() {
        return mSwitchStat & 0xFF;
    }

    /**
     * @return whether relay line idx (0 - 2) is on
     */
    public boolean isIndexSelect(int idx) {
        return (mSwitchStat & (1 << idx)) != 0;
    }

    /**
     * @return whether relay line key (0 - 2) is on
     */
    public boolean isLineOpen(byte key) {
        return isIndexSelect(key);
    }

    @Override
    public ClibCtrlBoxStat clone() throws CloneNotSupportedException {
        return (ClibCtrlBoxStat) super.clone();
    }
}
