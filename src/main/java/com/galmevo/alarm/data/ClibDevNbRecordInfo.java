/*
 * Lock operation record from an NB lock. It adds the operator id, the way the lock was opened
 * (ACTION_ codes 1 to 5) and the lock status to the base type and time. memberSequence lists the
 * base fields first.
 */
package com.galmevo.alarm.data;

/*
*  NB锁门记录
*/
public class ClibDevNbRecordInfo extends ClibDevBaseAlarmInfo{
    public static final byte ACTION_PASSWORD = 0x01;//密码
    public static final byte ACTION_FINGERPRINT = 0x02;//指纹
    public static final byte ACTION_RFID_CARD = 0x03;//射频卡
    public static final byte ACTION_MACHINERY = 0x04;//机械钥匙
    public static final byte ACTION_REMOTE = 0x05;//远程

    public short mId;//操作执行者
    public byte mAction;//开锁方式 ACTION_*
    public boolean mLockStatus;// byte

    public static String[] memberSequence(){
        return new String[] {"mType", "mTime"
                , "mId", "mAction", "mLockStatus"};
    }

    @Override
    public ClibDevNbRecordInfo clone() throws CloneNotSupportedException{
        return (ClibDevNbRecordInfo) super.clone();
    }

    public short getId() {
        return mId;
    }

    public byte getAction() {
        return mAction;
    }

    public boolean isLockStatus() {
        return mLockStatus;
    }
}
