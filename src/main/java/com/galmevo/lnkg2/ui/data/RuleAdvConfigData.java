/*
 * Drives one rule-editing card where the user swipes through supported devices and chooses config
 * items for the selected one. The data object holds the candidate devices from setSupportDevs, the
 * previously saved device and values from setOrgLnkgConfigs, and the configs currently shown. Its
 * holder builds one pager page per device. On each page change it fills the shared fields
 * mBaseDev, mDeviceId and mConfigs and rebuilds the config views. getLnkgRuleDev then turns the
 * chosen items into a trigger or execution rule device. The holder reads mSupportDevs on every
 * bind, so setSupportDevs has to come first.
 */
package com.galmevo.lnkg2.ui.data;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.Slave;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.api.LnkgDevUiInfo;
import com.galmevo.lnkg.parse.LnkgCfgItemBase;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.lnkg.parse.LnkgManifestMutexItem;
import com.galmevo.lnkg.parse.LnkgPanelRule;
import com.galmevo.lnkg.parse.LnkgRuleDev;
import com.galmevo.lnkg.parse.LnkgRuleExecDev;
import com.galmevo.lnkg.parse.LnkgRuleTrigDev;
import com.galmevo.lnkg2.LiteCacheItem;
import com.galmevo.lnkg2.R;
import com.galmevo.lnkg2.ui.impl.ConfigClickListener;
import com.galmevo.lnkg2.ui.impl.ImgViewPageAdapter;
import com.galmevo.lnkg2.ui.impl.ScenePanelObserver;
import com.galmevo.lnkg2.ui.impl.ZoomOutPageTransformer;
import com.galmevo.lnkg2.ui.rule.DevRuleFactory;
import com.galmevo.lnkg2.ui.rule.RuleConfigItemView;
import com.galmevo.lnkg2.ui.view.ControlScrollViewPager;
import com.galmevo.lnkg2.utils.LnkgLiteUtils;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 高级配置列表选项
 */
public class RuleAdvConfigData extends BaseHolderData implements ScenePanelObserver {
    /**
     * Device of the selected page, set by the holder's refreshPage; getLnkgRuleDev and
     * getRuleByKeyId read it.
     */
    public BaseDev mBaseDev;
    private List<LnkgManifestCfgItemV2> mConfigs;
    /**
     * Saved config values for mExistDevSn; replaced only by a non-empty list, so passing an empty
     * or null list keeps any earlier one.
     */
    private List<? extends LnkgCfgItemBase> mExistConfigs;
    /**
     * Serial of the device the saved rule used, 0 until setOrgLnkgConfigs is called. The holder
     * opens on this device's page and keeps it listed even when scene panel devices are hidden.
     */
    private long mExistDevSn = 0;
    /**
     * True only while showing configs that were just loaded for the page, so saved values are
     * applied once and later edits to the cached configs are kept.
     */
    private boolean mRestoreExist = false;
    /**
     * Insertion-ordered map from each supported device to its UI info; devices for which the
     * interface returns no info are left out, so every stored value is non-null.
     */
    private Map<BaseDev, LnkgDevUiInfo> mSupportDevs;
    private LnkgCmntyInterface mCmntyInterface;
    private boolean isTrigger;
    public BaseFragment mPageFragment;
    /**
     * Device type filter chosen in the filter dialog; an empty value shows all types.
     */
    private String mDeviceFilterId;
    private String mDeviceId;

    /**
     * When set, the holder blocks swiping, the more and delete buttons and config clicks.
     */
    public boolean mNotAllowChanged = false;
    public boolean mShouldNotShowScenePanelDev = false;
    public IItemClickListener<RuleAdvConfigData> configUpdateListener;
    public IItemClickListener<RuleAdvConfigData> deleteClickListener;

    public RuleAdvConfigData(@NonNull BaseFragment pageFrg, boolean isTrigger) {
        this.mPageFragment = pageFrg;
        this.isTrigger = isTrigger;
    }

    /**
     * Rebuilds the device map from scratch on each call. The same interface is later used to fetch
     * configs, check mutual exclusion and look up panel rules.
     */
    public void setSupportDevs(@NonNull LnkgCmntyInterface cmntyInteral, List<BaseDev> supports) {
        this.mCmntyInterface = cmntyInteral;
        mSupportDevs = new LinkedHashMap<>();
        for (BaseDev tDev : supports) {
            LnkgDevUiInfo devInfo = cmntyInteral.getLiteLnkgDevType(tDev);
            if (devInfo != null) {
                mSupportDevs.put(tDev, devInfo);
            }
        }
    }

