package com.galmevo.community.ui.gesture;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.community.ui.menu.CmtyLoginFragment;
import com.galmevo.wukit.storage.helper.AbsConfigHelper;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Page logic around the logged-in account: the name of the account last logged in on this phone,
 * its gesture lock setting, and the check the main page makes each time it shows.
 */
public class CmtyLogicUiUtil extends AbsConfigHelper {
    private static final String CONFIG_FILE_NAME = "cmty.logic";
    private static final String KEY_USER_NAME = "key.user_name";
    private static final String KEY_GESTURE_ENABLE = "key.gesture_enable_";

    private static volatile CmtyLogicUiUtil sInstance;

    private CmtyLogicUiUtil() {
        super(CONFIG_FILE_NAME);
    }

    public static CmtyLogicUiUtil getInstance() {
        if (sInstance == null) {
            synchronized (CmtyLogicUiUtil.class) {
                if (sInstance == null) {
                    sInstance = new CmtyLogicUiUtil();
                }
            }
        }
        return sInstance;
    }

    /** The account last logged in on this phone, "" when none. */
    @NonNull
    public String getUserName() {
        return mSharedPrfHelper.take(KEY_USER_NAME, "");
    }

    public void setUserName(String userName) {
        mSharedPrfHelper.save(KEY_USER_NAME, SysUtils.Text.stringNotNull(userName));
    }

    /** Whether the account last logged in locks the app with a gesture. */
    public boolean isGestureEnabled() {
        return mSharedPrfHelper.take(KEY_GESTURE_ENABLE + getUserName(), false);
    }

    /**
     * The main page needs a logged-in account: without one the login page opens, with the last
     * account's name filled in when there is one.
     */
    public void onMainPageResume(@NonNull BaseFragment page) {
        CmntyUserInterface user = getUserInterface();
        if (user != null && user.getUserId() != 0) {
            return;
        }
        int flag = SysUtils.Text.isEmpty(getUserName())
                ? CmtyLoginFragment.FLAG_INPUT_NORMAL : CmtyLoginFragment.FLAG_INPUT_PWD;
        UiShareData.sCmpgManager.gotoLoginPage(page.getContext(), null, flag);
    }

    @Nullable
    private static CmntyUserInterface getUserInterface() {
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            return ((CmntyApiFactory) UiShareData.sApiFactory).getLnkgInterface();
        }
        return null;
    }
}
