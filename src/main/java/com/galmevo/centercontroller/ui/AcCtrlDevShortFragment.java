/*
 * Drives a three-button shortcut panel for an air-conditioner controller: the center button
 * switches all sub devices on, the right one switches them all off and the left one sends policy 1
 * to all of them. updateDev caches the controller, its status and two flags telling whether every
 * sub device is on or every one is off. The click handlers use these flags to refuse redundant
 * commands and update them after a successful on or off command. refreshDevPageUi draws the
 * buttons from the flags, using the colors and shapes loaded in initField.
 */
package com.galmevo.centercontroller.ui;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.DevShortcutPlayFragment;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.centercontroller.R;
import com.galmevo.centercontroller.data.ClibAcCtrlStat;
import com.galmevo.centercontroller.dev.AbsAcCtrlDev;
import com.galmevo.centercontroller.theme.CenterControllerThemeProvider;

public class AcCtrlDevShortFragment extends DevShortcutPlayFragment  {

    private AbsAcCtrlDev mAcCtrlDev;
    private ClibAcCtrlStat mStat;

    @ColorInt
    private int mShadowColor;// 开时的阴影颜色
    @ColorInt
    private int mIconColor;
    private int mEnableShapeRid;
    private int mOffShapeRid;
    private int mDisableShapeRid;
    private boolean isAllOpen;// 当前是否全开状态
    private boolean isAllClose;// 当前是否全关状态

    @Override
    protected void initField() {
        super.initField();
        mShadowColor = ThemeManager.getColor(BsvwThemeProvider.getProvider().getMainColorShadowColor());
        mEnableShapeRid = R.drawable.bsvw_shape_state_round_blue;
        mIconColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, -1);
        mOffShapeRid = CenterControllerThemeProvider.getProvider().getOffShapeRid();
        mDisableShapeRid = CenterControllerThemeProvider.getProvider().getDisableShapeRid();
    }

    @Override
    protected boolean onClickCenter() {
        if (isAllOpen) {
            // 全开状态无法全开
            showShortMsgTips(ThemeManager.getString(R.string.ctrl_short_close_fail));
            return super.onClickCenter();
        }
        int result = mAcCtrlDev.ctrlAllDevOnOff(true);
        if (result == 0) {
            // 开启成功
            showShortMsgTips(ThemeManager.getString(R.string.ctrl_short_all_open));
            isAllOpen = true;
            isAllClose = false;
        } else {
            showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
        refreshDevPageUi();
        return true;
    }

    @Override
    protected boolean onClickLeft() {
        if (isAllClose) {
            // 全关状态无法节能模式
            showShortMsgTips(ThemeManager.getString(R.string.ctrl_short_open_fail));
            return super.onClickLeft();
        }
        int result = mAcCtrlDev.ctrlAllDevPolicy((byte) 1);
        if (result == 0) {
            showShortMsgTips(ThemeManager.getString(R.string.ctrl_short_all_energy));
        } else {
            showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
        refreshDevPageUi();
        return true;
    }

    @Override
    protected boolean onClickRight() {
        if (isAllClose) {
            // 全关状态无法全关
            showShortMsgTips(ThemeManager.getString(R.string.ctrl_short_open_fail));
            return super.onClickRight();
        }
        int result = mAcCtrlDev.ctrlAllDevOnOff(false);
        if (result == 0) {
            // 关闭成功
            showShortMsgTips(ThemeManager.getString(R.string.ctrl_short_all_close));
            isAllClose = true;
            isAllOpen = false;
        } else {
            showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
        refreshDevPageUi();
        return true;
    }

    @Override
    protected void refreshDevPageUi() {
        setLeftBtnSize(ThemeManager.getDimens(R.dimen.fmwk_dimen_84),
                ThemeManager.getDimens(R.dimen.fmwk_dimen_84));
        setLeftImgSize(ThemeManager.getDimens(R.dimen.fmwk_dimen_64),
                ThemeManager.getDimens(R.dimen.fmwk_dimen_64));
        setRightBtnSize(ThemeManager.getDimens(R.dimen.fmwk_dimen_84),
                ThemeManager.getDimens(R.dimen.fmwk_dimen_84));
        setRightImgSize(ThemeManager.getDimens(R.dimen.fmwk_dimen_64),
                ThemeManager.getDimens(R.dimen.fmwk_dimen_64));

        int devNum = mAcCtrlDev.getSubCtrlDevs() != null ? mAcCtrlDev.getSubCtrlDevs().size() : 0;
        setTitleName(getString(R.string.ctrl_sub_dev_num) + devNum);

        if (isAllOpen) {
            // 全开时，左可点击：节能，中不可点击：开，右可点击：关
            setLeftRid(R.drawable.ctrl_shortcut_energy, mEnableShapeRid, -1);
            setLeftShadowColor(mShadowColor);
            setCenterRid(R.drawable.bsvw_colorful_short_power, mDisableShapeRid,
                    CenterControllerThemeProvider.getProvider().getModeOffFilterColor());
            setCenterShadowColor(0);
            setRightRid(R.drawable.bsvw_colorful_short_power_80, mOffShapeRid, mIconColor);
            setRightShadowColor(0);
        } else if (isAllClose){
            // 全关时，左不可点击：节能，中可点击：开，右不可点击：关
            setLeftRid(R.drawable.ctrl_shortcut_energy, mDisableShapeRid,
                    CenterControllerThemeProvider.getProvider().getModeOffFilterColor());
            setLeftShadowColor(0);
            setCenterRid(R.drawable.bsvw_colorful_short_power, mEnableShapeRid, -1);
            setCenterShadowColor(mShadowColor);
            setRightRid(R.drawable.bsvw_colorful_short_power_80, mDisableShapeRid,
                    CenterControllerThemeProvider.getProvider().getModeOffFilterColor());
            setRightShadowColor(0);
        } else {
            // 半开时，左可点击：节能，中可点击：开，右可点击：关
            setLeftRid(R.drawable.ctrl_shortcut_energy, mEnableShapeRid, -1);
            setLeftShadowColor(mShadowColor);
            setCenterRid(R.drawable.bsvw_colorful_short_power, mEnableShapeRid, -1);
            setCenterShadowColor(mShadowColor);
            setRightRid(R.drawable.bsvw_colorful_short_power_80, mOffShapeRid, mIconColor);
            setRightShadowColor(0);
        }
    }

    @Override
    protected boolean updateDev(@NonNull BaseDev baseDev) {
        if (baseDev instanceof AbsAcCtrlDev) {
            mAcCtrlDev = (AbsAcCtrlDev) baseDev;
            mStat = mAcCtrlDev.getAcCtrlStat();
            isAllOpen = mAcCtrlDev.isAllSubCtrlDevOpen(true);
            isAllClose = mAcCtrlDev.isAllSubCtrlDevOpen(false);
        }
        return mAcCtrlDev != null && mStat != null;
    }
}
