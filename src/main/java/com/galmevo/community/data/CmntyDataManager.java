package com.galmevo.community.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.community.api.CmntyUiInfo;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>用户及其家庭的数据.</p>
 * The logged-in user and his homes, as the native library holds them. Every query reads the
 * library anew, so callers always see the current data; account and home requests go to the
 * library, whose answers come back as community events.
 */
public class CmntyDataManager implements CmntyUserInterface {

    /** The user's record, an empty one when nobody is logged in. */
    @NonNull
    private CmntyUserInfo getUserInfo() {
        CmntyUserInfo info = CmntyUserInfo.jniGetUserInfo();
        return info != null ? info : new CmntyUserInfo();
    }

    /** All homes of the user. */
    @NonNull
    private ClibCmntyInfo[] getCmntyInfos() {
        ClibCmntyInfo[] infos = CmntyUserInfo.jniGetCmntyInfos();
        return infos != null ? infos : new ClibCmntyInfo[0];
    }

    /** The home with the given handle, null when the user has none such. */
    @Nullable
    public ClibCmntyInfo getCmntyInfo(int cmntyHandle) {
        for (ClibCmntyInfo info : getCmntyInfos()) {
            if (info.mHandle == cmntyHandle) {
                return info;
            }
        }
        return null;
    }

    /** The member entry of the user in the home, null when not found. */
    @Nullable
    public ClibCmntyMember getMyMember(@Nullable ClibCmntyInfo cmnty) {
        if (cmnty == null || cmnty.mMembers == null) {
            return null;
        }
        int userId = getUserId();
        for (ClibCmntyMember member : cmnty.mMembers) {
            if (member.mId == userId) {
                return member;
            }
        }
        return null;
    }

    /**
     * Sets the permission level from the user's role in the current home: a normal member may
     * only use the devices, the owner and the admins also change them.
     */
    public void updatePermission() {
        PermissionManager.setPermissionLevel(getRoldId() == ClibCmntyMember.LEVEL_NORMAL
                ? PermissionLevel.NORMAL : PermissionLevel.ADMIN);
    }

    @Override
    public int getUserId() {
        return getUserInfo().mUserId;
    }

    @Override
    public String getUserName() {
        return getUserInfo().mUserName;
    }

    @Override
    public String getUserNickName() {
        return getUserInfo().mNickName;
    }

    @Override
    public String getUserPhoneNum() {
        return getUserInfo().mPhone;
    }

    @Override
    public String getEmail() {
        return getUserInfo().mEmail;
    }

    /**
     * The user's level in the current home ({@link ClibCmntyMember#LEVEL_NORMAL} ...). A home that
     * lists no entry for the user is his own.
     */
    @Override
    public int getRoldId() {
        ClibCmntyMember member = getMyMember(getCmntyInfo(getCurCmntyHandle()));
        return member != null ? member.mLevel : ClibCmntyMember.LEVEL_OWNER;
    }

    @Override
    public boolean isWeakUser() {
        return getUserInfo().mIsWeakUser;
    }

    @Override
    public int loginUser(String userName, String pwd) {
        int ret = KitRs.clibRsMap(CmntyUserInfo.jniUserLogin(userName, pwd));
        Log.Community.i("login user %s, ret = %d", userName, ret);
        return ret;
    }

    @Override
    public int logoutUser(String userName) {
        int ret = KitRs.clibRsMap(CmntyUserInfo.jniUserLogout(userName));
        Log.Community.i("logout user %s, ret = %d", userName, ret);
        return ret;
    }

    @Override
    public int createUser(String userName, String pwd, String nickName) {
        int ret = KitRs.clibRsMap(CmntyUserInfo.jniUserRegister(userName, pwd, nickName));
        Log.Community.i("register user %s, ret = %d", userName, ret);
        return ret;
    }

    @Override
    public boolean verifyUserPwd(String userName, String pwd) {
        return CmntyUserInfo.jniVerifyUserPwd(userName, pwd);
    }

    @Override
    public List<CmntyUiInfo> getCmntyList() {
        List<CmntyUiInfo> list = new ArrayList<>();
        for (ClibCmntyInfo info : getCmntyInfos()) {
            ClibCmntyMember member = getMyMember(info);
            boolean owner = member == null || member.mLevel == ClibCmntyMember.LEVEL_OWNER;
            list.add(new CmntyUiInfo(info.mHandle, info.mId, info.mName, owner));
        }
        return list;
    }

    @Override
    public int getCurCmntyHandle() {
        return getUserInfo().mCurCmntyHandle;
    }

    @Override
    public int setCurCmnty(int cmntyHandle) {
        int ret = KitRs.clibRsMap(CmntyUserInfo.jniSetCurCmnty(cmntyHandle));
        if (ret == KitRs.RS_OK) {
            updatePermission();
        }
        Log.Community.i("set current community %d, ret = %d", cmntyHandle, ret);
        return ret;
    }

    @Override
    public int getCmntyHandleByDev(int devHandle) {
        for (ClibCmntyInfo info : getCmntyInfos()) {
            if (info.mDevHandles == null) {
                continue;
            }
            for (int handle : info.mDevHandles) {
                if (handle == devHandle) {
                    return info.mHandle;
                }
            }
        }
        return 0;
    }

    @Override
    public boolean getApprovalEnable(int cmntyHandle) {
        ClibCmntyInfo info = getCmntyInfo(cmntyHandle);
        return info != null && info.mApprovalEnable;
    }

    @Override
    public List<BaseDev> getEmergencyWarningDevs() {
        List<BaseDev> devs = new ArrayList<>();
        for (ClibDevDigest digest : ShareData.sDataManager.getDevDigests()) {
            DevInfoInterface info = ShareData.sDataManager.loadDevInfo(digest);
            if (info == null || !info.hasEmergencyInfo() || !info.isEmergencyWarning()) {
                continue;
            }
            BaseDev dev = UiShareData.sApiFactory.getDev(digest.getHandle());
            if (dev != null) {
                devs.add(dev);
            }
        }
        return devs;
    }
}
