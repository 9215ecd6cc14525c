/*
 * Lazily creates a single theme provider for the sensor pages. On first creation it registers
 * itself with WuThemeManager for custom theming. Its getters pick drawable resources for the state
 * circle and the disabled icon from the inherited mThemeStyle. WHITE and LIGHT share one variant,
 * and DARK and BLACK share the black one.
 */
package com.galmevo.hmsensor.theme;

import android.support.annotation.DrawableRes;

import com.galmevo.hmsensor.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

/**
 * 传感器子设备主题定制提供者
 */

public class HmSensorThemeProvider extends BaseWuThemeProvider {
    /**
     * volatile makes the double-checked lock in getProvider publish a fully constructed instance
     * to other threads.
     */
    private static volatile HmSensorThemeProvider sProvider;

    private HmSensorThemeProvider() {
    }

    public static HmSensorThemeProvider getProvider() {
        if (sProvider == null) {
            synchronized (HmSensorThemeProvider.class) {
                if (sProvider == null) {
                    // Creation and registration happen inside the lock, so the provider is added
                    // to WuThemeManager only once.
                    sProvider = new HmSensorThemeProvider();

                    // 将主题定制提供者，添加到主题管理，提供个性化主题定制
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    @DrawableRes
    public int getStateCircleBgRid() {
        // 根据模板样式，添加自带模板背景资源。
        int stateCircleBg = 0;
        // Returns 0 when mThemeStyle matches none of the four listed styles.
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                stateCircleBg = R.drawable.hmsr_shape_round_state_bg;
                break;

            case DARK:
            case BLACK:
                stateCircleBg = R.drawable.hmsr_shape_round_state_bg_black;
                break;
        }
        return stateCircleBg;
    }

    @DrawableRes
    public int getStateDisableIcon() {
        // As with the circle background, 0 is returned for any style outside the four cases.
        int disableIcon = 0;
        // 根据模板样式，添加自带模板资源。
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                disableIcon = R.drawable.hmsr_state_icon_disable_white;
                break;

            case DARK:
            case BLACK:
                disableIcon = R.drawable.hmsr_state_icon_disable_black;
                break;
        }
        return disableIcon;
    }
}
