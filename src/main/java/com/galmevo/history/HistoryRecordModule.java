/*
 * Registers the history record module with the kit and exposes the native entry points for
 * querying history and for pushing history data into the C library. init runs native
 * initialisation and fills the list of data classes that getJniClass hands to the native side. run
 * then adds the history event mapper, a device-cleanup hook and a side menu entry, and release
 * removes the event mapper by name. The static helpers build the history tab items and choose
 * which IHisRecdUI implementation to use for a device handle. That choice is cached in
 * HistoryRecordAgent, so later calls for the same handle reuse it.
 */
package com.galmevo.history;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.cmpg.CmpgMainTabFragment;
import com.galmevo.base.cmpg.data.MainTabData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.decouple.menu.MenuDataBuilderInterface;
import com.galmevo.decouple.menu.MenuItemData;
import com.galmevo.decouple.menu.MenuMediator;
import com.galmevo.history.api.BaseHisRecdInfo;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.api.impl.CommMacbeeV2HisRecdUIImpl;
import com.galmevo.history.api.impl.McbHisRecdAgentUIImpl;
import com.galmevo.history.api.impl.TimestampHisRecdUIImpl;
import com.galmevo.history.data.ClibHisRecdCurveItem;
import com.galmevo.history.data.ClibLnkgHisRecdInfo;
import com.galmevo.history.data.ClibLnkgHisRecdItem;
import com.galmevo.history.data.ClibMcbHisRecdInfo;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.ClibTmGDataInfo;
import com.galmevo.history.data.ClibTmGDataV2Info;
import com.galmevo.history.data.ClibTmGHisRecdInfo;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.history.data.ClibTmGMaxInfo;
import com.galmevo.history.data.ClibTmGMaxV2Info;
import com.galmevo.history.data.ClibTmGMcbHisRecdInfo;
import com.galmevo.history.data.ClibTmRDataParam;
import com.galmevo.history.data.ClibTmRDataV2Param;
import com.galmevo.history.data.ClibTmRMaxParam;
import com.galmevo.history.data.ClibTmRMaxV2Param;
import com.galmevo.history.data.HisRecdDataType;
import com.galmevo.history.event.HisRecdEventMapper;
import com.galmevo.history.ui.CommFilterableHisRecdFragment;
import com.galmevo.history.ui.CommHistoryRecordFragment;
import com.galmevo.history.ui.CommHistorySetsFragment;
import com.galmevo.history.ui.CommHistorySettingFragment;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.dev.DevCleanInterceptor;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.storage.helper.CompatConfigHelper;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

public class HistoryRecordModule implements ModuleInterface {
    private static final String NAME = "module_history_record";
    /**
     * Filled by init with one entry per class the native side maps; getJniClass returns this same
     * list object rather than a copy.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos;

    // Native 方法

    /**
     * Describe: 初始化历史记录模块.
     *
     * @return 返回错误码
     */
    public static native int jniInitModule();

    /**
     * Describe: 通用查询历史记录.
     *
     * @param devHandle  设备句柄
     * @param type       历史记录类型
     * @param startTime  起始时间戳
     * @param cnt        查询条数
     * @param subDevType 子设备类型
     * @return 返回错误码
     */
    public static native int jniCommQueryHistory(int devHandle, int type, int startTime, int cnt, byte subDevType);

    /**
     * Describe: 通用查询历史记录.
     *
     * @param devHandle 设备句柄
     * @param type      历史记录类型
     * @param startTime 起始时间戳
     * @param cnt       查询条数
     * @return 返回错误码
     */
    public static int jniCommQueryHistory(int devHandle, int type, int startTime, int cnt) {
        // Delegates to the five-argument native call with a sub-device type of (byte) -1, so
        // callers without a sub-device share one native entry.
        return jniCommQueryHistory(devHandle, type, startTime, cnt, (byte) -1);
    }

    /**
     * Describe: 查询设备时间制的历史记录
     *
     * @param devHandle 设备句柄
     * @param dataType 数据类别
     * @return 返回错误码
     */
    @Deprecated
    public static native int jniQueryTmGData(int devHandle, String dataType, ClibTmRDataParam param);

