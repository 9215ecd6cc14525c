/*
 * Supplies the private-area provider with SMS-service data and pages. The user's phone number
 * comes from the shared WuSmsPhoneManager. The modify-phone page opens from the fragment's context
 * alone, while the retrieve-password page gets the fragment itself together with the bundle and
 * request code.
 */
package com.galmevo.wusms.impl;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.aprivate.impl.WuPrivProvider;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.wusms.api.WuSmsPhoneManager;
import com.galmevo.wusms.ui.ui60.WuSmsModifyPhone60Fragment;
import com.galmevo.wusms.ui.ui60.WuSmsRetrievePwd60Fragment;

public class WuSmsProvider extends WuPrivProvider {

    @Override
    @Nullable
    public String getUserPhoneNum() {
        return WuSmsPhoneManager.getManager().getUserPhoneNumber();
    }

    @Override
    public void gotoModifyPhonePage(@NonNull BaseFragment fragment, @NonNull Bundle bundle) {
        WuSmsModifyPhone60Fragment.showThisPage(fragment.getContext());
    }

    @Override
    public void gotoRetrievePwdPage(@NonNull BaseFragment fragment,
                                          @Nullable Bundle bundle, int reqCode) {
        WuSmsRetrievePwd60Fragment.showThisPage(fragment, bundle, reqCode);
    }
}
