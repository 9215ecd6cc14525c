/*
 * Describes one SMS recipient: a user id, a push switch, and a phone number that stays null until
 * setPhoneNumber is called, which returns this for chaining.
 */
package com.galmevo.wusms.data;

/**短信告警接收电话号码请求*/
public class ClibPushMemItemReq implements Cloneable {
    public int mUserId;                 // 用户id
    public String mPhoneNumber;         // 电话号码
    public boolean mOnOff;              // 该电话短信推送开关

    public ClibPushMemItemReq(int userId, boolean onOff) {
        mUserId = userId;
        mOnOff = onOff;
    }

    /**
     * The names come out in a different order from the field declarations, with the phone number
     * first.
     */
    public static String[] memberSequence() {
        return new String[]{"mPhoneNumber", "mOnOff", "mUserId"};
    }

    @Override
    protected ClibPushMemItemReq clone() throws CloneNotSupportedException {
        return (ClibPushMemItemReq) super.clone();
    }

    public ClibPushMemItemReq setPhoneNumber(String phoneNum) {
        this.mPhoneNumber = phoneNum;
        return this;
    }
}
