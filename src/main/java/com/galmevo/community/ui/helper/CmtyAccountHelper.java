package com.galmevo.community.ui.helper;

import com.galmevo.base.api.UiShareData;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Account checks the log-in and register pages share.
 */
public class CmtyAccountHelper {
    private static final CmtyAccountHelper sHelper = new CmtyAccountHelper();

    private CmtyAccountHelper() {
    }

    public static CmtyAccountHelper getHelper() {
        return sHelper;
    }

    /**
     * Whether the library holds the data of the given account after its log-in: the account is
     * the current user, and its current home is known.
     */
    public boolean checkValid(String userName) {
        if (!(UiShareData.sApiFactory instanceof CmntyApiFactory) || SysUtils.Text.isEmpty(userName)) {
            return false;
        }
        CmntyUserInterface user = ((CmntyApiFactory) UiShareData.sApiFactory).getLnkgInterface();
        return user != null && user.getUserId() != 0 && !user.isWeakUser()
                && userName.equalsIgnoreCase(user.getUserName())
                && user.getCurCmntyHandle() != 0;
    }
}
