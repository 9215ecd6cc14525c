/*
 * Shortcut panel for a group of branch devices on the community home page. It picks icons, tint
 * and shadow colours, and maps its open and close buttons to whole-group swipe actions, choosing
 * by whether the group supports switching or defence. The result of each action is reported as a
 * short tip.
 */
package com.galmevo.community.ui.home;

import android.graphics.Color;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.DevShortcutGroupFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.R;
import com.galmevo.community.theme.CmntyThemeProvider;
import com.galmevo.community.ui.CmtyDevTypeFragment;
import com.galmevo.wukit.tools.system.SysUtils;

public class CmtyHomeGroupShortFragment extends DevShortcutGroupFragment {

    @Override
    protected int[] getDrawableRids() {
        // Switching takes priority over defence when a group supports both; otherwise the base
        // icons are used.
        if (containOpenCloseAction()) {
            // 开关
            return new int[]{
                    R.drawable.bsvw_colorful_short_power_80,
                    R.drawable.bsvw_colorful_short_power_80,
            };
        } else if (containDefenceOffenceAction()) {
            // 防区
            return new int[]{
                    R.drawable.bsvw_colorful_short_defence_80,
                    R.drawable.bsvw_colorful_short_defence_80,
            };
        }

        return super.getDrawableRids();
    }

    @Override
    protected int[] getFilterColors() {
        // The first entry is fixed white, and the second comes from the theme with white as its
        // default.
        return new int[]{
                Color.WHITE,
                UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, Color.WHITE)
        };
    }

    @Override
    protected int[] getShadowColors() {
        return new int[]{
                ThemeManager.getColor(CmntyThemeProvider.getProvider().getHomeShadowColor()),
                Color.TRANSPARENT,
        };
    }

    @Override
    protected void onGotoControlPageClick() {
        // Opens the device-type page for this branch and then closes the shortcut panel.
        CmtyDevTypeFragment.showThisPage(this, ThemeManager.getString(mBranchDev.getNameRid()),
                mBranchDev.branchId(), 0);
        finish();
    }

    @Override
    protected void onClickOpen() {
        // Starts at -1, so a group that supports neither action shows the failure tip.
        int ret = -1;
        String msg = null;
        if (containOpenCloseAction()) {
            // Passes action code 14 for switching groups, or 8 for defence groups below; only 0
            // counts as success.
            ret = mBranchDev.doSwipeAction(this, 14);
            msg = ThemeManager.getString(R.string.bsvw_swipe_menu_open_all);
        } else if (containDefenceOffenceAction()) {
            ret = mBranchDev.doSwipeAction(this, 8);
            msg = ThemeManager.getString(R.string.bsvw_comm_defence_all);
        }

        if (ret == 0) {
            showShortMsgTips(SysUtils.Text.stringNotNull(msg));
        } else {
            showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }

    @Override
    protected void onClickClose() {
        // As in onClickOpen, a group that supports neither action falls through to the failure
        // tip.
        int ret = -1;
        String msg = null;
        if (containOpenCloseAction()) {
            // Passes action code 15 for switching groups, or 9 for defence groups below.
            ret = mBranchDev.doSwipeAction(this, 15);
            msg = ThemeManager.getString(R.string.bsvw_swipe_menu_close_all);
        } else if (containDefenceOffenceAction()) {
            ret = mBranchDev.doSwipeAction(this, 9);
            msg = ThemeManager.getString(R.string.bsvw_comm_offence_all);
        }

        if (ret == 0) {
            showShortMsgTips(SysUtils.Text.stringNotNull(msg));
        } else {
            showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }

}
