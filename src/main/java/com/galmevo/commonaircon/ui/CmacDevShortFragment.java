/*
 * Shows a quick-control panel for an air conditioner, made of a temperature slider and three
 * bottom buttons for power, fan speed and wind direction. The launcher passes the serialized
 * device object in the arguments bundle. initField restores it and takes the control object from
 * it, and initDatas stops setup when the device object is missing or invalid. Each button press or
 * user slider change sends a command through the control object, and the cached local state
 * changes only when that command returns 0. refreshDevPageUi then redraws icons, backgrounds and
 * the slider gradient from the cached power, mode (0–4), wind speed (0–3) and wind direction.
 */
package com.galmevo.commonaircon.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.shortcut.DevShortProgressFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.R;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.impl.AcDevShortInterface;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.view.progress.ColorfulProgressView;

/**
 * 公共空调快捷栏Fragment
 */
public class CmacDevShortFragment extends DevShortProgressFragment {

	/**
	 * Argument key for the serialized device object; a subclass field of the same name hides this
	 * one rather than replacing it, so initField here still reads this key.
	 */
	protected static final String KEY_AC_SHORT = "ac.short";

	protected AcDevShortInterface mAcShortImpl;
	protected AcCtrlInterface mAcCtrlImpl;
	protected CommonAirconProvider mProvider = null;
	protected ColorfulProgressView mProgressView;

	/**
	 * 显示此页面
	 * @param attach 要附加到的fragment
	 * @param acImpl 空调接口
	 */
	public static void showThisPage(@NonNull BaseFragment attach, AcDevShortInterface acImpl){
		// An invalid device opens nothing, and the call returns silently.
		if (acImpl.isValid()) {
			Bundle arg = new Bundle();
			// The device handle is stored under the shared fragment key next to the device object
			// itself, which must be Serializable to go into the bundle.
			arg.putInt("bf.k.handle", acImpl.getDevData().getHandle());
			arg.putSerializable(KEY_AC_SHORT, acImpl);
			CmpgDevShortFragment.showThisPage(attach, arg, CmacDevShortFragment.class);
		}
	}

	@Override
	protected boolean initDatas() {
		// Short-circuits before the superclass setup when the device object is absent or invalid.
		return mAcShortImpl != null && mAcShortImpl.isValid()
				&& super.initDatas();
	}

	@Override
	protected void initField() {
		super.initField();

		// createData is called on the restored object before getAcCtrl; if the argument is absent,
		// both mAcShortImpl and mAcCtrlImpl stay null.
		mAcShortImpl = (AcDevShortInterface) mExtra.getSerializable(KEY_AC_SHORT);
		if (mAcShortImpl != null) {
			mAcShortImpl.createData();
			mAcCtrlImpl = mAcShortImpl.getAcCtrl();
		}

		mProvider = CommonAirconProvider.getProvider();
	}

	@Override
	protected void initProgressParams(ColorfulProgressView progressView) {
		// Slider range is 16 to 30; onProgress later casts the progress value to a byte and sends
		// it as the temperature.
		int min = 16;
		int max = 30;

		// Kept so that refreshDevPageUi, onProgress and setProgressShader can update the slider
		// later.
		mProgressView = progressView;

		progressView.setLimit(min, max);

		// Falls back to opaque white when the theme does not define the attribute.
		int normalBkg = UiShareData.sThemeManager.
				getColor(R.styleable.CustomTheme_color_text_set, 0xffffffff);
		progressView.setNormalBackgroundColor(normalBkg);
	}

	@Override
	protected boolean updateDev(@NonNull BaseDev dev) {
		// Accepts every device update without inspecting it.
		return true;
	}

	@Override
	protected boolean onClickCenter() {
		// 开关
		if (mAcCtrlImpl.setPower(!mAcShortImpl.getPower()) == 0) {
			// A zero return from setPower counts as success; getPower still returns the old state
			// at this point, so the cached value flips to the same value that was just sent.
			mAcShortImpl.changeLocalPower(!mAcShortImpl.getPower());
			// Read after the change, so the tip names the new state.
			showShortMsgTips(ThemeManager.getString(mAcShortImpl.getPower() ? R.string.cmac_power_on : R.string.cmac_power_off));
			refreshDevPageUi();
			return true;
		}

		// After a failed command no tip is shown here, and the superclass decides the return
		// value.
		return super.onClickCenter();
	}

	@Override
	protected boolean onClickLeft() {

		// 风速
		if (mAcShortImpl.getPower()) {
			String msg;
			// The next speed comes from the device object and is cached only if setWind returns 0;
			// otherwise the old speed stays and a communication-failure tip is shown.
			byte nextWindSpeed = mAcShortImpl.getNextWindSpeed();
			if (mAcCtrlImpl.setWind(nextWindSpeed) == 0) {
				mAcShortImpl.changeLocalWindSpeed(nextWindSpeed);
				msg = AcUiUtil.parseWindDesc(nextWindSpeed);
			} else {
				msg = ThemeManager.getString(R.string.bsvw_comm_fail);
			}
			showShortMsgTips(msg);
			refreshDevPageUi();
			return true;
		}
		// While power is off nothing is sent; the tip explains why, and the superclass decides the
		// return value.
		showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
		return super.onClickLeft();
	}

