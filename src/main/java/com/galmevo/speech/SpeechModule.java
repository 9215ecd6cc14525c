/*
 * Plugs the speech feature into the app's module framework and offers static hooks for the home
 * screen. One hook adds a speech tab that opens the speech control page; the other adds a floating
 * speech ball. Most lifecycle methods do nothing. run acts only when sSpeechTest is set, and then
 * it prepares and runs the test phrases.
 */
package com.galmevo.speech;

import android.app.Application;
import android.support.annotation.Nullable;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgMainTabFragment;
import com.galmevo.base.cmpg.data.MainTabData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.speech.data.ResultData;
import com.galmevo.speech.ui.SpeechCtrlFragment;
import com.galmevo.speech.ui.SpeechFloatBallManager;
import com.galmevo.speech.ui.SpeechSpaceFragment;
import com.galmevo.speech.utils.SpeechTestUtils;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音控制模块: 主页的语音Tab或语音浮球, 以及语音指令测试.
 */
public class SpeechModule implements ModuleInterface {
    private static final String NAME = "module_speech";

    /** 语音Tab的权重: 居中 */
    private static final int TAB_WEIGHT = MainTabData.WEIGHT_C0;

    /**
     * 语音指令测试模式: 语音结果不控制设备, 交给 {@link #testSpeech(List)} 记录; 模块启动时跑一遍
     * 测试语句 (asset "speech_test_words"). 调试时打开.
     */
    public static boolean sSpeechTest = false;

    /**
     * getJniClass returns this list as is; this class never adds to it, so it stays empty.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        return 0;
    }

    @Override
    public void procCompatible(String lastVersion) {
    }

    @Override
    public void run() {
        if (sSpeechTest) {
            // Setup has to come before the test run.
            SpeechTestUtils.initTest();
            SpeechTestUtils.doTest();
        }
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }

    /**
     * 测试模式下记录一次语音指令的结果
     */
    public static void testSpeech(List<ResultData> results) {
        SpeechTestUtils.testSpeech(results);
    }

    /**
     * 在主页注册语音Tab (旧界面): 点击Tab时不切换页面, 打开语音控制页面.
     */
    public static void registerSpeechPageTab() {
        MainTabData data = new MainTabData(new BaseTabFragment.TabItemData(SpeechSpaceFragment.class,
                R.drawable.spch_tab_speech, R.string.spch_tab_speech));
        // Weight, intercept flag and listener are chained onto the same data before registration.
        // The listener opens SpeechCtrlFragment from whichever fragment the tab bar passes in.
        CmpgMainTabFragment.registerTabItem(data
                .buildWeight(TAB_WEIGHT)
                .buildIntercept(true)
                .buildClickListener(new MainTabData.OnItemClickListener() {
                    @Override
                    public boolean onClick(BaseFragment fragment, View v, int tabIndex, @Nullable String tag) {
                        SpeechCtrlFragment.showThisPage(fragment);
                        return true;
                    }
                }));
    }

    /**
     * 显示语音浮球 (新界面), 由 {@link UiShareData#sSpeechBallManager} 控制.
     */
    public static void registerSpeechFloatball() {
        // The null check keeps a single manager, whose constructor registers lifecycle callbacks
        // on the application; repeated calls leave it as is.
        if (UiShareData.sSpeechBallManager == null) {
            // The application context is cast to Application because the manager's constructor
            // registers activity lifecycle callbacks on it.
            UiShareData.sSpeechBallManager = new SpeechFloatBallManager(
                    (Application) ShareData.sAppContext.getApplicationContext());
        }
    }
}
