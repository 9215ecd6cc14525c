/*
 * Non-instantiable holder of the shared preference store named mcb_light_rmt, which is opened once
 * when the class loads.
 */
package com.galmevo.mcblight.dev;

import com.galmevo.wukit.storage.ISharedPrf;
import com.galmevo.wukit.storage.StoreManager;

/**
 * 灯遥控器: 遥控器的本地数据 (如虚遥控器的名称) 存在这里。
 */
public final class McbLightRmtDev {
    private static final String SF_SHARE_PRE = "mcb_light_rmt";
    public static final ISharedPrf sSharePre = StoreManager.getInstance()
            .getCustomSharedPrfInterface(SF_SHARE_PRE);

    private McbLightRmtDev() {}
}
