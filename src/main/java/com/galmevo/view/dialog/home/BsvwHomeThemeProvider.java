/*
 * Maps the current theme style to Android color and drawable resource IDs for the home
 * bottom-picker dialog, through one lazily created shared instance. Each getter switches on the
 * inherited mThemeStyle. It returns one resource for WHITE or LIGHT, another for BLACK or DARK,
 * and 0 for any other style. The first call to getProvider creates the instance and registers it
 * with WuThemeManager, and each getter reads the style at the moment it is called.
 * HomeBottomDialogFragment resolves the color IDs through ThemeManager.getColor and passes the
 * drawable IDs to setBackgroundResource.
 */
package com.galmevo.view.dialog.home;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.galmevo.base.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

public class BsvwHomeThemeProvider extends BaseWuThemeProvider {
    /**
     * Private, so the only instance is the one built in getProvider.
     */
    private BsvwHomeThemeProvider() {
    }
    /**
     * Volatile, so a thread that passes the unlocked null check in getProvider sees the fully
     * built instance assigned under the lock.
     */
    private static volatile BsvwHomeThemeProvider sProvider;

    /**
     * Uses double-checked locking. The outer check skips the lock once the instance exists. The
     * inner check stops two threads that both saw null from each building and registering an
     * instance.
     */
    public static BsvwHomeThemeProvider getProvider() {
        if (sProvider == null) {
            synchronized (BsvwHomeThemeProvider.class) {
                if (sProvider == null) {
                    // Registration with WuThemeManager happens only here, once, right after
                    // creation and still inside the lock.
                    sProvider = new BsvwHomeThemeProvider();
                    // 添加主题
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    /**
     * Color resource for the dialog shadow. The fragment resolves it and applies it only when its
     * root view is a ShadowLayout.
     */
    public int getShadowColor() {
        // WHITE and LIGHT fall through to one case, as do BLACK and DARK, and every getter below
        // uses this same two-way grouping.
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.color.shadow_main_light;
            case BLACK:
            case DARK:
                return R.color.comm_black_60;
            default:
                break;
        }
        // Reached for any style outside the four cases. 0 is Android's null resource ID, so the
        // caller gets no usable resource.
        return 0;
    }

    /**
     * 获取弹出对话框界面的图标颜色
     *
     * @return 返回颜色资源
     */
    @ColorRes
    public int getPopIconColor() {
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.color.bsvw_txt_60_gray;
            case BLACK:
            case DARK:
                return R.color.comm_white;
            default:
                break;
        }
        return 0;
    }

    /**
     * 获取底部 按钮弹出选择界面的背景颜色
     *
     * @return 返回颜色资源
     */
    @DrawableRes
    public int getPopBgColor() {
        // Returns a drawable rather than a color, as the annotation says, so it goes to
        // setBackgroundResource and not to a color lookup.
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.drawable.bsvw_dialog_home_pop_white;
            case BLACK:
            case DARK:
                return R.drawable.bsvw_dialog_home_pop_black;
            default:
                break;
        }
        return 0;
    }

    /**
     * 获取对话框多选周界面的周线颜色
     *
     * @return 返回颜色资源
     */
    public int getWeekLineColor() {
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.color.bsvw_txt_60_week_line_black;
            case BLACK:
            case DARK:
                return R.color.bsvw_dialog_press_black;
            default:
                break;
        }
        return 0;
    }

    /**
     * 获取一个新颜色
     *
     * @return 返回颜色资源
     */
    @ColorRes
    public int getDialogNewColor() {
        // The fragment uses this color ID as the background resource of its outer button area.
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.color.comm_white;
            case BLACK:
            case DARK:
                return R.color.comm_black;
            default:
                break;
        }
        return 0;
    }

    /**
     * 获取消息对话框的背景颜色
     *
     * @return 返回颜色资源
     */
    @ColorRes
    public int getMsgBgFullColor() {
        // The fragment resolves this to a color int and uses it as the wheel picker's background.
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.color.comm_white_90;
            case BLACK:
            case DARK:
                return R.color.comm_black_90;
            default:
                break;
        }
        return 0;
    }

    /**
     * 获取底部提示框的文字颜色
     *
     * @return 返回颜色资源
     */
    @ColorRes
    public int getMsgTitleColor() {
        // The fragment reads this once in its constructor, so the title keeps the color of the
        // style that was active when the fragment was created.
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.color.bsvw_dialog_home_msg_title_white;
            case BLACK:
            case DARK:
                return R.color.comm_white;
            default:
                break;
        }
        return 0;
    }

    /**
     * 获取底部提示框的文字颜色
     *
     * @return 返回颜色资源
     */
    @ColorRes
    public int getMsgDescColor() {
        // The fragment also uses this as the wheel's normal text and label color, and as the base
        // of its disabled-item color.
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.color.bsvw_txt_60_gray;
            case BLACK:
            case DARK:
                return R.color.bsvw_dialog_home_msg_desc_black;
            default:
                break;
        }
        return 0;
    }

    /**
     * 获取底部提示框的背景颜色
     *
     * @return 返回颜色资源
     */
    @DrawableRes
    public int getMsgBgColor() {
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.drawable.bsvw_shape_home_msg_dialog;
            case BLACK:
            case DARK:
                return R.drawable.bsvw_shape_home_msg_dialog_black;
            default:
                break;
        }
        return 0;
    }

    /**
     * 获取输入对话框底部条的颜色
     *
     * @return 返回颜色资源
     */
    @DrawableRes
    public int getBottomBtnColor() {
        // The fragment applies this one drawable to both the button row and the container around
        // the wheel.
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.drawable.bsvw_dialog_home_bottom_btn_white;
            case BLACK:
            case DARK:
                return R.drawable.bsvw_dialog_home_bottom_btn_black;
            default:
                break;
        }
        return 0;
    }

    /**
     * 获取输入对话框底部条的颜色
     *
     * @return 返回颜色资源
     */
    @DrawableRes
    public int getBottomBgColor() {
        // Background of the outer content layout in the fragment.
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.drawable.bsvw_shape_dev_short;
            case BLACK:
            case DARK:
                return R.drawable.bsvw_shape_home_bottom_bg_black;
            default:
                break;
        }
        return 0;
    }

    /**
     * 获取对话框顶部的背景
     *
     * @return 返回图片资源
     */
    @DrawableRes
    public int getTopBgColor() {
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.drawable.bsvw_shape_home_dialog;
            case BLACK:
            case DARK:
                return R.drawable.bsvw_shape_home_dialog_black;
            default:
                break;
        }
        return 0;
    }

    /**
     * 获取底部对话框的文字颜色
     *
     * @return 返回颜色资源
     */
    @ColorRes
    public int getBottomTitTextColor() {
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.color.bsvw_txt_60_black;
            case BLACK:
            case DARK:
                return R.color.comm_white;
            default:
                break;
        }
        return 0;
    }

    /**
     * 获取底部对话框的文字颜色
     *
     * @return 返回颜色资源
     */
    @ColorRes
    public int getBottomBtnTextColor() {
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.color.bsvw_txt_60_gray;
            case BLACK:
            case DARK:
                return R.color.bsvw_dialog_home_bottom_text_black;
            default:
                break;
        }
        return 0;
    }

    /**
     * 获取底部对话框的中间线颜色
     *
     * @return 返回颜色资源
     */
    @ColorRes
    public int getBottomBtnMidLineColor() {
        // Both separator views between the three buttons take this color.
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return R.color.bsvw_txt_60_tint_no_add;
            case BLACK:
            case DARK:
                return R.color.bsvw_txt_60_stroke;
            default:
                break;
        }
        return 0;
    }
}
