/*
 * Drives a shortcut card for YMT units, made of a progress slider, a top description, and bottom
 * buttons for fan speed, power and energy saving. updateDev caches the device and its stat
 * snapshot. Each click or slider handler sends a command through ctrlKxmAircon, treats a return of
 * 0 as success, and then writes the change into the cached snapshot so the card reflects it at
 * once. Fresh-air units (isXfDev) use the slider for the PM2.5 setpoint in steps of 5; other units
 * use it for the temperature. The refresh and handlers dereference mYmtDev, mYmtAirconStat and
 * mProgressView without checks, so updateDev must succeed and initProgressParams must run first.
 */
package com.galmevo.ymtaircon.ui;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.DevShortProgressFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.ymtaircon.R;
import com.galmevo.ymtaircon.data.ClibYmtAirconStat;
import com.galmevo.ymtaircon.dev.YmtAirconDev;

public class YmtAirconDevShortFragment extends DevShortProgressFragment {

    private YmtAirconDev mYmtDev;
    private ClibYmtAirconStat mYmtAirconStat;
    /**
     * Theme provider that supplies the powered-off and disabled shapes and colors; it is assigned
     * in initField.
     */
    private CommonAirconProvider mProvider = null;
    /**
     * Captured in initProgressParams and later used by refreshDevPageUi, the handlers and
     * setProgressShader.
     */
    private ColorfulProgressView mProgressView;