    /**
     * Describe: 查询设备时间制的历史记录-V2
     *
     * @param devHandle 设备句柄
     * @param param 查询参数
     * @return 返回错误码
     */
    public static native int jniQueryTmGDataV2(int devHandle, String dataType, ClibTmRDataV2Param param);

    /**
     * Describe: 查询时间制汇总历史信息
     *
     * @param devHandle 设备句柄
     * @param param 查询参数
     * @return 返回错误码
     */
    @Deprecated
    public static native int jniQueryTmGMax(int devHandle, String dataType, ClibTmRMaxParam param);

    /**
     * Describe: 查询时间制汇总历史信息-V2
     *
     * @param devHandle 设备句柄
     * @param param 查询参数
     * @return 返回错误码
     */
    public static native int jniQueryTmGMaxV2(int devHandle, String dataType, ClibTmRMaxV2Param param);

    /**
     * Describe: 报警记录显示开关.
     *
     * @param devHandle 设备句柄
     * @param type      报警记录类型
     * @param show      是否显示
     * @return 返回错误码
     */
    public static native int jniMacbeeV2HistoryShow(int devHandle, byte type, boolean show);

    /**
     * Describe: 报警记录显示开关.
     *
     * @param devHandle 设备句柄
     * @param show      是否显示
     * @return 返回错误码
     */
    public static int jniMacbeeV2HistoryShow(int devHandle, boolean show) {
        // Delegates with a record type of 0, so callers that have no record type share the
        // three-argument native call.
        return jniMacbeeV2HistoryShow(devHandle, (byte) 0, show);
    }

    /**
     * Describe: 更新历史记录信息到C库
     *
     * @param handle   设备句柄
     * @param data     历史记录数据
     */
    public static native int jniUpdateHisRecdInfo(int handle, int dataType, String className, BaseHisRecdInfo data);

    /**
     * Describe: 更新历史记录信息到C库
     *
     * @param handle   设备句柄
     * @param data     历史记录数据
     */
    public static int jniUpdateHisRecdCurve(int handle, ClibTmGHisRecdInfo data) {
        // The data type is sent as its enum ordinal, so reordering the HisRecdDataType constants
        // changes the number the native side receives. The native code is mapped through
        // KitRs.clibRsMap before it is returned. data must not be null, because getDataType is
        // called on it first.
        return KitRs.clibRsMap(jniUpdateHisRecdInfo(handle, data.getDataType().ordinal(),
                JniUtil.toJniClassName(ClibTmGHisRecdInfo.class), data));
    }

    /**
     * 更新时间制设备汇总数据信息.
     */
    @Deprecated
    public static native int jniUpdateTmGMaxInfo(int handle, String className, ClibTmGMaxInfo info);

    /**
     * 更新时间制设备历史数据信息.
     */
    @Deprecated
    public static native int jniUpdateTmGDataInfo(int handle, String className, ClibTmGDataInfo info);

    /**
     * 更新时间制设备汇总数据信息-V2.
     */
    public static native int jniUpdateTmGMaxV2Info(int handle, String className, ClibTmGMaxV2Info info);

    /**
     * 更新时间制设备历史数据信息-V2.
     */
    public static native int jniUpdateTmGDataV2Info(int handle, String className, ClibTmGDataV2Info info);

    /**
     * 更新总线设备的历史数据.
     */
    public static native int jniUpdateTmgMcbHisRecdInfo(int handle, byte dataType, String className, ClibTmGMcbHisRecdInfo info);