	@Override
	protected boolean onClickRight() {

		// 风向
		if (mAcShortImpl.getPower()) {
			String msg;
			// Same flow as fan speed: the cached direction changes only when setWindDirect returns
			// 0.
			byte nextWindDirect = mAcShortImpl.getNextWindDirect();
			if (mAcCtrlImpl.setWindDirect(nextWindDirect) == 0) {
				mAcShortImpl.changeLocalWindDirect(nextWindDirect);
				msg = AcUiUtil.parseWindDirShortDesc(nextWindDirect);
			} else {
				msg = ThemeManager.getString(R.string.bsvw_comm_fail);
			}
			showShortMsgTips(msg);
			refreshDevPageUi();
			return true;
		}
		showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
		return super.onClickRight();
	}

	@Override
	public void onProgress(ColorfulProgressView progressView, int progress,
			boolean fromUser) {

		String msg = "";
		if (mAcShortImpl.getPower()) {
			// Every progress event, not only user drags, updates the top text while power is on.
			msg = UiUtils.TempHum.getCentTempDesc(progress);
			setTopDescText(msg);

			// Changes that do not come from the user end here, with no command and no tip.
			if (!fromUser) {
				return;
			}

			// 温度改变事件由用户触发,发送控制命令
			if (mAcCtrlImpl.setTemp((byte) progress) == 0) {
				mAcShortImpl.changeLocalTemp((byte) progress);
				// On success the tip puts the mode description in front of the temperature text,
				// separated by a space.
				msg = AcUiUtil.parseModeDesc(mAcShortImpl.getMode()) + " " + msg;
			} else {
				// On failure the slider and the top text return to the cached temperature, so the
				// UI matches the last accepted value.
				progressView.setProgress(mAcShortImpl.getTemp());
				setTopDescText(UiUtils.TempHum.getCentTempDesc(mAcShortImpl.getTemp()));
				msg = ThemeManager.getString(R.string.bsvw_comm_fail);
			}
		} else {
			// While power is off the slider is reset to the cached temperature, which undoes any
			// drag.
			progressView.setProgress(mAcShortImpl.getTemp());
			msg = ThemeManager.getString(R.string.cmac_tip_power_off);
		}
		showShortMsgTips(msg);
	}

