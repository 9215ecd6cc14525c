/*
 * Replaces the community manager's login and register navigation with the SMS service's own pages.
 * It opens WuSmsLogin60Fragment with the caller's request code and WuSmsRegPhone60Fragment with
 * the caller's bundle.
 */
package com.galmevo.wusms.impl;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galmevo.community.CmntyCmpgManager;
import com.galmevo.wusms.ui.ui60.WuSmsLogin60Fragment;
import com.galmevo.wusms.ui.ui60.WuSmsRegPhone60Fragment;

public class WuSmsPageManager extends CmntyCmpgManager {

    @Override
    public void gotoLoginPage(Context context, @Nullable Bundle bundle, int reqCode) {
        WuSmsLogin60Fragment.showThisPage(context, reqCode);
    }

    @Override
    public void gotoRegisterPage(Context context, Bundle bundle) {
        WuSmsRegPhone60Fragment.showThisPage(context, bundle);
    }
}
