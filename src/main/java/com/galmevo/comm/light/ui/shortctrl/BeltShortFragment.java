/*
 * Shows a quick-control panel for a full-color light belt: a brightness progress bar, a center
 * power button, and left and right buttons that slow or speed up flicker. initField takes a
 * LightControlHelper from the fragment's extras and gets the belt and power interfaces from it.
 * initDatas reports false when either interface is missing. The click and progress handlers send
 * commands through these interfaces, and refreshPowerView redraws buttons, shadows and description
 * from the current power state.
 */
package com.galmevo.comm.light.ui.shortctrl;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.DevShortProgressFragment;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.comm.light.R;
import com.galmevo.comm.light.impl.LightBeltInterface;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

/**
 * 灯带类快捷控制界面
 */
public class BeltShortFragment extends DevShortProgressFragment {

	/** 闪烁默认步进 **/
	private static final int DEF_INTERV = 20;
	
	// view
	private ColorfulProgressView mProgressView;

	// 灯带接口
	private LightBeltInterface mBeltImpl;
	// 电源接口
	private LightPowerInterface mPowerImpl;
	/**
	 * Read from the extras under "key.light.ctrl.helper"; also supplies the device name and the
	 * route to the full control page.
	 */
	private LightControlHelper mCtrlHelper;
	private BsvwThemeProvider mThemeProvider;

	/** 刷新电源view **/
	private void refreshPowerView() {
		// Power on: progress enabled, white flicker icons on the blue round shape, theme shadow
		// colors and the brightness as description. Power off: progress disabled, flicker icons
		// tinted with the theme's offline color on the disabled shape, and the power-off text as
		// description.
		int color = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_offline, Color.WHITE);
		int iconColor = mPowerImpl.getPower() ? Color.WHITE : color;

		int shadowColor, progressShadowColor;
		int flickBtnBg = R.drawable.bsvw_shape_state_round_blue;
		if (mPowerImpl.getPower()) {
			mProgressView.setEnabled(true);
			shadowColor = mThemeProvider.getColorShadowColor(R.color.shadow_main_light);
			progressShadowColor = mThemeProvider.getColorShadowColor(R.color.shadow_home_light);
			setDevDesc(UiUtils.TempHum.getHumDesc(mBeltImpl.getRgbLight()));
		} else {
			// Both shadow values go through ThemeManager.getColor at the end, so this branch
			// stores the transparent resource id, not a color.
			progressShadowColor = R.color.comm_transparent;
			shadowColor = mThemeProvider.getDisableBtnColor();
			flickBtnBg = mThemeProvider.getDisabShortExtraBtnDrawable();
			mProgressView.setEnabled(false);
			setDevDesc(getStringSafely(R.string.cmlt_light_power_off));
		}

