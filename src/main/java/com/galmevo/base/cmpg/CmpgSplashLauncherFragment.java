package com.galmevo.base.cmpg;

import android.os.Bundle;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.wukit.tools.Log;

/**
 * The launcher's entry: brings the running app's top page forward, or starts the app from its
 * start page when none is open.
 */
public class CmpgSplashLauncherFragment extends BaseFragment {

    @Override
    protected void initField() {
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bsvw_fragment_splash);
    }

    @Override
    protected void initView() {
        // A device shortcut's extras go to the push entry, which opens the device.
        if (ActivityManager.getInstance().startTopSelfPage(getContext())) {
            if (UiShareData.sPushInterface != null) {
                UiShareData.sPushInterface.shortcutEnterance(mExtra);
            }
        } else {
            Log.Activity.i("no top page, start the app.");
            // The start page only stays as the root of its task, so it replaces this one.
            Bundle bundle = new Bundle();
            bundle.putBoolean(SimpleActivity.KEY_NEW_STACK, true);
            bundle.putBundle("ba.k.push", mExtra);
            UiShareData.sCmpgManager.gotoStartPage(getContext(), bundle);
        }
        finish();
    }
}
