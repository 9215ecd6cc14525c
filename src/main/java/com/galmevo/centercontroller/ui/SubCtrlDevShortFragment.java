/*
 * Shows a shortcut page for one sub-controller air conditioner: a colored temperature bar and
 * three bottom buttons for wind, power and energy. initField reads the sub-controller id.
 * updateDev uses that id to find the sub-device under the parent controller and fills the fields
 * that every other method dereferences. Temperature, wind and power commands go through
 * mSubCtrlCtrlImpl, where 0 means success. Only after a success is the local state on mSubCtrlDev
 * changed. refreshDevPageUi then redraws the limits, icons, backgrounds and shader from that
 * state.
 */
package com.galmevo.centercontroller.ui;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.DevShortProgressFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.centercontroller.R;
import com.galmevo.centercontroller.data.ClibAcCtrlStat;
import com.galmevo.centercontroller.dev.AbsAcCtrlDev;
import com.galmevo.centercontroller.dev.AbsSubCtrlDev;
import com.galmevo.centercontroller.dev.McbSubCtrlAirconSlave;
import com.galmevo.centercontroller.dev.WifiSubCtrlAirconDev;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.view.progress.ColorfulProgressView;

public class SubCtrlDevShortFragment extends DevShortProgressFragment {
	/**
	 * Sub-controller id from the extras; it is 0 when the key is absent.
	 */
	private byte mId;
	/**
	 * Status of the parent controller, taken in updateDev and possibly null; its brand code picks
	 * the temperature limits.
	 */
	private ClibAcCtrlStat mStat;

	private AbsSubCtrlDev mSubCtrlDev;
	private BaseDev mDev;
	/**
	 * The same object as mSubCtrlDev, cast to the control interface; its setters return 0 on
	 * success.
	 */
	private AcCtrlInterface mSubCtrlCtrlImpl;
	private CommonAirconProvider mProvider = null;

	private ColorfulProgressView mProgressView;

	@Override
	protected void initField() {
		super.initField();
		mId = mExtra.getByte(SubCtrlTabFragment.KEY_SUB_CTRL_ID, (byte) 0);
		mProvider = CommonAirconProvider.getProvider();
	}

	@Override
	protected void initProgressParams(ColorfulProgressView progressView) {
		mProgressView = progressView;
		mProgressView.setNormalBackgroundColor(UiShareData.sThemeManager
				.getColor(R.styleable.CustomTheme_color_text_set, Color.WHITE));
	}

	@Override
	public void onProgress(ColorfulProgressView progress, int value, boolean fromUser) {
		String tip;
		// When the power is off, the bar snaps back to the stored temperature and a power-off tip
		// is shown.
		if (mSubCtrlDev.getPower()) {
			String tempDesc = UiUtils.TempHum.getCentTempDesc(value);
			setTopDescText(tempDesc);

			// Updates that do not come from the user only refresh the top label and send no
			// command.
			if (!fromUser) {
				return;
			}

			// On success the local temperature is updated and the tip joins the mode and the
			// temperature text. On failure the bar and the label go back to the stored
			// temperature.
			if (mSubCtrlCtrlImpl.setTemp((byte) value) == 0) {
				mSubCtrlDev.changeLocalTemp((byte) value);
				tip = AcUiUtil.parseModeDesc(mSubCtrlDev.getMode()) + " " + tempDesc;
			} else {
				progress.setProgress((int) mSubCtrlDev.getTemp());
				setTopDescText(UiUtils.TempHum.getCentTempDesc(mSubCtrlDev.getTemp()));
				tip = ThemeManager.getString(R.string.bsvw_comm_fail);
			}
		} else {
			progress.setProgress((int) mSubCtrlDev.getTemp());
			tip = ThemeManager.getString(R.string.cmac_tip_power_off);
		}

		showShortMsgTips(tip);
	}

