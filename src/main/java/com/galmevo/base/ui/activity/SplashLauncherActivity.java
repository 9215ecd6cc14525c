/*
 * Hosts the launcher splash fragment with fixed flags in mExtraData. After the base creation runs,
 * it removes itself from ActivityManager's tracked activities.
 */
package com.galmevo.base.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.cmpg.CmpgSplashLauncherFragment;

public class SplashLauncherActivity extends SimpleActivity {
    @Override
    protected void updateTheme() {}

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 从Activity管理中移除自己
        ActivityManager.getInstance().remove(this);
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
        // The root fragment is fixed here; unlike SplashActivity, no meta-data override is read.
        mRootFragmentName = CmpgSplashLauncherFragment.class.getName();
        mExtraData.putBoolean("bf.k.st", false);
        mExtraData.putBoolean("bf.k.fbd.err.info", true);
        mExtraData.putBoolean("bf.k.nest.trans", true);
    }
}
