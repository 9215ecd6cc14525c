package com.galmevo.community;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgMainTabFragment;
import com.galmevo.base.cmpg.data.MainTabData;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.data.ClibCmntyInfo;
import com.galmevo.community.data.ClibCmntyLabel;
import com.galmevo.community.data.ClibCmntyMember;
import com.galmevo.community.data.CmntyDataManager;
import com.galmevo.community.data.CmntyUserInfo;
import com.galmevo.community.ui.home.CmtyHomePageFragment;
import com.galmevo.community.virl_dev.ytlock.YtNbLockDev;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.event.BaseClibEventMapper;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * The community module: accounts, homes, members, labels and sharing. init installs the community
 * api factory and page manager and the home page tab; run keeps the user's permission level in
 * step with his role in the current home.
 */
public class CommunityModule implements ModuleInterface {
    private static final String NAME = "module_community";

    /** Local message: the user picked another home from the menu. */
    public static final String LOCAL_MSG_MENU_COMMUNITY_CHANGE = "cmnty.local.msg.community_change";

    private final ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();
    private final CmntyDataManager mDataManager = new CmntyDataManager();

    /** Any community event may mean another home or another role: the level is set anew. */
    private final KitEventHandler mPermissionHandler = new KitEventHandler() {
        @Override
        public void onKitEventReceived(int event, int handle, int err) {
            mDataManager.updatePermission();
        }
    };

    /** The settings page, by name: it is built on the menu layer (decouple.menu). */
    private static final String SETTING_PAGE = "com.galmevo.community.ui.home.CmtyHomeSettingFragment";

    /**
     * 注册主页的设置页Tab (新界面)
     */
    public static void registerSettingPageTab() {
        CmpgMainTabFragment.registerTabItem(new MainTabData(
                new BaseTabFragment.TabItemData(SETTING_PAGE,
                        R.drawable.cmty_tab_setting, R.string.cmty_tab_setting))
                .buildWeight(MainTabData.WEIGHT_R2));
    }

    /**
     * 注册主页的家庭Tab: the home page draws its own title.
     */
    private static void registerHomePageTab() {
        CmpgMainTabFragment.registerTabItem(new MainTabData(
                new BaseTabFragment.TabItemData(CmtyHomePageFragment.class,
                        R.drawable.cmty_tab_home, R.string.cmty_tab_home))
                .buildWeight(MainTabData.WEIGHT_L1)
                .setTitleVisible(false));
    }

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        // 设置本模块的api接口和页面管理
        UiShareData.sApiFactory = new CmntyApiFactory();
        UiShareData.sCmpgManager = new CmntyCmpgManager();
        mClassCopyInfos.clear();
        mClassCopyInfos.add(JniUtil.getCopyInfo(CmntyUserInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCmntyInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCmntyMember.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCmntyLabel.class));
        // 用户的虚拟设备：云拓NB锁
        YtNbLockDev.addSupportYtNbLockDev();
        registerHomePageTab();
        return 0;
    }

    @Override
    public void procCompatible(String lastVersion) {
        // nothing
    }

    @Override
    public void run() {
        mDataManager.updatePermission();
        ShareData.sKitEventDispatcher.registerEvent(mPermissionHandler, 0,
                BaseClibEventMapper.CME_BEGIN, BaseClibEventMapper.CME_END + 1);
    }

    @Override
    public void release() {
        ShareData.sKitEventDispatcher.unRegisterEvent(mPermissionHandler);
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }
}
