package com.galmevo.base.permission;

import android.Manifest;

/**
 * The dangerous permissions that pages ask for through {@link WuPermission}.
 */
public final class Permission {
    /** 相机 */
    public static final String CAMERA = Manifest.permission.CAMERA;

    private Permission() {
    }
}
