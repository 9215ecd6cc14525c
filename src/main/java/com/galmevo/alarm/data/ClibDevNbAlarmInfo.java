/*
 * Alarm record from an NB lock. On top of the base type and time, it holds the operator id, one of
 * the seven ALARM_TYPE_ codes (1 to 7) and the lock status. Unlike the base class, its clone is
 * public and typed to this class.
 */
package com.galmevo.alarm.data;

/*
*  NB锁告警信息
*/
public class ClibDevNbAlarmInfo extends ClibDevBaseAlarmInfo{
    public static final byte ALARM_TYPE_HIJACK = 0x01;//劫持
    public static final byte ALARM_TYPE_BATTORY = 0x02;//低电压
    public static final byte ALARM_TYPE_PRYING = 0x03;//撬锁
    public static final byte ALARM_TYPE_INVALID_INPUT = 0x04;//反复输入错密码
    public static final byte ALARM_TYPE_INVALID_OPEN = 0x05;//未授权开门
    public static final byte ALARM_TYPE_DOOR_NOT_CLOSE = 0x06;//门未锁
    public static final byte ALARM_TYPE_TRY_UNLOCK = 0x07;//尝试反锁

    public short mId;//操作执行者
    public byte mAlarmType;//告警类型 ALARM_TYPE_*
    /**
     * Declared as boolean although the comment marks the value as a byte.
     */
    public boolean mLockStatus;// byte

    public static String[] memberSequence(){
        return new String[] {"mType", "mTime"
                , "mId", "mAlarmType", "mLockStatus"};
    }

    @Override
    public ClibDevNbAlarmInfo clone() throws CloneNotSupportedException{
        return (ClibDevNbAlarmInfo) super.clone();
    }

    public short getId() {
        return mId;
    }

    public byte getAlarmType() {
        return mAlarmType;
    }

    public boolean isLockStatus() {
        return mLockStatus;
    }
}
