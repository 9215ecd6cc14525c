/*
 * Handles a tap on one advanced-config row of a linkage rule and stores the value the user picks
 * on the row's config item. The constructor fixes the controller serial and the UI type, and
 * onClick branches on that type. It either opens a selection list that reports back through
 * onSelectValue, or opens a separate colour, DHX or camera-angle page whose result arrives in
 * onConfigValue. Both callbacks write the item, run the mutex check, notify the rule data and
 * refresh the row. setConfigItemView must be called before either callback runs, because both use
 * the row view without a null check.
 */
package com.galmevo.lnkg2.ui.impl;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.decouple.lnkg.LnkgUiMediator;
import com.galmevo.decouple.lnkg.data.CameraAngle;
import com.galmevo.decouple.lnkg.data.CircuitCount;
import com.galmevo.decouple.lnkg.data.LnkgPanelInfo;
import com.galmevo.decouple.lnkg.data.LnkgPanelKey;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.lnkg.parse.LnkgManifestMutexItem;
import com.galmevo.lnkg.parse.LnkgPanelRule;
import com.galmevo.lnkg.ui.CmtyLnkgUiTypeColorFragment;
import com.galmevo.lnkg.ui.CmtyLnkgUiTypeDHXFragment;
import com.galmevo.lnkg.ui.data.CmtyUiTypeFactory;
import com.galmevo.lnkg2.R;
import com.galmevo.lnkg2.ui.data.RuleAdvConfigData;
import com.galmevo.lnkg2.ui.rule.RuleConfigItemView;
import com.galmevo.lnkg2.utils.LnkgLiteUtils;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 高级配置点击实现
 *
 */
public class ConfigClickListener extends LnkgLiteUtils.AbsConfigListener implements View.OnClickListener {
    /**
     * Owning rule data: it gives the page fragment and the device, and it performs mutex checks,
     * key-to-rule lookups and change notifications.
     */
    private RuleAdvConfigData mConfigData;
    private RuleConfigItemView mConfigItemView;
    /**
     * Optional holder; when set, a change refreshes every config item through it instead of only
     * this row.
     */
    private RuleAdvConfigData.RuleAdvConfigHolder mConfigHolder;

    private LnkgManifestCfgItemV2 mCfgItemV2;

    /**
     * Resolved once in the constructor and used as the switch key in getValue, onClick and
     * onSelectValue.
     */
    private LnkgManifestCfgItemV2.UiType mUiType;
    // 控制器序列号
    private long mDevSn;
    // 场景联动数据请求和解释时使用的序列号列表
    private List<Long> mDevSns = new ArrayList<>(1);

    /**
     * Lists filled lazily by getValue, and the panel keys filled by getScenePanelKeys.
     * onSelectValue maps a picked description or index back to a stored value through them, so the
     * matching getValue or getScenePanelKeys must have run for this item first.
     */
    private List<Integer> mValueMaps;
    private List<String> mValueDescs;
    private List<Integer> mRanges;
    private List<Integer> mRangeValues;
    private List<String> mRangeDescs;
    private List<Integer> mSectNodes;
    private List<String> mSectDescs;
    private List<LnkgPanelKey> mPanelKeys;

    /**
     * The item's getUiType() must be a valid UiType ordinal, otherwise values()[...] throws
     * ArrayIndexOutOfBoundsException.
     */
    public ConfigClickListener(@NonNull RuleAdvConfigData data, LnkgManifestCfgItemV2 item) {
        mConfigData = data;
        mCfgItemV2 = item;

        mDevSn = mConfigData.mBaseDev.getSn();
        mUiType = LnkgManifestCfgItemV2.UiType.values()[mCfgItemV2.getUiType()];

        // The mediator calls take a list of serials, so this single-element list holding the
        // controller serial is built once and reused by every request.
        mDevSns.clear();
        mDevSns.add(mDevSn);
    }


    /**
     * Asks the mediator to turn the raw value list into display text for this item's UI type. DHX,
     * VIDEO_ANGLE and SCENE_PANEL use this path.
     */
    private String getConfigValueDesc(List<Integer> values) {
        return LnkgUiMediator.getInstance()
                .uiDataParse(mDevSns, mUiType.ordinal(), SysUtils.Arrays.toArray(values));
    }