	@Override
	protected void refreshDevPageUi() {
		ColorfulProgressView progress = mProgressView;
		// A null status or brand DAJIN gives 16..32, GELI gives 16..30 and DONGZHI gives 18..29.
		// Any other brand leaves the current limits unchanged.
		if (mStat != null && mStat.mBrandCode != ClibAcCtrlStat.TYPE_BRAND_DAJIN) {
			if (mStat.mBrandCode != ClibAcCtrlStat.TYPE_BRAND_GELI) {
				if (mStat.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_DONGZHI) {
					progress.setLimit(18, 29);
				}
			} else {
				progress.setLimit(16, 30);
			}
		} else {
			progress.setLimit(16, 32);
		}
		
		if (mSubCtrlDev.getPower()) {
			setTopDescText(UiUtils.TempHum.getCentTempDesc(mSubCtrlDev.getTemp()));
			progress.setEnabled(true);
		} else {
			setTopDescText(ThemeManager.getString(R.string.cmac_power_off));
			progress.setEnabled(false);
		}
		progress.setProgress((int) mSubCtrlDev.getTemp());
		
		setTopIconRid(getModeIconRid(mSubCtrlDev.getMode()));
		
		setBottomLeftRid(getWindIconRid(), getBottomBgRid(false));
		// Opaque white keeps the icon colors when on; when off, the provider's mode-off filter
		// dims them.
		setBottomLeftColorFilter(mSubCtrlDev.getPower() ? 0xFFFFFFFF : mProvider
				.getModeOffFilterColor());
		
		// The negated power flag makes the power button use the disable shape when off and the
		// mode shape when on. This is the reverse of the left and right buttons.
		setBottomCenterRid(R.drawable.bsvw_colorful_short_power, getBottomBgRid(!mSubCtrlDev.getPower()));
		setBottomCenterColorFilter(mSubCtrlDev.getPower() ? 0xFFFFFFFF : UiShareData.sThemeManager
				.getColor(R.styleable.CustomTheme_color_bg_set, Color.WHITE));
		
		setBottomRightRid(R.drawable.ctrl_shortcut_energy, getBottomBgRid(false));
		setBottomRightColorFilter(mSubCtrlDev.getPower() ? 0xFFFFFFFF : mProvider
				.getModeOffFilterColor());
		
		setProgressShader();
	}
	
	/**
	 * Modes 1..5 map to cold, aeration, wind, hot and auto. The method returns 0 when the power is
	 * off or the mode is outside 1..5.
	 */
	private int getModeIconRid(byte mode) {
		int iconRid = 0;
		if (mSubCtrlDev.getPower()) {
			switch (mode) {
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
			case 5:
				iconRid = R.drawable.cmac_colorful_short_mode_auto;
				break;
			}
		}
		return iconRid;
	}

	/**
	 * Wind levels 0..5 each have an enabled and a disabled icon, chosen by the power state; any
	 * other level gives 0.
	 */
	private int getWindIconRid() {
		int iconRid = 0;
		switch (mSubCtrlDev.getWind()) {
		case 0: // 自动
			iconRid = mSubCtrlDev.getPower() ? R.drawable.cmac_colorful_short_wind_auto
					: R.drawable.cmac_colorful_short_wind_auto_disable;
			break;
		case 1: // 低风
			iconRid = mSubCtrlDev.getPower() ? R.drawable.cmac_colorful_short_wind_low
					: R.drawable.cmac_colorful_short_wind_low_disable;
			break;
		case 2: // 中风
			iconRid = mSubCtrlDev.getPower() ? R.drawable.cmac_colorful_short_wind_mid
					: R.drawable.cmac_colorful_short_wind_mid_disable;
			break;
		case 3: // 高风
			iconRid = mSubCtrlDev.getPower() ? R.drawable.cmac_colorful_short_wind_high
					: R.drawable.cmac_colorful_short_wind_high_disable;
			break;
		case 4: // 强劲
			iconRid = mSubCtrlDev.getPower() ? R.drawable.ctrl_colorful_short_wind_high
					: R.drawable.ctrl_colorful_short_wind_high_disable;
			break;
		case 5: // 超强
			iconRid = mSubCtrlDev.getPower() ? R.drawable.ctrl_colorful_short_wind_higher
					: R.drawable.ctrl_colorful_short_wind_higher_disable;
			break;
		}

		return iconRid;
	}

	/**
	 * With isPowerClick false, an on device gets its mode shape and an off device gets the
	 * provider's mode-off shape. With isPowerClick true, or an unknown mode, shapeRid stays 0 and
	 * falls back to the disable shape.
	 */
	private int getBottomBgRid(boolean isPowerClick) {
		int shapeRid = 0;
		if (!isPowerClick) {
			if (mSubCtrlDev.getPower()) {
				switch (mSubCtrlDev.getMode()) {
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
				case 5:
					shapeRid = R.drawable.cmac_shape_round_mode_auto;
					break;
				}
			} else {
				return mProvider.getModeOffShapeRid();
			}
		}

		if (shapeRid == 0) {
			shapeRid = mProvider.getModeDisableShapeRid();
		}

		return shapeRid;
	}

	@Override
	protected boolean onClickLeft() {
		if (mSubCtrlDev.getPower()) {
			// The previous wind is saved before changeNextWind so it can be restored if sending
			// fails.
			int prevWind = mSubCtrlDev.getWind();
			mSubCtrlDev.changeNextWind();
			String tip;
			if (mSubCtrlCtrlImpl.setWind(mSubCtrlDev.getWind()) == 0) {
				tip = AcUiUtil.parseWindDesc(mSubCtrlDev.getWind());
			} else {
				// After a failed send, the stored wind is restored to its value before the click.
				mSubCtrlDev.changeLocalWind((byte) prevWind);
				tip = ThemeManager.getString(R.string.bsvw_comm_fail);
			}

			showShortMsgTips(tip);
			refreshDevPageUi();
			return true;
		}
		
		showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
		return super.onClickLeft();
	}

