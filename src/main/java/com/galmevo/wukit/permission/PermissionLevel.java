package com.galmevo.wukit.permission;

/**
 * <p>用户权限等级，由低到高.</p>
 */
public enum PermissionLevel {
    /** 普通成员 */
    NORMAL,
    /** 管理员 */
    ADMIN
}
