/*
 * Drives a compact shortcut card for one device: a temperature progress ring, a top mode icon and
 * three bottom buttons. updateDev caches the device and its work state. refreshDevPageUi redraws
 * every icon, background and colour from that state. Centre, left and right clicks toggle power,
 * cycle the wind speed and cycle the wind direction. Each click sends the command to the device,
 * and the result decides whether the local state keeps the change. A return value of 0 from a set
 * call is treated as success throughout. On failure the card shows the shared fail text.
 */
package com.galmevo.wukong.ui;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.DevShortProgressFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.wukong.R;
import com.galmevo.wukong.data.ClibWukongWorkState;
import com.galmevo.wukong.dev.WukongDev;

public class WukongDevShortFragment extends DevShortProgressFragment {

    private WukongDev mWukongDev;
    private ClibWukongWorkState mWorkState;
    private CommonAirconProvider mProvider;
    private ColorfulProgressView mProgressView;

    public WukongDevShortFragment() {
        super();
        // The provider stays null until initField runs, and every drawing method reads it.
        mProvider = null;
    }

    /**
     * 底部图标
     */
    private int getBottomBgRid(boolean disable) {
        // Off shows the off shape; on shows a shape chosen by mode 0 to 4. A disabled button, or a
        // mode outside 0 to 4, falls through to the disabled shape.
        if (!disable) {
            if (!mWorkState.isOnoff()) {
                return mProvider.getModeOffShapeRid();
            } else {
                switch (mWorkState.getMode()) {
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
                }
            }
        }
        return mProvider.getModeDisableShapeRid();
    }

    /**
     * Returns 0, meaning no icon, when power is off or the mode is outside 0 to 4.
     */
    private int getModeIconRid(byte mode) {
        if (mWorkState.isOnoff()) {
            switch (mode) {
                case 0:
                    return R.drawable.cmac_colorful_short_mode_auto;
                case 1:
                    return R.drawable.cmac_colorful_short_mode_cold;
                case 2:
                    return R.drawable.cmac_colorful_short_mode_aeration;
                case 3:
                    return R.drawable.cmac_colorful_short_mode_wind;
                case 4:
                    return R.drawable.cmac_colorful_short_mode_hot;
            }
        }
        return 0;
    }

    /**
     * 风向图标
     */
    private int getWindDirIconRid() {
        // The colourful icon shows only when power is on and direction is 0; any other direction,
        // or power off, uses the disabled icon.
        return (mWorkState.isOnoff() && mWorkState.getWindDirection() == 0)
                ? R.drawable.cmac_colorful_short_wind_dir
                : R.drawable.cmac_colorful_short_wind_dir_disable;
    }

    /**
     * 风速图标
     */
    private int getWindIconRid() {
        int iconRid = 0;
        // Wind values map 0 auto, 1 high, 2 mid and 3 low. Any other value leaves iconRid at 0.
        switch (mWorkState.getWind()) {
            case 3:
                iconRid = mWorkState.isOnoff()
                        ? R.drawable.cmac_colorful_short_wind_low
                        : R.drawable.cmac_colorful_short_wind_low_disable;
                break;
            case 2:
                iconRid = mWorkState.isOnoff()
                        ? R.drawable.cmac_colorful_short_wind_mid
                        : R.drawable.cmac_colorful_short_wind_mid_disable;
                break;
            case 1:
                iconRid = mWorkState.isOnoff()
                        ? R.drawable.cmac_colorful_short_wind_high
                        : R.drawable.cmac_colorful_short_wind_high_disable;
                break;
            case 0:
                iconRid = mWorkState.isOnoff()
                        ? R.drawable.cmac_colorful_short_wind_auto
                        : R.drawable.cmac_colorful_short_wind_auto_disable;
                break;
        }
        return iconRid;
    }

