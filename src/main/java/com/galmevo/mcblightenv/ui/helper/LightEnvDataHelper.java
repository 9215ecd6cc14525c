/*
 * Turns one ClibLightEnvItem measurement into display strings, level codes, icons, colours and an
 * overall verdict for the light-environment screens. Each reading is compared with a fixed min/max
 * range to get a percent deviation. getLevelType sorts that deviation into one of four grades, and
 * getLevelTypeGrade grades flicker the same way. Both methods increment the shared static counters
 * mLevelCnt0..3. getTotalDesc resets those counters, runs all eight gradings, and then reads the
 * counts to pick the verdict. Any other call to the grading methods also changes the counters, so
 * counts are only meaningful right after getTotalDesc.
 */
package com.galmevo.mcblightenv.ui.helper;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.mcblightenv.ui.data.TotalDesc;
import com.galmevo.mcblightenv.ui.data.ValueLevel;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.helper.UserConfigHelper;

/**
 * Description : 照明环境数据辅助类
 */
public class LightEnvDataHelper {

    public static final int CHART_ANIMAL_TIME = 2000;

    /**
     * Indices into the resource arrays read by getStatTitle, getStatUnit and getStatRange, and
     * into the icon array in getStatIcon, so their order must match those arrays; types 4 to 7 all
     * map to the same strobe icon.
     */
    public static final int STAT_TYPE_ZD = 0;
    public static final int STAT_TYPE_SW = 1;
    public static final int STAT_TYPE_XZ = 2;
    public static final int STAT_TYPE_UVI = 3;
    public static final int STAT_TYPE_PSDJ = 4;
    public static final int STAT_TYPE_PSSD = 5;
    public static final int STAT_TYPE_PSPL = 6;
    public static final int STAT_TYPE_PSZS = 7;
    public static final int STAT_TYPE_WD = 8;
    public static final int STAT_TYPE_SD = 9;
    public static final int STAT_TYPE_ZY = 10;

    /**
     * Shown instead of flicker values when the item reports a flicker error, and returned as the
     * whole summary for an item equal to a default-constructed one.
     */
    public static final String NOT_DISPLAY = "—";
    /**
     * Grades run from best (0) to worst (3); the grading methods return them and increment the
     * mLevelCnt field with the matching suffix.
     */
    public static final byte LEVEL_TYPE_YOU = 0;
    public static final byte LEVEL_TYPE_LIANG = 1;
    public static final byte LEVEL_TYPE_ZHONG = 2;
    public static final byte LEVEL_TYPE_CHA = 3;
    public static final byte LEVEL_TYPE_MAX = 4;

    /**
     * Range bounds are inclusive, so a reading from MIN to MAX has deviation 0. The temperature
     * pair is in Celsius and goes through getWdMin/getWdMax before use.
     */
    public static final int VALUE_ZD_MAX = 1000;
    public static final int VALUE_ZD_MIN = 200;
    public static final int VALUE_SW_MAX = 7000;
    public static final int VALUE_SW_MIN = 2000;
    public static final int VALUE_XZ_MAX = 100;
    public static final int VALUE_XZ_MIN = 70;
    public static final int VALUE_UVI_MAX = 2;
    public static final int VALUE_UVI_MIN = 0;
    public static final int VALUE_WD_MAX = 28;
    public static final int VALUE_WD_MIN = 14;
    public static final int VALUE_SD_MAX = 80;
    public static final int VALUE_SD_MIN = 30;
    public static final int VALUE_ZY_MAX = 60;
    public static final int VALUE_ZY_MIN = 0;

    /**
     * Equals FLICKER_RATE_MAX, the flicker rate from which isHuomianFlicker treats flicker as
     * exempt.
     */
    public static final int VALUE_PL_MIN = 3125;
    public static final int VALUE_PL_MAX = Integer.MAX_VALUE;
    public static final int FLICKER_RATE_MAX = 3125;

