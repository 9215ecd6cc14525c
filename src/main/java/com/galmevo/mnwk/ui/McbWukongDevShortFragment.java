/*
 * Drives a compact control card for a McbWukongSlave: a temperature ring limited to 16–30, a
 * centre power button, a left wind-speed button and a right wind-direction button. updateDev binds
 * the device and its work-state object, which the handlers and refreshDevPageUi then read. Each
 * click or touch handler sends a command, adjusts the shared work state on success or failure and
 * shows a short tip, and the click handlers then call refreshDevPageUi. refreshDevPageUi repaints
 * text, icons and button backgrounds from the work state and ends with setProgressShader, which
 * colours the ring by mode.
 */
package com.galmevo.mnwk.ui;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.DevShortProgressFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.mnwk.R;
import com.galmevo.mnwk.data.ClibMcbWkWorkStat;
import com.galmevo.mnwk.dev.McbWukongSlave;
import com.galmevo.view.progress.ColorfulProgressView;

public class McbWukongDevShortFragment extends DevShortProgressFragment {
    /**
     * Theme provider for the off and disabled shapes and colours; it is assigned in initField and
     * stays null until that runs.
     */
    private CommonAirconProvider mProvider = null;
    /**
     * Ring view handed in by the base class through initProgressParams; refreshDevPageUi and
     * setProgressShader need that call to have happened first.
     */
    private ColorfulProgressView mProgressView;
    /**
     * Work state taken from the device in updateDev; onoff, wind, wind direction, mode and
     * temperature are all read from it.
     */
    private ClibMcbWkWorkStat mWorkState;
    /**
     * Null until updateDev receives a McbWukongSlave; the handlers dereference it without a null
     * check.
     */
    private McbWukongSlave mMcbWukongDev;

    @Override
    protected void initField() {
        super.initField();
        mProvider = CommonAirconProvider.getProvider();
    }

