/*
 * Draws a compact control card for one air conditioner on top of a progress-slider base fragment.
 * The slider sets the target temperature and the center button toggles power. The top icon, the
 * bottom buttons and the slider gradient all mirror the cached status object. updateDev binds the
 * device, its control interface and that status, and the other methods use these fields without
 * null checks, so they rely on updateDev having returned true. Slider units are twice the stored
 * set temperature: a successful write stores progress / 2, and refreshDevPageUi puts setTemp * 2
 * back on the slider.
 */
package com.galmevo.lkaircon.ui;

import android.graphics.Color;
import android.support.annotation.CallSuper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.DevShortProgressFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.lkaircon.R;
import com.galmevo.lkaircon.data.ClibLkAirconStat;
import com.galmevo.lkaircon.dev.ILkAirconCtrl;
import com.galmevo.lkaircon.dev.LkAirconDev;
import com.galmevo.view.progress.ColorfulProgressView;

public class LkAirconDevShortFragment extends DevShortProgressFragment {
    private LkAirconDev mLkAirconDev = null;
    /**
     * Same object as mLkAirconDev, seen through its control interface; ctrlLkAircon returns 0 on
     * success.
     */
    private ILkAirconCtrl mLkAirconCtrl = null;
    /**
     * Status read by every refresh step and changed here only after a control call returns 0.
     */
    private ClibLkAirconStat mLkAirconStat = null;
    /**
     * Supplies the shapes and colors for the power-off and disabled looks; fetched in initField
     * after the base fields are set up.
     */
    private CommonAirconProvider mProvider = null;

    /**
     * Saved by initProgressParams; refreshDevPageUi and setProgressShader drive it, so they need
     * initProgressParams to have run first.
     */
    private ColorfulProgressView mProgressView;
    @Override
    protected void initField() {
        super.initField();
        mProvider = CommonAirconProvider.getProvider();
    }