    /**
     * Per-grade counters. Each getTotalDesc run adds exactly eight increments in total: four
     * lighting readings, flicker, temperature, humidity and noise. So mLevelCnt0 reaching 8 means
     * every reading got the best grade.
     */
    public static byte mLevelCnt3 = 0;
    public static byte mLevelCnt2 = 0;
    public static byte mLevelCnt1 = 0;
    public static byte mLevelCnt0 = 0;


    /**
     * 获取照度描述
     * @param value 传递的数据
     */
    public static String getZdDesc(float value) {
        // Keeps the fractional form only for non-integral values up to 9999; otherwise it
        // truncates. For example, 123.5 gives "123.5", 200.0 gives "200", and 10000.5 gives
        // "10000".
        if (value - (int)value != 0 && (!(value > 9999))) {
            return String.valueOf(value);
        }
        return String.valueOf((int)value);
    }

    /**
     * 获取色温等描述
     * @param value 传递的数据
     */
    public static byte getValueLevelInt(int value, int min, int max) {
        // Returns 0 inside the inclusive range, 1 above max and 2 below min; for example, 1500
        // against 2000..7000 gives 2.
        if (value < min) {
            return 2;
        }
        if (value > max) {
            return 1;
        }
        return 0;
    }

    /**
     * 获取显色性等描述
     * @param value 传递的数据
     */
    public static byte getValueLevelFloat(float value, int min, int max) {
        // Same 0/1/2 convention as getValueLevelInt; the int bounds are promoted to float for the
        // comparisons.
        if (value < min) {
            return 2;
        }
        if (value > max) {
            return 1;
        }
        return 0;
    }
    /**
     * 获取百分比等级描述
     * @param value 传递的数据
     */
    public static ValueLevel getValueLevelFloatPercent(float value, int min, int max) {
        // mValueLowHi uses the same 0/1/2 codes, and mValueLevel holds the deviation as a percent
        // of the violated bound, rounded up.
        ValueLevel valueLevel = new ValueLevel();
        if (value < min) {
            // For example, illuminance 150 against min 200 gives ceil(25.0) = 25. The result is
            // capped at 127 so it fits a byte. With min 0 (UV, noise), a negative value makes the
            // ratio infinite, which the cap turns into 127.
            valueLevel.mValueLevel = (byte)Math.min(Math.ceil( ((min - value)/(min*1.0f)) * 100 ), Byte.MAX_VALUE);
            valueLevel.mValueLowHi = 2;
        } else if (value > max) {
            valueLevel.mValueLevel = (byte)Math.min(Math.ceil( ((value - max)/(max*1.0f)) * 100 ), Byte.MAX_VALUE);
            valueLevel.mValueLowHi = 1;
        } else {
            valueLevel.mValueLowHi = 0;
            valueLevel.mValueLevel = 0;
        }
        if (valueLevel.mValueLevel > Byte.MAX_VALUE || valueLevel.mValueLevel < Byte.MIN_VALUE) {
            valueLevel.mValueLevel = Byte.MAX_VALUE;
        }
        return valueLevel;
    }

    /**
     * 按偏离百分比生成偏高/偏低描述, 未偏离时返回空串
     */
    private static String getValueLevelDesc(ValueLevel value, String hi, String low) {
        // Thresholds: 100 or more picks the "too" wording, 50 to 99 the plain wording, and 1 to 49
        // the "little" wording. mValueLowHi 1 selects the hi word and any other value the low
        // word. Each non-empty result ends in a full-width comma that getTotalDesc later trims.
        if (Math.abs(value.mValueLevel) >= 100) {
            return ThemeManager.getString(R.string.lightenv_result_short_too)
                    + (value.mValueLowHi == 1 ? hi : low)
                    + "，";
        } else if (Math.abs(value.mValueLevel) >= 50) {
            return ThemeManager.getString(R.string.lightenv_result_short)
                    + (value.mValueLowHi == 1 ? hi : low)
                    + "，";
        } else if (Math.abs(value.mValueLevel) > 0) {
            return ThemeManager.getString(R.string.lightenv_result_short_little)
                    + (value.mValueLowHi == 1 ? hi : low)
                    + "，";
        }
        return "";
    }