    /**
     * 注册历史设置页
     */
    public static void registerHistorySetPageTab() {
        // Adds the history sets page as a main tab with a settings icon at the top right; clicking
        // that icon opens the history setting page, and the listener returns true.
        CmpgMainTabFragment.registerTabItem(new MainTabData(
                        new BaseTabFragment.TabItemData(CommHistorySetsFragment.class,
                                R.drawable.hsry_tab_history, R.string.hsry_tab_history),
                        new MainTabData.TopTitleItem(MainTabData.TYPE_RIGHT,
                                new MainTabData.OnItemClickListener() {
                                    @Override
                                    public boolean onClick(BaseFragment page, View v, int position, @Nullable String tag) {
                                        CommHistorySettingFragment.showThisPage(page);
                                        return true;
                                    }
                                }).buildDrawable(R.drawable.bsvw_comm_tab_setting))
                        .buildWeight(MainTabData.WEIGHT_R2));
    }

    /**
     * Returns the fully qualified name of the same fragment class that buildTabItem(boolean) picks
     * for the same flag.
     */
    public static String getHisTabClsName(boolean isFilterable) {
        Class cls = isFilterable ? CommFilterableHisRecdFragment.class : CommHistoryRecordFragment.class;
        return cls.getName();
    }

    @NonNull
    public static BaseTabFragment.TabItemData buildTabItem() {
        // Defaults to the plain history record fragment without filtering.
        return buildTabItem(false/*不带过滤*/);
    }

    @NonNull
    public static BaseTabFragment.TabItemData buildTabItem(Class<? extends BaseListFragment> listCls) {
        // Uses the caller's list fragment class with the same icon, title and hidden control bar
        // style as buildTabItem(boolean).
        BaseTabFragment.TabItemData data = new BaseTabFragment.TabItemData(listCls,
                R.drawable.bsvw_comm_tab_history_record, R.string.bsvw_tab_history_record);
        return data.setCtrlBarHideStyle();
    }

    @NonNull
    public static BaseTabFragment.TabItemData buildTabItem(boolean withFilter) {
        // The two branches differ only in the fragment class; the icon and title resources are the
        // same.
        BaseTabFragment.TabItemData data = withFilter ?
                new BaseTabFragment.TabItemData(CommFilterableHisRecdFragment.class,
                        R.drawable.bsvw_comm_tab_history_record, R.string.bsvw_tab_history_record) :
                new BaseTabFragment.TabItemData(CommHistoryRecordFragment.class,
                        R.drawable.bsvw_comm_tab_history_record, R.string.bsvw_tab_history_record);
        // 设置隐藏控制栏的样式
        return data.setCtrlBarHideStyle();
    }

