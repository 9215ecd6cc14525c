/*
 * Holds one light-environment history record as raw integer fields and turns them into display
 * values through getters. Most readings are kept multiplied by 10 and are scaled back by 0.1, then
 * rounded with SysUtils.Format.formatFloat. Several short and byte fields are masked to read as
 * unsigned, and some results are capped or replaced by McbLightEnvInfo.DATA_MAX when out of range.
 * Clone copies the nested ClibLightEnvGp array element by element.
 */
package com.galmevo.mcblightenv.data;

import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 光环境历史数据结构
 *
 */
public class ClibLightEnvItem implements Cloneable {

    /** 紫外线指数区间最小值 */
    private static final int UVI_MIN = 0;
    /** 紫外线指数区间最大值 */
    private static final int UVI_MAX = 15;
    /** cri或者nmt传输的最小单位 */
    private static final float TRANS_UNIT_VALUE = 0.1f;

    /**
     * Fields keep the raw values as filled in; only the getters apply scaling, masking and limits,
     * so reading a field directly gives the unscaled number.
     */
    public int mIndex;
    public int mTime;
    public short mTemp;
    public short mHumi;
    public short mNoise;
    public byte mUv;
    public byte mFlickerGrade;
    public short mFlickerDeep;
    public short mFlickerRate;
    public int mIlluminance;
    public int mColorTemp;
    public int mCri;
    public int mNmt;
    public boolean mFlickErr;
    public short mFlickerIndex;
    public short mFlickerPercent;
    public byte mBase;
    public short mRate1;
    public short mRateAmp1;
    public short mRate2;
    public short mRateAmp2;
    public short mRate3;
    public short mRateAmp3;
    public short mRate4;
    public short mRateAmp4;
    public byte mLightErr;
    public int mFlickerWaveCapTime;
    public int[] mFlickerWaves;
    public ClibLightEnvGp[] mGpDatas;

    /**
     * Returns the field names as strings in declaration order; renaming or adding a field without
     * updating this list leaves the two out of step.
     */
    public static String[] memberSequence() {
        return new String[] {
                "mIndex",
                "mTime",
                "mTemp",
                "mHumi",
                "mNoise",
                "mUv",
                "mFlickerGrade",
                "mFlickerDeep",
                "mFlickerRate",
                "mIlluminance",
                "mColorTemp",
                "mCri",
                "mNmt",
                "mFlickErr",
                "mFlickerIndex",
                "mFlickerPercent",
                "mBase",
                "mRate1",
                "mRateAmp1",
                "mRate2",
                "mRateAmp2",
                "mRate3",
                "mRateAmp3",
                "mRate4",
                "mRateAmp4",
                "mLightErr",
                "mFlickerWaveCapTime",
                "mFlickerWaves",
                "mGpDatas",
        };
    }

    @Override
    protected ClibLightEnvItem clone() throws CloneNotSupportedException {
        // super.clone copies primitives and array references, so without the steps below both
        // objects would share the same ClibLightEnvGp instances; mFlickerWaves stays shared.
        ClibLightEnvItem item = (ClibLightEnvItem) super.clone();
        try {
            if (null != mGpDatas) {
                // The array is copied first so that replacing its slots does not touch the source
                // array, then each element is cloned into its slot.
                item.mGpDatas = mGpDatas.clone();
                for (int i = 0; i < mGpDatas.length; ++i) {
                    item.mGpDatas[i] = mGpDatas[i].clone();
                }
            }
        } catch (CloneNotSupportedException e) {
            // On failure the stack trace is printed and the partly copied item is still returned.
            e.printStackTrace();
        }
        return item;
    }

    public int getBase() {
        // Masking reads the byte as unsigned, so a stored -1 gives 255.
        return mBase & 0xff;
    }

    public int getCri() {
        // cri数值要放大10倍后传输(1.5->15)，同时取整
        float cri = TRANS_UNIT_VALUE * mCri;
        return (int) SysUtils.Format.formatFloat(cri, 0);
    }

    public float getFlickerDeep() {
        // 闪烁深度数值要放大10倍后传输(10.9->109)，同时处理成一位小数
        float deep = TRANS_UNIT_VALUE * (mFlickerDeep & 0xffff);
        return SysUtils.Format.formatFloat(deep, 1);
    }

    public byte getFlickerGrade() {
        return mFlickerGrade;
    }

    public float getFlickerIndex() {
        // Unsigned raw value in thousandths, capped at 1: raw 250 gives 0.25, raw 1500 gives 1.0.
        float index = (mFlickerIndex & 0xffff) / 1000f;
        if (index > 1) {
            index = 1;
        }
        return index;
    }

    public short getFlickerPercent() {
        return mFlickerPercent;
    }

    public int getFlickerRate() {
        return mFlickerRate & 0xffff;
    }

    public float getFlickerWaveCapTime() {
        // 采样点的最小单位为0.01，这里保留两位小数
        return SysUtils.Format.formatFloat(mFlickerWaveCapTime * 0.01f, 2);
    }

    public int[] getFlickerWaves() {
        // Returns the stored array itself, so changes by the caller show up in this item and in
        // any clone sharing it.
        return mFlickerWaves;
    }

    public float getHumi() {
        // 湿度数值要放大10倍后传输，同时处理成一位小数
        float humi = SysUtils.Format.formatFloat(TRANS_UNIT_VALUE * (mHumi & 0xffff), 1);
        if (humi > 100f) {
            return 100f;
        }
        return humi;
    }

