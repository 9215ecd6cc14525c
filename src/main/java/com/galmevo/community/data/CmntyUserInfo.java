package com.galmevo.community.data;

/**
 * <p>当前登录用户的信息，以及用户与家庭的native接口.</p>
 * The logged-in user, filled by the native library. Unless noted, an int result of the natives
 * is the library's return code (see KitRs.clibRsMap); the answers of requests sent to the cloud
 * come back as events in the community range.
 */
public class CmntyUserInfo {
    public int          mUserId;            // 用户id，0：未登录
    public String       mUserName;          // 用户名（登录账号）
    public String       mNickName;          // 昵称
    public String       mPhone;             // 绑定的手机号
    public String       mEmail;             // 绑定的邮箱
    public boolean      mIsWeakUser;        // 是否为本机的匿名用户
    public int          mCurCmntyHandle;    // 当前家庭的句柄

    public static String[] memberSequence() {
        return new String[] {"mUserId", "mUserName", "mNickName", "mPhone", "mEmail",
                "mIsWeakUser", "mCurCmntyHandle"};
    }

    /** 当前用户的信息，无用户时返回null */
    public static native CmntyUserInfo jniGetUserInfo();

    /** 当前用户的所有家庭 */
    public static native ClibCmntyInfo[] jniGetCmntyInfos();

    public static native int jniUserLogin(String userName, String pwd);

    public static native int jniUserLogout(String userName);

    public static native int jniUserRegister(String userName, String pwd, String nickName);

    /** 校验用户密码 */
    public static native boolean jniVerifyUserPwd(String userName, String pwd);

    /** 修改账号密码. */
    public static native int jniModifyUserPwd(String userName, String oldPwd, String newPwd);

    /** 新建家庭. */
    public static native int jniCreateCmnty(String name);

    /** 修改家庭名称. */
    public static native int jniModifyCmntyName(int cmntyHandle, String name);

    /** 移除家庭: 创建者删除家庭, 其他成员退出家庭. */
    public static native int jniDelCmnty(int cmntyHandle);

    /** 以扫到的授权二维码 (类型, 随机串, 数据) 授权联动设备登录当前账号. */
    public static native int jniAuthLoginDev(String type, String random, String data);

    /** 切换当前家庭 */
    public static native int jniSetCurCmnty(int cmntyHandle);

    public static native int jniAddLabel(int cmntyHandle, ClibCmntyLabel label);

    public static native int jniEditLabel(int cmntyHandle, ClibCmntyLabel label);

    public static native int jniDelLabel(int cmntyHandle, int labelId);

    /** 把设备放到且只放到给定的标签下 */
    public static native int jniBindDevToLabels(int cmntyHandle, long sn, int[] labelIds);

    /** 申请家庭的分享码 */
    public static native int jniRequestShareCode(int cmntyHandle);

    /** 以分享码申请加入家庭 */
    public static native int jniJoinCmnty(int cmntyHandle, String shareCode, String desc);

    /** 扫码安全添加设备到家庭 */
    public static native int jniScanSafeAddDev(int cmntyHandle, int cmntyId, long sn);
}
