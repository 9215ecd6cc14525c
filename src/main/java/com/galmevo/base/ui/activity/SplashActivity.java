/*
 * Hosts the splash screen fragment, chosen from application meta-data with CmpgSplashFragment as
 * the fallback. If no theme manager is set, creation falls back to the light app theme. While
 * extras are read, it forwards any push bundle, writes fixed flags into mExtraData and finishes
 * itself when it is not the task root. Back presses are ignored.
 */
package com.galmevo.base.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.BaseApplication;
import com.galmevo.base.cmpg.CmpgSplashFragment;

public final class SplashActivity extends SimpleActivity {
    public final static String SF_SPLASH_MATE_NAME = "fragment.splash.name";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 未设置主题管理器时使用默认主题
        if (UiShareData.sThemeManager == null) {
            setTheme(R.style.fmwk_app_theme_light);
        }
    }

    @Override
    protected void updateTheme() {

    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
        String name = BaseApplication.getApplicationMetaData(this, SF_SPLASH_MATE_NAME);
        mRootFragmentName = name != null ? name : CmpgSplashFragment.class.getName();
        Bundle bundle = getIntent().getBundleExtra("ba.k.push");
        // The push bundle is forwarded only when a push handler is registered; otherwise it is
        // dropped.
        if (bundle != null && UiShareData.sPushInterface != null) {
            UiShareData.sPushInterface.shortcutEnterance(bundle);
        }

        mExtraData.putBoolean("bf.k.st", false);
        mExtraData.putBoolean("ba.k.icb", false);
        mExtraData.putBoolean("bf.k.fbd.err.info", true);

        // 不是任务栈根Activity时关闭
        if (!isTaskRoot()) {
            // finish() only schedules closing, so the flags above are already set and the base
            // class creation still continues.
            finish();
        }
    }

    @Override
    protected boolean isCareIsBack() {
        return false;
    }

    @Override
    public void onBackPressed() {
    }
}
