/*
 * Shows a shortcut card for a motor slave with three buttons: left sends direction 1 (open),
 * center sends 4 (stop), right sends 2 (close). Each click shows the open, stop or close message
 * when controlCtrlDjDir returns 0, or a failure message otherwise, and then re-applies the button
 * layout. updateDev caches the slave and its status.
 */
package com.galmevo.mcbctrlbox.ui;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.shortcut.DevShortcutPlayFragment;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbctrlbox.R;
import com.galmevo.mcbctrlbox.data.ClibCtrlBoxStat;
import com.galmevo.mcbctrlbox.dev.McbCtrlBoxSlave;

public class McbCtrlBoxDevShortMotorFragment extends DevShortcutPlayFragment {
    private McbCtrlBoxSlave mcbCtrlBoxSlave;
    private ClibCtrlBoxStat mStat;
    /**
     * Read once in initField from the theme provider and applied to the shadows of all three
     * buttons.
     */
    private @ColorInt int mShadowColor;

    @Override
    protected void initField() {
        super.initField();

        // 获取主题颜色
        mShadowColor = ThemeManager.getColor(BsvwThemeProvider.getProvider().getMainColorShadowColor());
    }

    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        // A device of another type leaves the cached fields unchanged, so the result depends on
        // any earlier successful call.
        if (dev instanceof McbCtrlBoxSlave) {
            mcbCtrlBoxSlave = (McbCtrlBoxSlave) dev;
            mStat = mcbCtrlBoxSlave.getClibCtrlBoxStat();
        }
        return mcbCtrlBoxSlave != null && mStat != null;
    }

    @Override
    protected void refreshDevPageUi() {
        // 左侧按钮及图标尺寸
        setLeftBtnSize(ThemeManager.getDimens(R.dimen.fmwk_dimen_84), ThemeManager.getDimens(R.dimen.fmwk_dimen_84));
        setLeftImgSize(ThemeManager.getDimens(R.dimen.fmwk_dimen_64), ThemeManager.getDimens(R.dimen.fmwk_dimen_64));

        // 右侧按钮及图标尺寸
        setRightBtnSize(ThemeManager.getDimens(R.dimen.fmwk_dimen_84), ThemeManager.getDimens(R.dimen.fmwk_dimen_84));
        setRightImgSize(ThemeManager.getDimens(R.dimen.fmwk_dimen_64), ThemeManager.getDimens(R.dimen.fmwk_dimen_64));

        // 设置按钮资源
        setLeftRid(R.drawable.cbox_colorful_short_on, 0, -1);
        setLeftShadowColor(mShadowColor);

        setCenterRid(R.drawable.cbox_colorful_short_pause, 0, -1);
        setCenterShadowColor(mShadowColor);

        setRightRid(R.drawable.cbox_colorful_short_off, 0, -1);
        setRightShadowColor(mShadowColor);
    }

    @Override
    protected boolean onClickLeft() {
        // The command is sent directly rather than through a command handler; a result of 0 counts
        // as success.
        int result = mcbCtrlBoxSlave.controlCtrlDjDir((byte) 1);
        showShortMsgTips(ThemeManager.getString(result == 0 ? R.string.cbox_motor_open : R.string.bsvw_comm_fail));
        refreshDevPageUi();
        return true;
    }

    @Override
    protected boolean onClickRight() {
        int result = mcbCtrlBoxSlave.controlCtrlDjDir((byte) 2);
        showShortMsgTips(ThemeManager.getString(result == 0 ? R.string.cbox_motor_close : R.string.bsvw_comm_fail));
        refreshDevPageUi();
        return true;
    }

    @Override
    protected boolean onClickCenter() {
        int result = mcbCtrlBoxSlave.controlCtrlDjDir((byte) 4);
        showShortMsgTips(ThemeManager.getString(result == 0 ? R.string.cbox_motor_stop : R.string.bsvw_comm_fail));
        refreshDevPageUi();
        return true;
    }

}
