/*
 * Describes one device entry of a version-2 linkage manifest, filled in by fastjson through the
 * annotated setters after the static checkJson has pruned the raw JSON. The checker drops
 * unsupported support_config items and removes their rows and columns from the mutex matrix, so
 * item positions and matrix indexes keep lining up; it also drops linkage sections that fail their
 * own checks. After parsing, getSupportCfg and getSupportLiteCfg build per-side config groups for
 * qualified devices, and mutexCfgItems marks which items are selected. All matrix lookups use the
 * positions that setSupportCfgs assigns.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.lnkg.api.LnkgDevUiInfo;
import com.galmevo.lnkg.exception.LnkgManifestException;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class LnkgManifestDevV2 extends LnkgManifestDevV1 {


    public static final String KEY_PROTOCOL_VERSION = "protocol_version";
    public static final String KEY_SUB_DEV_LIST = "sub_dev_list";
    public static final String KEY_IF_LIMIT = "if_limit";
    public static final String KEY_LITE_LNKG = "lite_linkage";
    public static final String KEY_LITE_ICON = "lite_icon";
    public static final String KEY_CUSTOM_LNKG = "custom_linkage";
    public static final String KEY_IS_UDP = "is_udp";
    public static final String KEY_EXTRA_TYPE = "extra_type";
    public static final String KEY_MUTEX = "mutex";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_ICON = "icon";
    /**
     * The mutex value must be a two-level array: rows of cells, checked in setMutexMatrix.
     */
    private static final int MUTEX_MATRIX_DIMENTION = 2;
    private String mIconPath;
    /**
     * Raw value of the category key, stored as given with no range check.
     */
    private int mCategoryIndex;

    /**
     * Indexed as [effecting item index][target item index], matching the positions setSupportCfgs
     * gives each config item.
     */
    private ArrayList<ArrayList<LnkgManifestMutexItem>> mMutexMatrix;
    private LnkgManifestCustomCfgs mCustomCfgs;
    private LnkgManifestCustomLiteCfgs mCustomLiteCfgs;

    private boolean mIsUdp;
    /**
     * Stays null unless extra_type was a JSON array; null means isMyDev applies no extra-type
     * restriction.
     */
    private ArrayList<Integer> mExtraTypes;
    private String mLiteIconPath;
    /**
     * Read from if_limit and only passed on to the UI info built in createUiInfo.
     */
    private int mIfLimit;
    /**
     * Set from the sub_dev_list key, which is read here as a boolean flag rather than as a list.
     */
    private boolean mHasSubDev;

    private int mProtocolVersion;

    private static class DeviceJsonChecker extends JsonCompatibleChecker {
        DeviceJsonChecker() {
            // Adds to the inherited key set every top-level device key this format handles,
            // including the V2 additions.
            Collections.addAll(mKeys, "device", KEY_IS_UDP,
                    KEY_CATEGORY, KEY_ICON, "show_name", "subtype", "exttype",
                    KEY_EXTRA_TYPE, "support_config", KEY_MUTEX, KEY_CUSTOM_LNKG,
                    KEY_LITE_ICON, KEY_LITE_LNKG, KEY_IF_LIMIT, KEY_SUB_DEV_LIST, KEY_PROTOCOL_VERSION);
        }

        @Override
        protected Result check(JSONObject obj, Set<String> supportedKeys) {
            // A failed base check returns before obj is changed; every later step edits obj in
            // place.
            if (super.check(obj, supportedKeys) == Result.FAILED)
                return Result.FAILED;
            // 比对并丢弃不认识的配置项
            ArrayList<Integer> discardedIndexes = new ArrayList<>();
            ArrayList<String> supportedCfgNames = new ArrayList<>();
            // Removes unsupported items from obj's support_config array itself and collects the
            // names of the kept items for the linkage checks below.
            Result cfgResult = discardUnknownItems(obj.getJSONArray("support_config"), supportedKeys, discardedIndexes, supportedCfgNames);
            // 不支持协议
            if (cfgResult == Result.FAILED)
                return Result.FAILED;
            // Mutex rows and columns only need trimming when at least one config item was dropped.
            if (discardedIndexes.size() != 0) {
                // 顺序修改设备参数配置项矩阵
                Collections.sort(discardedIndexes);
                JSONArray mutexArray = obj.getJSONArray(KEY_MUTEX);
                if (mutexArray != null) {
                    for (int i = 0; i < discardedIndexes.size(); i++) {
                        // The recorded indexes are already shifted by earlier removals, so each one
                        // directly names the row and column of the mutex matrix to drop.
                        int removeIndex = discardedIndexes.get(i);
                        // 删除矩阵中对应的行和列
                        mutexArray.remove(removeIndex);
                        // After a row is removed, the same column index is removed from each
                        // remaining row, so the matrix stays square in the positions of the kept
                        // items.
                        for (int j = 0; j < mutexArray.size(); j++) {
                            mutexArray.getJSONArray(j).remove(removeIndex);
                        }
                    }
                }
            }
            // 检查所有联动逻辑配置，如果配置内容不是已识别的设备配置，则摈弃
            Result customCfgResult = Result.PERFECT;
            // A linkage section that fails is dropped from obj rather than failing the whole
            // device, so that device then reports canBeTrigger or canBeExec as false.
            JSONObject customCfgsJson = obj.getJSONObject(KEY_CUSTOM_LNKG);
            if (customCfgsJson != null) {
                customCfgResult = LnkgManifestCustomCfgs.checkJson(customCfgsJson, supportedKeys, supportedCfgNames);
                if (customCfgResult == Result.FAILED) {
                    obj.remove(KEY_CUSTOM_LNKG);
                }
            }
            Result customCfgLiteResult = Result.PERFECT;
            // The lite section is checked against the same kept config names and, on failure,
            // dropped in the same way.
            JSONObject customCfgLiteJson = obj.getJSONObject(KEY_LITE_LNKG);
            if (customCfgLiteJson != null) {
                customCfgLiteResult = LnkgManifestCustomLiteCfgs.checkJson(customCfgLiteJson, supportedKeys, supportedCfgNames);
                if (customCfgLiteResult == Result.FAILED) {
                    obj.remove(KEY_LITE_LNKG);
                }
            }
            return mergeResult(cfgResult, customCfgResult, customCfgLiteResult);
        }

        /**
         * Records each dropped item under its index in the already shrunk array. Example: items 0
         * to 3 with 1 and 2 unsupported record 1 and then 1 again, so removing row and column 1
         * twice in check leaves the original rows 0 and 3.
         */
        private Result discardUnknownItems(JSONArray jsonArray, Set<String> supportedKeys,
                                             ArrayList<Integer> discardedIndexes, ArrayList<String> supportedNames) {
            // A missing array counts as fully supported; the name list then stays empty, and the
            // linkage checks receive it that way.
            if (jsonArray == null)
                return Result.PERFECT;
            Result result = Result.PERFECT;
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (LnkgManifestCfgItemV2.checkJson(jsonObject, supportedKeys) == Result.FAILED) {
                    // Stepping i back after the removal keeps the element that slid into position
                    // i from being skipped.
                    jsonArray.remove(i);
                    discardedIndexes.add(i);
                    i--;
                    result = Result.OK_BUT_PARTIAL_DISCARD;
                } else {
                    supportedNames.add(jsonObject.getString("config_name"));
                }
            }
            // 供写入的配置为空，则不被支持
            if (supportedNames.size() == 0)
                return Result.FAILED;

            return result;
        }
    }

    /**
     * A single shared instance; check keeps all its working state in local variables.
     */
    private static DeviceJsonChecker sJsonChecker = new DeviceJsonChecker();
    static JsonCompatibleChecker.Result checkJson(JSONObject jsonObj, Set<String> supportedKeys) {
        return sJsonChecker.check(jsonObj, supportedKeys);
    }

    @JSONField(serialize = false)
    public LnkgManifestMutexItem.ExcludeType isMutexed(List<LnkgManifestCfgItemV2> cfgItems, LnkgManifestCfgItemV2 cfgItem) {
        LnkgManifestMutexItem.ExcludeType result = LnkgManifestMutexItem.ExcludeType.NONE;
        if (mMutexMatrix == null || SysUtils.Arrays.isEmpty(cfgItems))
            return result;
        for (LnkgManifestCfgItemV2 effectingItem : cfgItems) {
            if (effectingItem == cfgItem)
                continue;
            // Both indexes must fall inside the matrix, so config positions must agree with the
            // matrix that was read from the JSON.
            LnkgManifestMutexItem mutexItem = mMutexMatrix.get(effectingItem.getIndex()).get(cfgItem.getIndex());
            result = mutexItem.checkMutex(effectingItem, cfgItem);
            if (result == LnkgManifestMutexItem.ExcludeType.ABSOLUTE && effectingItem.isPrimeCfg()
                    || result == LnkgManifestMutexItem.ExcludeType.CONDITIONAL) {
                cfgItem.setExcludeItem(effectingItem);
                break;
            }
            result = LnkgManifestMutexItem.ExcludeType.NONE;
        }
        return result;
    }

    @JSONField(name = KEY_CATEGORY)
    public void setCategoryIndex(int index) {
        mCategoryIndex = index;
    }

    @JSONField(serialize = false)
    public int getCategory() {
        return mCategoryIndex;
    }

    @JSONField(name = KEY_MUTEX)
    public void setMutexMatrix(Object mutexArrayVal) {
        // 这里是二维矩阵
        int nDimention = ArrayDimention(mutexArrayVal);
        if (nDimention != MUTEX_MATRIX_DIMENTION) {
            throw new LnkgManifestException("parse manifest mutex failed, array dimention = " + nDimention);
        }
        mMutexMatrix = new ArrayList<>();
        JSONArray mutexArray = (JSONArray)mutexArrayVal;
        for (int i = 0; i < mutexArray.size(); i++) {
            ArrayList<LnkgManifestMutexItem> outterItems = new ArrayList<>();
            mMutexMatrix.add(outterItems);
            JSONArray innterArray = mutexArray.getJSONArray(i);
            for (int j = 0; j < innterArray.size(); j++) {
                LnkgManifestMutexItem mutexItem = new LnkgManifestMutexItem(i, j);
                mutexItem.parseJsonObject(innterArray.get(j));
                outterItems.add(mutexItem);
            }
        }
    }

    @JSONField(name = KEY_CUSTOM_LNKG)
    public void setCustomCfgs(JSONObject customCfgsJson) {
        mCustomCfgs = JSONObject.toJavaObject(customCfgsJson, LnkgManifestCustomCfgs.class);
    }

    @JSONField(name = KEY_LITE_LNKG)
    public void setCustomLiteCfgs(JSONObject customLiteCfgsJson) {
        mCustomLiteCfgs = JSONObject.toJavaObject(customLiteCfgsJson, LnkgManifestCustomLiteCfgs.class);
    }

    @Override
    @JSONField(name = "support_config")
    public void setSupportCfgs(JSONArray jsonArray) {
        mSupportCfgs = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject configJson = jsonArray.getJSONObject(i);
            LnkgManifestCfgItemV2 supportCfgV2 = JSONObject.toJavaObject(configJson, LnkgManifestCfgItemV2.class);
            supportCfgV2.setIndex(i);
            mSupportCfgs.add(supportCfgV2);
        }
    }

    @JSONField(name = KEY_ICON)
    public void setIconPath(String fileName) {
        mIconPath = fileName;
    }

    @JSONField(name = KEY_IS_UDP)
    public void setUdp(boolean isUdp) {
        mIsUdp = isUdp;
    }

    @JSONField(name = KEY_EXTRA_TYPE)
    public void setExtraTypes(Object extraTypes) {
        if (extraTypes instanceof  JSONArray) {
            mExtraTypes = new ArrayList<>();
            JSONArray jsonArray = (JSONArray) extraTypes;
            for (int i = 0; i < jsonArray.size(); i++) {
                mExtraTypes.add(jsonArray.getIntValue(i));
            }
        }
    }

    @JSONField(name = KEY_LITE_ICON)
    public void setLiteIconPath(String fileName) {
        mLiteIconPath = fileName;
    }

    @JSONField(name = KEY_IF_LIMIT)
    public void setIfLimit(int limit) {
        mIfLimit = limit;
    }

    @JSONField(name = KEY_SUB_DEV_LIST)
    public void setHasSubDev(boolean hasSubDev) {
        mHasSubDev = hasSubDev;
    }

    @JSONField(serialize = false)
    public boolean hasNeedSubDev() {
        return mHasSubDev;
    }

    @JSONField(name = KEY_PROTOCOL_VERSION)
    public void setProtocolVersion(int protocolVersion) {
        mProtocolVersion = protocolVersion;
    }

    @JSONField(name = KEY_PROTOCOL_VERSION)
    public int getProtocolVersion() {
        return mProtocolVersion;
    }

    /**
     * 检测设备与设备类型是否匹配
     */
    @Override
    @JSONField(serialize = false)
    public boolean isMyDev(ClibDevDigest digest) {
        // The extra-type test narrows the base match. With types [3, 5], a digest of 5 matches, 4
        // does not, and 0 always matches, as it does when no list was given.
        if (!super.isMyDev(digest))
            return false;

        int extraType = digest.getExtratype();
        if (mExtraTypes != null && extraType != 0 ) {
            return mExtraTypes.contains(extraType);
        }
        return true;
    }

    /**
     * Returns true only when every config named by the chosen side's groups is single choice.
     * Names that do not resolve are skipped, so an all-unknown list gives true, while an empty
     * group list gives false. mCustomCfgs is used directly, so custom_linkage must have been
     * parsed.
     */
    public boolean isSingleChoozen(boolean isIfSide) {
        List<LnkgManifestCfgGroup> supportCfgs;
        if (isIfSide) {
            supportCfgs = mCustomCfgs.getIfGroup();
        } else {
            supportCfgs = mCustomCfgs.getThenGroup();
        }
        if (SysUtils.Arrays.isEmpty(supportCfgs))
            return false;
        List<String> allCfgNames = new ArrayList<>();
        for (LnkgManifestCfgGroup cfgGroup : supportCfgs) {
            allCfgNames.addAll(cfgGroup.getCfgNames());
        }
        for (String cfgName : allCfgNames) {
            LnkgManifestCfgItemV2 cfg = (LnkgManifestCfgItemV2)findCfg(cfgName);
            if (cfg == null)
                continue;
            if (!cfg.isSingle()) {
                return false;
            }

        }
        return true;
    }

    @JSONField(serialize = false)
    public List<LnkgManifestCfgGroup> getSupportCfg(LnkgManifestV2 manifest, List<DevInfoInterface> qualifiedDevs, boolean isIfSide) {
        if (mCustomCfgs == null || SysUtils.Arrays.isEmpty(qualifiedDevs))
            return null;
        List<LnkgManifestCfgGroup> supportCfgs;
        if (isIfSide) {
            supportCfgs = mCustomCfgs.getIfGroup();
        } else {
            supportCfgs = mCustomCfgs.getThenGroup();
        }
        if (SysUtils.Arrays.isEmpty(supportCfgs))
            return null;
        List<LnkgManifestCfgGroup> result = new ArrayList<>();
        for (LnkgManifestCfgGroup cfgGroup : supportCfgs) {
            // Items and flags below are added to the groups in result, which come from
            // serializeDeepCopy rather than from the lists held in mCustomCfgs.
            result.add(SysUtils.Clone.serializeDeepCopy(cfgGroup));
        }
        for (LnkgManifestCfgGroup cfgGroup : result) {
            List<String> allCfgNames = cfgGroup.getCfgNames();
            for (String cfgName : allCfgNames) {
                LnkgManifestCfgItemV2 cfg = (LnkgManifestCfgItemV2)findCfg(cfgName);
                if (cfg == null)
                    continue;
                if (!cfg.hasQualifiedDev(qualifiedDevs))
                    continue;
                if (!cfg.checkSelectType(qualifiedDevs))
                    continue;
                String unionCfgName = cfg.getUnionCfgItemName();
                LnkgManifestCfgItemV2 unionCfg = null;
                if (unionCfgName != null) {
                    // A union name is looked up in this device first, then in the manifest's
                    // common configs.
                    unionCfg = (LnkgManifestCfgItemV2)findCfg(unionCfgName);
                    if (unionCfg == null) {
                        unionCfg = (LnkgManifestCfgItemV2)manifest.findCfgInComm(unionCfgName);
                    }
                }
                if (unionCfg != null) {
                    LnkgManifestCfgItemV2 cloneUnionCfg = SysUtils.Clone.serializeDeepCopy(unionCfg);
                    // The union copy takes its partner's index, so it shares the partner's mutex
                    // row and column and mutexCfgItems treats the two as one pair.
                    cloneUnionCfg.setIndex(cfg.getIndex());
                    cloneUnionCfg.setPrime(cfgGroup.isPrimeCfg(cfgName));
                    cfgGroup.addCfgItem(cloneUnionCfg);
                }
                LnkgManifestCfgItemV2 cloneCfg = SysUtils.Clone.serializeDeepCopy(cfg);
                cloneCfg.setPrime(cfgGroup.isPrimeCfg(cfgName));
                cfgGroup.addCfgItem(cloneCfg);
            }
            List<LnkgManifestCfgItemV2> choosenCfgs = cfgGroup.getCfgItems();
            for (LnkgManifestCfgItemV2 cfgItem : choosenCfgs) {
                // Prime items are marked first so that the pass below settles exclusions against a
                // known set of fixed choices.
                if (cfgItem.isPrimeCfg()) {
                    cfgItem.setChoosen(true);
                }
            }
            for (LnkgManifestCfgItemV2 cfgItem : choosenCfgs) {
                if (cfgItem.isChoosen()) {
                    // mutexCfgItems may clear isChoosen on items later in the list, and the loop
                    // then skips them.
                    mutexCfgItems(choosenCfgs, cfgItem);
                }
            }
        }
        if (result.size() > 0)
            result.get(0).setChoosed(true);
        return result;
    }

    /**
     * Works like getSupportCfg for a single device and the single lite group of the side, but
     * returns that group marked as chosen even when it ends up with no items.
     */
    public LnkgManifestCfgGroup getSupportLiteCfg(LnkgManifestV2 manifest, DevInfoInterface qualifiedDev, boolean isIfSide) {
        if (mCustomLiteCfgs == null) {
            return null;
        }
        LnkgManifestCfgGroup liteGroup;
        if (isIfSide) {
            liteGroup = mCustomLiteCfgs.getIfCfgs();
        } else {
            liteGroup = mCustomLiteCfgs.getThenCfgs();
        }
        if (liteGroup == null) {
            return null;
        }
        // hasQualifiedDev takes a list, so the one device is wrapped in a list.
        List<DevInfoInterface> qualifiedDevs = new ArrayList<>();
        qualifiedDevs.add(qualifiedDev);
        LnkgManifestCfgGroup result = SysUtils.Clone.serializeDeepCopy(liteGroup);
        List<String> allCfgNames = result.getCfgNames();
        for (String cfgName : allCfgNames) {
            // 简易联动不检查选项类型
            LnkgManifestCfgItemV2 cfg = (LnkgManifestCfgItemV2)findCfg(cfgName);
            if (cfg == null)
                continue;
            if (!cfg.hasQualifiedDev(qualifiedDevs))
                continue;
            String unionCfgName = cfg.getUnionCfgItemName();
            LnkgManifestCfgItemV2 unionCfg = null;
            if (unionCfgName != null) {
                unionCfg = (LnkgManifestCfgItemV2)findCfg(unionCfgName);
                if (unionCfg == null) {
                    unionCfg = (LnkgManifestCfgItemV2)manifest.findCfgInComm(unionCfgName);
                }
            }
            if (unionCfg != null) {
                LnkgManifestCfgItemV2 cloneUnionCfg = SysUtils.Clone.serializeDeepCopy(unionCfg);
                cloneUnionCfg.setIndex(cfg.getIndex());
                cloneUnionCfg.setPrime(result.isPrimeCfg(cfgName));
                result.addCfgItem(cloneUnionCfg);
            }
            LnkgManifestCfgItemV2 cloneCfg = SysUtils.Clone.serializeDeepCopy(cfg);
            cloneCfg.setPrime(result.isPrimeCfg(cfgName));
            result.addCfgItem(cloneCfg);
        }
        List<LnkgManifestCfgItemV2> choosenCfgs = result.getCfgItems();
        for (LnkgManifestCfgItemV2 cfgItem : choosenCfgs) {
            if (cfgItem.isPrimeCfg()) {
                cfgItem.setChoosen(true);
            }
        }
        for (LnkgManifestCfgItemV2 cfgItem : choosenCfgs) {
            if (cfgItem.isChoosen()) {
                mutexCfgItems(choosenCfgs, cfgItem);
            }
        }
        result.setChoosed(true);
        return result;
    }

    @JSONField(serialize = false)
    public boolean canBeTrigger() {
        // True only when custom_linkage was parsed and it has an if side.
        return mCustomCfgs != null && mCustomCfgs.hasIfGroup();
    }

    @JSONField(serialize = false)
    public boolean canBeLiteTrigger() {
        // The lite variants use the lite_linkage section and its single if and then configs rather
        // than groups.
        return mCustomLiteCfgs != null && mCustomLiteCfgs.hasIfConfig();
    }

    @JSONField(serialize = false)
    public boolean canBeExec() {
        return mCustomCfgs != null && mCustomCfgs.hasThenGroup();
    }

    @JSONField(serialize = false)
    public boolean canBeLiteExec() {
        return mCustomLiteCfgs != null && mCustomLiteCfgs.hasThenConfig();
    }

    @JSONField(serialize = false)
    public LnkgDevUiInfo createUiInfo(LnkgManifestV2 manifest) {
        String iconPath = manifest.getIconPath();
        String normalIconPath = null;
        String liteIconPath = null;
        if (iconPath != null) {
            if (mIconPath != null) {
                normalIconPath = iconPath + File.separator + mIconPath;
            }
            if (mLiteIconPath != null) {
                liteIconPath = iconPath + File.separator + mLiteIconPath;
            }
        }
        return new LnkgDevUiInfo(getDevId(), getName(), normalIconPath, liteIconPath, mIfLimit, mProtocolVersion);
    }

    @JSONField(serialize = false)
    public LnkgManifestMutexItem.ExcludeType mutexCfgItems(List<LnkgManifestCfgItemV2> cfgItems, LnkgManifestCfgItemV2 targetCfgItem) {
        LnkgManifestMutexItem.ExcludeType result = LnkgManifestMutexItem.ExcludeType.NONE;
        // 查找与目标项索引相同的另一配置项
        LnkgManifestCfgItemV2 mutexedItem = null;
        for (LnkgManifestCfgItemV2 cfgItem : cfgItems) {
            if (cfgItem.getIndex() == targetCfgItem.getIndex() && cfgItem != targetCfgItem) {
                mutexedItem = cfgItem;
                break;
            }
        }
        // With no matrix or an empty list, result stays NONE and the target is selected below.
        if (mMutexMatrix != null && !SysUtils.Arrays.isEmpty(cfgItems)) {
            for (LnkgManifestCfgItemV2 cfgItem : cfgItems) {
                // The target and its partner are never checked against each other, since they
                // share one index.
                if (cfgItem == targetCfgItem || cfgItem == mutexedItem)
                    continue;
                LnkgManifestMutexItem mutexItem = mMutexMatrix.get(cfgItem.getIndex()).get(targetCfgItem.getIndex());
                result = mutexItem.checkMutex(cfgItem, targetCfgItem);
                if (result == LnkgManifestMutexItem.ExcludeType.ABSOLUTE && cfgItem.isPrimeCfg()
                || result == LnkgManifestMutexItem.ExcludeType.CONDITIONAL) {
                    // The item that did the excluding is recorded on both target and partner, and
                    // the first such item ends the search.
                    targetCfgItem.setChoosen(false);
                    targetCfgItem.setExcludeItem(cfgItem);
                    if (mutexedItem != null) {
                        mutexedItem.setChoosen(false);
                        mutexedItem.setExcludeItem(cfgItem);
                    }
                    break;
                }
                result = LnkgManifestMutexItem.ExcludeType.NONE;
            }
        }
        // 不被任何个选项排斥，可以被选中
        if (result == LnkgManifestMutexItem.ExcludeType.NONE) {
            targetCfgItem.setChoosen(true);
            targetCfgItem.setExcludeItem(null);
            if (mutexedItem != null) {
                mutexedItem.setChoosen(true);
                mutexedItem.setExcludeItem(null);
            }
            // Here the direction is reversed: the target's row is read, and any result other than
            // NONE, ABSOLUTE included, deselects the other item.
            if (mMutexMatrix != null) {
                for (LnkgManifestCfgItemV2 cfgItem : cfgItems) {
                    if (cfgItem == targetCfgItem || cfgItem == mutexedItem)
                        continue;
                    // Prime items and items not selected are left alone, so a prime selection is
                    // never undone here.
                    if (cfgItem.isChoosen() && !cfgItem.isPrimeCfg()) {
                        LnkgManifestMutexItem mutexItem = mMutexMatrix.get(targetCfgItem.getIndex()).get(cfgItem.getIndex());
                        LnkgManifestMutexItem.ExcludeType excludeType = mutexItem.checkMutex(targetCfgItem, cfgItem);
                        if (excludeType != LnkgManifestMutexItem.ExcludeType.NONE) {
                            cfgItem.setChoosen(false);
                            cfgItem.setExcludeItem(targetCfgItem);
                        }
                    }
                }
            }
        }
        // Returns the exclusion that kept the target out, or NONE when it was selected.
        return result;
    }
}
