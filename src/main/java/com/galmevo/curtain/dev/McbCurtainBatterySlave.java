package com.galmevo.curtain.dev;

import com.galmevo.curtain.data.McbCurtainInfo;

/**
 * A battery-powered gateway curtain (ext type {@link McbCurtainInfo#EXT_TYPE_BATTERY}); its
 * control page also shows the battery level.
 */
public class McbCurtainBatterySlave extends McbCurtainSlave {

    public McbCurtainBatterySlave(McbCurtainInfo info) {
        super(info);
    }
}
