/*
 * Drives a compact shortcut panel for a KxmAircon device: a colorful progress ring that sets the
 * temperature, plus three bottom buttons. updateDev binds the device, its control interface and
 * its status object, and every other method reads or writes that status object. Each click or
 * finished drag sends one ctrlKxmAircon command, and only a return of 0 counts as success. After a
 * success the status object is updated locally and refreshDevPageUi redraws each element from it.
 * refreshDevPageUi uses getBottomBgRid, getWindIconRid and setProgressShader to pick drawables and
 * colors from the on/off state, mode and fan speed.
 */
package com.galmevo.kxmaircon.ui;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.DevShortProgressFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.kxmaircon.R;
import com.galmevo.kxmaircon.data.ClibKxmAirconStat;
import com.galmevo.kxmaircon.dev.IKxmAirconCtrl;
import com.galmevo.kxmaircon.dev.KxmAirconDev;
import com.galmevo.view.progress.ColorfulProgressView;

public class KxmAirconDevShortFragment extends DevShortProgressFragment {
    protected KxmAirconDev          mKxmAirconDev = null;
    /**
     * Same object as mKxmAirconDev, cast to its control interface in updateDev; null until a
     * matching device is bound.
     */
    private IKxmAirconCtrl         mAirconCtrl = null;
    protected ClibKxmAirconStat     mKxmAirconStat = null;
    private CommonAirconProvider mProvider = null;
    
    /**
     * Captured in initProgressParams; refreshDevPageUi and setProgressShader dereference it, so
     * neither may run before that call.
     */
    private ColorfulProgressView mProgressView;
    
    /**
     * isOff forces the disabled shape. Otherwise a powered-off unit gets the off shape, and a
     * powered-on unit gets the shape for its show mode 0 to 4, with any other mode falling back to
     * the disabled shape. Example: on with show mode 3 returns the wind shape.
     */
    private int getBottomBgRid(boolean isOff) {
        if (isOff) {
            return mProvider.getModeDisableShapeRid();
        }

        if (!mKxmAirconStat.isOnoff()) {
            return mProvider.getModeOffShapeRid();
        }
    
        switch (mKxmAirconStat.getShowMode()) {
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
        return mProvider.getModeDisableShapeRid();
    }

    /**
     * Picks the fan icon for show fan speeds 0 to 3, using the disable variant when the unit is
     * off; any other speed leaves rid at 0.
     */
    private int getWindIconRid() {
        int rid = 0;
        switch (mKxmAirconStat.getShowFanSpeed()) {
            case 0:
                rid = mKxmAirconStat.isOnoff() ? R.drawable.cmac_colorful_short_wind_auto
                        : R.drawable.cmac_colorful_short_wind_auto_disable;
                break;
            case 1:
                rid = mKxmAirconStat.isOnoff() ? R.drawable.cmac_colorful_short_wind_high
                        : R.drawable.cmac_colorful_short_wind_high_disable;
                break;
            case 2:
                rid = mKxmAirconStat.isOnoff() ? R.drawable.cmac_colorful_short_wind_mid
                        : R.drawable.cmac_colorful_short_wind_mid_disable;
                break;
            case 3:
                rid = mKxmAirconStat.isOnoff() ? R.drawable.cmac_colorful_short_wind_low
                        : R.drawable.cmac_colorful_short_wind_low_disable;
                break;
            default:
                break;
        }

        return rid;
    }
    
    /**
     * Chooses a start/end gradient pair for the current mode when the unit is on, or the
     * provider's off colors when it is off. An on unit with a mode outside 0 to 4 leaves shader
     * null, so the view colors and both shadow colors keep their previous values.
     */
    private void setProgressShader() {
        int[] shader = null;
        if(mKxmAirconStat.isOnoff()){
            switch (mKxmAirconStat.getShowMode()) {
                case 0:
                    shader = new int[] { ThemeManager.getColor(R.color.cmac_prog_mode_auto_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_auto_end) };
                    break;
                case 1:
                    shader = new int[] { ThemeManager.getColor(R.color.cmac_prog_mode_cold_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_cold_end) };
                    break;
                case 2:
                    shader = new int[] { ThemeManager.getColor(R.color.cmac_prog_mode_aref_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_aref_end) };
                    break;
                case 3:
                    shader = new int[] { ThemeManager.getColor(R.color.cmac_prog_mode_wind_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_wind_end) };
                    break;
                case 4:
                    shader = new int[] { ThemeManager.getColor(R.color.cmac_prog_mode_hot_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_hot_end) };
                    break;
                default:
                    break;
            }
        } else {
            shader = mProvider.getModeOffShaderColors();
        }
        
        if(shader != null){
            mProgressView.setShaderColors(shader);
            mProgressView.setUnableColor(mProvider.getModeOffShaderColors());
            setShadowColor(mProvider.getModeShadowColor(mKxmAirconStat.isOnoff(), mKxmAirconStat.getShowMode()));
            setProgressShadowColor(mProvider.getModeProgressShadowColor(mKxmAirconStat.isOnoff(), mKxmAirconStat.getShowMode()));
        }
    }
    
    @Override
    protected void initField() {
    	super.initField();
    	// Must run before any refresh, since every drawable and color fallback goes through
    	// mProvider.
    	mProvider = CommonAirconProvider.getProvider();
    }

    @Override
    protected void initProgressParams(ColorfulProgressView progressView) {
        mProgressView = progressView;
        // Progress values in 5..35 are used directly as the set temperature byte elsewhere in this
        // class.
        progressView.setLimit(5, 35);
        progressView.setNormalBackgroundColor(
                UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_text_set, 0xFFFFFFFF));
    }
    