    /**
     * 获取百分比等级类型
     */
    public static byte getLevelType(byte level) {
        // Buckets the percent: 0 is best, 1–30 second, 31–60 third, above 60 worst. It also
        // increments the matching counter, so a level of 25 returns LEVEL_TYPE_LIANG and bumps
        // mLevelCnt1.
        if (Math.abs(level) <= 0) {
            mLevelCnt0++;
            return LEVEL_TYPE_YOU;
        } else if (Math.abs(level) <= 30) {
            mLevelCnt1++;
            return LEVEL_TYPE_LIANG;
        } else if (Math.abs(level) <= 60) {
            mLevelCnt2++;
            return LEVEL_TYPE_ZHONG;
        }
        mLevelCnt3++;
        return LEVEL_TYPE_CHA;
    }

    /**
     * 获取摩率百分比等级描述
     */
    public static byte getLevelTypeGrade(ClibLightEnvItem item) {
        // On a flicker error, lightErr 1 or 2 grades worst and 0 grades best. Other codes fall
        // back to the flicker grade, where grade 0 counts as the second grade here, not the best.
        if (item.isFlickErr()) {
            switch (item.getLightErr()) {
                case 2:
                case 1:
                    mLevelCnt3++;
                    return LEVEL_TYPE_CHA;
                case 0:
                    mLevelCnt0++;
                    return LEVEL_TYPE_YOU;
                default:
                    switch (item.getFlickerGrade()) {
                        case 2:
                            mLevelCnt3++;
                            return LEVEL_TYPE_CHA;
                        case 1:
                            mLevelCnt2++;
                            return LEVEL_TYPE_ZHONG;
                        default:
                            mLevelCnt1++;
                            return LEVEL_TYPE_LIANG;
                    }
            }
        }

        // An exempt flicker rate counts as best before the flicker grade is even looked at.
        if (isHuomianFlicker(item.getFlickerRate())) {
            mLevelCnt0++;
            return LEVEL_TYPE_YOU;
        }

        // Grade 2 counts worst, 1 third, 0 best, and any other value the second grade.
        switch (item.getFlickerGrade()) {
            case 2:
                mLevelCnt3++;
                return LEVEL_TYPE_CHA;
            case 1:
                mLevelCnt2++;
                return LEVEL_TYPE_ZHONG;
            case 0:
                mLevelCnt0++;
                return LEVEL_TYPE_YOU;
            default:
                mLevelCnt1++;
                return LEVEL_TYPE_LIANG;
        }
    }

    /**
     * 获取摩率描述
     */
    public static String getStrobeRate(ClibLightEnvItem item) {
        // A flicker error hides the rate; otherwise the raw rate is printed.
        if (item.isFlickErr()) {
            return NOT_DISPLAY;
        }
        return String.valueOf(item.getFlickerRate());
    }

    /**
     * 获取频率指数
     */
    public static String getStrobeIndex(ClibLightEnvItem item) {
        if (item.isFlickErr()) {
            return NOT_DISPLAY;
        }
        // Index and depth are hidden both on error and when the rate is exempt.
        return isHuomianFlicker(item.getFlickerRate()) ? NOT_DISPLAY : String.valueOf(item.getFlickerIndex());
    }

    /**
     * 获取频率深度
     */
    public static String getStrobeDeep(ClibLightEnvItem item) {
        if (item.isFlickErr()) {
            return NOT_DISPLAY;
        }
        return isHuomianFlicker(item.getFlickerRate()) ? NOT_DISPLAY : String.valueOf(item.getFlickerDeep());
    }

    /**
     * 频闪频率达到阈值时视为豁免
     */
    public static boolean isHuomianFlicker(int flickerRate) {
        // The threshold is inclusive: a rate of exactly 3125 is exempt.
        return flickerRate >= FLICKER_RATE_MAX ? true : false;
    }

