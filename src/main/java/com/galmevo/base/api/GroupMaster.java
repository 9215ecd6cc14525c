package com.galmevo.base.api;

import java.util.List;

/**
 * A device (gateway) that keeps groups of devices.
 */
public interface GroupMaster {
    /** 主机的sn */
    long getSn();

    /** 所有的组，不支持组时返回null */
    List<Group> getAllGroups();

    /** 按id查找组，不存在时返回null */
    Group getGroup(int id);
}
