/*
 * Shows a tile with a power button, a cold/heat mode button and a wheel for picking a temperature.
 * The constructor builds the wheel's labels for 16 to 30 degrees and wires both wheel listeners to
 * write mTemp and the temperature text. A click flips power, or flips the mode only while powered,
 * and refreshImage then enables the wheel, shows or hides the mode icon and text, and tints the
 * buttons.
 */
package com.galmevo.lnkg2.ui.kp;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg2.R;
import com.galmevo.view.custom.CustomWheelView;

public class LnkgWukongView extends AbsDevTipsView {
	private ImageView mImgVMode;
	private TextView mTxtTemp;
	private ImageButton mImgBPower;
	private ImageButton mImgBMode;
	private CustomWheelView mWheelView;
	private ImageView mImgVBg;

	/**
	 * Wheel labels, one per step from TEMP_LOWEST to TEMP_HIGHEST.
	 */
	private String[] mDispItems = null;

	private boolean mPowerOnOff = true;
	private boolean mModeCold = true;
	/**
	 * Current setpoint in degrees; the wheel index is (mTemp - TEMP_LOWEST) / TEMP_STEP, so 26
	 * maps to index 10.
	 */
	private int mTemp = 26;

	private static final byte TEMP_HIGHEST = 30;
	private static final byte TEMP_LOWEST = 16;
	private static final byte TEMP_STEP = 1;
	private int mMaxIdx;

	LnkgWukongView(Context context) {
		super(context, R.layout.lnkg_layout_kp_dev_wukong);

		mImgVMode = (ImageView) findViewById(R.id.imgv_wukong_mode);
		mTxtTemp = (TextView) findViewById(R.id.txt_wukong_temp);
		mImgBPower = (ImageButton) findViewById(R.id.imgB_wukong_power);
		mImgBMode = (ImageButton) findViewById(R.id.imgB_wukong_mode);
		mWheelView = (CustomWheelView) findViewById(R.id.lnkg_wukong_temp_wheel);
		mImgVBg = (ImageView) findViewById(R.id.imgv_item_bg);

		mWheelView.setNormalTextSize(Integer.MAX_VALUE);
		mWheelView.setDefaultSoundEnable(true, 11);
		mWheelView.setWrapSelectorWheel(false);
		mWheelView.setUnableTextColor(0xFF808080);
		mWheelView.setNormalLineColor(ThemeManager.getColor(R.color.comm_main));
		mWheelView.setNormalTextColor(ThemeManager.getColor(R.color.comm_main));

		if (mDispItems == null || mDispItems.length != 15) {
			// (30 - 16) / 1 = 14, so the array gets 15 labels, with index 0 for 16 and index 14
			// for 30.
			mMaxIdx = (TEMP_HIGHEST - TEMP_LOWEST) / TEMP_STEP;
			mDispItems = new String[mMaxIdx + 1];
			for (int i = 0; i < mDispItems.length; i++) {
				mDispItems[i] = UiUtils.TempHum.getCentTempDesc(TEMP_LOWEST + i * TEMP_STEP, 0);
			}
		}

		mWheelView.setWheelItemCount(3);
		// Index range 0 to 14 matches the label array; setWrapSelectorWheel(false) above stops the
		// wheel from cycling past the ends.
		mWheelView.setMaxValue(mDispItems.length-1);
		mWheelView.setDisplayedValues(mDispItems);
		mWheelView.setValue((mTemp - TEMP_LOWEST) / TEMP_STEP);
		mWheelView.setOnValueChangeFinishListener(new CustomWheelView.OnValueChangeFinishListener() {
			@Override
			public void onValueChange(CustomWheelView view, int currentValue) {
				// Both listeners map the index back the same way, e.g. index 3 gives 16 + 3 * 1 =
				// 19.
				mTemp = TEMP_LOWEST + currentValue * TEMP_STEP;
				mTxtTemp.setText(UiUtils.TempHum.getCentTempDesc(TEMP_LOWEST + currentValue * TEMP_STEP, 0));
			}
		});
		mWheelView.setOnValueChangedListener(new CustomWheelView.OnValueChangeListener() {

			@Override
			public void onValueChange(CustomWheelView view, int lastValue, int currentValue) {
				mTemp = TEMP_LOWEST + currentValue * TEMP_STEP;
				mTxtTemp.setText(UiUtils.TempHum.getCentTempDesc(TEMP_LOWEST + currentValue * TEMP_STEP, 0));
			}
		});

		setOnClickListener(mImgBPower, mImgBMode);
	}

	private void refreshImage() {
		mWheelView.setEnabled(mPowerOnOff);
		mImgBPower.setSelected(mPowerOnOff);
		// The mode button's selected state follows power, not the cold/heat flag; the mode shows
		// through the image and tint below.
		mImgBMode.setSelected(mPowerOnOff);
		if (mPowerOnOff) {
			mImgVMode.setVisibility(View.VISIBLE);
			mTxtTemp.setVisibility(View.VISIBLE);
			mImgBPower.setColorFilter(ThemeManager.getColor(R.color.comm_white), PorterDuff.Mode.SRC_IN);
			mImgBMode.setColorFilter(ThemeManager.getColor(R.color.comm_white), PorterDuff.Mode.SRC_IN);
			if (mModeCold) {
				mImgBMode.setImageResource(R.drawable.lnkg_kp_wukong_mode_cold);
				mImgVMode.setColorFilter(ThemeManager.getColor(R.color.lnkg_wukong_mode_cold), PorterDuff.Mode.SRC_IN);
			} else {
				mImgBMode.setImageResource(R.drawable.lnkg_kp_wukong_mode_heat);
				mImgVMode.setColorFilter(ThemeManager.getColor(R.color.lnkg_wukong_mode_heat), PorterDuff.Mode.SRC_IN);
			}
		} else {
			// When off, the mode button keeps whatever cold or heat image it last had, only
			// dimmed.
			mImgBPower.setColorFilter(ThemeManager.getColor(R.color.comm_black_20), PorterDuff.Mode.SRC_IN);
			mImgBMode.setColorFilter(ThemeManager.getColor(R.color.comm_black_20), PorterDuff.Mode.SRC_IN);
			mImgVMode.setVisibility(View.INVISIBLE);
			mTxtTemp.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void baseOnClickView(View v) {
		super.baseOnClickView(v);

		if (v == mImgBPower) {
			mPowerOnOff = !mPowerOnOff;
		} else if (v == mImgBMode && mPowerOnOff) {
			mModeCold = !mModeCold;
		}

		refreshImage();
	}

	@Override
	protected void prepareBindViewData() {
		// Seeds the text from mTemp; otherwise it is only written by the wheel listeners.
		mTxtTemp.setText(UiUtils.TempHum.getCentTempDesc(mTemp, 0));
		setOnOffDrawable(R.drawable.lnkg_kp_wukong_bg, 0);
		mImgVBg.setImageBitmap(getOnOffBitmap(true));
		refreshImage();
	}
}