    /**
     * 获取摩率等级描述
     */
    public static String getStrobeGrade(ClibLightEnvItem item) {
        // Same precedence as the grading methods: error code first, then exemption, then the
        // flicker grade text.
        if (item.isFlickErr()) {
            return getFlickerErrDesc(item.getLightErr(), item.getFlickerGrade());
        }

        if (isHuomianFlicker(item.getFlickerRate())) {
            return ThemeManager.getString(R.string.lightenv_strobe_huomian);
        }
        return getFlickerGradeDesc(item.getFlickerGrade());
    }

    /**
     * 获取摩率等级值
     */
    public static byte getValueLevelStrobeGrade(ClibLightEnvItem item) {
        // Maps flicker into the 0/1/2 codes of getValueLevelInt. Error 2, whose detail text says
        // the light is too bright, gives 1 (high). Error 1, too dark, gives 2 (low). Error 0 gives
        // 0, and other codes fall back to the grade, where grade 0 gives 0 and any other grade
        // gives 1.
        if (item.isFlickErr()) {
            switch (item.getLightErr()) {
                case 2:
                    return 1;
                case 1:
                    return 2;
                case 0:
                    return 0;
                default:
                    return item.getFlickerGrade() == 0 ? (byte) 0 : (byte) 1;
            }
        }

        if (isHuomianFlicker(item.getFlickerRate())) {
            return 0;
        }
        return item.getFlickerGrade() == 0 ? (byte) 0 : (byte) 1;
    }

    /**
     * 获取摩率等级描述, 用于描述
     */
    public static String getStrobeGradeErr(ClibLightEnvItem item) {
        // Returns an empty string when there is nothing to report, which makes getTotalDesc omit
        // the flicker line entirely.
        if (item.isFlickErr()) {
            return getFlickerErrDeatilDesc(item.getLightErr(), item.getFlickerGrade());
        }

        if (isHuomianFlicker(item.getFlickerRate())) {
            return "";
        }
        return item.getFlickerGrade() == 0 ? "" : (ThemeManager.getString(R.string.lightenv_stat_strobe)
                + getFlickerGradeDesc(item.getFlickerGrade()));
    }

    /**
     * 获取频率描述
     */
    public static String getFlickerErrDesc(byte err, byte grade) {
        // Error codes 0–2 pick a dedicated string; any other code defers to the grade text.
        int res;
        switch (err) {
            case 0:
                res = R.string.lightenv_stat_strobe_unit_sunsine;
                break;
            case 1:
                res = R.string.lightenv_stat_strobe_unit_dark;
                break;
            case 2:
                res = R.string.lightenv_stat_strobe_unit_light;
                break;
            default:
                return getFlickerGradeDesc(grade);
        }
        return ThemeManager.getString(res);
    }

    /**
     * 获取频率等级描述
     */
    public static String getFlickerGradeDesc(byte grade) {
        // Grade 1 and 2 have their own strings; every other value, including 0, gets the "no"
        // string.
        int res;
        switch (grade) {
            case 1:
                res = R.string.lightenv_stat_strobe_unit_low;
                break;
            case 2:
                res = R.string.lightenv_stat_strobe_unit_hi;
                break;
            default:
                res = R.string.lightenv_stat_strobe_unit_no;
                break;
        }
        return ThemeManager.getString(res);
    }

    /**
     * 获取频率详细描述
     */
    public static String getFlickerErrDeatilDesc(byte err, byte grade) {
        // Error 0 yields an empty string, so such an item adds no flicker line to the summary;
        // unknown codes defer to the grade text.
        String str;
        switch (err) {
            case 0:
                str = "";
                break;
            case 1:
                str = "光线太暗，近似黑暗，请调节光源";
                break;
            case 2:
                str = "光线太亮，危害视力，请调节光源";
                break;
            default:
                return getFlickerGradeDesc(grade);
        }
        return str;
    }