    /**
     * A slider range of 10 to 70, halved in onProgress, allows set temperatures from 5 to 35.
     */
    @Override
    protected void initProgressParams(ColorfulProgressView progressView) {
        // 保存控件引用
        mProgressView = progressView;
        // 设置滑动范围
        progressView.setLimit(10, 70);
        // Falls back to white when the theme has no value for this attribute.
        int normalBgColor = UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_text_set, Color.WHITE);
        progressView.setNormalBackgroundColor(normalBgColor);
    }


    /**
     * Returns 0, meaning no icon, when the power is off or the code is outside 0 to 4; otherwise
     * gives one drawable per mode code. refreshDevPageUi passes the shown mode here.
     */
    @DrawableRes
    private int getModeIconRid(byte runMode) {
        int resId = 0;
        if (mLkAirconStat.isOnoff()) {
            switch (runMode) {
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

    /**
     * Picks the icon by shown wind speed 0 to 3, using the disabled variant while powered off; any
     * other speed returns 0.
     */
    @DrawableRes
    private int getWindIconRid() {
        int resId = 0;
        switch (mLkAirconStat.getShowWindSpeed()) {
            case 0:
                resId = mLkAirconStat.isOnoff() ?
                        R.drawable.cmac_colorful_short_wind_auto
                        : R.drawable.cmac_colorful_short_wind_auto_disable;
                break;
            case 1:
                resId = mLkAirconStat.isOnoff() ?
                        R.drawable.cmac_colorful_short_wind_high
                        : R.drawable.cmac_colorful_short_wind_high_disable;
                break;
            case 2:
                resId = mLkAirconStat.isOnoff() ?
                        R.drawable.cmac_colorful_short_wind_mid
                        : R.drawable.cmac_colorful_short_wind_mid_disable;
                break;
            case 3:
                resId = mLkAirconStat.isOnoff() ?
                        R.drawable.cmac_colorful_short_wind_low
                        : R.drawable.cmac_colorful_short_wind_low_disable;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Order of checks: forDisable true always gives the disable shape; otherwise power off gives
     * the off shape, and power on gives the mode's shape. A mode code outside 0 to 4 falls through
     * to the disable shape.
     */
    @DrawableRes
    private int getBottomBgRid(boolean forDisable) {
        if (!forDisable) {
            if (!mLkAirconStat.isOnoff()) {
                return mProvider.getModeOffShapeRid();
            }
            switch (mLkAirconStat.getShowMode()) {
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
     * Codes 1 and 2 have their own strings; every other code, 0 and 3 included, takes the default
     * branch.
     */
    private String parseModeDesc(byte runMode) {
        switch (runMode) {
            case 1:
                return ThemeManager.getString(R.string.cmac_mode_cold);
            case 2:
                return ThemeManager.getString(R.string.cmac_mode_aeration);
            default:
                return ThemeManager.getString(R.string.cmac_mode_hot);
        }
    }

    /**
     * Builds a two-color start/end gradient for modes 0 to 4 while powered on, or uses the
     * provider's off colors while off. A powered-on unknown mode leaves shaderColors null, so the
     * gradient and both shadows keep their previous values.
     */
    private void setProgressShader() {
        // 根据不同的值指定不同的渐变色
        final int[] shaderColors;
        if (mLkAirconStat.isOnoff()) {
            switch (mLkAirconStat.getShowMode()) {
                case 0:
                    shaderColors = new int[] {
                            ThemeManager.getColor(
                                    R.color.cmac_prog_mode_auto_start),
                            ThemeManager.getColor(
                                    R.color.cmac_prog_mode_auto_end)
                    };
                    break;
                case 1:
                    shaderColors = new int[] {
                            ThemeManager.getColor(
                                    R.color.cmac_prog_mode_cold_start),
                            ThemeManager.getColor(
                                    R.color.cmac_prog_mode_cold_end)
                    };
                    break;
                case 2:
                    shaderColors = new int[] {
                            ThemeManager.getColor(
                                    R.color.cmac_prog_mode_aref_start),
                            ThemeManager.getColor(
                                    R.color.cmac_prog_mode_aref_end)
                    };
                    break;
                case 3:
                    shaderColors = new int[] {
                            ThemeManager.getColor(
                                    R.color.cmac_prog_mode_wind_start),
                            ThemeManager.getColor(
                                    R.color.cmac_prog_mode_wind_end)
                    };
                    break;
                case 4:
                    shaderColors = new int[] {
                            ThemeManager.getColor(
                                    R.color.cmac_prog_mode_hot_start),
                            ThemeManager.getColor(
                                    R.color.cmac_prog_mode_hot_end)
                    };
                    break;
                default:
                    shaderColors = null;
                    break;
            }
        } else {
            shaderColors = mProvider.getModeOffShaderColors();
        }

        if (shaderColors != null) {
            mProgressView.setShaderColors(shaderColors);
            // The disabled color is always the off palette, whatever the current mode.
            int[] animColors = mProvider.getModeOffShaderColors();
            mProgressView.setUnableColor(animColors);

            // Both shadows are keyed by power state and shown mode, so they change together with
            // the gradient.
            setShadowColor(mProvider.getModeShadowColor(mLkAirconStat.isOnoff(),
                    mLkAirconStat.getShowMode()));
            setProgressShadowColor(mProvider.getModeProgressShadowColor(mLkAirconStat.isOnoff(),
                    mLkAirconStat.getShowMode()));
        }

    }

    @Override
    protected boolean onClickLeft() {
        return super.onClickLeft();
    }

    @Override
    protected boolean onClickRight() {
        return super.onClickRight();
    }

    /**
     * Runs for user drags and for programmatic moves alike. Non-user moves only refresh the top
     * text and send no command.
     */
    @Override
    public void onProgress(ColorfulProgressView progressView, int progress, boolean fromUser) {
        // -1 marks that a tip was already shown, so the generic tip at the end is skipped.
        int showTips;

        if (mLkAirconStat.isOnoff()) {
            String tempDesc = UiUtils.TempHum.getCentTempDesc(progress);
            setTopDescText(tempDesc);

            if (!fromUser) {
                return;
            }

            // 控制温度
            int respResult = mLkAirconCtrl.ctrlLkAircon((byte) 5, (byte)progress);
            // Integer halving: a progress of 51 stores 25, and the next refresh moves the slider
            // to 50.
            if (respResult == 0) {
                mLkAirconStat.setSetTemp(progress / 2);

                // 更新tips
                String modeDesc = parseModeDesc(mLkAirconStat.getRunMode());
                showTips = -1;
                showShortMsgTips(modeDesc + " " + tempDesc);
            } else {
                // 控制失败,恢复UI
                progressView.setProgress((int) (mLkAirconStat.getSetTemp() * 2));

                // Rebuilds the top text from the stored temperature so it matches the slider
                // position just restored.
                String showTemp = UiUtils.TempHum.getCentTempDesc(mLkAirconStat.getSetTemp());
                setTopDescText(showTemp);

                showTips = R.string.bsvw_comm_fail;
            }
        } else {
            // While powered off the slider snaps back to the stored value and the power-off tip is
            // shown.
            progressView.setProgress((int) (mLkAirconStat.getSetTemp() * 2));
            showTips = R.string.cmac_tip_power_off;
        }
        if (showTips == -1) {
            return;
        }
        showShortMsgTips(ThemeManager.getString(showTips));
    }

    @Override
    protected boolean onClickCenter() {
        // 点击按钮
        int isOpen = mLkAirconStat.isOnoff() ? 0 : 1;
        // Command code 0 carries the target state: 1 when the unit is currently off, 0 when it is
        // on.
        int respResult = mLkAirconCtrl.ctrlLkAircon((byte) 0, (byte)isOpen);
        // The cache is flipped and the UI redrawn only on success; on failure the base class
        // decides the return value.
        if (respResult == 0) {
            // 控制开关
            mLkAirconStat.setOnoff(!mLkAirconStat.isOnoff());

            // 更新tip
            int strId = mLkAirconStat.isOnoff() ?
                    R.string.cmac_power_on : R.string.cmac_power_off;
            showShortMsgTips(ThemeManager.getString(strId));
            // 刷新UI
            refreshDevPageUi();
            return true;
        }
        return super.onClickCenter();
    }

    @Override
    @CallSuper
    protected void refreshDevPageUi() {
        // While off, the top shows the power-off text and the slider is disabled, though its
        // position still reflects the stored temperature.
        if (mLkAirconStat.isOnoff()) {
            setTopDescText(UiUtils.TempHum.getCentTempDesc(mLkAirconStat.getSetTemp()));
            mProgressView.setEnabled(true);
        } else {
            setTopDescText(ThemeManager.getString(R.string.cmac_power_off));
            mProgressView.setEnabled(false);
        }
        // 设置进度
        mProgressView.setProgress((int) (mLkAirconStat.getSetTemp() * 2));
        // 刷新模式显示
        setTopIconRid(getModeIconRid(mLkAirconStat.getShowMode()));

        // 风扇按钮背景和颜色
        setBottomLeftRid(getWindIconRid(), getBottomBgRid(false));
        // Icons are white while on; while off they take the provider's off filter color.
        setBottomLeftColorFilter(mLkAirconStat.isOnoff() ? Color.WHITE
                : mProvider.getModeOffFilterColor());

        // 空调开关
        setBottomCenterRid(R.drawable.bsvw_colorful_short_power,
                getBottomBgRid(!mLkAirconStat.isOnoff()));
        // While off, the power button's tint comes from the theme background color, with white as
        // the fallback.
        setBottomCenterColorFilter(mLkAirconStat.isOnoff() ? Color.WHITE
                : UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, Color.WHITE));

        // 电源 80%
        setBottomRightRid(R.drawable.bsvw_colorful_short_power_80,
                getBottomBgRid(true));
        // getBottomBgRid(true) always gives the disable shape, so this button keeps that
        // background in both power states.
        setBottomRightColorFilter(mLkAirconStat.isOnoff() ? Color.WHITE
                : mProvider.getModeOffFilterColor());

        // 设置进度条填充渐变色
        setProgressShader();
    }

    /**
     * A device of another type is ignored and any earlier binding stays. The result is true only
     * when both the device and its status are set, so after one good bind a later mismatch still
     * returns true.
     */
    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        if (dev instanceof LkAirconDev) {
            mLkAirconDev = (LkAirconDev) dev;
            mLkAirconCtrl = mLkAirconDev;
            mLkAirconStat = mLkAirconDev.getLkAirconStat();
        }
        return mLkAirconDev != null && mLkAirconStat != null;
    }
}
