/*
 * Scan or announce message for the YtNbLock device: it adds the card IMEI, under the imei key, to
 * the common fields. Its constants let YtNbLockDev map the type string to this class and match the
 * extra type 1 that createVirlDevInfo writes into the digest.
 */
package com.galmevo.community.virl_dev.ytlock;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.community.virl_dev.UserVirlDevMsg;

/**
 * 云拓锁设备的通告/扫描消息对象
 */
public class YtNbLockScanMsg extends UserVirlDevMsg {
    private static final String KEY_CARD_IMEI = "imei";
    static final String KEY_DEV_TYPE_YTLOCK_DEV = "M7201A";
    static final int EXTRA_TYPE_YTLOCK_DEV = 1;

    /** 卡的imei编号 */
    @JSONField(name = KEY_CARD_IMEI)
    public String cardIMEI;

    @Override
    protected int getExtraType() {
        return EXTRA_TYPE_YTLOCK_DEV;
    }

    @Override
    public String toString() {
        // homeId is left out of this string, unlike the base class's toString.
        return "YtNbLockScanMsg{" +
                "cardIMEI='" + cardIMEI + '\'' +
                ", devSn=" + devSn +
                ", devType='" + devType + '\'' +
                ", devName='" + devName + '\'' +
                '}';
    }
}