    private void setProgressShader() {
        // Holds the gradient start/end colours for the current mode. It stays null when power is
        // on and the mode is outside 0 to 4, which skips all shader and shadow updates below.
        int[] denominator = null;
        if (mWorkState.isOnoff()) {
            switch (mWorkState.getMode()) {
                case 0:
                    denominator = new int[]{
                            ThemeManager.getColor(R.color.cmac_prog_mode_auto_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_auto_end)
                    };
                    break;
                case 1:
                    denominator = new int[]{
                            ThemeManager.getColor(R.color.cmac_prog_mode_cold_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_cold_end)
                    };
                    break;
                case 4:
                    denominator = new int[]{
                            ThemeManager.getColor(R.color.cmac_prog_mode_hot_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_hot_end)
                    };
                    break;
                case 3:
                    denominator = new int[]{
                            ThemeManager.getColor(R.color.cmac_prog_mode_wind_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_wind_end)
                    };
                    break;
                case 2:
                    denominator = new int[]{
                            ThemeManager.getColor(R.color.cmac_prog_mode_aref_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_aref_end)
                    };
                    break;
            }
        } else {
            denominator = mProvider.getModeOffShaderColors();
        }
        if (denominator != null) {
            mProgressView.setShaderColors(denominator);
            // The same variable is reused to hold the off-state colours, which serve as the unable
            // colour whatever the mode.
            denominator = mProvider.getModeOffShaderColors();
            mProgressView.setUnableColor(denominator);
            setShadowColor(mProvider.getModeShadowColor(mWorkState.isOnoff(), mWorkState.getMode()));
            setProgressShadowColor(mProvider.getModeProgressShadowColor(mWorkState.isOnoff(), mWorkState.getMode()));
            // The extra right-side shadow is applied only when power is on and direction is
            // non-zero.
            if (mWorkState.isOnoff() && mWorkState.getWindDirection() != 0) {
                setRightShadowColor(mProvider.getModeWindDirShadowColor());
            }
        }
    }

    @Override
    protected void initField() {
        super.initField();
        // The provider is set here rather than in the constructor; it must be set before any
        // refresh or drawing method runs.
        mProvider = CommonAirconProvider.getProvider();
    }

