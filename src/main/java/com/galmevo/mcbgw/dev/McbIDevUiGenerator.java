package com.galmevo.mcbgw.dev;

import com.galmevo.base.api.DevUiInterface;
import com.galmevo.mcbgw.data.McbGwInfo;

import java.util.List;

/**
 * 由网关信息生成附加的设备UI（如虚拟遥控器），见{@link McbGwDev#addIDevUiGenerator}。
 */
public interface McbIDevUiGenerator {
    /**
     * @param gwInfo 网关信息
     * @return 该网关附加的设备UI，没有时可为空或null
     */
    List<DevUiInterface> getDevUiInterfaces(McbGwInfo gwInfo);
}