    /**
     * 获取频率异常颜色
     */
    public static int getFlickerErrLineColor(byte err) {
        int res;
        // The default colour is read up front so unknown error codes can return it directly.
        int color = ThemeManager.getColor(R.color.lightenv_chart_strobe_line);
        switch (err) {
            case 0:
                res = R.color.lightenv_chart_strobe_line;
                break;
            case 1:
                res = R.color.lightenv_chart_strobe_line_dark;
                break;
            case 2:
                res = R.color.lightenv_chart_strobe_line_sunshine;
                break;
            default:
                return color;
        }
        color = ThemeManager.getColor(res);

        return color;
    }

    /**
     *  获取统计值标题
     */
    public static String getStatTitle(int type) {
        // Out-of-range types return an empty string instead of throwing.
        String[] statTitle = ThemeManager.getStringArray(R.array.lightenv_stats);
        return (type >= 0 && type < statTitle.length) ? statTitle[type] : "";
    }

    /**
     *  获取统计值标题单位
     */
    public static String getStatUnit(int type) {
        String[] statUnit = ThemeManager.getStringArray(R.array.lightenv_stat_units);
        return (type >= 0 && type < statUnit.length) ? statUnit[type] : "";
    }

    /**
     *  获取统计值标题图示
     */
    public static int getStatIcon(int type) {
        // Array order follows the STAT_TYPE_* indices; an unknown type returns 0 rather than a
        // drawable id.
        int[] statIcon = {R.drawable.lightenv_stat_illu, R.drawable.lightenv_stat_colortemper, R.drawable.lightenv_stat_renderindex, R.drawable.lightenv_stat_uv, R.drawable.lightenv_stat_stribe, R.drawable.lightenv_stat_stribe, R.drawable.lightenv_stat_stribe, R.drawable.lightenv_stat_stribe, R.drawable.lightenv_stat_temper, R.drawable.lightenv_stat_hum, R.drawable.lightenv_stat_noise};
        return (type >= 0 && type < statIcon.length) ? statIcon[type] : 0;
    }

    /**
     *  获取统计值标题范围
     */
    public static String getStatRange(int type) {
        String[] statRange = ThemeManager.getStringArray(R.array.lightenv_stats_range);
        return (type >= 0 && type < statRange.length) ? statRange[type] : "";
    }