    @Override
    protected void initProgressParams(ColorfulProgressView progView) {
        mProgressView = progView;
        // The ring value is the temperature itself: onProgress sends it straight to setTemp, so
        // only 16 to 30 can be chosen.
        mProgressView.setLimit(16, 30);
        mProgressView.setNormalBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_text_set, 0xFFFFFFFF));
    }

    @Override
    protected boolean onClickCenter() {
        // The local power state changes only after the device accepts the command. The tip then
        // reads the state after changeLocalPower to choose the on or off text.
        if (mWukongDev.setPower(!mWorkState.isOnoff()) == 0) {
            mWukongDev.changeLocalPower(!mWorkState.isOnoff());
            showShortMsgTips(ThemeManager.getString(mWorkState.isOnoff() ? R.string.cmac_power_on : R.string.cmac_power_off));
            refreshDevPageUi();
            return true;
        }
        return super.onClickCenter();
    }

    @Override
    protected boolean onClickLeft() {
        int wind;
        String toastDesc;
        if (mWorkState.isOnoff()) {
            // The local wind is advanced first, so setWind sends the new value read from the work
            // state.
            mWukongDev.changeNextWind();
            if (mWukongDev.setWind(mWorkState.getWind()) == 0) {
                wind = mWorkState.getWind();
                toastDesc = AcUiUtil.parseWindDesc(wind);
            } else {  // 设置失败
                // On failure the wind is recomputed as getWind() plus 1, wrapping past 3 back to
                // 0, then stored locally. For example, 3 gives 4, which wraps to 0.
                wind = mWukongDev.getWind() + 1;
                if (wind > 3) {
                    wind = 0;
                }
                mWukongDev.changeLocalWind((byte) wind);
                toastDesc = ThemeManager.getString(R.string.bsvw_comm_fail);
            }

            showShortMsgTips(toastDesc);
            refreshDevPageUi();
            return true;
        }
        // While powered off, the click only shows the power-off tip and defers to the base class.
        showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
        return super.onClickLeft();
    }

    @Override
    protected boolean onClickRight() {
        if (mWorkState.isOnoff()) {
            String desc;
            // The direction is advanced locally before sending, so setWindDirect receives the new
            // value.
            mWukongDev.changeNextWindDirect();
            if (mWukongDev.setWindDirect(mWorkState.getWindDirection()) == 0) {
                desc = AcUiUtil.parseWindDirShortDesc(mWorkState.getWindDirection());
            } else {
                // On failure changeNextWindDirect is called a second time before the fail text is
                // shown.
                mWukongDev.changeNextWindDirect();
                desc = ThemeManager.getString(R.string.bsvw_comm_fail);
            }
            showShortMsgTips(desc);
            refreshDevPageUi();
            return true;
        }
        showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
        return super.onClickRight();
    }

    @Override
    public void onProgress(ColorfulProgressView progressView, int progress, boolean byUser) {
        String desc;
        if (mWorkState.isOnoff()) {
            // While on, the top text follows the ring during both user and programmatic changes.
            // Only user changes go on to send setTemp.
            desc = UiUtils.TempHum.getCentTempDesc(progress);
            setTopDescText(desc);
            if (!byUser) return;
            if (mWukongDev.setTemp((byte) progress) == 0) {
                mWukongDev.changeLocalTemp(progress);
                desc = AcUiUtil.parseModeDesc(mWorkState.getMode()) + " " + desc;
            } else {
                // When the command fails, the ring and top text snap back to the temperature
                // stored in the work state.
                progress = mWorkState.getTemp();
                progressView.setProgress(progress);
                setTopDescText(UiUtils.TempHum.getCentTempDesc(mWorkState.getTemp()));
                desc = ThemeManager.getString(R.string.bsvw_comm_fail);
            }
        } else {
            // While off, any movement is undone by restoring the stored temperature.
            progress = mWorkState.getTemp();
            progressView.setProgress(progress);
            desc = ThemeManager.getString(R.string.cmac_tip_power_off);
        }
        showShortMsgTips(desc);
    }

    @Override
    protected boolean updateDev(@NonNull BaseDev basedev) {
        // A device of another type keeps the previously cached device and state; the result is
        // true only if both are non-null.
        if (basedev instanceof WukongDev) {
            mWukongDev = (WukongDev)basedev;
            mWorkState = mWukongDev.getWorkState();
        }
        return mWukongDev != null && mWorkState != null;
    }

    @Override
    protected void refreshDevPageUi() {
        if (mWorkState.isOnoff()) {
            setTopDescText(UiUtils.TempHum.getCentTempDesc(mWorkState.getTemp()));
            mProgressView.setEnabled(true);
        } else {
            setTopDescText(ThemeManager.getString(R.string.cmac_power_off));
            mProgressView.setEnabled(false);
        }
        mProgressView.setProgress(mWorkState.getTemp());
        // The top icon is 0 whenever power is off, because getModeIconRid returns 0 then.
        setTopIconRid(getModeIconRid(mWorkState.getMode()));

        setBottomLeftRid(getWindIconRid(), getBottomBgRid(false));
        setBottomLeftColorFilter(mWorkState.isOnoff() ? 0xFFFFFFFF : mProvider.getModeOffFilterColor());
        // The power button gets the disabled background while off and a mode background while on.
        setBottomCenterRid(R.drawable.bsvw_colorful_short_power, getBottomBgRid(!mWorkState.isOnoff()));
        setBottomCenterColorFilter(mWorkState.isOnoff() ? 0xFFFFFFFF : UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, 0xFFFFFFFF));
        // The right button's background is disabled only when power is on and direction is
        // non-zero. Otherwise it gets the normal off or mode background.
        setBottomRightRid(getWindDirIconRid(), getBottomBgRid(!mWorkState.isOnoff() || mWorkState.getWindDirection() == 0 ?
                false : true));
        setBottomRightColorFilter(!mWorkState.isOnoff() ? mProvider.getModeOffFilterColor() : 0xFFFFFFFF);
        // This overrides the filter set just above for the same on-with-direction case, using the
        // themed background colour.
        if (mWorkState.isOnoff() && mWorkState.getWindDirection() != 0) {
            setBottomRightColorFilter(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, 0xFF000000));
        }
        // Runs last, so the shader and shadow colours match the state just drawn.
        setProgressShader();
    }
}
