package com.galmevo.mcbgw.dev;

import com.galmevo.base.api.DevUiInterface;
import com.galmevo.mcbgw.data.McbGwInfo;

import java.util.List;

/**
 * Makes extra device UIs (such as the virtual remote) from the gateway info, see {@link McbGwDev#addIDevUiGenerator}.
 */
public interface McbIDevUiGenerator {
    /**
     * @param gwInfo gateway info
     * @return the gateway's extra device UIs, empty or null when none
     */
    List<DevUiInterface> getDevUiInterfaces(McbGwInfo gwInfo);
}
