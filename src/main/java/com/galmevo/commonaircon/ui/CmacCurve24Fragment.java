/*
 * Shows the last 24 hours of room temperature and humidity as two chart curves, above the current
 * readings. initDatas binds the device, which must implement ICommonAirconCtrl, and loads both
 * records; the page opens only if at least one record is valid. On each refresh, getYLeftDesc
 * first derives the temperature axis and stores mTempMin and mTempRange. The loop then averages
 * the 144 samples into buckets of 12, scales temperatures with those stored values, and writes the
 * points in reverse order. The value 127 marks an empty point throughout.
 */
package com.galmevo.commonaircon.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.ICommonAirconCtrl;
import com.galmevo.commonaircon.R;
import com.galmevo.commonaircon.data.ClibCmac24HourRecord;
import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.view.custom.ChartTemperHum;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.system.SysUtils;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;

public class CmacCurve24Fragment extends BaseFragment {

    // 24小时曲线共144个点
    private static final int CURVE_MAX_POINT = 6 * 24;
    /**
     * Samples averaged into one chart point: 144 / 12 gives 12 buckets.
     */
    private static final int MONTH_MAX_MUN = 6 * 2;
    /**
     * 0x78 (120) is treated as a missing sample, in the same way as
     * ClibCmac24HourRecord.POINT_INVALID.
     */
    private static final int CURVE_POINT_DEF_ERR = 0x78;
    private TextView mTxtTempTitle;
    private TextView mTxtTempValue;
    private TextView mTxtHumTitle;
    private TextView mTxtHumValue;
    private ChartTemperHum mCthCurve;
    private ICommonAirconCtrl mCommonAirconCtrl;
    private ClibCmac24HourRecord mTempRecord;
    private ClibCmac24HourRecord mHumRecord;
    private int mCurrentHum;
    private float mCurrentTemp;
    private View mLine;
    private LinearLayout mLlTemp;
    private LinearLayout mLlHum;
    private static final int CHART_LINE_INDEX_TEMP = 0;
    private static final int CHART_LINE_INDEX_HUM = 1;
    private byte mTempMin;
    private byte mTempRange;
    private static final int CHART_Y_DESC_HUM = 5;
    private static final byte CHART_TEMPER_DELTA = 1;


    /**
     * 获取取平均值后的曲线点
     *
     * 因为曲线有144个点，平均后共12个点，
     * 因此每12个点取平均，得到结果
     *
     * @param data  原始数据
     * @param areaIndex 第几个点
     */
    private byte getAverageData(byte[] data, int areaIndex) {
        // Bucket areaIndex needs samples up to (areaIndex + 1) * 12; bucket 11, for example, needs
        // at least 144. Shorter data yields the missing marker.
        if (data.length < (areaIndex + 1) * MONTH_MAX_MUN) {
            return CURVE_POINT_DEF_ERR;
        }
        int sum = 0;
        int num = 0;
        for (int i = 0; i < MONTH_MAX_MUN; i++) {
            int index = areaIndex * MONTH_MAX_MUN + i;
            // Missing samples are excluded from both the sum and the count, so they do not pull
            // the average toward a marker value.
            if (data[index] == CURVE_POINT_DEF_ERR || data[index] == ClibCmac24HourRecord.POINT_INVALID) {
                continue;
            }
            num++;
            sum += data[index];
        }
        // If every sample in the bucket is missing, the whole bucket is reported as missing.
        if (num == 0) {
            return CURVE_POINT_DEF_ERR;
        }
        // Sum and count are computed as float and formatted to zero decimals; for example, 250
        // over 12 samples is about 20.8 before formatting.
        return (byte) SysUtils.Format.formatFloat((float) sum / (num * 1.0f), 0);

    }

    /**
     * 获取X轴描述
     */
    private String[] getXTimeDesc() {
        String[] desc = new String[6];
        Calendar calendar = Calendar.getInstance();
        DecimalFormat format = new DecimalFormat("00");
        int tempInter = 4;
        for (int i = 0; i < 6; i++) {
            // Labels run back from the current hour in 4-hour steps and are written from the end,
            // so the last label is the present. At 03:xx the result is 07, 11, 15, 19, 23, 03.
            // Adding 24 keeps the value non-negative, because the largest subtraction is 20.
            desc[6 - i - 1] = format.format((calendar.get(Calendar.HOUR_OF_DAY) - i * tempInter + 24) % 24) + ":00";
        }
        return desc;
    }


