/*
 * Plugs the SMS push feature into the host module system. init installs this module's API factory
 * and page manager and marks SMS as supported. It then registers the native copy info for the data
 * classes and hooks events 2100–2299 onto the shared event thread. run installs the provider and
 * adds a menu entry, which is rebuilt each time buildMenuData is called. getJniClass only has
 * content after init has run loadJniClass.
 */
package com.galmevo.wusms;

import android.support.annotation.Nullable;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.decouple.menu.MenuDataBuilderInterface;
import com.galmevo.decouple.menu.MenuItemData;
import com.galmevo.decouple.menu.MenuMediator;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.event.BaseClibEventProc;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.api.WuSmsApiFactory;
import com.galmevo.wusms.api.WuSmsPhoneManager;
import com.galmevo.wusms.data.ClibMsgAlarmLogReq;
import com.galmevo.wusms.data.ClibPushDevAlarmItemReq;
import com.galmevo.wusms.data.ClibPushDevAlarmReq;
import com.galmevo.wusms.data.ClibPushHomeOnOffReq;
import com.galmevo.wusms.data.ClibPushMemItemReq;
import com.galmevo.wusms.data.ClibPushMemberSetReq;
import com.galmevo.wusms.data.ClibSmsAlarmTypeConfig;
import com.galmevo.wusms.data.ClibSmsDevAlarmItem;
import com.galmevo.wusms.data.ClibSmsDevPushItem;
import com.galmevo.wusms.data.ClibSmsDevStatItem;
import com.galmevo.wusms.data.ClibSmsHomeInfo;
import com.galmevo.wusms.data.ClibSmsPackageHisRecd;
import com.galmevo.wusms.data.ClibSmsPackageItem;
import com.galmevo.wusms.data.ClibSmsPackageRemain;
import com.galmevo.wusms.data.ClibSmsPushMemConfig;
import com.galmevo.wusms.data.WuSmsPhoneInfo;
import com.galmevo.wusms.event.WuSmsPushHook;
import com.galmevo.wusms.event.WuSmsPushMapper;
import com.galmevo.wusms.impl.WuSmsPageManager;
import com.galmevo.wusms.impl.WuSmsProvider;
import com.galmevo.wusms.ui.SmsPushMainFragment;

import java.util.ArrayList;

public class WuSmsPushModule implements ModuleInterface {

    /**
     * Name reported by moduleName.
     */
    private static final String NAME = "module_sms_push";

    private static final String SMSP_DATA_HOOK = "smsp_data_hook";
    private static final String SMSP_MAPPER = "smsp_event_mapper";

    /**
     * Called first in loadJniClass, before any copy info is collected.
     */
    private static native int jniInitModule();

    /**
     * Filled only by loadJniClass, so it stays empty until init runs. A second init would append
     * every entry again.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    private void initEventMapperProc() {
        // The thread is looked up by name. If it is not registered, a RuntimeException is thrown,
        // so init fails outright instead of returning a nonzero code.
        BaseClibEventProc procThread = ShareData.sClibEventDispatcher.findProc("wukit_ue_proc_thread");
        if (procThread == null) {
            throw new RuntimeException("cannot find proc : wukit_ue_proc_thread");
        }

        // 短信推送模块事件范围 2100 ~ 2299
        WuSmsPushHook dataHook = new WuSmsPushHook(SMSP_DATA_HOOK);
        // The hook's cared range and the thread's event range use the same bounds. Changing the
        // module's range means changing both calls together.
        dataHook.registerCareEvent(0, 2100, 2299);
        procThread.addEventHook(dataHook);
        procThread.addEventRange(2100, 2299);

        WuSmsPushMapper mapper = new WuSmsPushMapper(SMSP_MAPPER);
        // The mapper goes to the global event pump, separate from the per-thread hook above.
        ShareData.sClibEventPump.addEventMapper(mapper);
    }

    private void loadJniClass() {
        // The native module is initialised before the data classes are described to it.
        jniInitModule();
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibPushDevAlarmReq.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMsgAlarmLogReq.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibPushHomeOnOffReq.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibPushMemberSetReq.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibPushMemItemReq.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibSmsAlarmTypeConfig.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibPushDevAlarmItemReq.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibSmsDevAlarmItem.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibSmsDevPushItem.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibSmsDevStatItem.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibSmsHomeInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibSmsPackageHisRecd.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibSmsPackageItem.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibSmsPackageRemain.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibSmsPushMemConfig.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(WuSmsPhoneInfo.class));
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        // Returns the live list, not a copy; it is empty before init.
        return mClassCopyInfos;
    }

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        // 设置本模块的api接口
        UiShareData.sApiFactory = new WuSmsApiFactory();
        // Both globals are replaced outright, so whichever module sets them last wins.
        UiShareData.sCmpgManager = new WuSmsPageManager();

        // 设置app支持本短信推送模块
        ShareData.sAppConfigHelper.setSupportSMS(true);

        // Copy info is registered before the event hooks are installed. The method always returns
        // 0; failures surface only as exceptions.
        loadJniClass();
        initEventMapperProc();
        return 0;
    }

    @Override
    public void run() {
        // 设置本模块的Provider
        UiShareData.sPrivProvider = new WuSmsProvider();
        // 添加本模块的菜单项
        MenuMediator.addMenuDataBuilder(new MenuDataBuilderInterface() {
            @Nullable
            @Override
            public MenuItemData buildMenuData() {
                // 中文才显示短信推送
                if (!ShareData.sLanguageManager.currentSameLanguage(LanguageManager.LanguageId.LANG_ZH)) {
                    return null;
                }

                MenuItemData menuData = new MenuItemData();
                menuData.mMenuDrawableRes = R.drawable.smsp_sms_push;
                menuData.mMenuColorDrawableRes = R.drawable.smsp_colorful_sms_push;
                menuData.mMenuDesc = ThemeManager.getString(R.string.smsp_sms_push);
                // A positive value is shown as a yyyy-MM-dd date in the "open" format string. Zero
                // or a negative value shows the not-opened text instead.
                int expTime = WuSmsPhoneManager.getManager().getSmsExpireTime();
                if (expTime > 0) {
                    menuData.mMenuExtra = ThemeManager.getString(R.string.smsp_sms_open_format, SysUtils.Time.getFormatTime("yyyy-MM-dd", expTime));
                } else {
                    menuData.mMenuExtra = ThemeManager.getString(R.string.smsp_sms_not_open);
                }
                // The page is given by class name string, not by instance.
                menuData.mPage = SmsPushMainFragment.class.getName();
                return menuData;
            }

            @Override
            public String getMenuName() {
                // Key under which the menu mediator tracks this builder.
                return "menu.sms";
            }
        });
    }

    @Override
    public void release() {
        // nothing
    }

    @Override
    public void procCompatible(String ver) {
        // nothing
    }
}
