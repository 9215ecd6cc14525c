/*
 * Carries one gateway light's digest, common info and ClibMcbLight state, and builds its
 * McbLightSlave. It reports the light as an appliance that counts as on only when it is online,
 * its light state is present and power is on.
 */
package com.galmevo.mcblight.data;

import android.support.annotation.NonNull;

import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.mcblight.dev.McbLightSlave;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 网关子设备－灯
 */
public class McbLightInfo extends McbSlaveInfo {
    public ClibMcbLight mLight;

    public static String[] memberSequence() {
        return new String[]{"mDigest", "mCommonInfo", "mLight"};
    }

    @Override
    public McbLightInfo clone() {
        McbLightInfo info = (McbLightInfo) super.clone();
        try {
            // mLight is cloned on its own. If ClibMcbLight's clone throws, the stack trace is
            // printed and mLight keeps whatever super.clone() gave it.
            info.mLight = mLight == null ? null : mLight.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new McbLightSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.APPLIANCE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // For example, a light that is online but whose mLight has not been reported yet gives
        // false instead of failing on null.
        data.setData(isOnline() && mLight != null && mLight.getPower());
    }
}
