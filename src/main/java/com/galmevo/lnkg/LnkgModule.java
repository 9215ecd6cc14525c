package com.galmevo.lnkg;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgMainTabFragment;
import com.galmevo.base.cmpg.data.MainTabData;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.decouple.menu.MenuDataBuilderInterface;
import com.galmevo.decouple.menu.MenuItemData;
import com.galmevo.decouple.menu.MenuMediator;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.data.ClibLnkgCmntyInfo;
import com.galmevo.lnkg.data.ClibLnkgManifest;
import com.galmevo.lnkg.data.ClibLnkgRule;
import com.galmevo.lnkg.data.ClibLnkgRuleInfo;
import com.galmevo.lnkg.data.ClibLnkgScene;
import com.galmevo.lnkg.data.ClibLnkgUserInfo;
import com.galmevo.lnkg.data.ClibWidgetInfo;
import com.galmevo.lnkg.data.LnkgInfo;
import com.galmevo.lnkg.event.ClibLnkgDataHook;
import com.galmevo.lnkg.theme.LnkgThemeProvider;
import com.galmevo.lnkg.transfer.SlaveTrsHelper;
import com.galmevo.lnkg.ui.history.LinkageHistoryFragment;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.event.BaseClibEventMapper;
import com.galmevo.wukit.event.BaseClibEventProc;
import com.galmevo.wukit.event.ClibEventPump;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * The linkage module: rules, scenes and the linkage history of the current home. init installs
 * the linkage api factory (the community one), the page generator of the linkage tab and the home
 * tab with the scenes; run hooks the library's linkage events (2100..2199), which update the
 * linkage data first and then reach the pages as app events 700..799.
 */
public class LnkgModule implements ModuleInterface {
    private static final String NAME = "module_linkage";
    private static final String HOOK_NAME = "hook.lnkg.data";
    private static final String MAPPER_NAME = "lnkg_event_mapper";
    /** The library's linkage events, [CLIB_LNKG_BEGIN, CLIB_LNKG_END). */
    private static final int CLIB_LNKG_BEGIN = 2100;
    private static final int CLIB_LNKG_END = 2200;
    /** Further library events the data hook handles. */
    private static final int CLIB_LNKG_MORE = 2236;
    private static final int CLIB_DATA_RELOAD = 10006;
    /** A rule id was allocated ahead (app event 709); the id comes in the error field. */
    private static final int CLIB_LNKG_PRE_ALLOC_ID = 2109;
    /** The settings page shows the history entry under this name. */
    private static final String MENU_HISTORY = "menu.history";
    /** The weight of the history tab. */
    private static final int HISTORY_TAB_WEIGHT = 128;

    private final ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();
    private final ClibLnkgDataHook mDataHook = new ClibLnkgDataHook(HOOK_NAME);

    /** Library event 21xx is app event 7xx. */
    private final BaseClibEventMapper mEventMapper = new BaseClibEventMapper(MAPPER_NAME, CLIB_LNKG_BEGIN, CLIB_LNKG_END) {
        @Override
        public int doMapEvent(int clibEvent, int error) {
            return clibEvent - CLIB_LNKG_BEGIN + BaseClibEventMapper.LKE_BEGIN;
        }

        @Override
        public int mapError(int clibEvent, int error) {
            return clibEvent == CLIB_LNKG_PRE_ALLOC_ID ? error : super.mapError(clibEvent, error);
        }
    };

    /** Any linkage change may let a sub device that moved to another gateway be put in its rules. */
    private final KitEventHandler mTransferHandler = new KitEventHandler() {
        @Override
        public void onKitEventReceived(int event, int handle, int err) {
            SlaveTrsHelper.getHelper().checkLocalSlaveTrs();
        }
    };

    /**
     * 注册主页的联动Tab: the rule list when the current home has rules, else the create list.
     */
    public static void registerLinkagePageTab() {
        LnkgCmntyInterface cmnty = LnkgShareData.sLnkgApiFactory == null
                ? null : LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        if (LnkgShareData.sLnkgPageGenerator != null) {
            LnkgShareData.sLnkgPageGenerator.generateLnkgPage(cmnty != null && cmnty.hasLnkgRule());
        }
    }

