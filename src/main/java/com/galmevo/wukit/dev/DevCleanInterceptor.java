package com.galmevo.wukit.dev;

import android.support.annotation.NonNull;

/**
 * <p>设备清理拦截器.</p>
 * Modules register one with ExtDataManager.addCleanDevInterceptor to drop their own data about a
 * device when it is deleted; ExtDataManager.cleanUpDev hands the device to every interceptor.
 */
public interface DevCleanInterceptor {
    /**
     * 清理设备相关的数据
     * @param dev 被删除的设备
     * @return true：有数据并已清理
     */
    boolean cleanupDev(@NonNull DevInterface dev);

    /**
     * 拦截器类型标识，如 "type.push"
     */
    @NonNull
    String type();
}
