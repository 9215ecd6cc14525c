/*
 * Shows a mini air-conditioner tile with a power button, a cold/heat mode button and a temperature
 * wheel. The wheel lists one label per degree from 16 to 30. Both of its listeners convert the
 * picked index back to a temperature, store it in mTemp and show it in the text view. refreshImage
 * sets the widgets from mPowerOnOff and mModeCold: off disables the wheel, dims both buttons and
 * hides the mode icon and temperature, while on tints the mode icon by mode. prepareBindViewData
 * sets the text and background before refreshing.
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

public class LnkgMiniWukongView extends AbsDevTipsView {
    private ImageView mImgVMode;
    private TextView mTxtTemp;
    private ImageButton mImgBPower;
    private ImageButton mImgBMode;
    private CustomWheelView mWheelView;
    private ImageView mImgVBg;

    /**
     * A wheel index maps to a temperature as index * TEMP_STEP + TEMP_LOWEST, so indices 0..14
     * cover 16..30 degrees.
     */
    private static final byte TEMP_STEP = 1;
    private static final byte TEMP_LOWEST = 16;
    private static final byte TEMP_HIGHEST = 30;
    private int mMaxIdx;
    private String[] mDispItems = null;

    private boolean mPowerOnOff = true;
    private boolean mModeCold = true;
    private int mTemp = 26;

    LnkgMiniWukongView(Context ctx) {
        super(ctx, R.layout.lnkg_layout_kp_dev_mini_wukong);

        mImgVMode = (ImageView) findViewById(R.id.imgv_wukong_mode);
        mTxtTemp = (TextView) findViewById(R.id.txt_wukong_temp);
        mImgBPower = (ImageButton) findViewById(R.id.imgB_wukong_power);
        mImgBMode = (ImageButton) findViewById(R.id.imgB_wukong_mode);

        mWheelView = (CustomWheelView) findViewById(R.id.lnkg_wukong_temp_wheel);
        mWheelView.setNormalTextSize(Integer.MAX_VALUE);
        mWheelView.setDefaultSoundEnable(true, 11);
        mWheelView.setWrapSelectorWheel(false);
        mWheelView.setUnableTextColor(0xff808080);
        mWheelView.setNormalLineColor(ThemeManager.getColor(R.color.comm_main));
        mWheelView.setNormalTextColor(ThemeManager.getColor(R.color.comm_main));
        // mDispItems starts null, so at construction this always builds the list: mMaxIdx = 30 -
        // 16 = 14, giving 15 labels.
        if (mDispItems == null || mDispItems.length != (TEMP_HIGHEST - TEMP_LOWEST + 1)) {
            mMaxIdx = TEMP_HIGHEST - TEMP_LOWEST;
            mDispItems = new String[mMaxIdx + 1];
            for (int i = 0; i < mDispItems.length; i++) {
                mDispItems[i] = UiUtils.TempHum.getCentTempDesc((i * TEMP_STEP + TEMP_LOWEST), 0);
            }
        }
        mWheelView.setWheelItemCount(3);
        mWheelView.setMaxValue(mDispItems.length - 1);
        mWheelView.setDisplayedValues(mDispItems);
        // The starting temperature of 26 selects index (26 - 16) / 1 = 10.
        mWheelView.setValue((mTemp - TEMP_LOWEST) / TEMP_STEP);
        // Runs when the wheel reports a final value; for example, index 4 stores 4 * 1 + 16 = 20.
        mWheelView.setOnValueChangeFinishListener(new CustomWheelView.OnValueChangeFinishListener() {
            @Override
            public void onValueChange(CustomWheelView wv, int valueIdx) {
                mTemp = valueIdx * TEMP_STEP + TEMP_LOWEST;
                mTxtTemp.setText(UiUtils.TempHum.getCentTempDesc((valueIdx * TEMP_STEP + TEMP_LOWEST), 0));
            }
        });
        // Applies the same index-to-temperature mapping to newVal on each value change.
        mWheelView.setOnValueChangedListener(new CustomWheelView.OnValueChangeListener(){

            @Override
            public void onValueChange(CustomWheelView wheelView, int oldVal, int newVal) {
                mTemp = newVal * TEMP_STEP + TEMP_LOWEST;
                mTxtTemp.setText(UiUtils.TempHum.getCentTempDesc((newVal * TEMP_STEP + TEMP_LOWEST), 0));
            }

        });

        mImgVBg = (ImageView) findViewById(R.id.imgv_item_bg);

        setOnClickListener(mImgBPower, mImgBMode);
    }

    private void refreshImage() {
        mWheelView.setEnabled(mPowerOnOff);
        mImgBPower.setSelected(mPowerOnOff);
        // The mode button's selected state follows power, not mode; the mode is shown by its image
        // and by the mode icon tint.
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
            mImgBPower.setColorFilter(ThemeManager.getColor(R.color.comm_black_20), PorterDuff.Mode.SRC_IN);
            mImgBMode.setColorFilter(ThemeManager.getColor(R.color.comm_black_20), PorterDuff.Mode.SRC_IN);

            // INVISIBLE rather than GONE keeps their layout space while off.
            mImgVMode.setVisibility(View.INVISIBLE);
            mTxtTemp.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void baseOnClickView(View view) {
        super.baseOnClickView(view);

        if (view == mImgBPower) {
            mPowerOnOff = !mPowerOnOff;
        } else if (view == mImgBMode && mPowerOnOff) {
            mModeCold = !mModeCold;
        }

        refreshImage();
    }

    @Override
    protected void prepareBindViewData() {
        mTxtTemp.setText(UiUtils.TempHum.getCentTempDesc(mTemp, 0));
        // Only one drawable is registered here, and getOnOffBitmap(true) then supplies the tile
        // background.
        setOnOffDrawable(R.drawable.lnkg_kp_mini_bg, 0);
        mImgVBg.setImageBitmap(getOnOffBitmap(true));
        refreshImage();
    }
}