    @Override
    protected void initProgressParams(ColorfulProgressView progressView) {
        mProgressView = progressView;
        // 对progressView设置一些特有的参数
        mProgressView.setLimit(16, 30);
        mProgressView.setNormalBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_text_set, Color.WHITE));
    }

    @Override
    protected boolean onClickCenter() {
        // 中间按钮，开关机操作
        if(mMcbWukongDev.setPower(!mWorkState.getOnoff()) == 0) {
            mMcbWukongDev.changeLocalPower(!mWorkState.getOnoff());
            showShortMsgTips(ThemeManager.getString(mWorkState.getOnoff() ?
                    R.string.cmac_power_on : R.string.cmac_power_off));
            refreshDevPageUi();
        } else {
            // After a failed command nothing local changes and the base class decides the click
            // result.
            return super.onClickCenter();
        }

        return true;
    }

    @Override
    protected boolean onClickLeft() {
        // 左按钮，风速切换操作
        int resId = 0;
        // Wind changes are offered only while powered on and only when isSupportCtrlMode is true;
        // otherwise a power-off or communication-fail tip is shown and the base class handles the
        // click.
        if(mWorkState.getOnoff()) {
            if(mMcbWukongDev.isSupportCtrlMode()) {
                // The level is stepped first, so setWind sends the already-advanced value read
                // back from the work state.
                mMcbWukongDev.changeNextWind();
                String tips;
                if(mMcbWukongDev.setWind(mWorkState.getWind()) == 0) {
                    tips = AcUiUtil.parseWindDesc(mWorkState.getWind());
                } else {
                    // 控制新风等级失败
                    int wind = mMcbWukongDev.getWind() + 1;
                    if(wind > 3) {
                        wind = 0;
                    }
                    mWorkState.setWind((byte) wind);
                    tips = ThemeManager.getString(R.string.bsvw_comm_fail);
                }
                showShortMsgTips(tips);
                refreshDevPageUi();
                return true;
            } else {
                resId = R.string.bsvw_comm_fail;
            }
        } else {
            resId = R.string.cmac_tip_power_off;
        }
        showShortMsgTips(ThemeManager.getString(resId));

        return super.onClickLeft();
    }

    @Override
    protected boolean onClickRight() {
        // 右按钮，自循环操作
        if(mWorkState.getOnoff()) {
            // Same step-then-send pattern as the wind button: advance the direction locally, then
            // send the new value.
            mMcbWukongDev.changeNextWindDirect();
            String tips;
            // 控制自循环成功
            if(mMcbWukongDev.setWindDirect(mWorkState.getWindDirect()) == 0) {
                tips = AcUiUtil.parseWindDirShortDesc(mWorkState.getWindDirect());
            } else {
                // 控制自循环失败
                mMcbWukongDev.changeNextWindDirect();
                tips = ThemeManager.getString(R.string.bsvw_comm_fail);
            }
            showShortMsgTips(tips);
            refreshDevPageUi();
            return true;
        } else {
            showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
            return super.onClickRight();
        }
    }

    @Override
    public void onProgress(ColorfulProgressView view, int progress, boolean isTouch) {
        String tips;
        // While on, the top text follows every progress change, but only a touch sends a command
        // and shows a tip.
        if(mWorkState.getOnoff()) {
            // 更新顶部文字
            String tempDesc = UiUtils.TempHum.getCentTempDesc(progress);
            setTopDescText(tempDesc);
            // Non-touch progress changes stop here, with no command and no tip.
            if(!isTouch) {
                return;
            }
            // A touch to 22 sends setTemp(22); on success the local temperature is stored and the
            // tip is the mode description, a space, then the temperature text.
            if(mMcbWukongDev.setTemp((byte) progress) == 0) {
                mMcbWukongDev.changeLocalTemp((byte) progress);
                tips = AcUiUtil.parseModeDesc(mWorkState.getMode()) + " " + tempDesc;
            } else {
                // 控制温度失败
                view.setProgress(mWorkState.getTemp());
                setTopDescText(UiUtils.TempHum.getCentTempDesc(mWorkState.getTemp()));
                tips = ThemeManager.getString(R.string.bsvw_comm_fail);
            }
        } else {
            // While off, the ring is pushed back to the stored temperature whatever was dragged.
            view.setProgress(mWorkState.getTemp());
            tips = ThemeManager.getString(R.string.cmac_tip_power_off);
        }
        showShortMsgTips(tips);
    }

    @Override
    protected void refreshDevPageUi() {
        // Powered off, the ring is disabled and the top text shows the power-off string instead of
        // a temperature.
        if(mWorkState.getOnoff()) {
            setTopDescText(UiUtils.TempHum.getCentTempDesc(mWorkState.getTemp()));
            mProgressView.setEnabled(true);
        } else {
            setTopDescText(ThemeManager.getString(R.string.cmac_power_off));
            mProgressView.setEnabled(false);
        }

        if(mMcbWukongDev.isSupportBattery()) {
            setDevBattery(mMcbWukongDev.getBattery());
        }

        // Progress is set from the stored temperature on every refresh, in both power states.
        mProgressView.setProgress(mWorkState.getTemp());

        // 更新Icon
        setTopIconRid(getModeIconRid(mWorkState.getMode()));
        // The left button gets the disabled background only when powered on without control-mode
        // support; while off it gets the off background from getBottomBgRid.
        boolean disable = mWorkState.getOnoff() && !mMcbWukongDev.isSupportCtrlMode();
        setBottomLeftRid(getWindIconRid(), getBottomBgRid(disable));
        setBottomLeftColorFilter(mWorkState.getOnoff() ? Color.WHITE : mProvider.getModeOffFilterColor());
        setBottomCenterRid(R.drawable.bsvw_colorful_short_power, getBottomBgRid(!mWorkState.getOnoff()));
        setBottomCenterColorFilter(mWorkState.getOnoff() ? Color.WHITE
                : UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, Color.WHITE));
        // The right button uses the disabled background when on with a non-zero wind direction,
        // and in that case the colour filter set just before is replaced by the theme background
        // colour.
        boolean disable2 = mWorkState.getOnoff() && mWorkState.getWindDirect() != 0;
        setBottomRightRid(getWindDirIconRid(), getBottomBgRid(disable2));
        setBottomRightColorFilter(!mWorkState.getOnoff() ? mProvider.getModeOffFilterColor() : Color.WHITE);
        if(mWorkState.getOnoff() && mWorkState.getWindDirect() != 0) {
            setBottomRightColorFilter(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, Color.BLACK));
        }

        // 更新ProgressView
        setProgressShader();
    }

    /**
     * Returns 0 when powered off or for a mode outside 0–4, and that 0 is what setTopIconRid
     * receives.
     */
    private int getModeIconRid(byte mode) {
        int resId = 0;
        if(mWorkState.getOnoff()) {
            switch (mode) {
                case 0:
                    resId = R.drawable.cmac_colorful_short_mode_auto;
                    break;
                case 1:
                    resId = R.drawable.cmac_colorful_short_mode_cold;
                    break;
                case 2:
                    resId = R.drawable.cmac_colorful_short_mode_aeration;
                    break;
                case 3:
                    resId = R.drawable.cmac_colorful_short_mode_wind;
                    break;
                case 4:
                    resId = R.drawable.cmac_colorful_short_mode_hot;
                    break;
                default:
                    break;
            }
        }
        return resId;
    }

    private int getWindDirIconRid() {
        return mWorkState.getOnoff() ? R.drawable.cmac_colorful_short_wind_dir : R.drawable.cmac_colorful_short_wind_dir_disable;
    }

    /**
     * Wind 0–3 maps to the auto, high, mid and low icons, using the disable variants while off;
     * any other value yields 0.
     */
    private int getWindIconRid() {
        int resId = 0;
        switch (mWorkState.getWind()) {
            case 0:
                resId = mWorkState.getOnoff()
                        ? R.drawable.cmac_colorful_short_wind_auto : R.drawable.cmac_colorful_short_wind_auto_disable;
                break;
            case 1:
                resId = mWorkState.getOnoff()
                        ? R.drawable.cmac_colorful_short_wind_high : R.drawable.cmac_colorful_short_wind_high_disable;
                break;
            case 2:
                resId = mWorkState.getOnoff()
                        ? R.drawable.cmac_colorful_short_wind_mid : R.drawable.cmac_colorful_short_wind_mid_disable;
                break;
            case 3:
                resId = mWorkState.getOnoff()
                        ? R.drawable.cmac_colorful_short_wind_low : R.drawable.cmac_colorful_short_wind_low_disable;
                break;
            default:
                break;
        }

        return resId;
    }

    /**
     * Chosen in order: the disabled shape when asked, the off shape when powered off, then the
     * mode's coloured shape; an unknown mode falls back to the disabled shape.
     */
    private int getBottomBgRid(boolean disable) {
        if(disable) {
            return mProvider.getModeDisableShapeRid();
        }

        if(!mWorkState.getOnoff()) {
            return mProvider.getModeOffShapeRid();
        }

        int resId = mProvider.getModeDisableShapeRid();
        switch (mWorkState.getMode()) {
            case 4:
                resId = R.drawable.cmac_shape_round_mode_hot;
                break;
            case 3:
                resId = R.drawable.cmac_shape_round_mode_wind;
                break;
            case 2:
                resId = R.drawable.cmac_shape_round_mode_aref;
                break;
            case 1:
                resId = R.drawable.cmac_shape_round_mode_cold;
                break;
            case 0:
                resId = R.drawable.cmac_shape_round_mode_auto;
                break;
            default:
                break;
        }

        return resId;
    }

    /**
     * Binds only a McbWukongSlave, so another device type leaves any earlier binding in place;
     * returns true only when both the device and the work state are non-null.
     */
    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        if(dev instanceof McbWukongSlave) {
            mMcbWukongDev = (McbWukongSlave) dev;
            mWorkState = mMcbWukongDev.getWorkStat();
        }
        return mMcbWukongDev != null && mWorkState != null;
    }

    /**
     * Uses a two-colour gradient for modes 0–4 while on, or the provider's off colours while off;
     * for any other mode while on the array stays null and the method returns before touching the
     * shader, unable colour or shadows.
     */
    private void setProgressShader() {
        int[] shaderColors = null;
        if(mWorkState.getOnoff()) {
            switch (mWorkState.getMode()) {
                case 0:
                    shaderColors = new int[]{
                            ThemeManager.getColor(R.color.cmac_prog_mode_auto_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_auto_end)
                    };
                    break;
                case 4:
                    shaderColors = new int[]{
                            ThemeManager.getColor(R.color.cmac_prog_mode_hot_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_hot_end)
                    };
                    break;
                case 2:
                    shaderColors =  new int[]{
                            ThemeManager.getColor(R.color.cmac_prog_mode_aref_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_aref_end)
                    };
                    break;
                case 1:
                    shaderColors = new int[]{
                            ThemeManager.getColor(R.color.cmac_prog_mode_cold_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_cold_end)
                    };
                    break;
                case 3:
                    shaderColors = new int[]{
                            ThemeManager.getColor(R.color.cmac_prog_mode_wind_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_wind_end)
                    };
                    break;
                default:
                    break;
            }
        } else {
            shaderColors = mProvider.getModeOffShaderColors();
        }

        if(shaderColors == null) {
            return;
        }
        mProgressView.setShaderColors(shaderColors);
        int[] unableColors = mProvider.getModeOffShaderColors();
        mProgressView.setUnableColor(unableColors);

        setShadowColor(mProvider.getModeShadowColor(mWorkState.getOnoff(), mWorkState.getMode()));
        setProgressShadowColor(mProvider.getModeProgressShadowColor(mWorkState.getOnoff(), mWorkState.getMode()));
        // The right-button shadow is set only while on with a non-zero wind direction, the same
        // condition that disables the right button in refreshDevPageUi.
        if(mWorkState.getOnoff() && mWorkState.getWindDirect() != 0) {
            setRightShadowColor(mProvider.getModeWindDirShadowColor());
        }
    }
}
