/*
 * Drives a compact shortcut panel for an McbYmtC8Slave unit: a colored progress bar, a top text
 * and icon, and three bottom buttons. updateDev caches the device and its ClibYmtC8Stat, which
 * every other method reads, so it must succeed before initProgressParams sets the bar range and
 * refreshDevPageUi redraws the whole panel from that cached state. Dragging the bar or pressing
 * the center, right or left button sends one ctrlYmtC8Aircon command; the new value is written
 * into the cached stat only when the call returns 0, otherwise the old value is put back and a
 * failure tip shown. When isXfDev is true the bar sets PM2.5, otherwise temperature.
 */
package com.galmevo.mymt.ui;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.DevShortProgressFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.mymt.R;
import com.galmevo.mymt.data.ClibYmtC8Stat;
import com.galmevo.mymt.dev.McbYmtC8Slave;
import com.galmevo.mymt.helper.McbYmtC8Util;
import com.galmevo.view.progress.ColorfulProgressView;

public class McbYmtC8DevShortFragment extends DevShortProgressFragment {
    private McbYmtC8Slave mYmtDev;
    private ClibYmtC8Stat mYmtAirconStat;
    /**
     * Filled in initField; supplies the off and disabled shapes, tint and shader colors used when
     * the unit is off or a mode has no own style.
     */
    private CommonAirconProvider mProvider = null;
    private ColorfulProgressView mProgressView;