    public HistoryRecordModule() {
        mClassCopyInfos = new ArrayList<ClassCopyInfo>();
    }

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }

    @Override
    public int init() {
        // Native module initialisation runs before the class copy list is filled.
        jniInitModule();

        // Each call appends to the list and nothing here clears it, so calling init a second time
        // adds every entry again.
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbHisRecdInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbHisRecdItem.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibTmGHisRecdInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibTmGHisRecdItem.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLnkgHisRecdInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLnkgHisRecdItem.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibHisRecdCurveItem.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibTmGHisRecdItem.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibTmGMaxV2Info.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibTmGDataV2Info.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibTmRMaxV2Param.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibTmRDataV2Param.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibTmGMcbHisRecdInfo.class));
        return 0;
    }

    @Override
    public void run() {
        // Registers the history event mapper with the shared native event pump, so history events
        // from the C library reach this module.
        ShareData.sClibEventPump.addEventMapper(new HisRecdEventMapper());
        // Runs when the kit cleans up a device. Cached history items are cleared through
        // HistoryRecordAgent only for a HisRecdDev whose getSn() is above 0, and the agent's
        // result is returned. Every other device returns false.
        ShareData.sExtDataManager.addCleanDevInterceptor(new DevCleanInterceptor() {
            @Override
            public boolean cleanupDev(@NonNull DevInterface dev) {
                if (dev instanceof HisRecdDev && dev.getSn() > 0) {
                    // 清除缓存的历史记录
                    return HistoryRecordAgent.getInstance().clearHisItems((BaseDev) dev);
                }

                return false;
            }

            @NonNull
            @Override
            public String type() {
                // Fixed type key that identifies this interceptor to the data manager.
                return "type.HisRecd";
            }
        });
        // Adds a side menu entry that opens the same history sets page used by
        // registerHistorySetPageTab. The description string is read from ThemeManager each time
        // buildMenuData runs.
        MenuMediator.addMenuDataBuilder(new MenuDataBuilderInterface() {
            @Nullable
            @Override
            public MenuItemData buildMenuData() {
                MenuItemData menuData = new MenuItemData();
                menuData.mMenuDrawableRes = R.drawable.hsry_tab_history;
                menuData.mMenuColorDrawableRes = R.drawable.hsry_colorful_history;
                menuData.mMenuDesc = ThemeManager.getString(R.string.hsry_tab_history);
                menuData.mPage = CommHistorySetsFragment.class.getName();
                return menuData;
            }

            @Override
            public String getMenuName() {
                return "menu.history";
            }
        });
    }

    @Override
    public void release() {
        // Removes the event mapper registered under this name from the shared pump. The cleanup
        // interceptor and menu builder added in run stay registered.
        ShareData.sClibEventPump.removeEventMapper("history_record_event_mapper");
    }

    @Override
    public void procCompatible(String lastUsedVersion) {
        // Runs only when the last used version is exactly "0.0": the stored history keep term is
        // then copied from the compatibility config into the app config. Any other value,
        // including null, leaves the config unchanged.
        if ("0.0".equals(lastUsedVersion)) {
            // 将原有的历史记录保存天数设置进去 AppConfig
            ShareData.sAppConfigHelper.setHistoryRecordTerm(CompatConfigHelper.getHelper().getHisStoreTerm());
        }
    }

    /**
     * 根据参数, 选择创建指定的历史记录 UI 实现
     */
    public static IHisRecdUI<ClibMcbHisRecdItem> createNormalHisRecdUIImpl(int handle,
                                                                               boolean isMcbMacbeeV2,
                                                                               boolean isMcbAgentDev,
                                                                               HisRecdDataType disDataType) {
        // Defaults isAllSubTypeQuery to true; only the bus agent branch reads it.
        return createNormalHisRecdUIImpl(handle, isMcbMacbeeV2, isMcbAgentDev, true, disDataType);
    }

    /**
     * 根据参数, 选择创建指定的历史记录 UI 实现
     */
    public static IHisRecdUI<ClibMcbHisRecdItem> createNormalHisRecdUIImpl(int handle,
                                                                                boolean isMcbMacbeeV2,
                                                                                boolean isMcbAgentDev,
                                                                                boolean isAllSubTypeQuery,
                                                                                HisRecdDataType disDataType) {
        // isMcbMacbeeV2 takes precedence over isMcbAgentDev, and the timestamp UI is the fallback
        // when both are false. A cached UI of the chosen class is returned as is, and then
        // isAllSubTypeQuery and disDataType from this call are ignored. Example: if a handle has a
        // cached TimestampHisRecdUIImpl and the call passes isMcbAgentDev true, a new
        // McbHisRecdAgentUIImpl is created and saved over the cached one.
        IHisRecdUI ui = HistoryRecordAgent.getInstance().getHisRecdUI(handle);
        if (isMcbMacbeeV2) {
            if (ui instanceof CommMacbeeV2HisRecdUIImpl) {
                return ui;
            }
            ui = new CommMacbeeV2HisRecdUIImpl(handle);
        } else if (isMcbAgentDev) {
            // 总线设备代理设备类型
            if (ui instanceof McbHisRecdAgentUIImpl) {
                return ui;
            }
            ui = new McbHisRecdAgentUIImpl(handle, isAllSubTypeQuery);
        } else {
            // 默认当作带时间戳的历史记录处理
            if (ui instanceof TimestampHisRecdUIImpl) {
                return ui;
            }
            ui = new TimestampHisRecdUIImpl(handle, disDataType);
        }
        // Reached only for a newly created UI, which replaces any cached entry for this handle.
        HistoryRecordAgent.getInstance().saveHisRecdUI(handle, ui);
        return ui;
    }

}
