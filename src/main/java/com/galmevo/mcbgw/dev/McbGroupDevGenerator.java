package com.galmevo.mcbgw.dev;

import com.galmevo.mcbgw.data.ClibMcbGwGroup;

/**
 * 按分组类型生成{@link McbGroupDev}，见{@link McbGwDev#addGroupDevGenerator}。
 */
public interface McbGroupDevGenerator {
    /**
     * @return 本工厂处理的分组类型
     */
    byte groupType();

    /**
     * @param gwHandle 网关句柄
     * @param group 分组数据
     * @return 分组设备
     */
    McbGroupDev getGroupDev(int gwHandle, ClibMcbGwGroup group);
}