    public static void showThisPage(@NonNull BaseFragment baseFragment, int handle) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(baseFragment.getContext(),
                CmacCurve24Fragment.class.getName(),
                bundle);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // Returning false prevents the page from opening when the device is missing or is not an
        // air conditioner with records.
        if (dev == null || !(dev instanceof ICommonAirconCtrl)) {
            return false;
        }
        mCommonAirconCtrl = (ICommonAirconCtrl) dev;
        ClibCmacInfo cmacInfo = mCommonAirconCtrl.getCmacInfo();
        if (cmacInfo != null) {
            mTempRecord = cmacInfo.getTempRecord();
            mHumRecord = cmacInfo.getHumRecord();
        }
        // && binds tighter than ||, so the page opens when either the temperature record or the
        // humidity record is valid.
        return mTempRecord != null && mTempRecord.isValid()
                || mHumRecord != null && mHumRecord.isValid();
    }

    @Override
    protected void initField() {
        // 设置标题
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.cmac_curve_title));
    }

    @Override
    protected void initView() {

        this.mTxtTempTitle = (TextView) findViewById(R.id.txt_hour_24_temp_title);
        this.mTxtTempValue = (TextView) findViewById(R.id.txt_hour_24_temp_value);
        this.mTxtHumTitle = (TextView) findViewById(R.id.txt_hour_24_hum_title);
        this.mTxtHumValue = (TextView) findViewById(R.id.txt_hour_24_hum_value);
        this.mCthCurve = (ChartTemperHum) findViewById(R.id.cth_hour_24_curve);
        this.mLine = findViewById(R.id.view_hour_24_line);
        this.mLlTemp = (LinearLayout) findViewById(R.id.ll_hour_24_temp);
        this.mLlHum = (LinearLayout) findViewById(R.id.ll_hour_24_hum);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmac_fragment_hour_24_record);
    }

    /**
     * 初始化相关view数据
     */
    private void initViewData() {
        if (mHumRecord != null && mHumRecord.isValid()) {
            mCthCurve.setIsShowYRight(true);
            mLlHum.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
            mTxtHumTitle.setText(ThemeManager.getString(R.string.cmac_hum_unit_format));
        } else {
            mCthCurve.setIsShowYRight(false);
            mLlHum.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }
        if (mTempRecord != null && mTempRecord.isValid()) {
            mLlTemp.setVisibility(View.VISIBLE);
            // The temperature branch runs last, so the divider's final visibility follows the
            // temperature record alone.
            mLine.setVisibility(View.VISIBLE);
            String format = ThemeManager
                    .getString(R.string.cmac_temp_unit_format);
            mTxtTempTitle.setText(SysUtils.Format.formatText(format, UiUtils.TempHum.getTempUnit()));
        } else {
            mLlTemp.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }
        // Two curves are always declared; a missing record's curve is simply filled with empty
        // points.
        mCthCurve.setCurveCount(2);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        updateTempHum();
        // 120 is the blank marker that updateTempHum sets for a zero reading.
        mTxtTempValue.setText((mCurrentTemp == 120.0F) ? "" :
                SysUtils.Format.formatFloat("#.#",UiUtils.TempHum.getDisplayTemp(mCurrentTemp)));
        mTxtHumValue.setText((mCurrentHum == 120) ? "" : String.valueOf(mCurrentHum));
        mCthCurve.setXMainDesps(getXTimeDesc());
        // Must run before the point loop, because it sets mTempMin and mTempRange, which the
        // temperature scaling reads.
        mCthCurve.setYLeftDesps(getYLeftDesc());
        initViewData();

        // Positions 0, length-2 and length-1 stay empty. Loop steps i = 1..11 read buckets 0..10
        // and write them to positions 11 down to 1, so newer buckets land further left.
        float[] tempPoints = new float[12 + 2];
        float[] humPoints = new float[tempPoints.length];
        // a curve without a valid record stays empty (127), not a line along 0
        Arrays.fill(tempPoints, 127.0F);
        Arrays.fill(humPoints, 127.0F);

        for (int i = 0; i < tempPoints.length; i++) {
            if (i == tempPoints.length - 1 || i == tempPoints.length - 2 || i == 0) {
                tempPoints[i] = humPoints[i] = 127.0F;
                continue;
            }
            if (mTempRecord != null && mTempRecord.isValid()) {
                byte avg = getAverageData(mTempRecord.getData(), i - 1);
                // Maps temperature onto a 0..100 chart scale. With min 10 and range 3, an average
                // of 25 becomes (25 - 10) * 100 / 30, which is 50.
                tempPoints[tempPoints.length - i - 2] = (avg != 127 && avg != CURVE_POINT_DEF_ERR) ?
                        (avg - mTempMin) * (100.0f / (mTempRange * 10.0f)) : 127.0F;
            }
            if (mHumRecord != null && mHumRecord.isValid()) {
                byte avg = getAverageData(mHumRecord.getData(), i - 1);
                // Humidity averages are plotted as they are, without scaling.
                humPoints[tempPoints.length - i - 2] = (avg != 127 && avg != CURVE_POINT_DEF_ERR) ?
                        avg : 127.0F;
            }
        }

        mCthCurve.setData(CHART_LINE_INDEX_TEMP, tempPoints);
        mCthCurve.setData(CHART_LINE_INDEX_HUM, humPoints);
        mCthCurve.setLanguage(ShareData.sLanguageManager.getCurLocale().getLanguage());
        mCthCurve.invalidate();
    }

    private void updateTempHum() {
        mCurrentTemp = mCommonAirconCtrl.getRoomTemp();
        mCurrentHum = mCommonAirconCtrl.getRoomHum();
        // A zero reading is treated as absent and replaced with 120, which refreshPageUi shows as
        // blank text.
        if (mCurrentHum == 0) {
            mCurrentHum = 120;
        }
        if (mCurrentTemp == 0) {
            mCurrentTemp = 120.0F;
        }
    }

    public String[] getYLeftDesc() {
        // Without valid temperature data, the axis defaults to -50..50.
        byte max = 50, min = -50;
        if (mTempRecord != null && mTempRecord.hasValidData()) {
            byte[] records = mTempRecord.getData();
            // min and max start at the opposite extremes, so the first usable sample sets both.
            min = Byte.MAX_VALUE;
            max = Byte.MIN_VALUE;
            for (byte point : records) {
                if (point == ClibCmac24HourRecord.POINT_INVALID || point == CURVE_POINT_DEF_ERR) {
                    continue;
                }
                if (point < min) {
                    min = point;
                }
                if (point > max) {
                    max = point;
                }
            }
            // A flat record is one whose spread is under 5 raw units and under 1 after dividing by
            // 10. It is widened by one unit on each side before rounding. For example, 23..25
            // becomes 22..26 and then 20..30, instead of collapsing onto one multiple of 10.
            boolean isSmooth = ((float)max/10.0f - (float)min/10.0f) < 1.0f && (max - min) < 5;
            int ignore = isSmooth ? 1 : 0;
            // Rounds outward to multiples of 10, e.g. 12..38 becomes 10..40. The guards skip
            // rounding at the byte limits so that subtracting or adding ignore cannot wrap around.
            min = (min > -127) ? ((byte) (Math.floor((byte) (min - ignore) / 1.0 / 10.0) * 10)) : min;
            max = (max < 126) ? ((byte) (Math.ceil((byte) (max + ignore) / 1.0 / 10.0) * 10)) : max;
            // If every sample was skipped, min and max stay crossed after rounding, and the axis
            // falls back to -50..50.
            if (min > max) {
                min = -50;
                max = 50;
            }
        }

        final int rangeParts = 5;
        // One tenth of the span, truncated; 10..40 gives 3.
        byte part = (byte) ((max - min) / 1.0 / 10.0);
        byte delta = part;
        String[] yLeftDesc = new String[rangeParts];
        for (int i = 0; i < yLeftDesc.length; i++) {
            // Five labels at min + part*2*(i+1). For 10..40 with part 3, they are 16, 22, 28, 34
            // and 40.
            yLeftDesc[i] = UiUtils.TempHum.getCentTempDesc(min + part * 2 * (i + 1));
        }
        mTempMin = min;
        // A span under 10 would give part 0. Storing 1 instead keeps the temperature scale factor
        // finite.
        mTempRange = delta == 0 ? 1 : delta;
        return yLeftDesc;
    }
}
