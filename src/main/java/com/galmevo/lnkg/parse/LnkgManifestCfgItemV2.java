package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.tools.system.CloneUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * One support_config entry of a V2 manifest device: the config's name and default value (as in
 * {@link LnkgCfgItemBase}) with how the pages show it ("title", "ui_type", ranges, value maps and
 * texts). Only the name and value go into a rule; the rest is never serialised.
 */
public class LnkgManifestCfgItemV2 extends LnkgCfgItemBase {
    private static final long serialVersionUID = CloneUtil.serialVersionUID();

    /** How a config is shown; "ui_type" is the ordinal. */
    public enum UiType {
        NONE,
        TEMP,
        SEEKBAR,
        SEEKBAR_TWO_ENDS,
        SEEKBAR_UNIT,
        CHECKBOX,
        WHEEL,
        MACBEE_GRADUAL_ONOFF,
        TIMER,
        TIMER_PERIOD,
        TIMER_PERIOD_NOREAPT,
        DURATION,
        IMAGE,
        RGB_L,
        DHX,
        WUKONG_LEARNING_KEY,
        STB_KEY,
        TV_KEY,
        EHWUKONG_LEANING_KEY,
        WC_L,
        WC_WIFI,
        WC_L5,
        IRREPEATER_LEARNING_KEY,
        MUL_6IN1_IRT_KEY,
        LHX_TRIGGER,
        SECTIONS,
        VIDEO_ANGLE,
        PAD_MUSIC,
        DBOX,
        LUMIN_SENSOR,
        BLD_IRT_KEY,
        SCENE_PANEL,
        A1_PANEL_KEY,
        MUL_CTRL_BOX,
        MAX,
    }

    private static final JsonCompatibleChecker sJsonChecker = new JsonCompatibleChecker() {
        {
            Collections.addAll(mKeys, KEY_NAME, KEY_VALUE, "title", "ui_type", "unit", "step",
                    "range", "value_map", "value_desc", "range_value", "range_desc", "sect_nodes",
                    "sect_desc", "start_desc", "end_desc", "images", "horizontal_range", "vertical_range", "union_config", "lite_icon",
                    "select_type", "support_bit");
        }

        @Override
        protected Result check(JSONObject json, Set<String> supportedKeys) {
            if (super.check(json, supportedKeys) != Result.PERFECT) {
                return Result.FAILED;
            }
            // A config the pages can't show is not supported.
            int uiType = json.getIntValue("ui_type");
            return uiType <= UiType.NONE.ordinal() || uiType >= UiType.MAX.ordinal()
                    ? Result.FAILED : Result.PERFECT;
        }
    };

    private String mTitle;
    private int mUiType;
    private String mUnit;
    private int mStep;
    private List<Integer> mRange;
    private List<Integer> mValueMap;
    private List<String> mValueDesc;
    private List<Integer> mRangeValue;
    private List<String> mRangeDesc;
    private List<Integer> mSectNodes;
    private List<String> mSectDesc;
    private List<Integer> mHorizontalRange;
    private List<Integer> mVerticalRange;
    private String mStartDesc;
    private String mEndDesc;
    private List<String> mImages;
    private String mUnionCfgItemName;
    private String mLiteIcon;
    private String mIconDir;
    /** 1: only one device may be chosen for this config. */
    private int mSelectType;
    /** Linkage support bit a device needs for this config; 0 for none. */
    private int mSupportBit;

    private int mIndex;
    private boolean mPrime;
    private boolean mChoosen;
    private LnkgManifestCfgItemV2 mExcludeItem;

    static JsonCompatibleChecker.Result checkJson(JSONObject json, Set<String> supportedKeys) {
        return sJsonChecker.check(json, supportedKeys);
    }

    @JSONField(serialize = false)
    public String getTitle() {
        return mTitle;
    }

    @JSONField(name = "title")
    public void setTitle(String title) {
        mTitle = title;
    }

    @JSONField(serialize = false)
    public int getUiType() {
        return mUiType;
    }

    @JSONField(name = "ui_type")
    public void setUiType(int uiType) {
        mUiType = uiType;
    }

    @JSONField(serialize = false)
    public String getUnit() {
        return mUnit;
    }

    @JSONField(name = "unit")
    public void setUnit(String unit) {
        mUnit = unit;
    }

    @JSONField(serialize = false)
    public int getStep() {
        return mStep;
    }

    @JSONField(name = "step")
    public void setStep(int step) {
        mStep = step;
    }

    /** [min, max] of the value. */
    @JSONField(serialize = false)
    public List<Integer> getRange() {
        return mRange;
    }

    @JSONField(name = "range")
    public void setRange(List<Integer> range) {
        mRange = range;
    }

    @JSONField(serialize = false)
    public List<Integer> getValueMap() {
        return mValueMap;
    }

    @JSONField(name = "value_map")
    public void setValueMap(List<Integer> valueMap) {
        mValueMap = valueMap;
    }

    @JSONField(serialize = false)
    public List<String> getValueDesc() {
        return mValueDesc;
    }

    @JSONField(name = "value_desc")
    public void setValueDesc(List<String> valueDesc) {
        mValueDesc = valueDesc;
    }

    @JSONField(serialize = false)
    public List<Integer> getRangeValue() {
        return mRangeValue;
    }