    public int getColorTemp() {
        // Negative or above 99999 returns DATA_MAX; otherwise the raw value is returned without
        // scaling.
        if (mColorTemp > McbLightEnvInfo.DATA_MAX || mColorTemp < 0) {
            return McbLightEnvInfo.DATA_MAX;
        }
        return Math.abs(mColorTemp);
    }

    public float getIlluminance() {
        // Out-of-range raw values return DATA_MAX unscaled rather than a value times 0.1.
        if (mIlluminance > McbLightEnvInfo.DATA_MAX || mIlluminance < 0) {
            return McbLightEnvInfo.DATA_MAX;
        }
        // 照度大于1000，四舍五入
        if (mIlluminance > 1000) {
            return SysUtils.Format.formatFloat(TRANS_UNIT_VALUE * mIlluminance, 0);
        }
        // 照度小于1000，保留一位小数
        return SysUtils.Format.formatFloat(TRANS_UNIT_VALUE * mIlluminance, 1);
    }

    public List<UILightEnvFiAmp> getAllFiAmps() {
        // Builds a new list on each call with the four rate and amplitude pairs in order 1 to 4,
        // from the raw fields.
        List<UILightEnvFiAmp> amps = new ArrayList<>();
        amps.add(new UILightEnvFiAmp(mRate1, mRateAmp1));
        amps.add(new UILightEnvFiAmp(mRate2, mRateAmp2));
        amps.add(new UILightEnvFiAmp(mRate3, mRateAmp3));
        amps.add(new UILightEnvFiAmp(mRate4, mRateAmp4));
        return amps;
    }

    public UILightEnvFiAmp getFiAmp1() {
        return new UILightEnvFiAmp(mRate1, mRateAmp1);
    }

    public UILightEnvFiAmp getFiAmp2() {
        return new UILightEnvFiAmp(mRate2, mRateAmp2);
    }

    public UILightEnvFiAmp getFiAmp3() {
        return new UILightEnvFiAmp(mRate3, mRateAmp3);
    }

    public UILightEnvFiAmp getFiAmp4() {
        return new UILightEnvFiAmp(mRate4, mRateAmp4);
    }

    public float getNmt() {
        // nmt数值要放大10倍后传输(74.7->747)，同时处理成一位小数
        return SysUtils.Format.formatFloat(TRANS_UNIT_VALUE * mNmt, 1);
    }

    public float getNoise() {
        // 噪声数值要放大10倍后传输，同时处理成一位小数
        return SysUtils.Format.formatFloat(TRANS_UNIT_VALUE * (mNoise & 0xffff), 1);
    }

    public float getTemp() {
        // 温度数值要放大10倍后传输，同时处理成一位小数
        // 传输的是原始温度数据，这里需按照用户温度显示单位做相应转换
        float displayTemp = TRANS_UNIT_VALUE * mTemp;
        return SysUtils.Format.formatFloat(UiUtils.TempHum.getDisplayTemp(displayTemp), 1);
    }

    public int getIndex() {
        return mIndex;
    }

    public byte getLightErr() {
        return mLightErr;
    }

    public int getTime() {
        return mTime;
    }

    public int getUv() {
        // The byte is read as unsigned and scaled, so raw 200 gives 20, which UVI_MIN and UVI_MAX
        // then bound to 15.
        int uv = (int) SysUtils.Format.formatFloat(TRANS_UNIT_VALUE * (mUv & 0xff), 0);
        return SysUtils.Format.roundMinMaxValue(uv, UVI_MIN, UVI_MAX);
    }

    public boolean isFlickErr() {
        return mFlickErr;
    }

    public ClibLightEnvGp[] getGpDatas() {
        return mGpDatas;
    }

    @Override
    public String toString() {
        // Prints the raw fields, not the scaled getter values.
        return "ClibLightEnvItem{" +
                "mIndex=" + mIndex +
                ", mTime=" + mTime +
                ", mTemp=" + mTemp +
                ", mHumi=" + mHumi +
                ", mNoise=" + mNoise +
                ", mUv=" + mUv +
                ", mFlickerGrade=" + mFlickerGrade +
                ", mFlickerDeep=" + mFlickerDeep +
                ", mFlickerRate=" + mFlickerRate +
                ", mIlluminance=" + mIlluminance +
                ", mColorTemp=" + mColorTemp +
                ", mCri=" + mCri +
                ", mNmt=" + mNmt +
                ", mFlickErr=" + mFlickErr +
                ", mFlickerIndex=" + mFlickerIndex +
                ", mFlickerPercent=" + mFlickerPercent +
                ", mBase=" + mBase +
                ", mRate1=" + mRate1 +
                ", mRateAmp1=" + mRateAmp1 +
                ", mRate2=" + mRate2 +
                ", mRateAmp2=" + mRateAmp2 +
                ", mRate3=" + mRate3 +
                ", mRateAmp3=" + mRateAmp3 +
                ", mRate4=" + mRate4 +
                ", mRateAmp4=" + mRateAmp4 +
                ", mLightErr=" + mLightErr +
                ", mFlickerWaveCapTime=" + mFlickerWaveCapTime +
                ", mFlickerWaves=" + Arrays.toString(mFlickerWaves) +
                ", mGpDatas=" + Arrays.toString(mGpDatas) +
                '}';
    }
}
