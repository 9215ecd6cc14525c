package com.galmevo.lnkg.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.SeekBar;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.R;
import com.galmevo.view.recyview.data.SeekBarChoseData;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.Arrays;

/**
 * Linkage value page of a light: a colour (mode 0) or a colour temperature from 0 warm to 100 cold
 * (mode 1), each with a brightness from 0 to 100. The value carries the brightness in its top
 * byte and the colour (RGB) or temperature in the lower 24 bits. Saving returns it under
 * "k.ui_type.single", with the config name and index the page was opened with.
 */
public class CmtyLnkgUiTypeColorFragment extends CmtyLnkgUiTypeBaseFragment {
    private static final String KEY_TITLE = "k.color.title";
    private static final String KEY_VALUE = "k.color.value";
    private static final String KEY_MODE = "k.color.mode";

    private int mMode;

    /** Hue 0..359 in mode 0, temperature 0..100 in mode 1 */
    private final SeekBarChoseData mColorData = new SeekBarChoseData();
    private final SeekBarChoseData mLightData = new SeekBarChoseData();

    /**
     * @param color brightness in the top byte, colour or temperature in the lower 24 bits
     * @param mode  0 colour, 1 colour temperature
     */
    public static void showThisPage(@NonNull BaseFragment from, String title, String configName,
                                    int configIndex, int color, int mode, int requestCode) {
        Bundle bundle = putConfig(new Bundle(), configName, configIndex);
        bundle.putString(KEY_TITLE, title);
        bundle.putInt(KEY_VALUE, color);
        bundle.putInt(KEY_MODE, mode);
        SimpleActivity.startFragmentForResult(from, CmtyLnkgUiTypeColorFragment.class, bundle, requestCode);
    }

    @Override
    protected void initField() {
        super.initField();
        mMode = mExtra.getInt(KEY_MODE);
        int value = mExtra.getInt(KEY_VALUE);

        mCtrlBarHelper.setTitle(SysUtils.Text.stringNotNull(mExtra.getString(KEY_TITLE)));
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSave();
            }
        });

        if (mMode == 0) {
            float[] hsv = new float[3];
            Color.colorToHSV(value | 0xFF000000, hsv);
            mColorData.title = ThemeManager.getString(R.string.lnkg_uitype_color);
            mColorData.maxValue = 359;
            mColorData.value = (int) hsv[0];
        } else {
            mColorData.title = ThemeManager.getString(R.string.lnkg_uitype_color_temp);
            mColorData.maxValue = 100;
            mColorData.value = SysUtils.Format.roundMinMaxValue(value & 0xFFFFFF, 0, 100);
        }
        mLightData.title = ThemeManager.getString(R.string.lnkg_uitype_brightness);
        mLightData.maxValue = 100;
        mLightData.value = SysUtils.Format.roundMinMaxValue((value >> 24) & 0xFF, 0, 100);
        for (SeekBarChoseData data : Arrays.asList(mColorData, mLightData)) {
            data.showArrow = false;
            data.onSeekBarListener = buildSeekBarListener(data);
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        mColorData.valueDesc = mMode == 0
                ? String.format("#%06X", getColorValue()) : String.valueOf(mColorData.value);
        mLightData.valueDesc = mLightData.value + "%";
        updateListDatas(Arrays.asList(mColorData, mLightData));
    }

    /** The RGB colour of the hue, or the temperature */
    private int getColorValue() {
        if (mMode == 0) {
            return Color.HSVToColor(new float[]{mColorData.value, 1f, 1f}) & 0xFFFFFF;
        }
        return mColorData.value;
    }

    /** The listener that keeps the row's value where its bar is left */
    private SeekBarChoseData.OnSeekBarListener buildSeekBarListener(final SeekBarChoseData data) {
        return new SeekBarChoseData.OnSeekBarListener() {
            @Override
            public void onTracking(SeekBar seekBar, int cur, boolean fromUser) {
            }

            @Override
            public void onStopTrack(SeekBar seekBar, int progress) {
                data.value = progress;
                refreshPageUi();
            }
        };
    }

    private void onClickSave() {
        int value = ((mLightData.value & 0xFF) << 24) | (getColorValue() & 0xFFFFFF);
        Intent data = new Intent();
        data.putExtra("k.ui_type.single", value);
        finishWithResult(data);
    }
}
