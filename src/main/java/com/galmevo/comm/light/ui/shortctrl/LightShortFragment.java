/*
 * Shortcut panel for a light: a single progress ring sets brightness and its center button toggles
 * power, with a link to the full control page. initField unpacks the LightControlHelper passed
 * under "key.light.ctrl.helper", calls createData, then looks up the power, RGB, C and Wc
 * implementations, any of which may be absent. initDatas accepts the page only when power and at
 * least one brightness implementation exist. Brightness reads and writes go through getLightValue
 * and setLightValue, which pick one implementation in a fixed priority. refreshPowerView maps the
 * power state onto the ring, the description, the bottom button and the shadows, and it runs again
 * after every power toggle.
 */
package com.galmevo.comm.light.ui.shortctrl;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.DevShortProgressFragment;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.comm.light.R;
import com.galmevo.comm.light.impl.LightCInterface;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.impl.LightWcInterface;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

public class LightShortFragment extends DevShortProgressFragment {
    protected LightControlHelper mCtrlHelper;

    private BsvwThemeProvider mThemeProvider;
    private ColorfulProgressView mProgressView;

    private LightPowerInterface mPowerImpl;
    private LightRgbInterface mRghImpl;
    private LightWcInterface mWcImpl;
    private LightCInterface mCImpl;

    @Override
    protected void initField() {
        super.initField();
        mThemeProvider = BsvwThemeProvider.getProvider();

        // If the extra is missing, every implementation stays null and initDatas returns false.
        mCtrlHelper = (LightControlHelper) mExtra.getSerializable("key.light.ctrl.helper");
        if (mCtrlHelper != null) {
            mCtrlHelper.createData();

            mRghImpl = mCtrlHelper.getLightImpl(LightRgbInterface.class);
            mWcImpl = mCtrlHelper.getLightImpl(LightWcInterface.class);
            mCImpl = mCtrlHelper.getLightImpl(LightCInterface.class);
            mPowerImpl = mCtrlHelper.getLightImpl(LightPowerInterface.class);
        }
    }

    @Override
    protected boolean initDatas() {
        // Power is required because onClickCenter and refreshPowerView call mPowerImpl without
        // null checks, so a light with only a brightness implementation is rejected.
        return mPowerImpl != null && (mRghImpl != null || mWcImpl != null || mCImpl != null);
    }

    @Override
    protected void initProgressParams(ColorfulProgressView progressView) {
        mProgressView = progressView;

        progressView.setIconDrawableRes(R.drawable.bsvw_colorful_short_light_low, R.drawable.bsvw_colorful_short_light_high);
        progressView.setShaderColors(mThemeProvider.getMainProgressColors());
        progressView.setIconTintColor(ThemeManager.getColor(R.color.short_progress_icon_tint_blue), ThemeManager.getColor(R.color.short_progress_icon_tint_white));
        progressView.setNormalBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_text_set, -1));
        progressView.setUnableColor(mThemeProvider.getDisableProgressColors());
        // Limits the ring to 1..100, so every value passed to onProgress fits the byte cast there
        // unchanged.
        progressView.setLimit(1, 100);
        progressView.setProgress(getLightValue());
    }

    @Override
    protected void refreshDevPageUi() {
        setDevName(mCtrlHelper.getName());

        refreshPowerView();
    }

    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        // 不需要处理设备更新
        return true;
    }

    @Override
    protected boolean onClickCenter() {
        // Toggles from the current state. The toast below reads getPower again, so it reports the
        // state the implementation holds after setPower, not the requested one.
        int ret = mPowerImpl.setPower(!mPowerImpl.getPower());
        showShortMsgTips(getStringSafely(mPowerImpl.getPower() ? R.string.cmlt_light_power_on : R.string.cmlt_light_power_off));
        refreshPowerView();
        Log.Fragment.d("belt power=%b ret=%d", mPowerImpl.getPower(), ret);
        return true;
    }

    @Override
    protected void onGotoControlPageClick() {
        mCtrlHelper.gotoControlPage(this);

        // Closes the shortcut once the full control page has been opened.
        finish();
    }

    @Override
    protected void callbackOnProgress(ColorfulProgressView pv, int precent, boolean fromUser) {
        onProgress(pv, precent, fromUser);

        // Sound id 8 is the same one CommLightBase60Fragment plays for its brightness item.
        mCommSoundHelper.playSound(8);
    }

    @Override
    public void onProgress(ColorfulProgressView pv, int precent, boolean fromUser) {
        setDevDesc(UiUtils.TempHum.getHumDesc((float) precent));

        // Changes made by the user are always sent to the light. Other progress callbacks are sent
        // only when BsLogicUtils.IntervalTime.spaceInTime(1000L) returns false. The description
        // above is updated in both cases.
        if (fromUser || BsLogicUtils.IntervalTime.spaceInTime(1000L) == false) {
            showShortMsgTips(getStringSafely(R.string.bsvw_comm_light) + " " + UiUtils.TempHum.getHumDesc((float) precent));

            int ret = setLightValue((byte) precent);
            Log.Fragment.d("belt light=%d, ret=%d", precent, ret);
        }
    }

    /**
     * Priority is RGB, then C, then Wc cold light; with none present it returns 0.
     */
    private byte getLightValue() {
        if (mRghImpl != null) {
            return mRghImpl.getRgbLight();
        } else if (mCImpl != null) {
            return mCImpl.getLightValue();
        } else if (mWcImpl != null) {
            return mWcImpl.getColdLight();
        }

        return 0;
    }

    private int setLightValue(byte value) {
        if (mRghImpl != null) {
            return mRghImpl.setRgbLight(value);
        } else if (mCImpl != null) {
            return mCImpl.setLightValue(value);
        } else if (mWcImpl != null) {
            return mWcImpl.setColdLight(value);
        }

        // -14 comes back only when none of the three brightness implementations exists, the same
        // case in which initDatas returns false.
        return -14;
    }


    private void refreshPowerView() {
        int shadowColor = 0;
        int progressShadowColor = 0;

        // When power is off, the ring is disabled, the description shows the power-off text
        // instead of the brightness, and the shadows switch to the disabled button color and the
        // transparent color.
        if (mPowerImpl.getPower()) {
            mProgressView.setEnabled(true);
            setDevDesc(UiUtils.TempHum.getHumDesc(getLightValue()));
            shadowColor = mThemeProvider.getColorShadowColor(R.color.shadow_main_light);
            progressShadowColor = mThemeProvider.getColorShadowColor(R.color.shadow_home_light);
        } else {
            shadowColor = mThemeProvider.getDisableBtnColor();
            progressShadowColor = R.color.comm_transparent;
            mProgressView.setEnabled(false);
            setDevDesc(getStringSafely(R.string.cmlt_light_power_off));
        }

        // A blue round background marks power on; the theme's disabled drawable marks power off.
        setBottomCenterRid(R.drawable.bsvw_colorful_short_power, mPowerImpl.getPower() ? R.drawable.bsvw_shape_state_round_blue : BsvwThemeProvider.getProvider().getDisableBtnDrawable());
        setBottomCenterColorFilter(-1);

        setShadowColor(ThemeManager.getColor(shadowColor));
        setProgressShadowColor(ThemeManager.getColor(progressShadowColor));
    }
}