    /**
     * 注册主页的联动历史Tab (旧界面)
     */
    public static void registerLnkgHistorySetTab() {
        CmpgMainTabFragment.registerTabItem(new MainTabData(
                new BaseTabFragment.TabItemData(LinkageHistoryFragment.class,
                        R.drawable.lnkg_tab_history, R.string.lnkg_hisrecd_title))
                .buildWeight(HISTORY_TAB_WEIGHT));
    }

    /**
     * 注册设置页的联动历史项 (新界面): the history entry of the settings page opens the linkage
     * history.
     */
    public static void registerLnkgHistorySetData() {
        MenuMediator.addMenuDataBuilder(new MenuDataBuilderInterface() {
            @Override
            public MenuItemData buildMenuData() {
                MenuItemData menuData = new MenuItemData();
                menuData.mMenuDrawableRes = R.drawable.lnkg_tab_history;
                menuData.mMenuColorDrawableRes = R.drawable.lnkg_colorful_history;
                menuData.mMenuDesc = ThemeManager.getString(R.string.lnkg_hisrecd_title);
                menuData.mPage = LinkageHistoryFragment.class.getName();
                return menuData;
            }

            @Override
            public String getMenuName() {
                return MENU_HISTORY;
            }
        });
    }

    @Override
    public String moduleName() {
        return NAME;
    }

    /**
     * Needs the community module's api factory, so it is listed after that module.
     */
    @Override
    public int init() {
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            LnkgShareData.sLnkgApiFactory = (CmntyApiFactory) UiShareData.sApiFactory;
        }
        LnkgShareData.sLnkgPageGenerator = LnkgThemeProvider.getProvider().getLnkgPageGenerator();
        // the home tab with the home's scenes takes the community module's place (same weight)
        CmpgMainTabFragment.registerTabItem(new MainTabData(
                new BaseTabFragment.TabItemData(LnkgThemeProvider.getProvider().getDevListClass(),
                        R.drawable.cmty_tab_home, R.string.cmty_tab_home))
                .buildWeight(MainTabData.WEIGHT_L1)
                .setTitleVisible(false));
        mClassCopyInfos.clear();
        mClassCopyInfos.add(JniUtil.getCopyInfo(LnkgInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLnkgUserInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLnkgManifest.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLnkgCmntyInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLnkgRuleInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLnkgRule.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLnkgScene.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibWidgetInfo.class));
        return 0;
    }

    @Override
    public void procCompatible(String lastVersion) {
        // nothing
    }

    @Override
    public void run() {
        mDataHook.registerCareEvent(0, CLIB_LNKG_BEGIN, CLIB_LNKG_END);
        mDataHook.registerCareEvent(0, CLIB_LNKG_MORE);
        mDataHook.registerCareEvent(0, CLIB_DATA_RELOAD);
        BaseClibEventProc proc = ShareData.sClibEventDispatcher.findProc(ClibEventPump.UE_PROC_NAME);
        if (proc != null) {
            proc.removeEventHook(HOOK_NAME);
            proc.addEventHook(mDataHook);
        }
        ShareData.sClibEventPump.removeEventMapper(MAPPER_NAME);
        ShareData.sClibEventPump.addEventMapper(mEventMapper);
        ShareData.sKitEventDispatcher.registerEvent(mTransferHandler, 0,
                BaseClibEventMapper.LKE_BEGIN, BaseClibEventMapper.LKE_END + 1);
    }

    @Override
    public void release() {
        BaseClibEventProc proc = ShareData.sClibEventDispatcher.findProc(ClibEventPump.UE_PROC_NAME);
        if (proc != null) {
            proc.removeEventHook(HOOK_NAME);
        }
        ShareData.sClibEventPump.removeEventMapper(MAPPER_NAME);
        ShareData.sKitEventDispatcher.unRegisterEvent(mTransferHandler);
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }
}
