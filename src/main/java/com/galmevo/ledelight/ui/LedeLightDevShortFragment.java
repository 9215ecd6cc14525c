/*
 * Drives a shortcut card for a LedeLightDev, where a progress ring from 1 to 100 sets brightness
 * and a centre button toggles power. updateDev takes the LedeLightStat from the device's
 * ClibLedeLight and seeds mPercent from colorL. refreshDevPageUi then paints the power state and
 * the progress. User input edits mLightStat, and sendLightCmd then picks ctrlPower, ctrlState or
 * ctrlModeWc by command key. Most handlers dereference mLightStat, so they rely on updateDev
 * having found a stat.
 */
package com.galmevo.ledelight.ui;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.DevShortProgressFragment;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.ledelight.R;
import com.galmevo.ledelight.data.ClibLedeLight;
import com.galmevo.ledelight.data.LedeLightStat;
import com.galmevo.ledelight.dev.LedeLightDev;
import com.galmevo.ledelight.dev.MagicLightDev;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

public class LedeLightDevShortFragment extends DevShortProgressFragment {
    private ColorfulProgressView mProgressView;
    private LedeLightDev mLedeLightDev;
    private LedeLightStat mLightStat;
    private BsvwThemeProvider mThemeProvider;

    /**
     * Command keys consumed by sendLightCmd; an unknown key leaves the result at -2 and sends
     * nothing.
     */
    private static final int CMD_KEY_POWER = 1;
    private static final int CMD_KEY_VALUE = 2;
    private static final int CMD_KEY_WC    = 3;
    /**
     * Last brightness sent or read from the stat, shown on the ring and in the description text.
     */
    private int mPercent;

    @Override
    protected void initField() {
        super.initField();
        mThemeProvider = BsvwThemeProvider.getProvider();
    }

