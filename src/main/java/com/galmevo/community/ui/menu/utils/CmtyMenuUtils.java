package com.galmevo.community.ui.menu.utils;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.R;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Texts and pictures the account and family pages show.
 */
public class CmtyMenuUtils {
    /**
     * The member portraits, indexed by role id (the member level: normal, admin, owner); the first
     * is also shown for unknown roles.
     */
    private static final int[] ROLE_PORTRAITS = {
            R.drawable.cmty_ic_role_elder_borther,
            R.drawable.cmty_ic_role_mother,
            R.drawable.cmty_ic_role_father,
    };

    /**
     * The message for an error the library reports on log-in or register, "" when it has none
     * (the page then shows its own generic text).
     */
    @NonNull
    public static String getLnkgErrMsg(int error) {
        int rid;
        switch (KitRs.clibErrorMap(error)) {
            case KitRs.RS_PWD_ERR:
                rid = R.string.cmty_err_pwd;
                break;
            case KitRs.RS_NOT_FOUND:
                rid = R.string.cmty_err_user_not_exist;
                break;
            case KitRs.RS_EXIST:
                rid = R.string.cmty_err_user_exist;
                break;
            case KitRs.RS_OFFLINE:
                rid = R.string.cmty_err_offline;
                break;
            case KitRs.RS_INVALID_PARAM:
                rid = R.string.cmty_err_invalid_param;
                break;
            case KitRs.RS_BUSY:
                rid = R.string.cmty_err_busy;
                break;
            default:
                return "";
        }
        return ThemeManager.getString(rid);
    }

    /**
     * The account name as shown: a phone number has its middle four digits hidden.
     */
    @NonNull
    public static String formatUserName(String userName) {
        if (SysUtils.Text.isPhoneValid(userName)) {
            return userName.substring(0, 3) + "****" + userName.substring(7);
        }
        return SysUtils.Text.stringNotNull(userName);
    }

    @DrawableRes
    public static int getMemberPortraitResByRoleId(int roleId) {
        return roleId >= 0 && roleId < ROLE_PORTRAITS.length ? ROLE_PORTRAITS[roleId] : ROLE_PORTRAITS[0];
    }
}