    /**
     *  获取异常描述
     */
    public static TotalDesc getTotalDesc(ClibLightEnvItem item) {
        // Must run before any grading below; otherwise counts from earlier calls would add up and
        // skew the verdict.
        mLevelCnt0 = 0;
        mLevelCnt1 = 0;
        mLevelCnt2 = 0;
        mLevelCnt3 = 0;

        // Each reading follows the same three steps: percent deviation, a counter bump via
        // getLevelType, and an optional text fragment.
        ValueLevel valueLevelZd = getValueLevelFloatPercent(item.getIlluminance(), VALUE_ZD_MIN, VALUE_ZD_MAX);
        valueLevelZd.mValuePriority = 1;
        getLevelType(valueLevelZd.mValueLevel);
        String strZd = getValueLevelDesc(valueLevelZd, ThemeManager.getString(R.string.lightenv_result_level_hi), ThemeManager.getString(R.string.lightenv_result_level_low));

        ValueLevel valueLevelSw = getValueLevelFloatPercent(item.getColorTemp(), VALUE_SW_MIN, VALUE_SW_MAX);
        valueLevelSw.mValuePriority = 1;
        getLevelType(valueLevelSw.mValueLevel);
        String strSw = getValueLevelDesc(valueLevelSw, ThemeManager.getString(R.string.lightenv_result_level_hi), ThemeManager.getString(R.string.lightenv_result_level_low));

        ValueLevel valueLevelXz = getValueLevelFloatPercent(item.getCri(), VALUE_XZ_MIN, VALUE_XZ_MAX);
        valueLevelXz.mValuePriority = 1;
        getLevelType(valueLevelXz.mValueLevel);
        String strXz = getValueLevelDesc(valueLevelXz, ThemeManager.getString(R.string.lightenv_result_level_big), ThemeManager.getString(R.string.lightenv_result_level_small));

        ValueLevel valueLevelUvi = getValueLevelFloatPercent(item.getUv(), VALUE_UVI_MIN, VALUE_UVI_MAX);
        valueLevelUvi.mValuePriority = 1;
        getLevelType(valueLevelUvi.mValueLevel);
        String strUvi = getValueLevelDesc(valueLevelUvi, ThemeManager.getString(R.string.lightenv_result_level_big), ThemeManager.getString(R.string.lightenv_result_level_small));


        // Only the counter side effect is used here; the returned grade is discarded.
        getLevelTypeGrade(item);
        valueLevelUvi.mValuePriority = 1;
        String strDjcGrdae = getStrobeGradeErr(item);

        // Bounds come from getWdMin/getWdMax, so they are converted whenever the user's
        // temperature unit is not Celsius.
        ValueLevel valueLevelWd = getValueLevelFloatPercent(item.getTemp(), getWdMin(), getWdMax());
        getLevelType(valueLevelWd.mValueLevel);
        String strWd = getValueLevelDesc(valueLevelWd, ThemeManager.getString(R.string.lightenv_result_level_hi), ThemeManager.getString(R.string.lightenv_result_level_low));

        ValueLevel valueLevelSd = getValueLevelFloatPercent(item.getHumi(), VALUE_SD_MIN, VALUE_SD_MAX);
        getLevelType(valueLevelSd.mValueLevel);
        String strSd = getValueLevelDesc(valueLevelSd, ThemeManager.getString(R.string.lightenv_result_level_hi), ThemeManager.getString(R.string.lightenv_result_level_low));

        ValueLevel valueLevelZy = getValueLevelFloatPercent(item.getNoise(), VALUE_ZY_MIN, VALUE_ZY_MAX);
        getLevelType(valueLevelZy.mValueLevel);
        String strZy = getValueLevelDesc(valueLevelZy, ThemeManager.getString(R.string.lightenv_result_level_big), ThemeManager.getString(R.string.lightenv_result_level_small));

        // Fragments are grouped into lighting specs, flicker, and other environment readings, each
        // of which becomes its own line.
        StringBuffer strSpecDesc = new StringBuffer();
        StringBuffer strDjcDesc = new StringBuffer();
        StringBuffer strOtherDesc = new StringBuffer();

        // Each non-empty fragment gets its section title in front.
        if (!"".equals(strZd)) {
            strSpecDesc.append(ThemeManager.getString(R.string.lightenv_spec_title1));
            strSpecDesc.append(strZd);
        }
        if (!"".equals(strSw)) {
            strSpecDesc.append(ThemeManager.getString(R.string.lightenv_spec_title2));
            strSpecDesc.append(strSw);
        }
        if (!"".equals(strXz)) {
            strSpecDesc.append(ThemeManager.getString(R.string.lightenv_spec_title3));
            strSpecDesc.append(strXz);
        }
        if (!"".equals(strUvi)) {
            strSpecDesc.append(ThemeManager.getString(R.string.lightenv_other_title1));
            strSpecDesc.append(strUvi);
        }

        if (!"".equals(strDjcGrdae)) {
            strDjcDesc.append(strDjcGrdae);
        }

        if (!"".equals(strWd)) {
            strOtherDesc.append(ThemeManager.getString(R.string.lightenv_other_title2));
            strOtherDesc.append(strWd);
        }
        if (!"".equals(strSd)) {
            strOtherDesc.append(ThemeManager.getString(R.string.lightenv_other_title3));
            strOtherDesc.append(strSd);
        }
        if (!"".equals(strZy)) {
            strOtherDesc.append(ThemeManager.getString(R.string.lightenv_other_title4));
            strOtherDesc.append(strZy);
        }

        StringBuffer strDesc = new StringBuffer();
        byte lightType = LEVEL_TYPE_YOU;
        // Verdict rules: all eight best gives YOU. Otherwise, any worst, three or more third
        // grades, six or more second grades, or second plus third reaching six gives CHA. With no
        // third grade and fewer than three second grades the result is LIANG, else ZHONG. Counts
        // of six best and two second give LIANG; five and three give ZHONG.
        if (mLevelCnt0 >= 8) {
            strDesc.append(ThemeManager.getString(R.string.lightenv_tab_control_result_total_you));
            lightType = LEVEL_TYPE_YOU;
        } else if ((mLevelCnt3 >= 1)
                || (mLevelCnt2 >= 3)
                || (mLevelCnt1 >= 6)
                || (mLevelCnt2  + mLevelCnt1 >= 6)) {
            strDesc.append(ThemeManager.getString(R.string.lightenv_tab_control_result_total_cha));
            lightType = LEVEL_TYPE_CHA;
        } else  if ((mLevelCnt2 < 1) && (mLevelCnt1 < 3)) {
            strDesc.append(ThemeManager.getString(R.string.lightenv_tab_control_result_total_liang));
            lightType = LEVEL_TYPE_LIANG;
        } else {
            strDesc.append(ThemeManager.getString(R.string.lightenv_tab_control_result_total_zhong));
            lightType = LEVEL_TYPE_ZHONG;
        }

        if (!"".equals(strSpecDesc.toString())) {
            strDesc.append(ThemeManager.getString(R.string.lightenv_next_line));
            strDesc.append("※ ");
            // Drops the trailing full-width comma of the last fragment. The flicker group carries
            // no such comma, so it is appended at full length.
            strDesc.append(strSpecDesc.substring(0,strSpecDesc.length() - 1));
        }

        if (!"".equals(strDjcDesc.toString())) {
            strDesc.append(ThemeManager.getString(R.string.lightenv_next_line));
            strDesc.append("※ ");
            strDesc.append(strDjcDesc.substring(0,strDjcDesc.length()));
        }

        if (!"".equals(strOtherDesc.toString())) {
            strDesc.append(ThemeManager.getString(R.string.lightenv_next_line));
            strDesc.append("※ ");
            strDesc.append(strOtherDesc.substring(0,strOtherDesc.length() - 1));
        }

        // An item whose toString matches a default-constructed item counts as no data. The built
        // text is discarded and a dash is returned, although the counters have already been
        // updated.
        if (item.toString().equals(new ClibLightEnvItem().toString())) {
            return new TotalDesc(NOT_DISPLAY, LEVEL_TYPE_YOU);
        }
        return new TotalDesc(strDesc.toString(), lightType);
    }

