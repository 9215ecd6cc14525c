/*
 * Describes one home member who receives SMS pushes, with a switch, a user id and a phone number,
 * read through getters and copied by a plain field clone.
 */
package com.galmevo.wusms.data;

/** 推送接收成员及配置信息*/
public class ClibSmsPushMemConfig implements Cloneable {
    public boolean mOnOff;              // 该成员短信推送开关
    public int mUserId;                 // 该成员的ID
    public String mPhoneNumber;         // 该成员的电话号码

    public static String[] memberSequence() {
        // The switch comes first here, unlike the request-side member class, which lists the phone
        // number first.
        return new String[]{"mOnOff", "mUserId", "mPhoneNumber"};
    }

    @Override
    protected ClibSmsPushMemConfig clone() throws CloneNotSupportedException {
        return (ClibSmsPushMemConfig) super.clone();
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public int getUserId() {
        return mUserId;
    }

    public boolean isOnOff() {
        return mOnOff;
    }
}
