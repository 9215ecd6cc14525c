/*
 * Supplies history-screen resource ids and list UI objects chosen by the inherited current theme
 * style, through a single instance registered with the theme manager on first use. The color and
 * drawable getters group WHITE with LIGHT and BLACK with DARK. The two UI factories instead group
 * WHITE with BLACK and LIGHT with DARK. A style outside these four yields 0 for resource ids and
 * null for UI objects.
 */
package com.galmevo.history.theme;

import android.support.annotation.ColorRes;

import com.galmevo.history.R;
import com.galmevo.history.api.BaseHisRecdItem;
import com.galmevo.history.api.DefaultFilterHisRecdDataUI;
import com.galmevo.history.api.DefaultHisRecdDataUI;
import com.galmevo.history.api.HomeFilterHisRecdDataUI;
import com.galmevo.history.api.HomeHisRecdDataUI;
import com.galmevo.history.api.IHisRecdDataUI;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

/**
 * 历史记录模块皮肤的提供者类
 *
 */
public class HisRecdThemeProvider extends BaseWuThemeProvider {
    // 单例
    private volatile static HisRecdThemeProvider sProvider;

    // 屏蔽外部实例
    private HisRecdThemeProvider() {}

    /**
     * 对外提供的实例方法
     *
     * @return 实例对象
     */
    public static HisRecdThemeProvider getProvider() {
        // Double-checked locking on the volatile field: the unlocked check skips the lock once
        // created, and the check inside the lock stops two threads from both creating and
        // registering an instance.
        if (sProvider == null) {
            synchronized (HisRecdThemeProvider.class) {
                if (sProvider == null) {
                    // 初始化实例并添加到框架
                    sProvider = new HisRecdThemeProvider();
                    // Registration runs inside the lock right after creation, so it happens only
                    // once.
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    public int getHisRecdItemBgRid() {
        // Returns a drawable id: the light pair shares one item background, the dark pair another.
        switch (mThemeStyle) {
            case WHITE :
            case LIGHT :
                return R.drawable.hsry_shape_rect_item;
            case BLACK :
            case DARK :
                return R.drawable.hsry_shape_rect_item_black;
        }
        // Reached only for a style outside the four cases; 0 is not a valid resource id.
        return 0;
    }

    // 获取当前历史记录标题栏字体颜色
    public int getHisTitleTextColor() {
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.color.bsvw_swipe_menu_edit_bg;
            case BLACK:
            case DARK:
                return R.color.bsvw_swipe_menu_look_bg;
        }
        return 0;
    }

    // 获取当前主页历史记录组标题颜色
    @ColorRes
    public int getHisRecdHomeGourpTextColor() {
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.color.hsry_list_home_gourp_text_w;
            case BLACK:
            case DARK:
                return R.color.hsry_list_home_gourp_text_b;
        }
        return 0;
    }

    // 获取当前主页历史记录子项时间颜色
    public int getHisRecodHomeChildTimeTextColor() {
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.color.hsry_list_home_child_time_w;
            case BLACK:
            case DARK:
                return R.color.hsry_list_home_child_time_b;
        }
        return 0;
    }

    // 获取当前主页历史记录子项标题颜色
    public int getHisRecdHomeChildTitleTextColor() {
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.color.hsry_list_home_child_title_w;
            case BLACK:
            case DARK:
                return R.color.hsry_list_home_child_title_b;
        }
        return 0;
    }

    // 获取当前主页历史记录子项标题详细颜色
    public int getHisRecdHomeChildExtraTitleColor() {
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.color.hsry_list_home_child_extra_t_w;
            case BLACK:
            case DARK:
                return R.color.hsry_list_home_child_extra_t_b;
        }
        return 0;
    }

    // 获取当前主页历史记录子项详细文本颜色
    public int getHisRecdHomeChildExtraDescColor() {
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.color.hsry_list_home_child_extra_w;
            case BLACK:
            case DARK:
                return R.color.hsry_list_home_child_extra_b;
        }
        return 0;
    }

    // 获取当前主页历史记录UI
    public IHisRecdDataUI<BaseHisRecdItem> getHisRecdDataUI(){
        // Builds a new UI object on each call; WHITE and BLACK get the default list UI, LIGHT and
        // DARK the home-style one.
        switch (mThemeStyle) {
            case WHITE:
            case BLACK:
                return new DefaultHisRecdDataUI();
            case LIGHT:
            case DARK:
                return new HomeHisRecdDataUI();
        }
        return null;
    }

    // 获取当前子Tab筛选UI
    public IHisRecdDataUI<ClibTmGHisRecdItem> getFilterHisRecdDataUI() {
        // Same grouping as getHisRecdDataUI; stays null for any other style.
        IHisRecdDataUI<ClibTmGHisRecdItem> hisRecdDataUI = null;
        switch (mThemeStyle) {
            case WHITE:
            case BLACK:
                hisRecdDataUI = new DefaultFilterHisRecdDataUI();
                break;
            case LIGHT:
            case DARK:
                hisRecdDataUI = new HomeFilterHisRecdDataUI();
                break;
        }
        return hisRecdDataUI;
    }

    /**
     * Unselected filter text color, grouped light versus dark like the other colors.
     */
    @ColorRes
    public int getHisRecdHomeFilterUnSelectTextColor() {
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.color.hsry_list_home_filter_un_select_text_w;
            case BLACK:
            case DARK:
                return R.color.hsry_list_home_filter_un_select_text_b;
        }
        return 0;
    }
}
