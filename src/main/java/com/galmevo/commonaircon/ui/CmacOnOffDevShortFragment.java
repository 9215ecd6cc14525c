/*
 * Shows a variant of the air-conditioner quick panel with separate on and off buttons: the center
 * button powers on, the right button powers off, and the left button cycles the fan speed. It
 * reads the device object under its own argument key and forces the cached power to on. As a
 * result, the inherited slider, icon and shader helpers take their powered branches, and
 * refreshDevPageUi always draws the powered look.
 */
package com.galmevo.commonaircon.ui;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.R;
import com.galmevo.commonaircon.impl.AcDevShortInterface;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;

/**
 * 公共空调开关页快捷栏
 */
public class CmacOnOffDevShortFragment extends CmacDevShortFragment {

	/**
	 * Hides the parent's key instead of overriding it: the parent's initField still reads
	 * "ac.short" first, and this class then reads this key and replaces the device object.
	 */
	protected static final String KEY_AC_SHORT = "ac.onoff.short";

	@Override
	protected boolean initDatas() {
		return mAcShortImpl != null && mAcShortImpl.isValid() && super.initDatas();
	}

	@Override
	protected void initField() {
		super.initField();

		mAcShortImpl = (AcDevShortInterface) mExtra.getSerializable(KEY_AC_SHORT);
		if (mAcShortImpl != null) {
			mAcShortImpl.createData();
			// Forces the cached power state on, so every inherited getPower check takes the
			// powered branch.
			mAcShortImpl.changeLocalPower(true);
			mAcCtrlImpl = mAcShortImpl.getAcCtrl();
		}

		mProvider = CommonAirconProvider.getProvider();
	}

	@Override
	protected boolean onClickCenter() {
		// 开
		if (mAcCtrlImpl.setPower(true) == 0) {
			// Success is a zero return; the cached power is not changed because it is already
			// forced on.
			showShortMsgTips(ThemeManager.getString(R.string.cmac_power_on));
			refreshDevPageUi();
			return true;
		}

		return super.onClickCenter();
	}

	@Override
	protected boolean onClickLeft() {

		String msg;
		byte nextWindSpeed = mAcShortImpl.getNextWindSpeed();
		if (mAcCtrlImpl.setWind(nextWindSpeed) == 0) {
			mAcShortImpl.changeLocalWindSpeed(nextWindSpeed);
			msg = AcUiUtil.parseWindDesc(nextWindSpeed);
		} else {
			msg = ThemeManager.getString(R.string.bsvw_comm_fail);
		}
		showShortMsgTips(msg);
		refreshDevPageUi();
		return super.onClickLeft();
	}

	@Override
	protected boolean onClickRight() {
		// 关
		if (mAcCtrlImpl.setPower(false) == 0) {
			// Turning power off also leaves the cached power on, so the redraw still shows the
			// powered look.
			showShortMsgTips(ThemeManager.getString(R.string.cmac_power_off));
			refreshDevPageUi();
			return true;
		}

		return super.onClickRight();
	}

	@Override
	protected void refreshDevPageUi() {
		setTopDescText(UiUtils.TempHum.getCentTempDesc(mAcShortImpl.getTemp()));
		mProgressView.setEnabled(true);

		// 顶部电量
		byte battery = mAcShortImpl.getBatttery();
		if (battery != -1) {
			setDevBattery(battery);
		}

		// 进度条
		mProgressView.setProgress(mAcShortImpl.getTemp());

		// 顶部模式图标
		setTopIconRid(getModeIconRid(mAcShortImpl.getMode()));


		// 底部三层背景,左侧
		setBottomLeftRid(getWindIconRid(), getBottomBgRid(false));
		// The left and center filters are opaque white, the same tint the parent uses while
		// powered.
		setBottomLeftColorFilter(0xffffffff);
		// 底部三层背景,中间
		setBottomCenterRid(R.drawable.bsvw_colorful_short_power, getBottomBgRid(false));
		setBottomCenterColorFilter(0xffffffff);
		// 底部三层背景,右侧
		setBottomRightRid(R.drawable.bsvw_colorful_short_power, mProvider.getModeOffShapeRid());
		// The right slot reuses the power icon on the provider's mode-off shape, tinted with the
		// theme's text-5 color or, as a fallback, translucent black.
		setBottomRightColorFilter(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_5, 0x99000000));

		setProgressShader();
	}
}