    @Override
    protected void initProgressParams(ColorfulProgressView progressView) {
        mProgressView = progressView;
        mProgressView.setIconDrawableRes(R.drawable.bsvw_colorful_short_light_low,
                R.drawable.bsvw_colorful_short_light_high);
        mProgressView.setIconTintColor(
                ThemeManager.getColor(R.color.short_progress_icon_tint_blue),
                ThemeManager.getColor(R.color.short_progress_icon_tint_white)
        );
        mProgressView.setNormalBackgroundColor(
                UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_text_set, Color.WHITE)
        );
        mProgressView.setUnableColor(mThemeProvider.getDisableProgressColors());
        // Brightness never drops below 1 on the ring; onProgress also lifts a reported 0 to 1.
        mProgressView.setLimit(1, 100);
    }

    @Override
    protected void callbackOnProgress(ColorfulProgressView view, int progress, boolean isFinish) {
        onProgress(view, progress, isFinish);
        mCommSoundHelper.playSound(8);
    }

    @Override
    protected boolean onClickCenter() {
        // The local flag is toggled first so that ctrlPower sends the new state and the tip picks
        // the matching string.
        mLightStat.setOnoff(!mLightStat.isOnoff());
        sendLightCmd(CMD_KEY_POWER);
        showShortMsgTips(getStringSafely(mLightStat.isOnoff() ? R.string.wlgt_lede_power_on
                : R.string.wlgt_lede_power_off));
        refreshPageUi();
        return true;
    }

    @Override
    public void onProgress(ColorfulProgressView view, int value, boolean isFinish) {
        // Drags while the light is off change nothing on the device. A 0 from the view is replaced
        // by 1 both in the value and on the ring, so 0 is never sent.
        if (mLightStat.isOnoff()) {
            if (value == 0) {
                value = 1;
                mProgressView.setProgress(1);
            }
            // The current mode id is passed in as the action argument.
            setLightValue(value, isFinish, mLightStat.getModeId());
        }
    }

    @Override
    protected boolean updateDev(@NonNull BaseDev device) {
        if (device instanceof LedeLightDev) {
            mLedeLightDev = (LedeLightDev) device;
            ClibLedeLight ledeLight = mLedeLightDev.getLedeLight();
            if (ledeLight != null) {
                mLightStat = ledeLight.getStat();
            }
            if (mLightStat != null) {
                mPercent = mLightStat.getColorL();
            }
            // Reports whether a stat is held for the UI to draw.
            return mLightStat != null;
        }
        return false;
    }

    @Override
    protected void refreshDevPageUi() {
        setPowerView();
        mProgressView.setProgress(mPercent);
    }

    /**
     * 发送控制命令.
     * @param cmdKey 具体的命令
     */
    private void sendLightCmd(int cmdKey) {
        int result = -2;
        switch (cmdKey) {
            case CMD_KEY_POWER:
                result = mLedeLightDev.ctrlPower(mLightStat);
                break;
            case CMD_KEY_VALUE:
                result = mLedeLightDev.ctrlState(mLightStat);
                break;
            case CMD_KEY_WC:
                result = mLedeLightDev.ctrlModeWc(mLightStat);
                break;
            default:
                break;
        }
        // On success the tip shows the stored percent, formatted by the same helper used for the
        // description.
        if (result == 0) {
            showShortMsgTips(UiUtils.TempHum.getHumDesc(mPercent));
        }
        Log.Tools.i("control lede light state,result : " + result);
    }

    /**
     * 显示亮度百分比.
     * @param value 亮度值
     */
    private void setLightValue(int value, boolean isUp, int action) {
        // The description follows every progress callback, including those that send nothing.
        setDevDesc(UiUtils.TempHum.getHumDesc(value));
        // A command is sent when the drag ends or when
        // BsLogicUtils.IntervalTime.spaceInTime(1000L) returns false; other intermediate values
        // only update the text.
        if (isUp || !BsLogicUtils.IntervalTime.spaceInTime(1000L)) {
            mPercent = value;
            mLightStat.setAction(action);
            int cmd;
            // In RGB mode the brightness goes to coldL on a MagicLightDev or to colorL otherwise,
            // and is sent with ctrlState. In white mode it goes to coldL and is sent with
            // ctrlModeWc. Both paths force mode id 0 after the action has been set.
            if (mLightStat.isRgbMode()) {
                if (mLedeLightDev instanceof MagicLightDev) {
                    mLightStat.setColdL(value);
                } else {
                    mLightStat.setColorL(value);
                }
                mLightStat.setModeId(0);
                cmd = CMD_KEY_VALUE;
            } else {
                mLightStat.setColdL(value);
                mLightStat.setModeId(0);
                cmd = CMD_KEY_WC;
            }
            sendLightCmd(cmd);
        }
    }

    /**
     * 设置开关界面.
     */
    private void setPowerView() {
        int descColor;
        int bgColor;
        String desc;
        // When on, the card uses the main shadow colours, an enabled ring and the percent as text.
        // When off, it uses disabled colours, a transparent progress shadow, a disabled ring and
        // the power-off string.
        if (mLightStat.isOnoff()) {
            descColor = mThemeProvider.getColorShadowColor(R.color.shadow_main_light);
            bgColor = mThemeProvider.getColorShadowColor(R.color.shadow_home_light);
            setBottomCenterRid(R.drawable.bsvw_colorful_short_power, R.drawable.bsvw_shape_state_round_main);
            mProgressView.setShaderColors(mThemeProvider.getMainProgressColors());
            mProgressView.setEnabled(true);
            desc = UiUtils.TempHum.getHumDesc(mPercent);
        } else {
            setBottomCenterRid(R.drawable.bsvw_colorful_short_power, mThemeProvider.getDisableBtnDrawable());
            descColor = mThemeProvider.getDisableBtnColor();
            bgColor = R.color.comm_transparent;
            mProgressView.setShaderColors(mThemeProvider.getDisableProgressColors());
            mProgressView.setEnabled(false);
            desc = getStringSafely(R.string.wlgt_lede_power_off);
        }
        setDevDesc(desc);
        setShadowColor(ThemeManager.getColor(descColor));
        setProgressShadowColor(ThemeManager.getColor(bgColor));
    }
}