    @Override
    protected void initField() {
        super.initField();
        mProvider = CommonAirconProvider.getProvider();
    }

    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        // A device that is not a YmtAirconDev leaves the cached fields unchanged, so the result
        // can still be true from an earlier update.
        if(dev instanceof YmtAirconDev){
            mYmtDev = (YmtAirconDev) dev;
            mYmtAirconStat = mYmtDev.getAirconStat();
        }
        return mYmtDev != null && mYmtAirconStat != null;
    }

    @Override
    protected void refreshDevPageUi() {
        // While the unit is on, the top text shows the PM2.5 setpoint for fresh-air units and the
        // temperature otherwise. While it is off, the text reads power-off and the slider is
        // disabled.
        if (mYmtAirconStat.isOnoff()) {
            if (mYmtDev.isXfDev()){
                setTopDescText(mYmtAirconStat.getSettingPm25() +
                        getString(R.string.ymac_fresh_air_pm25_unit));
            }else {
                setTopDescText(UiUtils.TempHum.getCentTempDesc(mYmtAirconStat.getSetTemp()));
            }
            mProgressView.setEnabled(true);
        } else {
            setTopDescText(ThemeManager.getString(R.string.cmac_power_off));
            mProgressView.setEnabled(false);
        }
        if (mYmtDev.isXfDev()){
            // The PM2.5 setpoint is divided by 5 to get the slider position, e.g. 35 → 7. Integer
            // division truncates, so 37 also gives 7.
            mProgressView.setProgress(mYmtAirconStat.getSettingPm25() / 5);
        }else {
            mProgressView.setProgress(mYmtAirconStat.getSetTemp());
        }
        setTopIconRid(mYmtAirconStat.getCtrlModeIcon());
        // Passing false selects the mode shape when the unit is on and the powered-off shape when
        // it is off.
        setBottomLeftRid(getWindIconRid(), getBottomBgRid(false));
        setBottomLeftColorFilter(mYmtAirconStat.isOnoff() ? Color.WHITE : mProvider.getModeOffFilterColor());
        // The center button passes !isOnoff, so a powered-off unit shows the disabled shape.
        setBottomCenterRid(R.drawable.bsvw_colorful_short_power, getBottomBgRid(!mYmtAirconStat.isOnoff()));
        setBottomCenterColorFilter(mYmtAirconStat.isOnoff() ? Color.WHITE :
                UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set,
                        Color.WHITE));
        // The energy button shows the disabled shape while energy saving is off.
        setBottomRightRid(R.drawable.kmac_shortcut_energy, getBottomBgRid(!mYmtAirconStat.isEnergyCons()));
        setBottomRightColorFilter(!mYmtAirconStat.isOnoff() ? mProvider.getModeOffFilterColor() : Color.WHITE);
        setProgressShader();
    }

    @Override
    protected boolean onClickCenter() {
        // The opposite of the current power state is sent. The snapshot is flipped only on a
        // return of 0; otherwise the click falls through to the superclass.
        if (mYmtDev.ctrlKxmAircon((byte) 1, (byte) (!mYmtAirconStat.isOnoff() ? 0x01 : 0x00)) == 0) {
            mYmtAirconStat.setOnoff(!mYmtAirconStat.isOnoff());
            showShortMsgTips(ThemeManager.getString(mYmtAirconStat.isOnoff() ? R.string.cmac_power_on
                    : R.string.cmac_power_off));
            refreshDevPageUi();
            return true;
        }
        return super.onClickCenter();
    }

    @Override
    protected boolean onClickLeft() {
        // The fan speed changes only when the unit is on and supports wind control; the same
        // power-off tip covers both failing cases.
        if (mYmtAirconStat.isOnoff() && mYmtAirconStat.isSupportControlWind()) {
            byte oldSpeed = mYmtAirconStat.getFanSpeed();
            // The snapshot is advanced before the command, so the new speed is the value sent with
            // command 4.
            mYmtAirconStat.changeNextSpeed();
            String text;
            if (mYmtDev.ctrlKxmAircon((byte) 4, mYmtAirconStat.getFanSpeed()) == 0) {
                text = AcUiUtil.parseWindDesc(mYmtAirconStat.getShowFanSpeed());
            } else {
                // On failure the speed held before the step is restored.
                mYmtAirconStat.setFanSpeed(oldSpeed);
                text = ThemeManager.getString(R.string.bsvw_comm_fail);
            }
            showShortMsgTips(text);
            refreshDevPageUi();
            return true;
        }
        showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
        return super.onClickLeft();
    }

    @Override
    protected boolean onClickRight() {
        String msg = null;
        // The temperature is saved before the call so it can be written back if the energy command
        // fails.
        int tempBak = mYmtAirconStat.getSetTemp();
        if (mYmtAirconStat.isOnoff()) {
            if (mYmtDev.ctrlKxmAircon((byte) 5, (byte)(!mYmtAirconStat.isEnergyCons() ? 0x01 : 0x00)) == 0) {
                mYmtAirconStat.setEnergyCons(!mYmtAirconStat.isEnergyCons());
                // Turning energy saving on also applies a preset: PM2.5 25 for fresh-air units,
                // otherwise 16 °C, or 28 °C when the work mode is 1. Turning it off changes
                // nothing else and shows no tip.
                if (mYmtAirconStat.isEnergyCons()) {
                    if (mYmtDev.isXfDev()){
                        mYmtAirconStat.setSettingPm25((short) 25);
                    }else {
                        int temp = 16;
                        if (mYmtAirconStat.getWorkMode() == 1){
                            temp = 28;
                        }
                        mYmtAirconStat.setSetTemp((byte) temp);
                    }
                    msg = getString(R.string.bsvw_swipe_menu_energy);
                    showShortMsgTips(msg);
                }
            } else {
                // On failure, the saved temperature is written back and a failure tip is shown.
                mYmtAirconStat.setSetTemp((byte) tempBak);
                msg = ThemeManager.getString(R.string.bsvw_comm_fail);
                showShortMsgTips(msg);
            }
            refreshDevPageUi();
            return true;
        }
        showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
        return super.onClickRight();
    }

    @Override
    public void onProgress(ColorfulProgressView progressView, int progress, boolean isFormUser) {
        if(mYmtAirconStat.isOnoff()){
            // Only changes made by the user send commands; all other progress updates return
            // without doing anything.
            if (!isFormUser){
                return;
            }
            int code = -1;
            String msg = "";
            if (mYmtDev.isXfDev()){
                // The slider position times 5 gives the PM2.5 value, e.g. 7 → 35. The byte cast
                // keeps the low 8 bits, so position 51 (255) goes out as 0xFF.
                int pm25 = progress * 5;
                code = mYmtDev.ctrlKxmAircon((byte) 7,
                        (byte) pm25);
                if (code == 0){
                    mYmtAirconStat.setEnergyCons(false);
                    mYmtAirconStat.setSettingPm25((short) pm25);
                    msg = pm25 + getString(R.string.ymac_fresh_air_pm25_unit);
                    setTopDescText(msg);
                }
            }else {
                code = mYmtDev.ctrlKxmAircon((byte) 3,
                        (byte) progress);
                if (code == 0){
                    // Any manual setpoint clears energy saving in the snapshot.
                    mYmtAirconStat.setEnergyCons(false);
                    mYmtAirconStat.setSetTemp((byte) progress);
                    msg = UiUtils.TempHum.getCentTempDesc(progress);
                    setTopDescText(msg);
                    // For temperature, the tip is prefixed with the mode description, while the
                    // top text shows only the temperature.
                    msg = mYmtAirconStat.getModeDesc() + " " + msg;
                }
            }
            // On success, only the energy button is redrawn, since the slider and top text were
            // already updated above.
            if (code == 0){
                showShortMsgTips(msg);
                setBottomRightRid(R.drawable.kmac_shortcut_energy,
                        getBottomBgRid(!mYmtAirconStat.isEnergyCons()));
                return;
            }
            // On failure, the slider and top text are reset to the stored setpoint so they match
            // the device.
            progressView.setProgress(mYmtDev.isXfDev() ?
                    mYmtAirconStat.getSettingPm25() / 5 : mYmtAirconStat.getSetTemp());
            setTopDescText(mYmtDev.isXfDev() ?
                    mYmtAirconStat.getSettingPm25() + getString(R.string.ymac_fresh_air_pm25_unit) :
                    UiUtils.TempHum.getCentTempDesc(mYmtAirconStat.getSetTemp()));
            showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
        } else {
            // While the unit is off, the slider snaps back to the stored setpoint and no command
            // is sent.
            progressView.setProgress(mYmtDev.isXfDev() ?
                    mYmtAirconStat.getSettingPm25() / 5 : mYmtAirconStat.getSetTemp());
            showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
        }
    }

    @Override
    protected void initProgressParams(ColorfulProgressView progressView) {
        mProgressView = progressView;
        // Temperature uses positions 5 to 35. Fresh-air units use 0 to 51, which maps through ×5
        // to PM2.5 values 0 to 255.
        int min = 5;
        int max = 35;
        if (mYmtDev.isXfDev()){
            min = 0;
            max = 51;
        }
        progressView.setLimit(min, max);
        progressView.setNormalBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_text_set,
                Color.WHITE));
    }

    /**
     * 根据模式与开关状态获取底部按钮的背景
     */
    private int getBottomBgRid(boolean unEnable) {
        // Passing true always gives the disabled shape. With false, the unit gets the powered-off
        // shape when off, or a mode shape for show modes 0 to 4 when on; any other mode falls
        // through to the disabled shape.
        if (!unEnable) {
            if (!mYmtAirconStat.isOnoff()) {
                return mProvider.getModeOffShapeRid();
            }
            switch (mYmtAirconStat.getShowMode()) {
                case 0:
                    return R.drawable.cmac_shape_round_mode_auto;
                case 1:
                    return R.drawable.cmac_shape_round_mode_cold;
                case 2:
                    return R.drawable.cmac_shape_round_mode_aref;
                case 3:
                    return R.drawable.cmac_shape_round_mode_wind;
                case 4:
                    return R.drawable.cmac_shape_round_mode_hot;
                default:
                    break;
            }
        }
        return mProvider.getModeDisableShapeRid();
    }

    /**
     * 设置进度条的颜色
     */
    private void setProgressShader() {
        int[] progressColors = null;
        if (mYmtAirconStat.isOnoff()) {
            switch (mYmtAirconStat.getShowMode()) {
                case 0:
                    progressColors = new int[]{ThemeManager.getColor(R.color.cmac_prog_mode_auto_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_auto_end)};
                    break;
                case 1:
                    progressColors = new int[]{ThemeManager.getColor(R.color.cmac_prog_mode_cold_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_cold_end)};
                    break;
                case 2:
                    progressColors = new int[]{ThemeManager.getColor(R.color.cmac_prog_mode_aref_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_aref_end)};
                    break;
                case 3:
                    progressColors = new int[]{ThemeManager.getColor(R.color.cmac_prog_mode_wind_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_wind_end)};
                    break;
                case 4:
                    progressColors = new int[]{ThemeManager.getColor(R.color.cmac_prog_mode_hot_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_hot_end)};
                    break;
                default:
                    break;
            }
        } else {
            progressColors = mProvider.getModeOffShaderColors();
        }
        // An unknown show mode leaves progressColors null, so the shader, unable colors and
        // shadows all keep their previous values.
        if (progressColors != null) {
            mProgressView.setShaderColors(progressColors);
            // The unable colors are always the powered-off shader colors, whatever the current
            // mode.
            progressColors = mProvider.getModeOffShaderColors();
            mProgressView.setUnableColor(progressColors);
            int shadowColor = mProvider.getModeShadowColor(mYmtAirconStat.isOnoff(), mYmtAirconStat.getShowMode());
            setShadowColor(shadowColor);
            shadowColor = mProvider.getModeProgressShadowColor(mYmtAirconStat.isOnoff(), mYmtAirconStat.getShowMode());
            setProgressShadowColor(shadowColor);
        }
    }

    /**
     * 获取风速档位的图标
     */
    private int getWindIconRid() {
        // Here show speed 1 maps to high and 3 to low, which is the reverse of parseFanIcon's
        // mapping. Any value outside 0 to 3 returns 0.
        byte speed = mYmtAirconStat.getShowFanSpeed();
        int ridArray = 0;
        switch (speed) {
            case 0:
                ridArray = mYmtAirconStat.isOnoff() ? R.drawable.cmac_colorful_short_wind_auto
                        : R.drawable.cmac_colorful_short_wind_auto_disable;
                break;
            case 1:
                ridArray = mYmtAirconStat.isOnoff() ? R.drawable.cmac_colorful_short_wind_high
                        : R.drawable.cmac_colorful_short_wind_high_disable;
                break;
            case 2:
                ridArray = mYmtAirconStat.isOnoff() ? R.drawable.cmac_colorful_short_wind_mid
                        : R.drawable.cmac_colorful_short_wind_mid_disable;
                break;
            case 3:
                ridArray = mYmtAirconStat.isOnoff() ? R.drawable.cmac_colorful_short_wind_low
                        : R.drawable.cmac_colorful_short_wind_low_disable;
                break;
            default:
                break;
        }
        return ridArray;
    }
}
