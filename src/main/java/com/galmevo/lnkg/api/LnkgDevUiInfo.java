/*
 * Immutable value object describing one device for the UI: its id, name, full and lite icon paths,
 * a maximum trigger count and a protocol version, all set once by the constructor and only read
 * afterwards.
 */
package com.galmevo.lnkg.api;

import com.galmevo.wukit.tools.system.SysUtils;

public class LnkgDevUiInfo {
    private final int mProtocolVersion;
    private final String mDeviceId;
    private final String mName;
    private final String mIconPath;
    private final String mLiteIconPath;
    private final int mMaxTriggerNum;

    public LnkgDevUiInfo(String deviceId, String name, String iconPath, String liteIconPath, int maxTriggerNum, int protocolVersion) {
        mDeviceId = deviceId;
        mName = name;
        mIconPath = iconPath;
        mLiteIconPath = liteIconPath;
        mMaxTriggerNum = maxTriggerNum;
        mProtocolVersion = protocolVersion;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getIconPath() {
        return mIconPath;
    }

    /**
     * Unlike the other getters, this one does not return its field as stored; the lite icon path
     * is passed through SysUtils.Text.stringNotNull first.
     */
    public String getLiteIconPath() {
        return SysUtils.Text.stringNotNull(mLiteIconPath);
    }

    public int getMaxTriggerNum() {
        return mMaxTriggerNum;
    }

    public String getName() {
        return mName;
    }

    public int getProtocolVersion() {
        return mProtocolVersion;
    }
}