	@Override
	protected boolean onClickCenter() {
		// The local power is flipped only after the command succeeds. On failure no tip is shown
		// and the base class handles the click.
		if (mSubCtrlCtrlImpl.setPower(!mSubCtrlDev.getPower()) == 0) {
			mSubCtrlDev.changeLocalPower(!mSubCtrlDev.getPower());
			showShortMsgTips(ThemeManager.getString(mSubCtrlDev.getPower() ? R.string.cmac_power_on
					: R.string.cmac_power_off));
			refreshDevPageUi();
			return true;
		}
		return super.onClickCenter();
	}

	@Override
	protected boolean onClickRight() {
		if (mSubCtrlDev.getPower()) {
			// Energy is set on the sub-device directly, without a return code being checked, so
			// the tip is always shown.
			mSubCtrlDev.setEnergy((byte) 1);
			showShortMsgTips(ThemeManager.getString(R.string.ctrl_short_all_energy));
			refreshDevPageUi();
			return true;
		}
		
		showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
		return super.onClickRight();
	}
	
	@Override
	protected void onGotoControlPageClick() {
		if(mDev != null){
			// The page closes only when gotoControlPage reports true.
			if(mDev.gotoControlPage(this, true)){
				this.finish();
			}
		}
	}

	@Override
	protected boolean updateDev(@NonNull BaseDev dev) {
		if (dev instanceof AbsAcCtrlDev) {
			AbsAcCtrlDev mainCtrlDev = (AbsAcCtrlDev) dev;
			mDev = mainCtrlDev.getSubCtrlDevById(mId);
			mStat = mainCtrlDev.getAcCtrlStat();
			if (mDev instanceof AbsSubCtrlDev) {
				mSubCtrlDev = (AbsSubCtrlDev) mDev;
				// Anything that is not McbSubCtrlAirconSlave is cast to WifiSubCtrlAirconDev.
				mSubCtrlCtrlImpl = (mSubCtrlDev instanceof McbSubCtrlAirconSlave) ?
						(McbSubCtrlAirconSlave)mSubCtrlDev:
						(WifiSubCtrlAirconDev) mSubCtrlDev;				
			}
		}
		// If a later update does not match, the fields keep their earlier values, so this can
		// still return true.
		return (mSubCtrlDev != null && mSubCtrlCtrlImpl != null);
	}
	
    private void setProgressShader() {
        // While powered on, the two-color gradient comes from the current mode. An unknown mode
        // leaves colors null, and the existing shader and shadows stay as they were.
        int[] colors = null;

        if (mSubCtrlDev.getPower()) {
	    	switch (mSubCtrlDev.getMode()) {
	    	case 1:
	    		colors = new int[]{ThemeManager.getColor(R.color.cmac_prog_mode_cold_start),
	        			ThemeManager.getColor(R.color.cmac_prog_mode_cold_end)};
	    		break;
	    	case 2:
	    		colors = new int[]{ThemeManager.getColor(R.color.cmac_prog_mode_aref_start),
	        			ThemeManager.getColor(R.color.cmac_prog_mode_aref_end)};
	    		break;
	    	case 3:
	    		colors = new int[]{ThemeManager.getColor(R.color.cmac_prog_mode_wind_start),
	        			ThemeManager.getColor(R.color.cmac_prog_mode_wind_end)};
	    		break;
	    	case 4:
	    		colors = new int[]{ThemeManager.getColor(R.color.cmac_prog_mode_hot_start),
	        			ThemeManager.getColor(R.color.cmac_prog_mode_hot_end)};
	    		break;
	    	case 5:
	    		colors = new int[]{ThemeManager.getColor(R.color.cmac_prog_mode_auto_start),
	        			ThemeManager.getColor(R.color.cmac_prog_mode_auto_end)};
	    		break;
	    	}
        } else {
        	colors = mProvider.getModeOffShaderColors();
        }
        
        if (colors != null) {
            mProgressView.setShaderColors(colors);
            mProgressView.setUnableColor(mProvider.getModeOffShaderColors());
            this.setShadowColor(mProvider.getModeShadowColor(mSubCtrlDev.getPower(), mSubCtrlDev.getMode()));
            this.setProgressShadowColor(mProvider.getModeProgressShadowColor(mSubCtrlDev.getPower(), mSubCtrlDev.getMode()));
        }
    }
}