    @Override
    protected void initField() {
        super.initField();

        mProvider = CommonAirconProvider.getProvider();
    }

    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        // If dev is of another type the fields keep their earlier values, so the method can still
        // return true from a previous call.
        if (dev instanceof McbYmtC8Slave) {
            mYmtDev = (McbYmtC8Slave) dev;
            mYmtAirconStat = mYmtDev.getAirconStat();
        }
        return mYmtDev != null && mYmtAirconStat != null;
    }

    @Override
    protected void initProgressParams(ColorfulProgressView progress) {
        this.mProgressView = progress;

        // On isXfDev devices each bar step is 5 PM2.5 units, so 0..51 covers 0..255 (step 51 gives
        // 255); other devices use the step directly as temperature in 5..35. Reads mYmtDev, so
        // updateDev must have set it first.
        int topLimit = 51;
        int bottomLimit = 0;
        if (!McbYmtC8DevShortFragment.this.mYmtDev.isXfDev()) {
            topLimit = 35;
            bottomLimit = 5;
        }
        mProgressView.setLimit(bottomLimit, topLimit);
        mProgressView.setNormalBackgroundColor(UiShareData.sThemeManager
                .getColor(R.styleable.CustomTheme_color_text_set, Color.WHITE));
    }

    @Override
    protected void refreshDevPageUi() {
        // Top text: when on, isXfDev devices show the PM2.5 setting with its unit, or the plain
        // power-on text if PM2.5 is not valid; other devices show the set temperature.
        if (mYmtAirconStat.isOnOff()) {
            String centDesc;
            if (mYmtDev.isXfDev()) {
                if (mYmtAirconStat.isPm25Vaild()) {
                    int pm25 = mYmtAirconStat.getSettingPm25();
                    centDesc = pm25 + getString(R.string.mymt_fresh_air_pm25_unit);
                } else {
                    centDesc = ThemeManager.getString(R.string.cmac_power_on);
                }
            } else {
                centDesc = UiUtils.TempHum.getCentTempDesc(mYmtAirconStat.getSettingTemp());
            }
            setTopDescText(centDesc);
            mProgressView.setEnabled(true);
        } else {
            setTopDescText(ThemeManager.getString(R.string.cmac_power_off));
            mProgressView.setEnabled(false);
        }

        if (mYmtAirconStat.isPm25Vaild() || !mYmtDev.isXfDev()) {
            mProgressView.setVisibility(View.VISIBLE);
            mShadowProgress.setVisibility(View.VISIBLE);
            // fresh air devices use the progress as PM2.5 in steps of 5
            if (mYmtDev.isXfDev()) {
                // Integer division drops the remainder: a stored 52 shows as step 10, and dragging
                // from there writes back 50.
                mProgressView.setProgress(mYmtAirconStat.getSettingPm25() / 5);
            } else {
                mProgressView.setProgress(mYmtAirconStat.getSettingTemp());
            }
        } else {
            // When PM2.5 is invalid on a fresh-air device, the bar and its shadow are hidden.
            mProgressView.setVisibility(View.GONE);
            mShadowProgress.setVisibility(View.GONE);
        }

        // The top icon is always looked up for the fixed code 5, whatever the device's current
        // work mode.
        setTopIconRid(McbYmtC8Util.getCtrlModeIcon((byte)5));

        setBottomLeftRid(getWindIconRid(), getBottomBgRid(false));
        // The fan button is tinted white only while on; the shape comes from getBottomBgRid, so it
        // follows the show mode.
        setBottomLeftColorFilter(mYmtAirconStat.isOnOff() ? Color.WHITE : mProvider.getModeOffFilterColor());

        setBottomCenterRid(R.drawable.bsvw_colorful_short_power, getBottomBgRid(!mYmtAirconStat.isOnOff()));
        setBottomCenterColorFilter(mYmtAirconStat.isOnOff() ?
                Color.WHITE : UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, Color.WHITE));

        // The energy button gets a mode shape only while energy saving is on and PM2.5 is valid,
        // otherwise the disabled shape; it is tinted white only while on with valid PM2.5.
        setBottomRightRid(R.drawable.mymt_shortcut_energy, getBottomBgRid(!(mYmtAirconStat.isEnergyCons() && mYmtAirconStat.isPm25Vaild())));
        setBottomRightColorFilter((mYmtAirconStat.isOnOff() && mYmtAirconStat.isPm25Vaild()) ?
                Color.WHITE : mProvider.getModeOffFilterColor());

        // Runs last so the bar colors match the on/off state and show mode read above.
        setProgressShader();
    }

    @Override
    public void onProgress(ColorfulProgressView progress, int progressVal, boolean isFromUser) {
        String tipsMsg = null;
        // While on, bar changes not made by the user (such as setProgress from refreshDevPageUi)
        // return at once, so no command is sent and no tip is shown.
        if (mYmtAirconStat.isOnOff()) {
            if (!isFromUser) {
                return;
            }
            if (mYmtDev.isXfDev()) {
                // Example: step 7 becomes PM2.5 35, which is sent and, on success, stored and
                // shown.
                int pm25 = progressVal * 5;
                int ret = mYmtDev.ctrlYmtC8Aircon((byte) 101, (short) (byte) pm25);
                if (ret == 0) {
                    // Setting a new value clears energy saving locally, so the energy button
                    // redrawn below always gets the disabled shape.
                    mYmtAirconStat.setEnergyCons(false);
                    mYmtAirconStat.setSettingPm25((short) pm25);

                    tipsMsg = pm25 + getString(R.string.mymt_fresh_air_pm25_unit);
                    setTopDescText(tipsMsg);

                    setBottomRightRid(R.drawable.mymt_shortcut_energy,
                            getBottomBgRid(!(mYmtAirconStat.isEnergyCons() && mYmtAirconStat.isPm25Vaild())));

                } else {
                    // On failure the bar snaps back to the stored PM2.5 and the top text is
                    // restored before the failure tip.
                    progress.setProgress(mYmtAirconStat.getSettingPm25() / 5);
                    setTopDescText(mYmtAirconStat.getSettingPm25() + getString(R.string.mymt_fresh_air_pm25_unit));
                    tipsMsg = ThemeManager.getString(R.string.bsvw_comm_fail);
                }
            } else {
                int ret = mYmtDev.ctrlYmtC8Aircon((byte) 106, (short) (byte) progressVal);
                if (ret == 0) {
                    mYmtAirconStat.setEnergyCons(false);
                    mYmtAirconStat.setSetTemp((byte)progressVal);

                    String tempDesc = UiUtils.TempHum.getCentTempDesc(progressVal);
                    setTopDescText(tempDesc);
                    tipsMsg = McbYmtC8Util.parseModeDesc((byte) 5) + " " + tempDesc;

                    setBottomRightRid(R.drawable.mymt_shortcut_energy,
                            getBottomBgRid(!(mYmtAirconStat.isEnergyCons() && mYmtAirconStat.isPm25Vaild())));
                } else {
                    progress.setProgress(mYmtAirconStat.getSettingTemp());
                    setTopDescText(UiUtils.TempHum.getCentTempDesc(mYmtAirconStat.getSettingTemp()));
                    tipsMsg = ThemeManager.getString(R.string.bsvw_comm_fail);
                }
            }
        } else {
            // While off, any move is undone by resetting the bar to the stored value in the same
            // units refreshDevPageUi uses.
            progress.setProgress(mYmtDev.isXfDev() ?
                    mYmtAirconStat.getSettingPm25() / 5 : mYmtAirconStat.getSettingTemp());
            tipsMsg = ThemeManager.getString(R.string.cmac_tip_power_off);
        }
        showShortMsgTips(tipsMsg);
    }

    @Override
    protected boolean onClickCenter() {
        // Sends 0 to turn off when currently on, 1 to turn on when off; state is flipped locally
        // only on success.
        int ret = mYmtDev.ctrlYmtC8Aircon((byte) 100,
                (short) (mYmtAirconStat.isOnOff() ? 0 : 1));
        if (ret == 0) {
            boolean onoff = !mYmtAirconStat.isOnOff();
            mYmtAirconStat.setOnoff(onoff);
            showShortMsgTips(ThemeManager.getString(mYmtAirconStat.isOnOff() ?
                    R.string.cmac_power_on : R.string.cmac_power_off));
            refreshDevPageUi();
            return true;
        }
        // On failure no tip is shown here and the base class decides the result.
        return super.onClickCenter();
    }

    @Override
    protected boolean onClickRight() {
        // Energy saving is refused when PM2.5 is not valid, for every device type, not just
        // isXfDev ones.
        if (!mYmtAirconStat.isPm25Vaild()) {
            String msg = getString(R.string.mymt_alert_no_energy);
            showShortMsgTips(msg);
            return false;
        }

        // Kept so a failed command can put the set temperature back.
        byte temp = mYmtAirconStat.getSettingTemp();
        if (mYmtAirconStat.isOnOff()) {
            // Sends 0 to leave energy saving and 1 to enter it, based on the cached flag.
            int ret = mYmtDev.ctrlYmtC8Aircon((byte) 104,
                    (short) (mYmtAirconStat.isEnergyCons() ? 0 : 1));
            String tipsMsg = null;
            if (ret == 0) {
                mYmtAirconStat.setEnergyCons(!mYmtAirconStat.isEnergyCons());
                // Entering energy saving writes local presets: PM2.5 25 on isXfDev devices, else
                // 28 when work mode is 1 and 16 otherwise. Leaving keeps the setpoints and shows
                // no tip.
                if (mYmtAirconStat.isEnergyCons()) {
                    if (mYmtDev.isXfDev()) {
                        mYmtAirconStat.setSettingPm25((short) 25);
                    } else {
                        if (mYmtAirconStat.getWorkMode() == 1) {
                            mYmtAirconStat.setSetTemp((byte)28);
                        } else {
                            mYmtAirconStat.setSetTemp((byte)16);
                        }
                    }
                    tipsMsg = getString(R.string.bsvw_swipe_menu_energy);
                    showShortMsgTips(tipsMsg);
                }

            } else {
                mYmtAirconStat.setSetTemp(temp);
                tipsMsg = ThemeManager.getString(R.string.bsvw_comm_fail);
                showShortMsgTips(tipsMsg);
            }
            // The panel is redrawn after both success and failure while the unit is on.
            refreshDevPageUi();
            return true;
        }
        showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
        return super.onClickRight();
    }

    @Override
    protected boolean onClickLeft() {
        if (mYmtAirconStat.isOnOff() && mYmtAirconStat.isSupportControlWind()) {
            int prevSpeed = mYmtAirconStat.getFanSpeed();
            // The speed is advanced in the cached stat first because the command sends the new
            // value read back from it; prevSpeed allows undoing that on failure.
            mYmtAirconStat.changeNextSpeed();
            String windDesc;
            int ret = mYmtDev.ctrlYmtC8Aircon((byte) 102,
                    (short) mYmtAirconStat.getFanSpeed());
            if (ret == 0) {
                windDesc = AcUiUtil.parseWindDesc(mYmtAirconStat.getShowFanSpeed());
            } else {
                // Restores the speed held before it was advanced.
                int speed = prevSpeed;
                mYmtAirconStat.setFanSpeed((byte)speed);
                windDesc = ThemeManager.getString(R.string.bsvw_comm_fail);
            }
            showShortMsgTips(windDesc);
            refreshDevPageUi();
            return true;
        }
        showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
        return super.onClickLeft();
    }

    /**
     * Maps show fan speed 0..3 to auto, high, mid and low icons, using the disabled variant while
     * off; any other value returns 0.
     */
    private int getWindIconRid() {
        int resId = 0;
        switch (mYmtAirconStat.getShowFanSpeed()) {
            case 0:
                resId = mYmtAirconStat.isOnOff() ? R.drawable.cmac_colorful_short_wind_auto : R.drawable.cmac_colorful_short_wind_auto_disable;
                break;
            case 1:
                resId = mYmtAirconStat.isOnOff() ? R.drawable.cmac_colorful_short_wind_high : R.drawable.cmac_colorful_short_wind_high_disable;
                break;
            case 2:
                resId = mYmtAirconStat.isOnOff() ? R.drawable.cmac_colorful_short_wind_mid : R.drawable.cmac_colorful_short_wind_mid_disable;
                break;
            case 3:
                resId = mYmtAirconStat.isOnOff() ? R.drawable.cmac_colorful_short_wind_low : R.drawable.cmac_colorful_short_wind_low_disable;
                break;
        }
        return resId;
    }

    /**
     * Order matters: an explicit disable request wins, then the power-off shape, and only a unit
     * that is on gets a per-mode shape, with the disabled shape for modes outside 0..4.
     */
    private int getBottomBgRid(boolean isModeOff) {
        int shapeRid;
        if (isModeOff) {
            return mProvider.getModeDisableShapeRid();
        }

        if (!mYmtAirconStat.isOnOff()) {
            return mProvider.getModeOffShapeRid();
        }

        switch (mYmtAirconStat.getShowMode()) {
            case 0:
                shapeRid = R.drawable.cmac_shape_round_mode_auto;
                break;
            case 1:
                shapeRid = R.drawable.cmac_shape_round_mode_cold;
                break;
            case 2:
                shapeRid = R.drawable.cmac_shape_round_mode_aref;
                break;
            case 3:
                shapeRid = R.drawable.cmac_shape_round_mode_wind;
                break;
            case 4:
                shapeRid = R.drawable.cmac_shape_round_mode_hot;
                break;
            default:
                shapeRid = mProvider.getModeDisableShapeRid();
                break;
        }
        return shapeRid;
    }

    private void setProgressShader() {
        // colors stays null only when the unit is on with a show mode outside 0..4; then nothing
        // below runs and the bar keeps its previous colors.
        int[] colors = null;
        if (mYmtAirconStat.isOnOff()) {
            switch (mYmtAirconStat.getShowMode()) {
                case 0:
                    colors = new int[] {
                            ThemeManager.getColor(R.color.cmac_prog_mode_auto_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_auto_end)
                    };
                    break;
                case 1:
                    colors = new int[] {
                            ThemeManager.getColor(R.color.cmac_prog_mode_cold_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_cold_end)
                    };
                    break;
                case 2:
                    colors = new int[] {
                            ThemeManager.getColor(R.color.cmac_prog_mode_aref_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_aref_end)
                    };
                    break;
                case 3:
                    colors = new int[] {
                            ThemeManager.getColor(R.color.cmac_prog_mode_wind_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_wind_end)
                    };
                    break;
                case 4:
                    colors = new int[] {
                            ThemeManager.getColor(R.color.cmac_prog_mode_hot_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_hot_end)
                    };
                    break;
            }
        } else {
            colors = mProvider.getModeOffShaderColors();
        }

        if (colors != null) {
            mProgressView.setShaderColors(colors);

            int[] offColors = mProvider.getModeOffShaderColors();
            // The disabled-state colors are always the off palette, whatever the current mode.
            mProgressView.setUnableColor(offColors);

            setShadowColor(mProvider.getModeShadowColor(mYmtAirconStat.isOnOff(),
                    mYmtAirconStat.getShowMode()));

            setProgressShadowColor(mProvider.getModeProgressShadowColor(mYmtAirconStat.isOnOff(),
                    mYmtAirconStat.getShowMode()));
        }
    }
}