    @Override
    protected boolean onClickCenter() {
        // Sends the toggled state: 0 when the unit is currently on, 1 when it is off. The local
        // flag flips only after the call returns 0.
        if(mAirconCtrl.ctrlKxmAircon((byte) 1,
                (byte) (mKxmAirconStat.isOnoff()? 0 : 1)) == 0)
        {
            mKxmAirconStat.setOnoff(!mKxmAirconStat.isOnoff());
            showShortMsgTips(
                    ThemeManager.getString(mKxmAirconStat.isOnoff() ? R.string.cmac_power_on
                            : R.string.cmac_power_off));
        }else{
            // On failure the page is not refreshed and the base class decides the return value.
            return super.onClickCenter();
        }

        refreshDevPageUi();
        return true;
    }

    @Override
    protected boolean onClickLeft() {
        String resultDesc = null;

        if (mKxmAirconStat.isOnoff() && mKxmAirconStat.isSupportControlWind()) {
            // Keep the old speed because changeNextSpeed mutates the status before the command is
            // sent, and a failure must restore it.
            byte oldSpeed = mKxmAirconStat.getFanSpeed();
            mKxmAirconStat.changeNextSpeed();
            if (mAirconCtrl.ctrlKxmAircon((byte) 4, mKxmAirconStat.getFanSpeed()) == 0) {
                resultDesc = AcUiUtil.parseWindDesc(mKxmAirconStat.getShowFanSpeed());
            } else {
                // 失败后的退出代码
                mKxmAirconStat.setFanSpeed(oldSpeed);
                resultDesc = ThemeManager.getString(R.string.bsvw_comm_fail);
            }
        } else {
            // Reached both when the unit is off and when it does not support wind control; the
            // same power-off tip is shown in each case.
            showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
            return super.onClickLeft();
        }

        showShortMsgTips(resultDesc);
        refreshDevPageUi();
        return true;
    }

    @Override
    protected boolean onClickRight() {
    	String result = null;
        byte temp = mKxmAirconStat.getSetTemp();
        if (mKxmAirconStat.isOnoff()) {
            byte cmdVal = (byte) (mKxmAirconStat.isEnergyCons() ? 0 : 1);
            if (mAirconCtrl.ctrlKxmAircon((byte) 5, cmdVal) == 0) {
                mKxmAirconStat.setEnergyCons(!mKxmAirconStat.isEnergyCons());
                if(mKxmAirconStat.isEnergyCons()){
                	// Turning energy mode on also overwrites the set temperature locally: 28 when
                	// the work mode is 1, otherwise 16. Turning it off leaves result null, so no
                	// tip is shown.
                	mKxmAirconStat.setSetTemp(mKxmAirconStat.getWorkMode() == 1 ? (byte) 28 : (byte) 16);
                	result = getString(R.string.bsvw_swipe_menu_energy);
                }
            } else {
            	mKxmAirconStat.setSetTemp(temp);
            	result = ThemeManager.getString(R.string.bsvw_comm_fail);
            }
            
            if (result != null) {
                showShortMsgTips(result);
            }
            refreshDevPageUi();
        } else {
            showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
            return super.onClickRight();
        }
        return true;
    }

