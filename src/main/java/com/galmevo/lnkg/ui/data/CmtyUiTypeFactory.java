/*
 * Turns one configuration item into the display data object for its list row, choosing the
 * object's concrete type by the item's ui type. Callers build the factory with a fragment, then
 * call manifestCfgItem, and optionally setMaxLine, setSeltDevSns and setValueListener, before
 * calling buildHolderData. buildHolderData checks the ui type and maps it to an enum constant,
 * then dispatches to a per-type builder. That builder fills fields from the passed integers, or
 * from the item's stored values when none are passed. Shared fields and the check state are
 * applied afterwards. Whenever a build yields data, the item, ui type and listener are reset, so
 * they must be set again before the next build.
 */
package com.galmevo.lnkg.ui.data;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用于加载对应的类型的布局的构建者。内部有构建多类视图类，减少了加载Fragment的耗时操作，和冗余布局占内存。实现了视图的动态+按需(需要时)
 * <b>使用注意</b>，如果没有调用{@link #manifestCfgItem(LnkgManifestCfgItemV2)}方法来配置 {@link LnkgManifestCfgItemV2} 将会发生异常。
 * <b>注意</b>，{@link CmtyUiTypePointTimerData} 与 {@link CmtyUiTypePeriodTimerData} 的使用场景
 */
public class CmtyUiTypeFactory {

    /**
     * Request codes from 240 to 249 are copied into the requestCode field of the matching data
     * objects; both timer builders share REQUEST_CODE_TIMER.
     */
    public static final int REQUEST_CODE_COLOR = 240;
    public static final int REQUEST_CODE_WARM = 241;
    public static final int REQUEST_CODE_SCENE = 242;
    public static final int REQUEST_CODE_TIMER = 243;
    public static final int REQUEST_CODE_DHX = 244;
    public static final int REQUEST_CODE_PAD_MUSIC = 245;
    public static final int REQUEST_CODE_ANGLE = 246;
    public static final int REQUEST_CODE_BLD_IRT = 247;
    public static final int REQUEST_CODE_LHX_TRIGGER = 248;
    public static final int REQUEST_CODE_MUL_CTRL_BOX = 249;

    /** 绑定的fragment*/
    private BaseFragment mFragment;
    /** 需要构建显示列表值得节点项，不有此项则不会构建view */
    private LnkgManifestCfgItemV2 mManifestCfgItem;
    /** 当前节点项的ui type*/
    private LnkgManifestCfgItemV2.UiType mUiType;
    /** 设置值监听器*/
    private CmtyUiTypeItemListener mSetValueListener;

    /**
     * When this list is non-empty, it is packed into a Bundle for each built object, and that
     * object may reject the build. clearData does not reset it, so it carries over to later
     * builds.
     */
    private List<Long> mSeltDevSns;
    /** dhx 的最大阈值 */
    private Integer mMaxLine = null;

    /** 至少需要多少个参数*/
    private static final int MIN_ARR_PARAMS_SIZE = 2;

    /**
     * The fragment is passed to the constructor of every data object this factory creates, and it
     * is never reset.
     */
    public CmtyUiTypeFactory(@NonNull BaseFragment mFragment) {
        this.mFragment = mFragment;
    }

    /**
     * 传入必要的配置节点项{@link LnkgManifestCfgItemV2}
     * @param manifestCfgItem 配置节点项
     */
    public CmtyUiTypeFactory manifestCfgItem(@NonNull LnkgManifestCfgItemV2 manifestCfgItem) {
        // The item stays set until clearData runs, which happens only after a build that produced
        // data or was rejected by setExtraBundle.
        this.mManifestCfgItem = manifestCfgItem;
        return this;
    }
    /** 设置dhx的最大dhx值 */
    public CmtyUiTypeFactory setMaxLine(@Nullable Integer maxLine){
        // A null value makes buildDHXData use 0 as maxLine. The value carries over across builds
        // because clearData leaves it alone.
        mMaxLine = maxLine;
        return this;
    }

    /**
     * Only the reference is stored, so later changes the caller makes to the list show up in later
     * builds.
     */
    public CmtyUiTypeFactory setSeltDevSns(List<Long> seltDevSns){
        mSeltDevSns = seltDevSns;
        return this;
    }

    /**
     * The listener is cleared after each build that yields data, so it has to be set again before
     * the next build if it is still wanted.
     */
    public CmtyUiTypeFactory setValueListener(CmtyUiTypeItemListener listener){
        mSetValueListener = listener;
        return this;
    }

    /**
     * 构建列表holder对应的显示数据
     * @param arrParam 用于给列表显示holder对应的值，有些可能会有多个适配器，多个参数，所以用了可变参数列表
     * @return 可能赋好值的{@link CmtyUiTypeBaseChildData}子类
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public  <T extends CmtyUiTypeBaseChildData> T buildHolderData(Integer ...arrParam) {
        // Precondition: manifestCfgItem must have been called since the last build that cleared
        // the state.
        if (mManifestCfgItem == null) {
            throw new IllegalArgumentException("please first invoke manifestCfgItem to config LnkgManifestCfgItemV2.");
        }

        // The stored int is used directly as an index into UiType.values(), so it must lie
        // strictly between the ordinals of NONE and MAX. A value equal to either bound, or outside
        // them, throws.
        final int ui_type = mManifestCfgItem.getUiType();

        if (ui_type <= LnkgManifestCfgItemV2.UiType.NONE.ordinal()
                || ui_type >= LnkgManifestCfgItemV2.UiType.MAX.ordinal()) {
            throw new IllegalArgumentException("the param ui_type is invalid.ui_type = " + ui_type);
        }

        // mUiType is the field that buildRealHolderData switches on, so it must be set before
        // dispatch.
        mUiType = LnkgManifestCfgItemV2.UiType.values()[ui_type];
        return buildRealHolderData(arrParam);
    }

    public  <T extends CmtyUiTypeBaseChildData> T buildHolderData(List<Integer> vals) {
        // A null or empty list becomes an empty array, which makes each builder fall back to the
        // values stored on the configuration item.
        return buildHolderData(vals == null || vals.isEmpty() ? new Integer[]{} : vals.toArray(new Integer[vals.size()]));
    }


    @Nullable
    @SuppressWarnings("unchecked")
    private <T extends CmtyUiTypeBaseChildData> T buildRealHolderData(Integer ...arrParam) {
        // Several ui types share one builder here, and types with no case leave data null. In that
        // case null is returned and clearData is skipped, so the configuration item stays set.
        CmtyUiTypeBaseChildData data = null;
        switch (mUiType){
            /** 温度 */
            case TEMP:
                data = buildTempData(arrParam);
                break;
            /** seek bar(无单位前后缀) */
            case SEEKBAR:
            /** seek bar, 两端 */
            case SEEKBAR_TWO_ENDS:
                // SEEKBAR and SEEKBAR_TWO_ENDS produce the same seek bar data without a unit.
                data = buildSeekBarData(false, arrParam);
                break;
            /** seek bar(有单位前后缀) */
            case SEEKBAR_UNIT:
                data = buildSeekBarData(true, arrParam);
                break;
            /** 开关选择框 */
            case CHECKBOX:
                data = buildCheckData(arrParam);
                break;
            /** wheel */
            case WHEEL:
            /** macbee, 渐进开灯 */
            case MACBEE_GRADUAL_ONOFF:
                // WHEEL and MACBEE_GRADUAL_ONOFF both produce wheel data.
                data = buildWheelData(arrParam);
                break;
            case TIMER:
                data = buildPointTimerData(arrParam);
                break;
            case TIMER_PERIOD:
                // true makes the period timer expect a week value after the start and end times;
                // TIMER_PERIOD_NOREAPT below passes false and needs only the two times.
                data = buildPeriodTimerData(true, arrParam);
                break;
            case TIMER_PERIOD_NOREAPT:
                data = buildPeriodTimerData(false, arrParam);
                break;
            case DURATION:
                data = buildLastTimerData(arrParam);
                break;
            case IMAGE:
                data = buildSceneData(arrParam);
                break;
            case RGB_L:
                data = buildColorData(arrParam);
                break;
            case DHX:
                data = buildDHXData(arrParam);
                break;
            case WUKONG_LEARNING_KEY:
                data = buildWkKeysData(arrParam);
                break;
            case STB_KEY:
                data = buildStbKeysData(arrParam);
                break;
            case TV_KEY:
                data = buildTvKeysData(arrParam);
                break;
            case EHWUKONG_LEANING_KEY:
                data = buildWkBsKeysData(arrParam);
                break;
            case WC_L:
            case WC_WIFI:
            case WC_L5:
                // The three WC types all produce the same warm data, holding warn and light
                // values.
                data = buildWarmData(arrParam);
                break;
            case IRREPEATER_LEARNING_KEY:
                data = buildIrtKeysData(arrParam);
                break;
            case MUL_6IN1_IRT_KEY:
                data = buildMul6In1IrtKeysData(arrParam);
                break;
            case BLD_IRT_KEY:
                data = buildBldIrtKeysData(arrParam);
                break;
            case SECTIONS:
                data = buildRangeData(arrParam);
                break;
            case VIDEO_ANGLE:
                data = buildAngleData(arrParam);
                break;
            case PAD_MUSIC:
                data = buildPadMusicData(arrParam);
                break;
            case DBOX:
                data = buildDBoxData(arrParam);
                break;
            case LUMIN_SENSOR:
                data = buildLuminSensorData(arrParam);
                break;
            case LHX_TRIGGER:
                data = buildLhxTriggerData(arrParam);
                break;
            case MUL_CTRL_BOX:
                data = buildMulCtrlBoxData(arrParam);
                break;
            case A1_PANEL_KEY:
                data = buildA1PanelData(arrParam);
                break;
            default: break;
        }

        if (data != null) {

            // If setExtraBundle returns false, the state is cleared and null is returned. To the
            // caller this looks like an unsupported type, except that the configuration must be
            // set again.
            if(!SysUtils.Arrays.isEmpty(mSeltDevSns)){
                Bundle extraBundle = new Bundle();

                extraBundle.putLongArray("k.ui_type.dev_sn", SysUtils.Arrays.toLongArray(mSeltDevSns));
                boolean valid = data.setExtraBundle(extraBundle);

                if(!valid){
                    clearData();
                    return null;
                }
            }

            // These shared fields are copied after the type-specific builder has run, so they
            // overwrite anything the builder set in the same fields.
            data.title = mManifestCfgItem.getTitle();
            data.setConfigName(mManifestCfgItem.getName());
            data.setConfigIndex(mManifestCfgItem.getIndex());
            data.setUiTypeItemListener(mSetValueListener);

            // 1: 不可选, 2: 已选, 3: 未选
            if (mManifestCfgItem.isPrimeCfg()) {
                data.setCheck(CmtyUiTypeBaseChildData.CHECK_DISABLE);
            } else {
                if(!data.checkChoseStateValid()){
                    mManifestCfgItem.setChoosen(false);
                }
                data.setCheck(mManifestCfgItem.isChoosen() ? CmtyUiTypeBaseChildData.CHECK_OK : CmtyUiTypeBaseChildData.CHECK_NO);
            }
            // clearData must stay after every read of mManifestCfgItem above; moving it earlier
            // would make those reads hit a null field.
            clearData();
            // The cast is unchecked, so a caller that expects the wrong subclass gets a
            // ClassCastException where it assigns the result.
            return (T) data;
        }

        return null;
    }

    /**
     * The left and right descriptions and the endpoints come from the item, and the unit is added
     * only for SEEKBAR_UNIT. The current progress is the first passed value, for example 35 from
     * buildHolderData(35), or the item's int value when none is passed.
     */
    private CmtyUiTypeSeekBarData buildSeekBarData(boolean isWithUnit, Integer ...arrParam) {
        CmtyUiTypeSeekBarData data = new CmtyUiTypeSeekBarData(mFragment);
        // 设置左右侧描述
        data.leftDesc = mManifestCfgItem.getStartDesc();
        data.rightDesc = mManifestCfgItem.getEndDesc();

        // 设置单位
        if (isWithUnit) {
            data.unit = SysUtils.Text.stringNotNull(mManifestCfgItem.getUnit());
        }

        // 左右端点值
        final List<Integer> range = mManifestCfgItem.getRange();
        // Only the first two range entries are used. With fewer than two, leftPrg and rightPrg
        // keep their defaults.
        if (range.size() >= MIN_ARR_PARAMS_SIZE) {
            data.leftPrg = range.get(0);
            data.rightPrg = range.get(1);
        }

        // 当前值
        int curVal = SysUtils.Arrays.isEmpty(arrParam) ?
                mManifestCfgItem.getIntValue() : arrParam[0];
        data.curPrg = curVal;

        return data;
    }

    /**
     * The unit, descriptions and value table come from the item. Only the current value can be
     * overridden, by the first passed argument.
     */
    private CmtyUiTypeWheelData buildWheelData(Integer ...arrParam) {
        CmtyUiTypeWheelData data = new CmtyUiTypeWheelData(mFragment);
        data.unit = mManifestCfgItem.getUnit();
        data.rangeDesc = mManifestCfgItem.getRangeDesc();
        data.rangeValue = mManifestCfgItem.getRangeValue();
        data.currentValue = SysUtils.Arrays.isEmpty(arrParam)? mManifestCfgItem.getIntValue(): arrParam[0];
        return data;
    }

    /**
     * The value map is read as [unchecked value, checked value]. With map [0, 1], a passed 1 sets
     * checked to true and a passed 0 sets it false. With fewer than two entries, all three fields
     * keep their defaults.
     */
    private CmtyUiTypeCheckData buildCheckData(Integer ...arrParam) {
        CmtyUiTypeCheckData data = new CmtyUiTypeCheckData(mFragment);
        final List<Integer> valueMap = mManifestCfgItem.getValueMap();

        if (valueMap.size() >= MIN_ARR_PARAMS_SIZE) {
            data.unCheckValue = valueMap.get(0);
            data.checkValue = valueMap.get(1);

            data.checked = SysUtils.Arrays.isEmpty(arrParam)?
                    valueMap.get(1).equals(mManifestCfgItem.getIntValue()): valueMap.get(1)
                    .equals(arrParam[0]);

        }
        return data;
    }

    /**
     * The values are read as [current value, temperature type]. Passed values replace the stored
     * array entirely rather than merging with it, so buildHolderData(26) alone has only one entry
     * and leaves both fields unset.
     */
    private CmtyUiTypeTempData buildTempData(Integer ...arrParam){
        CmtyUiTypeTempData data = new CmtyUiTypeTempData(mFragment);
        data.unit = mManifestCfgItem.getUnit();
        data.rangeDesc = mManifestCfgItem.getRangeDesc();
        data.rangeValue = mManifestCfgItem.getRangeValue();

        // Values are copied into a new list, so the item's stored array is only read and never
        // modified here.
        List<Integer> vs = new ArrayList<>();

        if(SysUtils.Arrays.isEmpty(arrParam)){
            vs.addAll(mManifestCfgItem.getArrValue());
        }else{
            Collections.addAll(vs, arrParam);
        }

        if(vs.size() >= MIN_ARR_PARAMS_SIZE) {
            data.currentValue = vs.get(0);
            data.tempType = vs.get(1);
        }
        return data;
    }

    /**
     * The values are read as [time, week]. Both are needed, or neither field is set.
     */
    private CmtyUiTypePointTimerData buildPointTimerData(Integer ...arrParam){
        CmtyUiTypePointTimerData data = new CmtyUiTypePointTimerData(mFragment);
        data.requestCode = REQUEST_CODE_TIMER;

        List<Integer> vs = new ArrayList<>();

        if(SysUtils.Arrays.isEmpty(arrParam)){
            vs.addAll(mManifestCfgItem.getArrValue());
        }else{
            Collections.addAll(vs, arrParam);
        }

        if(vs.size() >= MIN_ARR_PARAMS_SIZE) {
            data.time = vs.get(0);
            data.week = vs.get(1);
        }
        return data;
    }

    private CmtyUiTypePeriodTimerData buildPeriodTimerData(boolean isWeek, Integer ...arrParam){
        CmtyUiTypePeriodTimerData data = new CmtyUiTypePeriodTimerData(mFragment, isWeek);
        data.requestCode = REQUEST_CODE_TIMER;

        List<Integer> vs = new ArrayList<>();

        if(SysUtils.Arrays.isEmpty(arrParam)){
            vs.addAll(mManifestCfgItem.getArrValue());
        }else{
            Collections.addAll(vs, arrParam);
        }

        // With a week, three values are needed: for example {480, 1020, 127} gives start 480, end
        // 1020 and week 127. Without a week, two values are enough.
        if(isWeek) {
            if (vs.size() > 2) {
                data.startTime = vs.get(0);
                data.endTime = vs.get(1);
                data.week = vs.get(2);
            }
        }else{
            if (vs.size() >= MIN_ARR_PARAMS_SIZE) {
                data.startTime = vs.get(0);
                data.endTime = vs.get(1);
            }
        }

        return data;
    }

    /**
     * The step and the bounds always come from the item; only the current time can be overridden
     * by the first passed value.
     */
    private CmtyUiTypeLastTimerData buildLastTimerData(Integer ...arrParam){
        CmtyUiTypeLastTimerData data = new CmtyUiTypeLastTimerData(mFragment);

        data.rangeStep = mManifestCfgItem.getStep();
        final List<Integer> range = mManifestCfgItem.getRange();
        if (range.size() >= MIN_ARR_PARAMS_SIZE) {
            data.rangeMin = range.get(0);
            data.rangeMax = range.get(1);
        }

        data.currentTime = SysUtils.Arrays.isEmpty(arrParam)
                ? mManifestCfgItem.getIntValue() : arrParam[0];

        return data;
    }

    /**
     * The descriptions, value table and local image paths come from the item, and the selected
     * value comes from the first passed argument or the stored int.
     */
    private CmtyUiTypeSceneData buildSceneData(Integer ...arrParam){
        CmtyUiTypeSceneData data = new CmtyUiTypeSceneData(mFragment);
        data.requestCode = REQUEST_CODE_SCENE;
        data.rangeDesc = mManifestCfgItem.getRangeDesc();
        data.rangeValue = mManifestCfgItem.getRangeValue();
        data.images = mManifestCfgItem.getImageLocalPath();
        data.currentValue = SysUtils.Arrays.isEmpty(arrParam)
                ? mManifestCfgItem.getIntValue() : arrParam[0];
        return data;
    }

    private CmtyUiTypeColorData buildColorData(Integer ...arrParam){
        CmtyUiTypeColorData data = new CmtyUiTypeColorData(mFragment);
        data.requestCode = REQUEST_CODE_COLOR;
        data.showColor = true;
        // The color is the first passed value or the stored int.
        data.color = SysUtils.Arrays.isEmpty(arrParam)? mManifestCfgItem.getIntValue(): arrParam[0];
        // updateDesc runs after color is assigned, so the description reflects the color just set.
        data.updateDesc();
        return data;
    }

    private CmtyUiTypeDHXData buildDHXData(Integer ...arrParam){
        CmtyUiTypeDHXData data = new CmtyUiTypeDHXData(mFragment);
        data.requestCode = REQUEST_CODE_DHX;
        // DHX data takes its upper limit from setMaxLine, or 0 when none was given.
        data.maxLine = mMaxLine == null ? 0 : mMaxLine.intValue();
        data.currentValue = SysUtils.Arrays.isEmpty(arrParam)? mManifestCfgItem.getIntValue(): arrParam[0];
        return data;
    }

    /**
     * This builder and the other single-key builders below store one value in mValue: the first
     * passed argument, or the item's int value.
     */
    private CmtyUiTypeWkKeysData buildWkKeysData(Integer ...arrParam){
        CmtyUiTypeWkKeysData data = new CmtyUiTypeWkKeysData(mFragment);
        data.mValue = SysUtils.Arrays.isEmpty(arrParam)? mManifestCfgItem.getIntValue(): arrParam[0];
        return data;
    }

    private CmtyUiTypeStbKeysData buildStbKeysData(Integer ...arrParam){
        CmtyUiTypeStbKeysData data = new CmtyUiTypeStbKeysData(mFragment);
        data.mValue = SysUtils.Arrays.isEmpty(arrParam)? mManifestCfgItem.getIntValue(): arrParam[0];
        return data;
    }

    private CmtyUiTypeTvKeysData buildTvKeysData(Integer ...arrParam){
        CmtyUiTypeTvKeysData data = new CmtyUiTypeTvKeysData(mFragment);
        data.mValue = SysUtils.Arrays.isEmpty(arrParam)? mManifestCfgItem.getIntValue(): arrParam[0];
        return data;
    }

    private CmtyUiTypeIrtKeysData buildIrtKeysData(Integer ...arrParam){
        CmtyUiTypeIrtKeysData data = new CmtyUiTypeIrtKeysData(mFragment);
        data.mValue = SysUtils.Arrays.isEmpty(arrParam)? mManifestCfgItem.getIntValue(): arrParam[0];
        return data;
    }
    private CmtyUiTypeIrtKeysData buildMul6In1IrtKeysData(Integer ...arrParam){
        // The 6-in-1 variant is built as its own subclass but is returned through the
        // CmtyUiTypeIrtKeysData type.
        CmtyUiTypeIrtKeysData data = new CmtyUiType6In1IrtKeysData(mFragment);
        data.mValue = SysUtils.Arrays.isEmpty(arrParam)? mManifestCfgItem.getIntValue(): arrParam[0];
        return data;
    }

    private CmtyUiTypeBldIrtKeyData buildBldIrtKeysData(Integer ...arrParam){
        CmtyUiTypeBldIrtKeyData data = new CmtyUiTypeBldIrtKeyData((mFragment));
        data.requestCode = REQUEST_CODE_BLD_IRT;

        // The values are read as [remoter id, key id]. Passed values must hold at least two
        // entries, because both indexes are read without a size check.
        if(SysUtils.Arrays.isEmpty(arrParam)){
            List<Integer> arrValue = mManifestCfgItem.getArrValue();
            if(arrValue != null && arrValue.size() >= MIN_ARR_PARAMS_SIZE) {
                data.remoterId = arrValue.get(0);
                data.keyId = arrValue.get(1);
            }
        }else{
            data.remoterId = arrParam[0];
            data.keyId = arrParam[1];
        }

        return data;
    }

    private CmtyUiTypeWkBsKeysData buildWkBsKeysData(Integer ...arrParam){
        CmtyUiTypeWkBsKeysData data = new CmtyUiTypeWkBsKeysData(mFragment);
        data.mValue = SysUtils.Arrays.isEmpty(arrParam)? mManifestCfgItem.getIntValue(): arrParam[0];
        return data;
    }

    /**
     * The values are read as [warn, light], taken from the passed values or else from the stored
     * array.
     */
    private CmtyUiTypeWarmData buildWarmData(Integer ...arrParam){
        CmtyUiTypeWarmData data = new CmtyUiTypeWarmData(mFragment);
        data.requestCode = REQUEST_CODE_WARM;

        List<Integer> vs = new ArrayList<>();

        if(SysUtils.Arrays.isEmpty(arrParam)){
            vs.addAll(mManifestCfgItem.getArrValue());
        }else{
            Collections.addAll(vs, arrParam);
        }

        if(vs.size() >= MIN_ARR_PARAMS_SIZE) {
            data.warn = vs.get(0);
            data.light = vs.get(1);
        }

        return data;
    }

    /**
     * The section nodes are read as boundaries, and currentIndex is the index of the adjacent pair
     * equal to [start, end]. With nodes [0, 100, 200, 300] and values {100, 200}, i = 1 matches.
     * Without a match, currentIndex keeps its default.
     */
    private CmtyUiTypeRangeData buildRangeData(Integer ...arrParam) {
        CmtyUiTypeRangeData data = new CmtyUiTypeRangeData(mFragment);
        data.rangeValue = mManifestCfgItem.getSectNodes();
        data.rangeDesc = mManifestCfgItem.getSectDesc();

        List<Integer> vs = new ArrayList<>();

        if (SysUtils.Arrays.isEmpty(arrParam)) {
            vs.addAll(mManifestCfgItem.getArrValue());
        } else {
            Collections.addAll(vs, arrParam);
        }

        if (vs.size() >= MIN_ARR_PARAMS_SIZE) {
            // The loop stops one short of the end because each step compares node i with node i +
            // 1.
            for (int i = 0; i < data.rangeValue.size() - 1; i++) {
                if (vs.get(0).equals(data.rangeValue.get(i))
                        && vs.get(1).equals(data.rangeValue.get(i + 1))) {
                    data.currentIndex = i;
                    break;
                }
            }
        }

        return data;
    }

    /**
     * The values are read as [horizontal angle, vertical angle]. Passed values need two entries.
     * The allowed ranges always come from the item.
     */
    private CmtyUiTypeAngleData buildAngleData(Integer ...arrParam) {
        CmtyUiTypeAngleData data = new CmtyUiTypeAngleData(mFragment);
        data.requestCode = REQUEST_CODE_ANGLE;

        if (SysUtils.Arrays.isEmpty(arrParam)) {
            List<Integer> arrValue = mManifestCfgItem.getArrValue();
            if (arrValue != null && arrValue.size() >= MIN_ARR_PARAMS_SIZE) {
                data.angleH = arrValue.get(0);
                data.angleV = arrValue.get(1);
            }
        } else {
            data.angleH = arrParam[0];
            data.angleV = arrParam[1];
        }

        data.horizonRanges = mManifestCfgItem.getHorizontalRange();
        data.verticalRanges = mManifestCfgItem.getVerticalRange();

        return data;
    }

    /**
     * Four values are required, read as [musicType, musicId, firstMusicId, mode]. Stored arrays
     * with fewer entries are ignored, and passed arrays are read at all four indexes.
     */
    private CmtyUiTypePadMusicData buildPadMusicData(Integer ...arrParam) {
        CmtyUiTypePadMusicData data = new CmtyUiTypePadMusicData(mFragment);
        data.requestCode=REQUEST_CODE_PAD_MUSIC;

        if (SysUtils.Arrays.isEmpty(arrParam)) {
            List<Integer> arrValue = mManifestCfgItem.getArrValue();
            if (arrValue != null && arrValue.size() >= 4) {
                data.musicType = arrValue.get(0);
                data.musicId = arrValue.get(1);
                data.firstMusicId = arrValue.get(2);
                data.mode = arrValue.get(3);
            }
        } else {
            data.musicType = arrParam[0];
            data.musicId = arrParam[1];
            data.firstMusicId = arrParam[2];
            data.mode = arrParam[3];
        }

        return data;
    }

    /**
     * The values are read as [mask, onoff], and a passed array must have at least two entries.
     */
    private CmtyUiTypeDBoxData buildDBoxData(Integer ...arrParam) {
        CmtyUiTypeDBoxData data = new CmtyUiTypeDBoxData(mFragment);

        if (SysUtils.Arrays.isEmpty(arrParam)) {
            List<Integer> arrValue = mManifestCfgItem.getArrValue();
            if (arrValue != null && arrValue.size() >= MIN_ARR_PARAMS_SIZE) {
                data.mask = arrValue.get(0);
                data.onoff = arrValue.get(1);
            }
        } else {
            data.mask = arrParam[0];
            data.onoff = arrParam[1];
        }
        return data;
    }

    private CmtyUiTypeLuminSensorData buildLuminSensorData(Integer ...arrParam) {
        CmtyUiTypeLuminSensorData data=new CmtyUiTypeLuminSensorData(mFragment);

        final List<Integer> range=mManifestCfgItem.getRange();

        // Unless the item's range has exactly two entries, the bounds fall back to 0 to 10000 with
        // step 50, and the item's own step is ignored.
        if(SysUtils.Arrays.isEmpty(range)||range.size()!=MIN_ARR_PARAMS_SIZE){
            data.rangeMin=0;
            data.rangeMax=10000;
            data.rangeStep=50;
        } else {
            data.rangeMin=range.get(0);
            data.rangeMax=range.get(1);
            data.rangeStep=mManifestCfgItem.getStep();
        }

        data.unit = mManifestCfgItem.getUnit();

        // The current minimum and maximum come from two passed values or from the stored array.
        if (SysUtils.Arrays.isEmpty(arrParam)) {
            List<Integer> arrValue = mManifestCfgItem.getArrValue();
            if (arrValue != null && arrValue.size() >= MIN_ARR_PARAMS_SIZE) {
                data.currentMin = arrValue.get(0);
                data.currentMax = arrValue.get(1);
            }
        } else {
            data.currentMin = arrParam[0];
            data.currentMax = arrParam[1];
        }
        return data;
    }

    private CmtyUiTypeLhxTriggerData buildLhxTriggerData(Integer ...arrParam)
    {
        CmtyUiTypeLhxTriggerData data = new CmtyUiTypeLhxTriggerData(mFragment);
        data.requestCode = REQUEST_CODE_LHX_TRIGGER;

        // Only a single current value is kept: the first passed argument or the item's int value.
        data.currentValue = SysUtils.Arrays.isEmpty(arrParam)
                ? mManifestCfgItem.getIntValue() : arrParam[0];

        return data;
    }

    private CmtyUiTypeMulCtrlBoxData buildMulCtrlBoxData(Integer ...arrParam)
    {
       CmtyUiTypeMulCtrlBoxData data = new CmtyUiTypeMulCtrlBoxData(mFragment);
       data.requestCode = REQUEST_CODE_MUL_CTRL_BOX;

        // The values are read as [type, value], and passed arrays need two entries.
        if (SysUtils.Arrays.isEmpty(arrParam)) {
            List<Integer> arrValue = mManifestCfgItem.getArrValue();
            if (arrValue != null && arrValue.size() >= MIN_ARR_PARAMS_SIZE) {
                data.type = arrValue.get(0);
                data.value = arrValue.get(1);
            }
        } else {
            data.type = arrParam[0];
            data.value = arrParam[1];
        }

        return data;
    }

    /**
     * 构建单个面板按键数据
     * @param arrParam 按键当前值 [key_id, key_state]
     * @return A1 单面板按键数据
     */
    private CmtyUiTypeA1PanelKeysData buildA1PanelData(Integer ...arrParam) {
        CmtyUiTypeA1PanelKeysData data = new CmtyUiTypeA1PanelKeysData(mFragment);

        // Passed values take priority over the stored array and must have at least two entries.
        if (SysUtils.Arrays.isEmpty(arrParam)) {
            List<Integer> arrValue = mManifestCfgItem.getArrValue();
            if (arrValue != null && arrValue.size() >= MIN_ARR_PARAMS_SIZE) {
                data.keyId = arrValue.get(0);
                data.keyState = arrValue.get(1);
            }
        } else {
            data.keyId = arrParam[0];
            data.keyState = arrParam[1];
        }
        return data;
    }

    /**
     * Resets the state for one build only. The fragment, mMaxLine and mSeltDevSns are kept, and
     * mUiType returns to NONE.
     */
    private void clearData(){
        mManifestCfgItem = null;
        mUiType = LnkgManifestCfgItemV2.UiType.NONE;
        mSetValueListener = null;
    }
}