    public void setOrgLnkgConfigs(long existDevSn, List<? extends LnkgCfgItemBase> configs) {
        this.mExistDevSn = existDevSn;
        if (!SysUtils.Arrays.isEmpty(configs)) {
            mExistConfigs = new LinkedList<>(configs);
        }
    }

    /**
     * Fetches the config items for one device type and serial, as trigger or execution items
     * according to isTrigger.
     */
    private List<LnkgManifestCfgItemV2> getLnkgCfgItems(String deviceId, long devSn) {
        return mCmntyInterface.getLiteLnkgCfgsItems(deviceId, devSn, isTrigger);
    }

    /**
     * Copies only LnkgManifestCfgItemV2 entries into a new mConfigs list. The entries are the same
     * objects as in the given list, so the restore step below marks them in place, and the
     * holder's cache holds those same objects.
     */
    private void setDisplayConfigs(long devSn, List<? extends LnkgCfgItemBase> configs) {
        mConfigs = new ArrayList<>();
        if (!SysUtils.Arrays.isEmpty(configs)) {
            for (LnkgCfgItemBase itemBase : configs) {
                if (itemBase instanceof LnkgManifestCfgItemV2) {
                    mConfigs.add((LnkgManifestCfgItemV2) itemBase);
                }
            }
        }

        // 之前没有选择这个设备，直接用解析之后的结果
        if (mRestoreExist && mExistDevSn == devSn && !SysUtils.Arrays.isEmpty(mExistConfigs)) {
            // 之前有选择这个设备，使用之前的值
            for (LnkgCfgItemBase item : mConfigs) {
                if (!(item instanceof LnkgManifestCfgItemV2)) {
                    continue;
                }
                // Matching is by item name and stops at the first saved match, which marks the
                // item chosen and copies its array value. Shown items with no saved counterpart
                // keep their parsed state, and saved items with no shown counterpart are dropped.
                for (LnkgCfgItemBase oldItem : mExistConfigs) {
                    if (SysUtils.Text.equals(item.getName(), oldItem.getName())) {
                        ((LnkgManifestCfgItemV2) item).setChoosen(true);
                        item.setArrValue(oldItem.getArrValue());
                        break;
                    }
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_layout_rule_adv_config;
    }

    /**
     * Builds the rule device from the current page: a trigger device with relation "or", or an
     * execution device. It holds only the items marked chosen plus the device type id. It iterates
     * mConfigs, which is first assigned when the holder refreshes a page that has a device.
     */
    public LnkgRuleDev getLnkgRuleDev() {
        LnkgRuleDev dev;
        if (isTrigger) {
            LnkgRuleTrigDev trig = new LnkgRuleTrigDev();
            trig.setTriggerRelation("or");
            dev = trig;
        } else {
            dev = new LnkgRuleExecDev();
        }
        List<LnkgCfgItemBase> choosens = new ArrayList<>();
        for (LnkgManifestCfgItemV2 item : mConfigs) {
            if (item.isChoosen()) {
                choosens.add(item);
            }
        }
        dev.setDevConfigs(choosens);
        dev.setDevId(mDeviceId);

        // The serial pair is (device sn, 0) for a standalone device and (master sn, own sn) for a
        // Slave; e.g. a slave with sn 17 under a master with sn 5 adds (5, 17).
        long devSn = 0, dataId = 0;
        if (mBaseDev instanceof Slave) {
            int masterHandle = ((Slave) mBaseDev).getMasterHandle();
            BaseDev masterDev = UiShareData.sApiFactory.getDev(masterHandle);
            if (masterDev == null) {
                // If the slave's master cannot be found, the device is returned without any
                // serial.
                return dev;
            } else {
                devSn = masterDev.getSn();
                dataId = mBaseDev.getSn();
            }
        } else {
            devSn = mBaseDev.getSn();
        }

        dev.addSn(devSn, dataId);
        return dev;
    }

    /**
     * Passes the current device type and the full shown config list along with the item being
     * checked.
     */
    public LnkgManifestMutexItem.ExcludeType checkMutex(LnkgManifestCfgItemV2 cfgItemV2, boolean isSimpleRequired) {
        return mCmntyInterface.checkMutex(mDeviceId, mConfigs, cfgItemV2, isSimpleRequired);
    }

    /**
     * Panel rules are looked up only for a Slave, using the master's and the slave's serials;
     * other devices and a missing master give null.
     */
    public @Nullable LnkgPanelRule getRuleByKeyId(int ruleId) {
        if (mBaseDev instanceof Slave) {
            int masterHandle = ((Slave) mBaseDev).getMasterHandle();
            BaseDev masterDev = UiShareData.sApiFactory.getDev(masterHandle);
            if (masterDev == null) {
                return null;
            } else {
                return mCmntyInterface.getPanleRule(masterDev.getSn(), mBaseDev.getSn(), ruleId);
            }
        }
        return null;
    }

    /**
     * The listener is called with a null view; the holder calls this after every page refresh that
     * finds a cache item.
     */
    public void notifyConfigUpdate() {
        if (this.configUpdateListener != null) {
            this.configUpdateListener.onItemClick(null, this);
        }
    }

    @Override
    public void notifyScenePanelChanged(boolean show) {
        if (isTrigger) {
            mShouldNotShowScenePanelDev = !show;
            notifyDataChanged();
        }
    }

    public static class RuleAdvConfigHolder extends BaseHolder<RuleAdvConfigData> implements View.OnClickListener {
        private ImageView mImgVMore = findViewById(R.id.imgv_item_more);
        private ImageView mImgVDelete = findViewById(R.id.imgv_item_delete);
        private ControlScrollViewPager mVpDevImage = findViewById(R.id.hsp_item_image);
        private TextView mTxtTitle = findViewById(R.id.txt_item_title);
        private LinearLayout mLlContainer = findViewById(R.id.ll_item_container);
        private LinearLayout mLlViewPager = findViewById(R.id.ll_item_pager);

        /**
         * Each config view gets zero width with weight 1 and equal side margins (set in the
         * constructor), so all views in the container share its width evenly.
         */
        private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        private ImgViewPageAdapter mPagerAdapter;

        private List<LiteCacheItem> mCacheItems = new ArrayList<>();
        /**
         * Index of the shown page among the filtered devices, or -1 before a page is chosen.
         * refreshPage and the page listener compare against it to skip repeated work.
         */
        private int mCurPageIndex = -1;

        /**
         * Orders devices by ascending serial; Long.compare avoids the overflow that subtracting
         * two long serials and narrowing to int could cause.
         */
        private Comparator<BaseDev> mDevComparator = new Comparator<BaseDev>() {
            @Override
            public int compare(BaseDev lhs, BaseDev rhs) {
                return Long.compare(lhs.getSn(), rhs.getSn());
            }
        };

        public RuleAdvConfigHolder(View itemView) {
            super(itemView);
            mLayoutParams.weight = 1;
            mLayoutParams.leftMargin = ThemeManager.getDimens(R.dimen.fmwk_dimen_5);
            mLayoutParams.rightMargin = mLayoutParams.leftMargin;
            mImgVMore.setOnClickListener(this);
            mImgVDelete.setOnClickListener(this);

            mPagerAdapter = new ImgViewPageAdapter(getContext());
            mVpDevImage.setClipChildren(false);
            mVpDevImage.setAdapter(mPagerAdapter);
            // With clipping off, a negative page margin and up to four offscreen pages kept,
            // neighbouring device images stay drawn and overlap the current page.
            mVpDevImage.setPageTransformer(true, new ZoomOutPageTransformer());
            mVpDevImage.setOffscreenPageLimit(4);
            mVpDevImage.setPageMargin(-ThemeManager.getDimens(R.dimen.fmwk_dimen_24));
            mVpDevImage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    RuleAdvConfigData binData = getBindData();
                    // While editing is blocked a page change does not refresh. The toast appears
                    // only when the pager reports a page other than the current one.
                    if (binData != null && !binData.mNotAllowChanged) {
                        refreshPage(binData, position, false);
                    } else if (mCurPageIndex != position) {
                        AlertToast.showAlert(ThemeManager.getString(R.string.lnkg_lite_scene_panel_edit_not_changed));
                    }
                }
            });

            mLlViewPager.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 事件传递到 ViewPager，然后 ViewPager左右滑动切换
                    return mVpDevImage.dispatchTouchEvent(event);
                }
            });
        }

        @Override
        public void onBindView(RuleAdvConfigData binData, int position) {
            super.onBindView(binData, position);
            // Devices are copied and sorted by serial on each bind, so page order does not depend
            // on map order. The page cache is rebuilt from scratch, so each page's configs are
            // fetched again after a rebind and saved values are reapplied.
            List<BaseDev> devs = new LinkedList<>(binData.mSupportDevs.keySet());
            Collections.sort(devs, mDevComparator);

            int index = -1;
            mCurPageIndex = -1;
            List<String> picPaths = new LinkedList<>();
            mCacheItems.clear();
            for (BaseDev dev : devs) {
                LnkgDevUiInfo devUiInfo = binData.mSupportDevs.get(dev);
                // 按设备类型过滤
                if (!SysUtils.Text.isEmpty(binData.mDeviceFilterId)
                        && !SysUtils.Text.equals(binData.mDeviceFilterId, devUiInfo.getDeviceId())) {
                    continue;
                }
                if (LnkgLiteUtils.isScenePanelDevice(devUiInfo.getDeviceId())
                        && binData.mShouldNotShowScenePanelDev
                        && binData.mExistDevSn != dev.getSn()) {
                    // 隐藏场景面板设备，已选中的除外
                    continue;
                }

                picPaths.add(devUiInfo.getLiteIconPath());
                LiteCacheItem item = new LiteCacheItem().setCacheDevs(dev, UiUtils.Dev.getDevShowName(dev));
                item.setCacheDeviceId(devUiInfo.getDeviceId());
                mCacheItems.add(item);
                // index counts only devices that pass the filters, so it matches the pager
                // position. The first kept device whose serial equals mExistDevSn becomes the
                // start page; e.g. with serials 3, 8 and 12, a filter that drops 8 and a saved
                // serial of 12 give page 1.
                index++;
                if (mCurPageIndex < 0 && binData.mExistDevSn == dev.getSn()) {
                    mCurPageIndex = index;
                }
            }

            mPagerAdapter.updateDatas(picPaths);

            // A start index of -1, when the saved device is filtered out or absent, becomes page 0
            // inside refreshPage. force makes the refresh run even if the index did not change.
            refreshPage(binData, mCurPageIndex, true);
            mVpDevImage.setCanScroll(!binData.mNotAllowChanged);
            mImgVMore.setEnabled(!binData.mNotAllowChanged);
            mImgVDelete.setEnabled(!binData.mNotAllowChanged);
        }

        /**
         * Returns early when a non-forced call targets the page already shown. mCurPageIndex is
         * updated before setCurrentItem, so the onPageSelected that call may fire returns early
         * instead of refreshing a second time.
         */
        private void refreshPage(RuleAdvConfigData binData, int position, boolean force) {
            if (!force && mCurPageIndex >= 0 && mCurPageIndex == position) {
                return;
            }

            mCurPageIndex = (position < 0) ? 0 : position;
            LiteCacheItem currItem = getCacheItem(mCurPageIndex);
            // With no devices left after filtering there is no cache item, so only the index is
            // reset and the title and configs keep their previous content.
            if (currItem != null) {
                mTxtTitle.setText(SysUtils.Text.stringNotNull(currItem.getCacheDesc()));
                binData.mBaseDev = currItem.getCacheDev();
                binData.mDeviceId = currItem.getCacheDeviceId();
                // 使用缓存的，而不是重新解析出来的，配置项的选择状态在这里面
                List<? extends LnkgCfgItemBase> configs = currItem.getCacheConfigs();
                // Saved values are restored only on a first fetch. Cached configs already hold the
                // user's later choices, and restoring again would overwrite them.
                binData.mRestoreExist = (configs == null);
                if (configs == null) {
                    configs = binData.getLnkgCfgItems(binData.mDeviceId, binData.mBaseDev.getSn());
                    currItem.setCacheConfigs(configs);  // 放入缓存
                }
                binData.setDisplayConfigs(binData.mBaseDev.getSn(), configs);
                buildBottomConfig(binData);
                binData.notifyConfigUpdate();
            }
            if (mVpDevImage.getCurrentItem() != mCurPageIndex) {
                mVpDevImage.setCurrentItem(mCurPageIndex);
            }
        }

        /**
         * Returns null for -1 or any index past the filtered device list.
         */
        private @Nullable LiteCacheItem getCacheItem(int index) {
            if (index >= 0 && index < mCacheItems.size()) {
                return mCacheItems.get(index);
            } else {
                return null;
            }
        }

        /**
         * The factory receives the container before the empty check, so this step also happens for
         * a device without configs. Each config gets a view plus a click listener holding the
         * data, the item, the view and this holder. The listener's value supplies the initial
         * description, and clicks are enabled only when changes are allowed.
         */
        private void buildBottomConfig(RuleAdvConfigData binData) {
            DevRuleFactory factory = DevRuleFactory.getFactory();
            factory.cacheItemViews(mLlContainer);

            if (SysUtils.Arrays.isEmpty(binData.mConfigs)) {
                return;
            }

            for (LnkgCfgItemBase itemBase : binData.mConfigs) {
                if (itemBase instanceof LnkgManifestCfgItemV2) {
                    LnkgManifestCfgItemV2 cfgItemV2 = (LnkgManifestCfgItemV2) itemBase;
                    RuleConfigItemView ruleView = factory.createConfigView(getContext());
                    ruleView.setIconPath(cfgItemV2.getLiteIconPath());
                    ruleView.setCfgItemV2(cfgItemV2);
                    ConfigClickListener clickListener = new ConfigClickListener(binData, cfgItemV2);
                    clickListener.setConfigItemView(ruleView);
                    clickListener.setConfigHolder(this);
                    ruleView.setConfigDesc(clickListener.getValue());
                    ruleView.setOnClickListener(clickListener, !binData.mNotAllowChanged);
                    mLlContainer.addView(ruleView.getDisplayView(), mLayoutParams);
                }
            }
        }

        private void showFilterDevDialog(RuleAdvConfigData binData) {
            // Stays empty when no type matches the current filter, including when no filter is
            // set.
            String selectedName = "";
            final Map<String, String> items = new HashMap<>();
            Collection<LnkgDevUiInfo> values = binData.mSupportDevs.values();
            if (!SysUtils.Arrays.isEmpty(values)) {
                for (LnkgDevUiInfo dev : values) {
                    String devName = dev.getName();
                    String deviceId = dev.getDeviceId();
                    if (SysUtils.Text.equals(deviceId, binData.mDeviceFilterId)) {
                        selectedName = devName;
                    }
                    // Each distinct type name appears once, mapped to its type id; types sharing a
                    // name keep the last id seen, and the name order follows the HashMap.
                    items.put(devName, deviceId);
                }
            }
            List<String> names = new ArrayList<>(items.keySet());
            // The all-devices entry is put first and maps to an empty id, which clears the filter.
            names.add(0, ThemeManager.getString(R.string.lnkg_lite_filter_dev_all));
            items.put(ThemeManager.getString(R.string.lnkg_lite_filter_dev_all), "");

            // The wheel uses key 2 both to build its column and to read the choice on confirm.
            WheelDialogFragment.Item wheelItem = WheelDialogFragment.buildItem(2);
            wheelItem.setDataSource(names)
                    .currentValue(selectedName);

            final WheelDialogFragment dialogFragment = DialogFactory.buildWheelDialog(
                    ThemeManager.getString(R.string.lnkg_lite_filter_dev_title), null);
            dialogFragment.addItems(wheelItem);
            dialogFragment.setNegativeMsg(R.string.common_cancel);
            dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String curName = dialogFragment.getSelectedValue(2);
                    binData.mDeviceFilterId = items.get(curName);
                    mCurPageIndex = -1;
                    binData.notifyDataChanged();
                }
            });
            dialogFragment.show(binData.mPageFragment);
        }

        @Override
        public void onClick(View v) {
            RuleAdvConfigData binData = getBindData();
            if (binData == null) {
                return;
            }

            if (v == mImgVMore) {
                showFilterDevDialog(binData);
            } else if (v == mImgVDelete
                    && binData.deleteClickListener != null) {
                binData.deleteClickListener.onItemClick(v, binData);
            }
        }

        /**
         * Asks each child whose tag is a RuleConfigItemView to redraw itself and skips other
         * children; no views are added or removed.
         */
        public void updateAllConfigItems() {
            int count = mLlContainer.getChildCount();
            for (int index = 0; index < count; index++) {
                View childView = mLlContainer.getChildAt(index);
                if (childView == null) {
                    continue;
                }

                Object tag = childView.getTag();
                if (tag instanceof RuleConfigItemView) {
                    ((RuleConfigItemView) tag).updateView();
                }
            }
        }
    }
}
