/*
 * Application class that configures this app flavor on top of BaseApplication. When the base
 * context attaches, it loads the AGConnect services configuration from an asset file. During
 * module setup it sets library ids, supported theme styles, the module list, the privacy provider,
 * push setup and main tab pages, removes one device type and sets the app type.
 */
package com.galmevo.wujia;

import android.content.Context;

import com.galmevo.alarm.CommAlarmModule;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.BaseApplication;
import com.galmevo.base.cmpg.CmpgMainTabFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.CommunityModule;
import com.galmevo.curtain.dev.WifiCurtainDevType;
import com.galmevo.lnkg.LnkgModule;
import com.galmevo.speech.SpeechModule;
import com.galmevo.theme.WuThemeStyle;
import com.galmevo.wujia.pushinfo.AppInfoPushHelper;
import com.galmevo.wukit.ClibInitHelper;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.config.LazyInputStream;

import java.io.IOException;
import java.io.InputStream;

public class WuJiaApplication extends BaseApplication {

    @Override
    protected void initModules() {
        super.initModules();
        ClibInitHelper.getHelper().setAppId(0);
        ClibInitHelper.getHelper().setDevelopId("YOUR_DEVELOP_ID");
        UiShareData.setSupportWuThemeStyle(WuThemeStyle.LIGHT, WuThemeStyle.DARK);
        // The module names come from a string array resource read through ThemeManager.
        ModuleManager.getInstance().initModules(ThemeManager.getStringArray(R.array.module_names));
        UiShareData.sPrivProvider = new WujiaPrivProvider();
        CommAlarmModule.initPush();
        // Registers tab pages, so it must run after the module list above is initialized.
        registerCommunityMainTab();

        //移除WiFi窗帘支持
        ShareData.sDataManager.removeSupportDev(WifiCurtainDevType.class.getName());
        //配置app种类
        ShareData.sAppConfigHelper.setAppType("808");

        //初始化推送
        AppInfoPushHelper.startPushAppInfo();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        //初始化华为服务
        AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(base);
        // The asset stream is opened only when the config asks for it, and a missing or unreadable
        // file yields null instead of an exception.
        config.overlayWith(new LazyInputStream(base) {
            @Override
            public InputStream get(Context context) {
                try {
                    return context.getAssets().open("agconnect-services.json");
                } catch (IOException e) {
                    return null;
                }
            }
        });
    }

    private void registerCommunityMainTab() {
        LnkgModule.registerLinkagePageTab();

        // Without a theme manager, the older layout is registered. The new UI gets a speech float
        // ball, a settings tab and history data, while the older one gets a speech page tab and a
        // history tab.
        if (UiShareData.sThemeManager != null && UiShareData.sThemeManager.isShowNewUI()) {
            SpeechModule.registerSpeechFloatball();
            CommunityModule.registerSettingPageTab();
            LnkgModule.registerLnkgHistorySetData();
        } else {
            SpeechModule.registerSpeechPageTab();
            LnkgModule.registerLnkgHistorySetTab();
        }

        // 不使用首页引导图片
        CmpgMainTabFragment.setGuideImgRes(0);
    }
}