		// The center power icon is always filtered white; only its background shape follows the
		// power state.
		setBottomCenterRid(R.drawable.bsvw_colorful_short_power, 
				mPowerImpl.getPower() ? R.drawable.bsvw_shape_state_round_blue : mThemeProvider.getDisableBtnDrawable());
		setBottomCenterColorFilter(Color.WHITE);
		setBottomLeftRid(R.drawable.cmlt_colorful_short_filcker_slow, flickBtnBg);
		setBottomRightRid(R.drawable.cmlt_colorful_short_filcker_fast, flickBtnBg);
		setBottomLeftColorFilter(iconColor);
		setBottomRightColorFilter(iconColor);
		setShadowColor(ThemeManager.getColor(shadowColor));
		setProgressShadowColor(ThemeManager.getColor(progressShadowColor));
	}

	/** 显示闪烁文字提示 **/
	private void showFlickTips(int interv) {
		// A larger interval means slower flicker: 255 gives 0%, 135 gives 120*100/255 = 47%, and
		// the floor of 1 gives 99% because of integer division.
		int percent = (255 - interv) * 100 / 255;
		showShortMsgTips(getStringSafely(R.string.cmlt_light_speed) + percent + "%");
	}
	
	@Override
	protected void callbackOnProgress(ColorfulProgressView progressView, int times, boolean fromUser) {
		onProgress(progressView, times, fromUser);
		mCommSoundHelper.playSound(8);
	}
	
	@Override
	protected boolean initDatas() {
		if (mBeltImpl == null || mPowerImpl == null) {
			return false;
		}
		return true;
	}

	@Override
	protected void initField() {
		super.initField();
		
		mThemeProvider = BsvwThemeProvider.getProvider();
		// When no helper is passed, both interfaces stay null and initDatas returns false.
		mCtrlHelper = (LightControlHelper) mExtra
				.getSerializable("key.light.ctrl.helper");
		if (mCtrlHelper != null) {
			mCtrlHelper.createData();
			// 全彩灯带
			mBeltImpl = mCtrlHelper.getLightImpl(LightBeltInterface.class);
			// 电源
			mPowerImpl = mCtrlHelper.getLightImpl(LightPowerInterface.class);
		}
	}
	
	@Override
	protected void initProgressParams(ColorfulProgressView progressView) {
		// The bar is limited to 1..100 and starts at the belt's current brightness; onProgress
		// later sends that value back as a byte.
		mProgressView = progressView;
		progressView.setIconDrawableRes(R.drawable.bsvw_colorful_short_light_low, R.drawable.bsvw_colorful_short_light_high);
		progressView.setShaderColors(mThemeProvider.getMainProgressColors());
		int tintColorBlue = ThemeManager.getColor(R.color.short_progress_icon_tint_blue);
		int tintColorWhite =  ThemeManager.getColor(R.color.short_progress_icon_tint_white);
		progressView.setIconTintColor(tintColorBlue, tintColorWhite);
		int color = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_text_set, Color.WHITE);
		progressView.setNormalBackgroundColor(color);
		progressView.setUnableColor(mThemeProvider.getDisableProgressColors());
		// 设置进度上限
		progressView.setLimit(1, 100);
		// 初始化进度
		progressView.setProgress(mBeltImpl.getRgbLight());
	}
	
	@Override
	protected boolean onClickCenter() {
		// Toggles from the current state; the tip reads the power state again after the call
		// instead of using the returned code.
		int ret = mPowerImpl.setPower(!mPowerImpl.getPower());
		showShortMsgTips(getStringSafely(mPowerImpl.getPower() ? 
				R.string.cmlt_light_power_on : R.string.cmlt_light_power_off));
		refreshPowerView();
		Log.Fragment.d("belt power=%b ret=%d", mPowerImpl.getPower(), ret);
		return true;
	}

	/** 处理闪烁速度减慢按钮 **/
	@Override
	protected boolean onClickLeft() {
		// With power off the click is consumed without sending anything; the same holds for the
		// right button.
		if (!mPowerImpl.getPower()) {
			return true;
		}
		// Adding 20 slows the flicker; for example, 250 becomes 270 and is capped at 255.
		int interval = mBeltImpl.getFlickInterval() + DEF_INTERV;
		if (interval > 255) {
			interval = 255;
		}
		int ret = mBeltImpl.setFlickInterval(interval);
		showFlickTips(interval);
		Log.Fragment.d("belt flick=%d, ret=%d", interval, ret);
		return true;
	}

	/** 处理闪烁速度加快按钮 **/
	@Override
	protected boolean onClickRight() {
		if (!mPowerImpl.getPower()) {
			return true;
		}

		// Subtracting 20 speeds it up; for example, 15 becomes -5 and is raised to 1, so values
		// set here stay within 1..255.
		int interval = mBeltImpl.getFlickInterval() - DEF_INTERV;
		if (interval < 1){
			interval = 1;
		}
		int ret = mBeltImpl.setFlickInterval(interval);
		showFlickTips(interval);
		Log.Fragment.d("belt flick=%d, ret=%d", interval, ret);
		return true;
	}

	@Override
	protected void onGotoControlPageClick() {
		mCtrlHelper.gotoControlPage(this);
		// Closes the quick panel after opening the full control page.
		finish();
	}
	
	@Override
	public void onProgress(ColorfulProgressView progressView, int times,
			boolean fromUser) {
		// The description updates on every change, but the command is sent only when the change
		// comes from the user or when the interval check returns false. Under the 1..100 limits
		// the byte cast keeps the value.
		setDevDesc(UiUtils.TempHum.getHumDesc(times));
		// 时间间隔做限制
		if (fromUser || !BsLogicUtils.IntervalTime.spaceInTime(1000)) {
			showShortMsgTips(getStringSafely(R.string.bsvw_comm_light) + " " + UiUtils.TempHum.getHumDesc(times));
			int ret = mBeltImpl.setRgbLight((byte) times);
			Log.Fragment.d("belt light=%d, ret=%d", times, ret);
		}
	}

	@Override
	protected void refreshDevPageUi() {
		setDevName(mCtrlHelper.getName());
		refreshPowerView();
	}

	@Override
	protected boolean updateDev(@NonNull BaseDev dev) {
		// Accepts every device update without reading it.
		return true;
	}
}