	@Override
	protected void refreshDevPageUi() {
		// 顶部温湿度描述文字
		if (mAcShortImpl.getPower()) {
			setTopDescText(UiUtils.TempHum.getCentTempDesc(mAcShortImpl.getTemp()));
			mProgressView.setEnabled(true);
		} else {
			setTopDescText(ThemeManager.getString(R.string.cmac_power_off));
			mProgressView.setEnabled(false);
		}

		// 顶部电量
		byte battery = mAcShortImpl.getBatttery();
		// A value of -1 means the battery level is unknown, and the top battery indicator is then
		// left unchanged.
		if (battery != -1) {
			setDevBattery(battery);
		}

		// 进度条
		mProgressView.setProgress(mAcShortImpl.getTemp());

		// 顶部模式图标
		setTopIconRid(getModeIconRid(mAcShortImpl.getMode()));

		// 底部三层背景,左侧
		setBottomLeftRid(getWindIconRid(), getBottomBgRid(false));
		// Opaque white while on; the provider's mode-off color while off.
		setBottomLeftColorFilter(mAcShortImpl.getPower() ? 0xffffffff : mProvider.getModeOffFilterColor());
		// 底部三层背景,中间
		setBottomCenterRid(R.drawable.bsvw_colorful_short_power, getBottomBgRid(!mAcShortImpl.getPower()));
		// The power button's background counts as disabled while power is off, so it takes the
		// disable shape and the theme's set-background tint.
		setBottomCenterColorFilter(mAcShortImpl.getPower() ? 0xffffffff
				: UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, 0xffffffff));
		// 底部三层背景,右侧
		setBottomRightRid(getWindDirIconRid(), getBottomBgRid(
				mAcShortImpl.getPower() && mAcShortImpl.getWindDirect() != 0));
		// The right button is highlighted only when power is on and the wind direction is
		// non-zero, and in that case the next lines replace this filter. For example, on with
		// direction 0 gives the disable shape with a white filter, while on with direction 2 gives
		// the mode shape with the theme background tint.
		setBottomRightColorFilter(!mAcShortImpl.getPower() ? mProvider.getModeOffFilterColor() : 0xffffffff);
		if (mAcShortImpl.getPower() && mAcShortImpl.getWindDirect() != 0) {
			setBottomRightColorFilter(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, 0xFF000000));
		}

		// Slider colors and shadows are updated last, using the same power and mode values.
		setProgressShader();
	}

	/**
	 * Returns 0 (no icon) when power is off or the mode is outside 0–4.
	 */
	protected int getModeIconRid(byte mode) {
		int iconRid = 0;
		if (mAcShortImpl.getPower()) {
			switch (mode) {
				case 0:
					iconRid = R.drawable.cmac_colorful_short_mode_auto;
					break;

				case 1:
					iconRid = R.drawable.cmac_colorful_short_mode_cold;
					break;

				case 2:
					iconRid = R.drawable.cmac_colorful_short_mode_aeration;
					break;

				case 3:
					iconRid = R.drawable.cmac_colorful_short_mode_wind;
					break;

				case 4:
					iconRid = R.drawable.cmac_colorful_short_mode_hot;
					break;
			}
		}
		
		return iconRid;
	}

	/**
	 * A speed outside 0–3 yields 0; with power off, the greyed variant of each icon is chosen.
	 */
	protected int getWindIconRid() {
		int iconRid = 0;
		switch (mAcShortImpl.getWindSpeed()) {
			case 0:
				iconRid = mAcShortImpl.getPower() ? R.drawable.cmac_colorful_short_wind_auto
						: R.drawable.cmac_colorful_short_wind_auto_disable;
			break;

			case 1:
				iconRid = mAcShortImpl.getPower() ? R.drawable.cmac_colorful_short_wind_high
					: R.drawable.cmac_colorful_short_wind_high_disable;
			break;

			case 2:
				iconRid = mAcShortImpl.getPower() ? R.drawable.cmac_colorful_short_wind_mid
					: R.drawable.cmac_colorful_short_wind_mid_disable;
			break;

			case 3:
				iconRid = mAcShortImpl.getPower() ? R.drawable.cmac_colorful_short_wind_low
					: R.drawable.cmac_colorful_short_wind_low_disable;
			break;
		}
		
		return iconRid;
	}

	protected int getWindDirIconRid() {
		return mAcShortImpl.getPower() ? R.drawable.cmac_colorful_short_wind_dir
				: R.drawable.cmac_colorful_short_wind_dir_disable;
	}

	/**
	 * Enabled and powered gives the mode's shape, so mode 1 gives the cold shape. Enabled but off
	 * gives the provider's mode-off shape. Disabled, or powered with a mode outside 0–4, falls
	 * through to the provider's disable shape.
	 */
	protected int getBottomBgRid(boolean disable) {
		if (!disable) {
	        if (!mAcShortImpl.getPower()) {
	            return mProvider.getModeOffShapeRid();
	        }
	        
	        switch (mAcShortImpl.getMode()) {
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
        return mProvider.getModeDisableShapeRid();
	}
	
	/**
	 * While powered, builds a two-color start/end gradient for the current mode; while off, uses
	 * the provider's mode-off colors.
	 */
	protected void setProgressShader() {
		int[] colors = null;
		if (mAcShortImpl.getPower()) {

		    switch(mAcShortImpl.getMode()) {
	            case 0:
	                colors = new int[]{ThemeManager.getColor(R.color.cmac_prog_mode_auto_start), ThemeManager.getColor(R.color.cmac_prog_mode_auto_end)};
	                break;

	            case 1:
	                colors = new int[]{ThemeManager.getColor(R.color.cmac_prog_mode_cold_start), ThemeManager.getColor(R.color.cmac_prog_mode_cold_end)};
	                break;

	            case 2:
	                colors = new int[]{ThemeManager.getColor(R.color.cmac_prog_mode_aref_start), ThemeManager.getColor(R.color.cmac_prog_mode_aref_end)};
	                break;

	            case 3:
	                colors = new int[]{ThemeManager.getColor(R.color.cmac_prog_mode_wind_start), ThemeManager.getColor(R.color.cmac_prog_mode_wind_end)};
	                break;

	            case 4:
	                colors = new int[]{ThemeManager.getColor(R.color.cmac_prog_mode_hot_start), ThemeManager.getColor(R.color.cmac_prog_mode_hot_end)};
	                break;
		    }
		} else {
			colors = mProvider.getModeOffShaderColors();
		}
		// 未知模式时不更新进度条颜色和阴影
		if (colors != null) {
			mProgressView.setShaderColors(colors);
			// The unable color is set to the mode-off colors whether or not power is on.
			mProgressView.setUnableColor(mProvider.getModeOffShaderColors());
			setShadowColor(mProvider.getModeShadowColor(mAcShortImpl.getPower(), mAcShortImpl.getMode()));
			setProgressShadowColor(mProvider.getModeProgressShadowColor(mAcShortImpl.getPower(), mAcShortImpl.getMode()));
			// The extra right-side shadow is set only in the case that highlights the
			// wind-direction button in refreshDevPageUi; otherwise the previous right shadow is
			// left as it was.
			if (mAcShortImpl.getPower() && mAcShortImpl.getWindDirect() != 0) {
				setRightShadowColor(mProvider.getModeWindDirShadowColor());
			}
		}
	}
}