    /**
     * Returns the panel's key names for the selection list and caches the full keys so a picked
     * index can later be turned into a key id. It returns null when the mediator result is not
     * panel info, or when the panel reports no keys, in which case an offline toast is shown.
     */
    private List<String> getScenePanelKeys() {
        Object object = LnkgUiMediator.getInstance()
                .uiDataRequest(mDevSns, LnkgManifestCfgItemV2.UiType.SCENE_PANEL.ordinal());
        if (object instanceof LnkgPanelInfo) {
            LnkgPanelInfo info = (LnkgPanelInfo) object;
            if (info.mMaxKeys > 0 && !SysUtils.Arrays.isEmpty(info.mKeys)) {
                mPanelKeys = new ArrayList<>(info.mKeys);
                List<String> list = new ArrayList<>();
                for (LnkgPanelKey key : mPanelKeys) {
                    list.add(key.mName);
                }
                return list;
            } else {
                AlertToast.showAlert(ThemeManager.getString(R.string.commom_dev_offline));
            }
        }
        return null;
    }

    /**
     * Opens the camera-angle page only when the device exists and its data is valid; otherwise it
     * shows the offline toast and stops.
     */
    private void gotoCameraConfigPage() {
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mDevSn);
        if (baseDev == null || !baseDev.checkDataValid()) {
            AlertToast.showAlert(ThemeManager.getString(R.string.commom_dev_offline));
            return;
        }

        CameraAngle angle = new CameraAngle();
        angle.configName = mCfgItemV2.getTitle();
        angle.configIndex = mCfgItemV2.getIndex();
        angle.title = mCfgItemV2.getName();
        List<Integer> intList = mCfgItemV2.getArrValue();
        // The array value must hold at least two elements or get(1) throws.
        angle.angleH = intList.get(0);//水平
        angle.angleV = intList.get(1);//垂直
        angle.horizonRanges = mCfgItemV2.getHorizontalRange();
        angle.verticalRanges = mCfgItemV2.getVerticalRange();
        angle.requestCode = CmtyUiTypeFactory.REQUEST_CODE_ANGLE;
        // The page is opened through the mediator by passing the fragment and the angle data as
        // the request payload.
        LnkgUiMediator.getInstance().uiDataRequest(mDevSns,
                LnkgManifestCfgItemV2.UiType.VIDEO_ANGLE.ordinal(),
                new Object[]{mConfigData.mPageFragment, angle});

