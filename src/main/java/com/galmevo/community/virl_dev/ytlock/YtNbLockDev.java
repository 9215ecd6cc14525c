/*
 * Wires the YtNbLock virtual device into the device framework and defines its device object.
 * addSupportYtNbLockDev maps the type string to YtNbLockScanMsg. It then registers a generator
 * that turns matching UserVirlDevInfo objects into YtNbLockDev, and only after both are in place
 * calls the manager's registerEvent. Deleting and renaming go through UserVirlDevManager, keyed by
 * the device SN.
 */
package com.galmevo.community.virl_dev.ytlock;

import com.galmevo.community.R;
import com.galmevo.community.virl_dev.UserVirlDevInfo;
import com.galmevo.community.virl_dev.UserVirlDevManager;
import com.galmevo.community.virl_dev.UserVirlDevMsg;
import com.galmevo.community.virl_dev.UserVirtualDev;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 云拓锁接入设备的数据对象
 *
 */
public class YtNbLockDev extends UserVirtualDev {
    /**
     * Private, so instances come only from the generator registered below.
     */
    private YtNbLockDev(UserVirlDevInfo devInfo) {
        super(devInfo);
    }

    public static void addSupportYtNbLockDev() {
        // 云拓锁设备通告消息映射
        UserVirlDevMsg.addDevTypeMapMsg(YtNbLockScanMsg.KEY_DEV_TYPE_YTLOCK_DEV, YtNbLockScanMsg.class);
        // The generator accepts info only when its digest has the virtual-device sub and ext types
        // and the extra type 1 that YtNbLockScanMsg writes, and the object is a UserVirlDevInfo;
        // anything else gets null.
        UserVirlDevInfo.addDevGenerator(new DevGenerator() {
            @Override
            public DevInterface createDevInterface(DevInfoInterface info) {
                ClibDevDigest digest = info.getDigest();
                // 判断设备类型是否匹配
                if (
                        digest != null && digest.getSubtype() == UserVirlDevInfo.SUB_TYPE_VIRTUAL_DEV
                        && digest.getExttype() == UserVirlDevInfo.EXT_TYPE_VIRTUAL_DEV
                        && info instanceof UserVirlDevInfo
                        && digest.getExtratype() == YtNbLockScanMsg.EXTRA_TYPE_YTLOCK_DEV) {
                    return new YtNbLockDev((UserVirlDevInfo) info);
                }
                return null;
            }
        });
        UserVirlDevManager.getManager().registerEvent();
    }

    @Override
    protected void delWiFiDev() {
        // Removal goes to the manager by SN rather than through a device handle.
        UserVirlDevManager.getManager().delVirlDev(getSn());
    }

    @Override
    public int getIconRid() {
        return R.drawable.cmty_dev_icon_ytlock;
    }

    @Override
    public int getNameRid() {
        return R.string.cmty_dev_name_ytlock;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.cmty_colorful_dev_icon_ytlock;
    }

    @Override
    public int modifyDevName(String name) {
        // The manager is told first. The local nickname changes only when common info exists, and
        // -1 is returned when it does not, after the manager call has already been made.
        UserVirlDevManager.getManager().modifyVirlDevName(getSn(), name);
        ClibWifiDevInfo commInfo = getCommWifiInfo();
        if (commInfo != null) {
            commInfo.mNickName = name;
            return 0;
        }
        return -1;
    }
}
