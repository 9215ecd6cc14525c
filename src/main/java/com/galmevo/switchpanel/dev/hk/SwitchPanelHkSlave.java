/*
 * Wraps a switch panel whose info is a SwitchPanelHkInfo. It exposes that info's key list and
 * key-bind byte, and sends query and config commands for those keys through two native calls on
 * the device handle. Each native result is passed through KitRs.clibRsMap.
 */
package com.galmevo.switchpanel.dev.hk;

import android.support.annotation.Nullable;

import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.data.hk.ClibSwitchHkKey;
import com.galmevo.switchpanel.data.hk.SwitchPanelHkInfo;
import com.galmevo.switchpanel.dev.SwitchPanelSlave;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;

public class SwitchPanelHkSlave extends SwitchPanelSlave {
    /**
     * Same object handed to the superclass, kept here with its specific type; the getters return
     * null and 0 when it is null.
     */
    private SwitchPanelHkInfo mInfo;

    public SwitchPanelHkSlave(SwitchPanelHkInfo panelInfo) {
        super(panelInfo);
        mInfo = panelInfo;
    }

    private static native int jniConfigDhxHukong(int dev_h, String clzName, ClibSwitchHkKey key);

    private static native int jniQueryDhxHukong(int dev_h, byte num);

    @Override
    public int getSmallIconRid() {
        return R.drawable.swpn_colorful_lhx_dev_icon;
    }

    @Nullable
    public ClibSwitchHkKey[] getHkKeys() {
        return mInfo != null ? mInfo.mHkKeys : null;
    }

    public byte getHkKeyBind() {
        return mInfo != null ? mInfo.mHkKeyBind : 0;
    }

    public int queryDhxHukong(byte keyBind) {
        return KitRs.clibRsMap(jniQueryDhxHukong(getHandle(), keyBind));
    }

    /**
     * The key goes to the native call together with its class name in JNI form.
     */
    public int configDhxHukong(ClibSwitchHkKey key) {
        return KitRs.clibRsMap(jniConfigDhxHukong(getHandle(),
                JniUtil.toJniClassName(ClibSwitchHkKey.class), key));
    }
}
