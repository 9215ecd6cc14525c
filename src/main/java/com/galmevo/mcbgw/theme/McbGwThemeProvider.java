/*
 * Maps the inherited mThemeStyle to the fragment classes, drawables and colors that the gateway
 * screens use. A lazily created singleton registers itself with WuThemeManager when it is first
 * built. Page getters pick the 60-style fragments for LIGHT and DARK and the plain fragments for
 * any other style. Resource getters pair WHITE with LIGHT and DARK with BLACK, and return 0 for
 * any style outside those four.
 */
package com.galmevo.mcbgw.theme;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.cben.ui.CbenGw60ZkListFragment;
import com.galmevo.mcbgw.cben.ui.CbenGwZkListFragment;
import com.galmevo.mcbgw.ui.McbGw4G60RateFragment;
import com.galmevo.mcbgw.ui.McbGw4GRateFragment;
import com.galmevo.mcbgw.ui.McbGw60ControlFragment;
import com.galmevo.mcbgw.ui.McbGw60UnionListFragment;
import com.galmevo.mcbgw.ui.McbGwControlFragment;
import com.galmevo.mcbgw.ui.McbGwUnionListFragment;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

public class McbGwThemeProvider extends BaseWuThemeProvider {
    /**
     * Volatile, so a thread that sees a non-null value also sees a fully constructed provider in
     * the double-checked locking below.
     */
    private static volatile McbGwThemeProvider sProvider;

    private McbGwThemeProvider() {
        super();
    }

    public static McbGwThemeProvider getProvider() {
        // The first check avoids locking once the instance exists. The second, inside the lock,
        // stops two threads that both saw null from each creating and registering a provider.
        if (sProvider == null) {
            synchronized (McbGwThemeProvider.class) {
                if (sProvider == null) {
                    sProvider = new McbGwThemeProvider();
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    /**
     * Example: with mThemeStyle LIGHT or DARK this returns CbenGw60ZkListFragment; with WHITE,
     * BLACK or any other style it falls to CbenGwZkListFragment.
     */
    public Class<? extends BaseFragment> getCbenGwZkPage() {
        // 判断主题样式
        switch (mThemeStyle) {
            case LIGHT:
            case DARK:
                return CbenGw60ZkListFragment.class;
            default:
                return CbenGwZkListFragment.class;
        }
    }

    public Class<? extends BaseFragment> getMcbGwControlPage() {
        switch (mThemeStyle) {
            case LIGHT:
            case DARK:
                return McbGw60ControlFragment.class;
            default:
                return McbGwControlFragment.class;
        }
    }

    public Class<? extends BaseFragment> getMcbGwUnionPage() {
        switch (mThemeStyle) {
            case LIGHT:
            case DARK:
                return McbGw60UnionListFragment.class;
            default:
                return McbGwUnionListFragment.class;
        }
    }

    public Class<? extends BaseFragment> getMcbGwRatePage() {
        switch (mThemeStyle) {
            case LIGHT:
            case DARK:
                return McbGw4G60RateFragment.class;
            default:
                return McbGw4GRateFragment.class;
        }
    }

    @DrawableRes
    public int getCbenZkItemBgRid() {
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.drawable.cbgw_shape_zk_item_white;
            case DARK:
            case BLACK:
                return R.drawable.cbgw_shape_zk_item_black;
            // 0 is not a valid Android resource id and is returned for any style other than the
            // four listed cases.
            default:
                return 0;
        }
    }

    @DrawableRes
    public int getCbgwBtnBgRid() {
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.drawable.cbgw_shape_btn_close_white;
            case DARK:
            case BLACK:
                return R.drawable.cbgw_shape_btn_close_black;
            default:
                return 0;
        }
    }

    @DrawableRes
    public int getRectCornerItemBgRid() {
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.drawable.mbgw_shape_rect_corner_fill_white;
            case DARK:
            case BLACK:
                return R.drawable.mbgw_shape_rect_corner_fill_black;
            default:
                return 0;
        }
    }

    @DrawableRes
    public int getGwSlaveItemBgRid() {
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.drawable.mbgw_shape_circle_white;
            case DARK:
            case BLACK:
                return R.drawable.mbgw_shape_circle_black;
            default:
                return 0;
        }
    }

    @DrawableRes
    public int getSlaveTypeItemBgRid() {
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.drawable.mbgw_shape_slave_type_white;
            case DARK:
            case BLACK:
                return R.drawable.mbgw_shape_slave_type_black;
            default:
                return 0;
        }
    }

    /**
     * Unlike the other getters, this returns a resolved color from ThemeManager.getColor rather
     * than a resource id. Here 0 is the fully transparent ARGB value, not a missing resource.
     */
    @ColorInt
    public int getSeltModeBgColor() {
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return ThemeManager.getColor(R.color.comm_main_dark);
            case DARK:
            case BLACK:
                return ThemeManager.getColor(R.color.black_theme_1A);
            default:
                return 0;
        }
    }

    /**
     * Although it is named as a color, this returns the drawable resource id of a selector. It
     * returns 0 for unlisted styles.
     */
    @DrawableRes
    public int getRabTextColor() {
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.drawable.mbgw_selector_color_main_white;
            case DARK:
            case BLACK:
                return R.drawable.mbgw_selector_color_main_black;
            default:
                return 0;
        }
    }
}
