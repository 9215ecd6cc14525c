package com.galmevo.base.api;

/**
 * A group of devices kept by a {@link GroupMaster}.
 */
public interface Group extends MultSetDev<BaseDev> {
    /** 组id */
    int getGroupId();

    /** 组名 */
    String getGroupName();
}