        // The serial and this listener are stored statically in LnkgLiteUtils after each page is
        // opened; the same pair is saved by every goto method.
        LnkgLiteUtils.setCacheDevSn(mDevSn);
        LnkgLiteUtils.setCacheConfigListener(this);
    }

    /**
     * If the mediator returns something other than CircuitCount, nothing opens and no toast is
     * shown.
     */
    private void gotoDhxConfigPage() {
        Object object = LnkgUiMediator.getInstance()
                .uiDataRequest(mDevSns, LnkgManifestCfgItemV2.UiType.DHX.ordinal());
        if (object instanceof CircuitCount) {
            CircuitCount circuitCount = (CircuitCount) object;
            // A line count of zero or less is treated as the device being offline.
            if (circuitCount.getMaxLine() <= 0) {
                AlertToast.showAlert(ThemeManager.getString(R.string.commom_dev_offline));
                return;
            }

            CmtyLnkgUiTypeDHXFragment.showThisPage(mConfigData.mPageFragment,
                    mCfgItemV2.getTitle(),
                    mCfgItemV2.getIndex(),
                    circuitCount.getMutexStyle(),
                    circuitCount.getMaxLine(),
                    mCfgItemV2.getIntValue(),
                    CmtyUiTypeFactory.REQUEST_CODE_DHX);

            LnkgLiteUtils.setCacheDevSn(mDevSn);
            LnkgLiteUtils.setCacheConfigListener(this);
        }
    }

    /**
     * Colour page in mode 0, which takes the plain integer value.
     */
    private void gotoRgbConfigPage() {
        CmtyLnkgUiTypeColorFragment.showThisPage(mConfigData.mPageFragment,
                mCfgItemV2.getTitle(),
                mCfgItemV2.getName(),
                mCfgItemV2.getIndex(),
                mCfgItemV2.getIntValue(),
                0,
                CmtyUiTypeFactory.REQUEST_CODE_COLOR);

        LnkgLiteUtils.setCacheDevSn(mDevSn);
        LnkgLiteUtils.setCacheConfigListener(this);
    }

    /**
     * Colour page in mode 1, which takes a packed int: the low byte of the second array element
     * goes in the top 8 bits and the low 24 bits of the first element fill the rest. For example,
     * [0x123456, 0x80] gives 0x80123456.
     */
    private void gotoWcConfigPage() {
        List<Integer> list = mCfgItemV2.getArrValue();
        int rgbValue = list.get(1) & 0xff;
        rgbValue <<= 24;
        rgbValue |= (list.get(0) & 0xffffff);

        CmtyLnkgUiTypeColorFragment.showThisPage(mConfigData.mPageFragment,
                mCfgItemV2.getTitle(),
                mCfgItemV2.getName(),
                mCfgItemV2.getIndex(),
                rgbValue,
                1,
                CmtyUiTypeFactory.REQUEST_CODE_WARM);

        LnkgLiteUtils.setCacheDevSn(mDevSn);
        LnkgLiteUtils.setCacheConfigListener(this);
    }

    /**
     * For SCENE_PANEL with an index inside the cached keys, the result is decided here and super
     * is skipped. A key whose bound rule already has lite exec rule ids is rejected with a toast.
     * Out-of-range indexes and other types fall through to super.
     */
    @Override
    public boolean checkValueValid(int index, String name) {
        // 这里对某些值合法性进行检查
        if (mUiType == LnkgManifestCfgItemV2.UiType.SCENE_PANEL) {
            if (!SysUtils.Arrays.isEmpty(mPanelKeys) && index >= 0
                    && index < mPanelKeys.size()) {
                LnkgPanelKey item = mPanelKeys.get(index);

                // 检查场景联动模板规则是否已绑定智体子联动，如果已绑定，则不能在选择与已绑定规则相同的按键
                LnkgPanelRule rule = mConfigData.getRuleByKeyId(item.mKeyId);
                if (rule != null && rule.hasLiteExecRuleIds()) {
                    AlertToast.showAlert(ThemeManager.getString(R.string.lnkg_lite_scene_panel_key_invalid));
                    return false;
                }
                return true;
            }
        }

        return super.checkValueValid(index, name);
    }

    @Override
    public String getLabel() {
        // Temperature rows show the current temperature unit as their label.
        if (mUiType == LnkgManifestCfgItemV2.UiType.TEMP) {
            return UiUtils.TempHum.getTempUnit();
        }
        return super.getLabel();
    }

    @Override
    public String getTitle() {
        return mCfgItemV2.getTitle();
    }

    /**
     * Builds the row's display text from the current item value, and fills the description caches
     * used by onSelectValue as a side effect. RGB_L, and any value that has no matching entry,
     * give null.
     */
    @Override
    public String getValue() {
        String value = null;
        Integer intValue;
        int len, index;
        List<Integer> list;
        List<Integer> intList;
        switch (mUiType) {
            case SEEKBAR:
                // The range is cached after the first fetch; the value is shown as a percentage of
                // the range size.
                if (SysUtils.Arrays.isEmpty(mRanges)) {
                    mRanges = mCfgItemV2.getRange();
                }
                if (!SysUtils.Arrays.isEmpty(mRanges) && mRanges.size() >= 2) {
                    // The range is inclusive, so [1, 50] gives len 50. A missing or non-positive
                    // size falls back to 100.
                    len = mRanges.get(1) - mRanges.get(0) + 1;
                } else {
                    len = 100;
                }
                len = len <= 0 ? 100 : len;

                intValue = mCfgItemV2.getIntValue();
                // For example, with len 50 and a value of 25 this gives 25 * 100 / 50 = 50,
                // formatted with the pattern "0".
                value = SysUtils.Format.formatFloat("0", intValue * 100f / len);
                break;
            case CHECKBOX:
                intValue = mCfgItemV2.getIntValue();
                if (SysUtils.Arrays.isEmpty(mValueMaps)) {
                    mValueMaps = mCfgItemV2.getValueMap();
                }
                if (SysUtils.Arrays.isEmpty(mValueDescs)) {
                    mValueDescs = mCfgItemV2.getValueDesc();
                }
                // The value is looked up in the value map, and the description at the same
                // position is shown.
                index = mValueMaps.indexOf(intValue);
                if (index >= 0 && index < mValueDescs.size()) {
                    value = mValueDescs.get(index);
                }
                break;
            case TEMP:
                // Only caches the range values for onSelectValue; the displayed text is the
                // current value passed through getFahTemp.
                if (SysUtils.Arrays.isEmpty(mRangeValues)) {
                    mRangeValues = mCfgItemV2.getRangeValue();
                }
                intValue = mCfgItemV2.getIntValue();
                value = UiUtils.TempHum.getFahTemp(intValue.intValue());
                break;
            case IMAGE:
            case WHEEL:
                intValue = mCfgItemV2.getIntValue();

                if (SysUtils.Arrays.isEmpty(mRangeDescs)) {
                    mRangeDescs = mCfgItemV2.getRangeDesc();
                }
                if (SysUtils.Arrays.isEmpty(mRangeValues)) {
                    mRangeValues = mCfgItemV2.getRangeValue();
                }

                // The range values and range descriptions are parallel lists, matched by position.
                index = mRangeValues.indexOf(intValue);
                if (index >= 0 && index < mRangeDescs.size()) {
                    value = mRangeDescs.get(index);
                }
                break;
            case RGB_L:
                break;
            case WC_L:
            case WC_WIFI:
            case WC_L5:
                intValue = mCfgItemV2.getIntValue();
                // Values above 50 show the cold-light string; 50 and below show the heat-light
                // string.
                value = ThemeManager.getString(intValue > 50 ? R.string.bsvw_comm_cold_light
                        : R.string.bsvw_comm_heat_light);
                break;
            case DHX:
                list = mCfgItemV2.getArrValue();
                value = getConfigValueDesc(list);
                break;
            case VIDEO_ANGLE:
                intList = mCfgItemV2.getArrValue();
                value = getConfigValueDesc(intList);
                break;
            case SECTIONS:
                intValue = mCfgItemV2.getIntValue();

                if (SysUtils.Arrays.isEmpty(mSectDescs)) {
                    mSectDescs = mCfgItemV2.getSectDesc();
                }
                if (SysUtils.Arrays.isEmpty(mSectNodes)) {
                    mSectNodes = mCfgItemV2.getSectNodes();
                }

                // A section is identified by its start node; the last node only closes the final
                // section, so it is excluded from the search.
                index = -1;
                // For example, nodes [0, 10, 20, 30] give three sections; a value of 10 matches i
                // = 1 and shows description 1.
                len = mSectNodes.size() - 1;
                for (int i = 0; i < len; i++) {
                    if (intValue.equals(mSectNodes.get(i))) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0 && index < mSectDescs.size()) {
                    value = mSectDescs.get(index);
                }
                break;
            case SCENE_PANEL:
                list = mCfgItemV2.getArrValue();
                value = getConfigValueDesc(list);
                break;
        }

        return value;
    }

    /**
     * The mutex check runs first with true, and a CONDITIONAL result stops the click after naming
     * the item that must be configured first.
     */
    @Override
    public void onClick(View v) {
        // 必须按顺序配置互斥，这里检查是否有依赖项
        LnkgManifestMutexItem.ExcludeType exclude
                = mConfigData.checkMutex(mCfgItemV2, true);
        if (exclude == LnkgManifestMutexItem.ExcludeType.CONDITIONAL) {
            LnkgManifestCfgItemV2 targetCfg = mCfgItemV2.getExcludeItem();
            if(targetCfg != null) {
                AlertToast.showAlert(SysUtils.Text.format(ThemeManager.getString(R.string.lnkg_config_first), targetCfg.getTitle()));
            }
            return;
        }

        List<String> datas = null;
        switch (mUiType) {
            case SEEKBAR:
                // The progress dialog reports the picked value through the clicked view's tag,
                // which is parsed to an int and passed to onSelectValue as a string.
                int intValue = mCfgItemV2.getIntValue();
                LnkgLiteUtils.showSelectProgDialog(mConfigData.mPageFragment,
                        mCfgItemV2.getTitle(), intValue, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Object object = v.getTag();
                                int value = SysUtils.Format.formatInt(object.toString());
                                onSelectValue(0, String.valueOf(value));
                            }
                        });
                break;
            case CHECKBOX:
                datas = mCfgItemV2.getValueDesc();
                break;
            case TEMP:
                List<Integer> tempDatas = mCfgItemV2.getRangeValue();
                datas = new ArrayList<>(tempDatas.size());
                for (Integer integer : tempDatas) {
                    datas.add(UiUtils.TempHum.getFahTemp(integer));
                }
                break;
            case IMAGE:
            case WHEEL:
                datas = mCfgItemV2.getRangeDesc();
                break;
            case RGB_L:
                // An item that is already chosen and is not the prime config gets an options
                // dialog, which offers disabling or reopening the page. Otherwise the page opens
                // directly.
                if (mCfgItemV2.isChoosen() && !mCfgItemV2.isPrimeCfg()) {
                    LnkgLiteUtils.showConfigItemDialog(mConfigData.mPageFragment,
                            new ItemClickListener(mUiType));
                } else {
                    gotoRgbConfigPage();
                }
                break;
            case WC_L:
            case WC_L5:
            case WC_WIFI:
                if (mCfgItemV2.isChoosen() && !mCfgItemV2.isPrimeCfg()) {
                    LnkgLiteUtils.showConfigItemDialog(mConfigData.mPageFragment,
                            new ItemClickListener(mUiType));
                } else {
                    gotoWcConfigPage();
                }
                break;
            case DHX:
                // 该配置项已选中时弹出选项对话框，否则跳转到独立的配置页面
                if (mCfgItemV2.isChoosen() && !mCfgItemV2.isPrimeCfg()) {
                    LnkgLiteUtils.showConfigItemDialog(mConfigData.mPageFragment,
                            new ItemClickListener(mUiType));
                } else {
                    gotoDhxConfigPage();
                }
                break;
            case VIDEO_ANGLE:
                // 该配置项已选中时弹出选项对话框，否则跳转到独立的配置页面
                if (mCfgItemV2.isChoosen() && !mCfgItemV2.isPrimeCfg()) {
                    LnkgLiteUtils.showConfigItemDialog(mConfigData.mPageFragment,
                            new ItemClickListener(mUiType));
                } else {
                    gotoCameraConfigPage();
                }
                break;
            case SECTIONS:
                datas = mCfgItemV2.getSectDesc();
                break;
            case SCENE_PANEL:
                datas = getScenePanelKeys();
                break;
            default:
                break;
        }

        // Only list-based types set datas. An empty or null list, such as a panel with no keys,
        // opens no dialog.
        if (!SysUtils.Arrays.isEmpty(datas)) {
            LnkgLiteUtils.showSelectConfigDialog(mConfigData.mPageFragment,
                    datas, mCfgItemV2.isPrimeCfg(), ConfigClickListener.this);
        }
    }

    /**
     * Receives the values picked on a separate page and stores them as the array value before the
     * mutex check. A CONDITIONAL result returns after the toast, so the data is not notified and
     * the row is not refreshed, but the new array value is already written to the item.
     */
    @Override
    public void onConfigValue(String name, int... intArgs) {
        // 独立配置页面选中后的回调
        List<Integer> list = SysUtils.Arrays.asList(intArgs);
        mCfgItemV2.setArrValue(list);

        // 这里进行互斥检查
        LnkgManifestMutexItem.ExcludeType exclude
                = mConfigData.checkMutex(mCfgItemV2, false);
        if (exclude == LnkgManifestMutexItem.ExcludeType.CONDITIONAL) {
            LnkgManifestCfgItemV2 targetCfg = mCfgItemV2.getExcludeItem();
            if(targetCfg != null) {
                AlertToast.showAlert(SysUtils.Text.format(ThemeManager.getString(R.string.lnkg_config_first), targetCfg.getTitle()));
            }
            return;
        }
        mConfigData.notifyConfigUpdate();

        // 本地通知刷新
        if (mUiType == LnkgManifestCfgItemV2.UiType.DHX
                || mUiType == LnkgManifestCfgItemV2.UiType.VIDEO_ANGLE) {
            // DHX and VIDEO_ANGLE text is parsed straight from the returned values; the other
            // types rebuild their text through getValue.
            mConfigItemView.setConfigDesc(getConfigValueDesc(list));
        } else {
            String desc = getValue();
            mConfigItemView.setConfigDesc(desc);
        }

        // The holder, when present, refreshes all items, because one change can alter mutex state
        // elsewhere; without it only this row is redrawn.
        if (mConfigHolder != null) {
            mConfigHolder.updateAllConfigItems();
        } else {
            mConfigItemView.updateView();
        }
    }

    /**
     * Stores a value picked in a list or progress dialog. It uses the parallel caches to map the
     * picked text or index back to the stored form, then runs the same mutex, notify and refresh
     * steps as onConfigValue.
     */
    @Override
    public void onSelectValue(int index, String value) {
        // A null or empty value means disable: a non-prime item is un-chosen and refreshed, and a
        // prime item is left unchanged.
        if (SysUtils.Text.isEmpty(value)) {
            // 取消非主配置项的选中状态
            if (!mCfgItemV2.isPrimeCfg()) {
                mCfgItemV2.setChoosen(false);
                mConfigItemView.updateView();
                mConfigData.notifyConfigUpdate();
            }
            return;
        }

        // 这里存储数据至本地
        int intValue;
        List<Integer> list;

        int len;
        switch (mUiType) {
            case SEEKBAR:
                intValue = SysUtils.Format.formatInt(value);
                // A progress of 0 is not stored, so the previous value stays.
                if (intValue != 0) {
                    mCfgItemV2.setIntValue(intValue);
                }
                break;
            case CHECKBOX:
                // The position of the picked description selects the value at the same index in
                // the value map.
                len = mValueDescs.indexOf(value);
                if (len >= 0 && len < mValueMaps.size()) {
                    mCfgItemV2.setIntValue(mValueMaps.get(len));
                }
                break;
            case TEMP:
                // The array value is stored as [range value, 1]; the picked index comes straight
                // from the list built in onClick.
                if (index >= 0 && index < mRangeValues.size()) {
                    list = new ArrayList<>(2);
                    list.add(mRangeValues.get(index));
                    list.add(1);
                    mCfgItemV2.setArrValue(list);
                }
                break;
            case IMAGE:
            case WHEEL:
                len = mRangeDescs.indexOf(value);
                if (len >= 0 && len < mRangeValues.size()) {
                    mCfgItemV2.setIntValue(mRangeValues.get(len));
                }
                break;
            case SECTIONS:
                len = mSectDescs.indexOf(value);
                // The picked section is stored as its start and end nodes. For example, with nodes
                // [0, 10, 20, 30], description 1 stores [10, 20].
                if (len >= 0 && len < mSectNodes.size() - 1) {
                    list = new ArrayList<>(2);
                    list.add(mSectNodes.get(len));
                    list.add(mSectNodes.get(len + 1));
                    mCfgItemV2.setArrValue(list);
                }
                break;
            case SCENE_PANEL:
                if (!SysUtils.Arrays.isEmpty(mPanelKeys)
                        && index >= 0 && index < mPanelKeys.size()) {
                    mCfgItemV2.setIntValue(mPanelKeys.get(index).mKeyId);
                }
                break;
            default:
                break;
        }

        // 这里进行互斥检查
        LnkgManifestMutexItem.ExcludeType exclude
                = mConfigData.checkMutex(mCfgItemV2, false);
        if (exclude == LnkgManifestMutexItem.ExcludeType.CONDITIONAL) {
            LnkgManifestCfgItemV2 targetCfg = mCfgItemV2.getExcludeItem();
            if (null != targetCfg) {
                AlertToast.showAlert(SysUtils.Text.format(ThemeManager.getString(R.string.lnkg_config_first), targetCfg.getTitle()));
            }
            return;
        }
        mConfigData.notifyConfigUpdate();

        // 本地通知刷新
        mConfigItemView.setConfigDesc(value);
        // The row shows the picked text as given rather than text rebuilt through getValue.
        if (mConfigHolder != null) {
            mConfigHolder.updateAllConfigItems();
        } else {
            mConfigItemView.updateView();
        }
    }

    /**
     * Optional; when left null, refreshes fall back to the single row view.
     */
    public void setConfigHolder(RuleAdvConfigData.RuleAdvConfigHolder holder) {
        mConfigHolder = holder;
    }

    /**
     * Required before any value callback, since both onSelectValue and onConfigValue write to this
     * view.
     */
    public void setConfigItemView(RuleConfigItemView itemView) {
        mConfigItemView = itemView;
    }

    /**
     * Handles the options dialog for an already-chosen item that is not the prime config. The
     * disable entry clears the choice, and any other entry reopens the config page for the type
     * captured at creation.
     */
    private class ItemClickListener implements StripDialogFragment.OnItemClickListener {
        private LnkgManifestCfgItemV2.UiType uiType;

        private ItemClickListener(LnkgManifestCfgItemV2.UiType uiType) {
            this.uiType = uiType;
        }

        @Override
        public void onItemClick(String text) {
            // The entry is matched against the localized disable string; onSelectValue with a null
            // value then takes its clear-choice path.
            if (ThemeManager.getString(R.string.lnkg_lite_disable_config).equals(text)) {
                onSelectValue(-1, null);
                return;
            }

            switch (uiType) {
                case RGB_L:
                    gotoRgbConfigPage();
                    break;
                case WC_L:
                case WC_L5:
                case WC_WIFI:
                    gotoWcConfigPage();
                    break;
                case DHX:
                    gotoDhxConfigPage();
                    break;
                case VIDEO_ANGLE:
                    gotoCameraConfigPage();
                    break;
                default:
                    break;
            }
        }
    }
}
