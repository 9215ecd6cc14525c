package com.galmevo.bldlock.data;

/**
 * <pre>
 *  <b>内容：</b>
 *      本地数据，桥连门锁状态。
 * </pre>
 */
public class ClibBldLockStat implements Cloneable{
	/** 电池电量 */
	public byte mBattery;
	/** 是否有故障 */
	public boolean mHasFault;
	/** 故障码 */
	public byte mFaultCode;
	/** 临时密码 */
	public String mTempPwd;
	/** 临时密码剩余使用次数 */
	public int mRemainTempCnt;
	/** 对应的临时密码结束时间，UTC时间 */
	public int mEndTimeUtc;
	/** 默认密码最大长度 */
	public static int PWD_LENGTH_MAX = 12;
	/** 默认密码最小长度 */
	public static int PWD_LENGTH_MIN = 6;

	/**
	 * Only the six instance fields are listed. The static length limits are left out.
	 */
	public static String[] memberSequence() {
		return new String[]{"mBattery", "mHasFault", "mFaultCode",
				"mTempPwd", "mRemainTempCnt", "mEndTimeUtc"};
	}

	@Override
	protected ClibBldLockStat clone() throws CloneNotSupportedException {
		// The copy is shallow, so mTempPwd is shared between copies. Strings cannot change, so the
		// copies stay independent.
		return (ClibBldLockStat) super.clone();
	}

	/**
	 * 获取桥连门锁的电池电量。
	 * @return 电量值
	 */
	public byte getBattery() {
		return mBattery;
	}

	/**
	 * 获取桥连门锁的临时密码结束时间。
	 * @return 结束时间
	 */
	public int getEndTimeUtc() {
		return mEndTimeUtc;
	}

	/**
	 * 获取桥连门锁故障码。
	 * @return 故障码
	 */
	public byte getFaultCode() {
		return mFaultCode;
	}

	/**
	 * 获取桥连门锁临时密码的剩余使用次数。
	 * @return 剩余临时密码次数
	 */
	public int getRemainTempCnt() {
		return mRemainTempCnt;
	}

	/**
	 * 获取桥连门锁的临时密码值。
	 * @return 临时密码
	 */
	public String getTempPwd() {
		return mTempPwd;
	}

	/**
	 * 桥连门锁是否有故障。
	 * @return 是否有故障
	 */
	public boolean isHasFault() {
		return mHasFault;
	}
}