    @JSONField(name = "range_value")
    public void setRangeValue(List<Integer> rangeValue) {
        mRangeValue = rangeValue;
    }

    @JSONField(serialize = false)
    public List<String> getRangeDesc() {
        return mRangeDesc;
    }

    @JSONField(name = "range_desc")
    public void setRangeDesc(List<String> rangeDesc) {
        mRangeDesc = rangeDesc;
    }

    @JSONField(serialize = false)
    public List<Integer> getSectNodes() {
        return mSectNodes;
    }

    @JSONField(name = "sect_nodes")
    public void setSectNodes(List<Integer> sectNodes) {
        mSectNodes = sectNodes;
    }

    @JSONField(serialize = false)
    public List<String> getSectDesc() {
        return mSectDesc;
    }

    @JSONField(name = "sect_desc")
    public void setSectDesc(List<String> sectDesc) {
        mSectDesc = sectDesc;
    }

    @JSONField(serialize = false)
    public List<Integer> getHorizontalRange() {
        return mHorizontalRange;
    }

    @JSONField(name = "horizontal_range")
    public void setHorizontalRange(List<Integer> range) {
        mHorizontalRange = range;
    }

    @JSONField(serialize = false)
    public List<Integer> getVerticalRange() {
        return mVerticalRange;
    }

    @JSONField(name = "vertical_range")
    public void setVerticalRange(List<Integer> range) {
        mVerticalRange = range;
    }

    /** Text at the low end of a seek bar. */
    @JSONField(serialize = false)
    public String getStartDesc() {
        return mStartDesc;
    }

    @JSONField(name = "start_desc")
    public void setStartDesc(String startDesc) {
        mStartDesc = startDesc;
    }

    /** Text at the high end of a seek bar. */
    @JSONField(serialize = false)
    public String getEndDesc() {
        return mEndDesc;
    }

    @JSONField(name = "end_desc")
    public void setEndDesc(String endDesc) {
        mEndDesc = endDesc;
    }

    @JSONField(name = "images")
    public void setImages(List<String> images) {
        mImages = images;
    }

    /** Paths of the pictures of an image config, under the manifest's icon folder. */
    @JSONField(serialize = false)
    public List<String> getImageLocalPath() {
        if (mImages == null) {
            return null;
        }
        List<String> paths = new ArrayList<>();
        for (String image : mImages) {
            paths.add(mIconDir == null ? image : mIconDir + File.separator + image);
        }
        return paths;
    }

    /** Name of the config that is always set together with this one, or null. */
    @JSONField(serialize = false)
    public String getUnionCfgItemName() {
        return mUnionCfgItemName;
    }

    @JSONField(name = "union_config")
    public void setUnionCfgItemName(String name) {
        mUnionCfgItemName = name;
    }

    /** Path of the lite picture, under the manifest's icon folder when that is known. */
    @JSONField(serialize = false)
    public String getLiteIconPath() {
        if (mLiteIcon == null || mIconDir == null) {
            return mLiteIcon;
        }
        return mIconDir + File.separator + mLiteIcon;
    }

    @JSONField(name = "lite_icon")
    public void setLiteIcon(String liteIcon) {
        mLiteIcon = liteIcon;
    }

    @JSONField(serialize = false, deserialize = false)
    void setIconDir(String iconDir) {
        mIconDir = iconDir;
    }

    @JSONField(name = "select_type")
    public void setSelectType(int selectType) {
        mSelectType = selectType;
    }

    @JSONField(name = "support_bit")
    public void setSupportBit(int supportBit) {
        mSupportBit = supportBit;
    }

    /** True when only one device may be chosen for this config. */
    @JSONField(serialize = false)
    public boolean isSingle() {
        return mSelectType == 1;
    }

    /** True unless the config is single and more than one device is given. */
    @JSONField(serialize = false)
    public boolean checkSelectType(List<DevInfoInterface> devs) {
        return !isSingle() || devs == null || devs.size() <= 1;
    }

    /** True when a device supports this config: with no support bit, any device does. */
    @JSONField(serialize = false)
    public boolean hasQualifiedDev(List<DevInfoInterface> devs) {
        if (devs == null || devs.isEmpty()) {
            return false;
        }
        if (mSupportBit == 0) {
            return true;
        }
        for (DevInfoInterface dev : devs) {
            if (dev != null && dev.checkLnkgSupportBit(mSupportBit)) {
                return true;
            }
        }
        return false;
    }

    /** Position in the device's support_config, the index into its mutex matrix. */
    @JSONField(serialize = false)
    public int getIndex() {
        return mIndex;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setIndex(int index) {
        mIndex = index;
    }

    /** A prime config is chosen from the start and can't be turned off. */
    @JSONField(serialize = false)
    public boolean isPrimeCfg() {
        return mPrime;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setPrime(boolean prime) {
        mPrime = prime;
    }

    @JSONField(serialize = false)
    public boolean isChoosen() {
        return mChoosen;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setChoosen(boolean choosen) {
        mChoosen = choosen;
    }

    /** The config that excludes this one, or null. */
    @JSONField(serialize = false)
    public LnkgManifestCfgItemV2 getExcludeItem() {
        return mExcludeItem;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setExcludeItem(LnkgManifestCfgItemV2 excludeItem) {
        mExcludeItem = excludeItem;
    }
}
