/*
 * Holds a home id and the SMS push on/off state for that home; both are set in the constructor,
 * and clone is a plain field copy.
 */
package com.galmevo.wusms.data;

/**短信告警总开关配置消息请求体*/
public class ClibPushHomeOnOffReq implements Cloneable{
    public int mHomeId;                     // Homeid
    public boolean mOnOff;                  // 短信推送开关

    public ClibPushHomeOnOffReq(int homeId, boolean onOff) {
        mHomeId = homeId;
        mOnOff = onOff;
    }

    public static String[] memberSequence() {
        return new String[]{"mHomeId", "mOnOff"};
    }

    @Override
    protected ClibPushHomeOnOffReq clone() throws CloneNotSupportedException {
        return (ClibPushHomeOnOffReq) super.clone();
    }
}
