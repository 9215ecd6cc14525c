package com.galmevo.community;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgManager;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.community.ui.label.CmtyLabel60PickFragment;
import com.galmevo.community.ui.label.CmtyPickLabelFragment;
import com.galmevo.community.ui.login60.CmtyLogin60Fragment;
import com.galmevo.community.ui.login60.CmtyRegister60Fragment;
import com.galmevo.community.ui.menu.CmtyLoginFragment;
import com.galmevo.community.ui.menu.CmtyRegisterFragment;

/**
 * Opens the community's own pages: login, register and the label pick of a new device. The new
 * UI and the old one each have their own pages.
 */
public class CmntyCmpgManager extends CmpgManager {

    private static boolean isShowNewUI() {
        return UiShareData.sThemeManager != null && UiShareData.sThemeManager.isShowNewUI();
    }

    /**
     * @param reqCode the login page's flag (CmtyLoginFragment.FLAG_INPUT_NORMAL ...)
     */
    @Override
    public void gotoLoginPage(@NonNull Context context, @Nullable Bundle bundle, int reqCode) {
        if (isShowNewUI()) {
            CmtyLogin60Fragment.showThisPage(context, reqCode);
        } else {
            CmtyLoginFragment.showThisPage(context, reqCode);
        }
    }

    @Override
    public void gotoRegisterPage(@NonNull Context context, @Nullable Bundle bundle) {
        if (isShowNewUI()) {
            CmtyRegister60Fragment.showThisPage(context, bundle);
        } else {
            SimpleActivity.startFragment(context, CmtyRegisterFragment.class, bundle);
        }
    }

    /**
     * The user proves himself again on the login page, with his password.
     */
    @Override
    public void gotoAuthGesturePage(@NonNull Context context, @Nullable Bundle bundle) {
        gotoLoginPage(context, bundle, CmtyLoginFragment.FLAG_FROM_GESTURE);
    }

    @Nullable
    @Override
    public Class<? extends BaseFragment> getPickLabelPage() {
        return isShowNewUI() ? CmtyLabel60PickFragment.class : CmtyPickLabelFragment.class;
    }
}
