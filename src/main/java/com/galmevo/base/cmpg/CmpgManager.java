package com.galmevo.base.cmpg;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.config.CmpgConfigTypeFragment;
import com.galmevo.base.cmpg.config.CmpgSmartConfigFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.activity.SplashActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wukit.tools.Log;

/**
 * Opens the app's common pages (start, main, add device ...). The base layer opens the pages it
 * holds itself; a module that brings its own login or register pages sets a subclass
 * into {@link UiShareData#sCmpgManager}.
 */
public class CmpgManager {
    /**
     * Opens the start (splash) page with the given extras.
     */
    public void gotoStartPage(@NonNull Context context, @Nullable Bundle bundle) {
        context.startActivity(SimpleActivity.buildActivityIntent(context, SplashActivity.class, bundle));
    }

    /**
     * Opens the main tab page as the root of a new task, so only one main page is ever open.
     */
    public void gotoMainPage(@NonNull Context context, @Nullable Bundle bundle) {
        Bundle extra = bundle != null ? new Bundle(bundle) : new Bundle();
        extra.putBoolean(SimpleActivity.KEY_NEW_STACK, true);
        SimpleActivity.startFragment(context, CmpgMainTabFragment.class, extra);
    }

    /**
     * Opens the login page. The base layer has none; an account module overrides this.
     *
     * @param reqCode a flag handed on to the login page
     */
    public void gotoLoginPage(@NonNull Context context, @Nullable Bundle bundle, int reqCode) {
        Log.Activity.w("no login page in this app.");
    }

    /**
     * Opens the register page. The base layer has none; an account module overrides this.
     */
    public void gotoRegisterPage(@NonNull Context context, @Nullable Bundle bundle) {
        Log.Activity.w("no register page in this app.");
    }

    /**
     * Opens the gesture unlock page. The base layer has none; an account module overrides this.
     */
    public void gotoAuthGesturePage(@NonNull Context context, @Nullable Bundle bundle) {
        Log.Activity.w("no gesture page in this app.");
    }

    /**
     * Opens the info page of the device whose handle is under "bf.k.handle".
     */
    public void gotoDevInfoPage(@NonNull Context context, @NonNull Bundle bundle) {
        CmpgDevInfoFragment.showThisPage(context, bundle);
    }

    /**
     * Opens the about page: the app's name and version. The caller's extras (a tab page's, which
     * hide the title bar) are not handed on.
     */
    public void gotoAboutPage(@NonNull Context context, @Nullable Bundle bundle) {
        CmpgAboutFragment.showThisPage(context);
    }

    /**
     * Opens the help page: the app's FAQ in a web page.
     */
    public void gotoHelpPage(@NonNull Context context, @Nullable Bundle bundle) {
        if (UiShareData.sPrivProvider == null) {
            Log.Activity.w("no help url in this app.");
            return;
        }
        CmpgWebViewFragment.showThisPage(context, ThemeManager.getString(R.string.bsvw_comm_help),
                UiShareData.sPrivProvider.getAppFaqUrl(false));
    }

    /**
     * Opens the add-device page, the choice of config types.
     */
    public void gotoAddDevPage(@NonNull Context context, @Nullable Bundle bundle) {
        SimpleActivity.startFragment(context, CmpgConfigTypeFragment.class, bundle);
    }

    /**
     * Opens the guide of smart config, which adds a new device.
     */
    public void gotoSmartConfigGuidPage(@NonNull BaseFragment fragment) {
        CmpgSmartConfigFragment.showThisPage(fragment);
    }

    /**
     * The page that picks a label for a newly configured device, or null when the app has no
     * labels (the config pages then skip that step).
     */
    @Nullable
    public Class<? extends BaseFragment> getPickLabelPage() {
        return null;
    }
}
