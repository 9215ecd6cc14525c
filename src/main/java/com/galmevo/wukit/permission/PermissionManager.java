package com.galmevo.wukit.permission;

/**
 * <p>权限校验.</p>
 * Checks only answer; callers decide what a refusal shows. The user manages the devices of his
 * own account, so the level starts as ADMIN until the layer that knows the user's role in a
 * shared home sets it.
 */
public class PermissionManager {
    private static volatile PermissionLevel sLevel = PermissionLevel.ADMIN;

    /** 设置当前用户的权限等级 */
    public static void setPermissionLevel(PermissionLevel level) {
        sLevel = level;
    }

    /**
     * @param level 操作所需的等级
     * @return true：当前用户的等级不低于level
     */
    public static boolean checkPermission(PermissionLevel level) {
        return sLevel.compareTo(level) >= 0;
    }

    /**
     * 按操作名校验。Every named operation (adding a device, editing or deleting labels, light
     * groups and linkage rules) changes shared data, so each needs ADMIN.
     * @param operation 操作名，如 "bsvw_device_add"
     */
    public static boolean checkPermission(String operation) {
        return checkPermission(PermissionLevel.ADMIN);
    }
}
