package com.galmevo.community.api;

import com.galmevo.base.api.BaseDev;

import java.util.List;

/**
 * The logged-in user: the account and the homes (communities) it belongs to.
 */
public interface CmntyUserInterface {
    /** The account's user id, 0 when nobody is logged in. */
    int getUserId();

    /** The account (log-in) name. */
    String getUserName();

    String getUserNickName();

    String getUserPhoneNum();

    String getEmail();

    /** The role of the user in the current home. */
    int getRoldId();

    /** A weak user is the anonymous user of this phone, not a registered account. */
    boolean isWeakUser();

    /** @return 0 on success, else a KitRs error code */
    int loginUser(String userName, String pwd);

    /** @return 0 on success, else a KitRs error code */
    int logoutUser(String userName);

    /** @return 0 on success, else a KitRs error code */
    int createUser(String userName, String pwd, String nickName);

    /** Whether pwd is the password of userName. */
    boolean verifyUserPwd(String userName, String pwd);

    /** The homes of the user. */
    List<CmntyUiInfo> getCmntyList();

    /** The handle of the current home, 0 when there is none. */
    int getCurCmntyHandle();

    /** @return 0 on success, else a KitRs error code */
    int setCurCmnty(int cmntyHandle);

    /** The handle of the home that holds the device, 0 when no home holds it. */
    int getCmntyHandleByDev(int devHandle);

    /** Whether joining the home needs the owner's approval. */
    boolean getApprovalEnable(int cmntyHandle);

    /** The devices of the user's homes that are raising an emergency alarm. */
    List<BaseDev> getEmergencyWarningDevs();
}
