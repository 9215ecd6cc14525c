/*
 * Collects the SMS settings of one home: master switch, alarm type, per-device push records and
 * usage counts, custom type configs and recipients. The alarm type is checked against three
 * constants by checkAlarmTypeValid, while setAlarmType writes it with no check. Clone copies each
 * of the four arrays and each element, and getDevAlarmPushNum totals usage across devices.
 */
package com.galmevo.wusms.data;

import com.galmevo.wukit.tools.system.SysUtils;

/** Cloud短信Home信息,用于Home界面的处理*/
public class ClibSmsHomeInfo implements Cloneable {
    /**
     * These three values are the only ones checkAlarmTypeValid accepts.
     */
    public static final byte ALARM_TYPE_EMERGENCY = 1;      // 紧急告警
    public static final byte ALARM_TYPE_ALL = 2;            // 所有告警
    public static final byte ALARM_TYPE_CUSTOM = 3;         // 定制告警 带设备告警类型

    public int mHomeId;                    // home id
    public boolean mPushOnOff;             // 总开关
    public byte mAlarmType;                // 短信告警配置类型 0-无配置或者无效类型(特殊情况)  1-紧急告警  2-所有告警  3-自定义告警类型
    public ClibSmsDevAlarmItem[] mDevPushs;    // 设备推送配置(当短信告警配置类型为全部告警或者紧急告警的时候会有该数据)
    public ClibSmsDevStatItem[] mDevStats; // 设备短信使用情况(带alarmType为全部告警或者紧急告警的时候不存在设备情况)
    public ClibSmsAlarmTypeConfig[] mAlarmTypes; // 设备自定义的告警类型
    public ClibSmsPushMemConfig[] mPushMems;   // Home下的短信成员


    public ClibSmsHomeInfo() {
    }

    public static String[] memberSequence() {
        return new String[] {"mHomeId", "mPushOnOff", "mAlarmType", "mDevPushs",
                "mDevStats", "mAlarmTypes", "mPushMems"};
    }
    /**验证当前配置的告警类型是否有效*/
    public boolean checkAlarmTypeValid() {
        // Returns true only for 1, 2 or 3; a freshly built object holds 0 and fails, as does any
        // other byte such as 4.
        return mAlarmType == ALARM_TYPE_EMERGENCY
                || mAlarmType == ALARM_TYPE_ALL
                || mAlarmType == ALARM_TYPE_CUSTOM;
    }

    @Override
    protected ClibSmsHomeInfo clone() throws CloneNotSupportedException {
        ClibSmsHomeInfo ret = (ClibSmsHomeInfo) super.clone();

        // Every array is handled the same way: null stays null, otherwise the array and each
        // element are copied, and a null element throws NullPointerException.
        if (mDevPushs != null) {
            ret.mDevPushs = mDevPushs.clone();

            for (int i = 0; i < mDevPushs.length; ++i) {
                ret.mDevPushs[i] = mDevPushs[i].clone();
            }
        }

        if (mDevStats != null) {
            ret.mDevStats = mDevStats.clone();

            for (int i = 0; i < mDevStats.length; ++i) {
                ret.mDevStats[i] = mDevStats[i].clone();
            }
        }

        if (mAlarmTypes != null) {
            ret.mAlarmTypes = mAlarmTypes.clone();

            for (int i = 0; i < mAlarmTypes.length; ++i) {
                ret.mAlarmTypes[i] = mAlarmTypes[i].clone();
            }
        }

        if (mPushMems != null) {
            ret.mPushMems = mPushMems.clone();

            for (int i = 0; i < mPushMems.length; ++i) {
                ret.mPushMems[i] = mPushMems[i].clone();
            }
        }

        return ret;
    }

    public byte getAlarmType() {
        return mAlarmType;
    }

    public ClibSmsAlarmTypeConfig[] getAlarmTypes() {
        return mAlarmTypes;
    }

    public int getDevAlarmPushNum() {
        int total = 0;
        if (!SysUtils.Arrays.isEmpty(mDevStats)) {
            for (ClibSmsDevStatItem sd : mDevStats) {
                // Each short count is widened to int before adding, so devices that used 10 and 15
                // give 25.
                total += sd.getSmsUsedNums();
            }
        }

        return total;
    }

    public ClibSmsDevAlarmItem[] getDevPushs() {
        return mDevPushs;
    }

    public ClibSmsDevStatItem[] getDevStats() {
        return mDevStats;
    }

    public int getHomeId() {
        return mHomeId;
    }

    public ClibSmsPushMemConfig[] getPushMems() {
        return mPushMems;
    }

    public boolean isPushOnOff() {
        return mPushOnOff;
    }

    /**设置当前配置的告警类型*/
    public void setAlarmType(byte pushType) {
        // Any byte is accepted, so checkAlarmTypeValid is the place to find out whether the stored
        // value is one of the three types.
        mAlarmType = pushType;
    }
}