    @Override
    public void onProgress(ColorfulProgressView view, int progress, boolean stopTracking) {
        if (mKxmAirconStat.isOnoff()) {
            // While the user drags, only the top text follows the ring; the command is sent once,
            // when tracking stops.
            String temp = UiUtils.TempHum.getCentTempDesc(progress);
            setTopDescText(temp);
            if (stopTracking) {
                String tipMsg;
                if (mAirconCtrl.ctrlKxmAircon((byte) 3, (byte) progress) == 0) {
                    // A manual temperature clears the energy flag locally, so the right button
                    // shows its disabled shape on the next refresh.
                    mKxmAirconStat.setEnergyCons(false);
                    mKxmAirconStat.setSetTemp((byte)progress);
                    tipMsg = mKxmAirconStat.getModeDesc() + " " + temp;
                    refreshDevPageUi();
                } else {
                    // On failure the ring and the text snap back to the last stored set
                    // temperature.
                    view.setProgress(mKxmAirconStat.getSetTemp());
                    setTopDescText(UiUtils.TempHum.getCentTempDesc(mKxmAirconStat.getSetTemp()));
                    tipMsg = ThemeManager.getString(R.string.bsvw_comm_fail);
                }
                showShortMsgTips(tipMsg);
            }
        } else {
            // When the unit is off, any drag is undone at once and no command is sent.
            view.setProgress(mKxmAirconStat.getSetTemp());
            showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
        }
    }

    @Override
    protected void refreshDevPageUi() {
        if (mKxmAirconStat.isOnoff()) {
            setTopDescText(UiUtils.TempHum.getCentTempDesc(mKxmAirconStat.getSetTemp()));
            mProgressView.setEnabled(true);
        } else {
            setTopDescText(ThemeManager.getString(R.string.cmac_power_off));
            mProgressView.setEnabled(false);
        }

        // Progress is set even when the unit is off, so the disabled ring still shows the stored
        // temperature.
        mProgressView.setProgress(mKxmAirconStat.getSetTemp());
        setTopIconRid(mKxmAirconStat.getCtrlModeIcon());

        setBottomLeftRid(getWindIconRid() , getBottomBgRid(false));
        setBottomLeftColorFilter(mKxmAirconStat.isOnoff() ? 0xFFFFFFFF : mProvider.getModeOffFilterColor());

        // The center and right backgrounds receive a negated flag. They show the disabled shape
        // when the unit is off or energy mode is off, and the mode shape otherwise.
        setBottomCenterRid(R.drawable.bsvw_colorful_short_power, getBottomBgRid(!mKxmAirconStat.isOnoff()));
        setBottomCenterColorFilter(
                mKxmAirconStat.isOnoff() ? 0xFFFFFFFF
                        : UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set,
                                0xFFFFFFFF));
        setBottomRightRid(R.drawable.kmac_shortcut_energy, getBottomBgRid(!mKxmAirconStat.isEnergyCons()));
        setBottomRightColorFilter(!mKxmAirconStat.isOnoff() ? mProvider.getModeOffFilterColor() : 0xFFFFFFFF);

        // Runs last so the gradient and shadows match the state just drawn.
        setProgressShader();
    }

    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        // A device of another type leaves earlier bindings in place, so the result stays true if a
        // matching device was bound before.
        if (dev instanceof  KxmAirconDev) {
            mKxmAirconDev = (KxmAirconDev)dev;
            mAirconCtrl = (IKxmAirconCtrl) mKxmAirconDev;
            mKxmAirconStat = mKxmAirconDev.getAirconStat();
        }
        return mKxmAirconDev != null && mKxmAirconStat != null;
    }
}
