/*
 * Holds a device's counters and times: reboot and reset counts, each guarded by its own validity
 * flag, plus bind, last-online, last-run and run times. Fields are public and written directly,
 * and the getters read them. memberSequence lists the field names in declaration order. clone is a
 * plain field copy, which is enough because every field is primitive.
 */
package com.galmevo.wukit.data;

public class ClibDevCommState implements Cloneable {
	public boolean		mRebootNumValid;
	public int         mRebootNum;
    public boolean		mResetNumValid;
	public int         mResetNum;     // 重置次数
    public int         mBindTime;     // 绑定时间
    public int         mLastOnlineTime;
    public int			mLastRunTime;
    public int         mRunTime;      // 运行时间

    public static String[] memberSequence() {
        return new String[] { "mRebootNumValid", "mRebootNum", "mResetNumValid",
        		"mResetNum", "mBindTime", "mLastOnlineTime", "mLastRunTime", "mRunTime" };
    }

    @Override
    public ClibDevCommState clone() throws CloneNotSupportedException {
        return (ClibDevCommState) super.clone();
    }

    /**
     * Returns 0 when mRebootNumValid is false, so a stale mRebootNum is never reported;
     * getResetNum applies the same rule with mResetNumValid.
     */
    public int getRebootNum() {
        if (mRebootNumValid) {
			return mRebootNum;
		} else {
			return 0;
		}
    }

    public int getResetNum() {
        if (mResetNumValid) {
			return mResetNum;
		} else {
			return 0;
		}
    }

    public int getBindTime() {
        return mBindTime;
    }

    public int getLastOnlineTime() {
        return mLastOnlineTime;
    }
    
    public int getLastRunTime() {
    	return mLastRunTime;
    }

    public int getRunTime() {
        return mRunTime;
    }
}