    /**
     * 获取当前温度下限标准
     */
    public static int getWdMin() {
        // Converts the Celsius bound 14 through getDisplayTemp when the user's unit is not
        // Celsius; getWdMax does the same for 28.
        return ShareData.sUserConfigHelper.getTempUnit() != UserConfigHelper.TempUnit.TEMP_UNIT_CEN ? UiUtils.TempHum.getDisplayTemp(VALUE_WD_MIN) : VALUE_WD_MIN;
    }
    /**
     * 获取当前温度上限标准
     */
    public static int getWdMax() {
        return ShareData.sUserConfigHelper.getTempUnit() != UserConfigHelper.TempUnit.TEMP_UNIT_CEN ? UiUtils.TempHum.getDisplayTemp(VALUE_WD_MAX) : VALUE_WD_MAX;
    }

    /**
     * 获取UV等级
     */
    public static int getUvLevelByUvi(int uvi) {
        // UV index buckets: 0–2 give 1, 3–5 give 2, 6–7 give 3, and 8–10 give 4. Anything else,
        // including negatives and values above 10, gives 5; for example, 7 gives 3.
        int uviLevel;
        switch (uvi) {
            case 0:
            case 1:
            case 2:
                uviLevel = 1;
                break;
            case 3:
            case 4:
            case 5:
                uviLevel = 2;
                break;
            case 6:
            case 7:
                uviLevel = 3;
                break;
            case 8:
            case 9:
            case 10:
                uviLevel = 4;
                break;
            default:
                uviLevel = 5;
                break;
        }
        return uviLevel;
    }

}
