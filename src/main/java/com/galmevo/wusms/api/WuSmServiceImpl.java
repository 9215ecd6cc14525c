/*
 * Implements WuSmsInterface as a thin layer over static native calls. Most calls pass their
 * arguments straight through and convert the native result with KitRs.clibRsMap. Calls scoped to a
 * user add the id fixed at construction, while the phone code register, login, reset and user-bind
 * calls do not take it. Query methods return only that mapped status. String getters return the
 * native string unmapped. getPhoneInfo reads WuSmsPhoneManager rather than native code, and
 * querySmsAlarmLog(days) turns a day count into a seconds range before delegating.
 */
package com.galmevo.wusms.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wusms.data.ClibMsgAlarmLogReq;
import com.galmevo.wusms.data.ClibPushDevAlarmReq;
import com.galmevo.wusms.data.ClibPushHomeOnOffReq;
import com.galmevo.wusms.data.ClibPushMemberSetReq;
import com.galmevo.wusms.data.WuSmsPhoneInfo;

import java.util.Calendar;

public class WuSmServiceImpl implements WuSmsInterface {
    /**
     * Set once in the constructor and never changed afterwards. WuSmsApiFactory builds a new
     * instance on every getSmsInterface call, so each instance carries the id current at that
     * moment.
     */
    private int mUserId;

    private static native int jniRequestPhoneCode(String phone, short type);
    private static native int jniCheckPhoneCodeValid(short type, String phone, byte[] verification);
    private static native int jniPhoneCodeRegister(String phone, String password, String nickname,
                                                   String inviteCode, byte[] verification);
    private static native int jniPhoneCodeLogin(String phone, byte[] code);
    private static native int jniPhoneCodeBind(int userId, String phone, byte[] code);
    private static native int jniResetPwdByPhoneCode(String phone, String password, byte[] code);
    private static native int jniQueryUserBindPhone(int userId);
    private static native int jniUpdatePhoneInfo(String serialNumber, WuSmsPhoneInfo info);
    private static native String jniGetUserBindPhone();
    private static native int jniQueryHomePushOnOff(int userId, int[] homeIds);
    private static native int jniConfigHomePushOnOff(int userId, String serialNumber, ClibPushHomeOnOffReq[] req);
    private static native int jniQueryHomePushAlarm(int userId, int[] homeIds);
    private static native int jniConfigHomePushAlarm(int userId, String serialNumber, ClibPushDevAlarmReq req);
    private static native int jniQueryHomePushMember(int userId, int[] homeIds);
    private static native int jniConfigHomePushMember(int userId, String serialNumber, ClibPushMemberSetReq[] req);
    private static native int jniQuerySmsAlarmLog(int userId, String serialNumber, ClibMsgAlarmLogReq[] req);
    private static native int jniQuerySmsAlarmLogByUid(int userId, int startTime, int endTime);
    private static native int jniQuerySmsPackageList(int userId);
    private static native int jniQuerySmsHistoryPackage(int userId);
    private static native int jniQuerySmsRemainPackage(int userId);
    private static native int jniQuerySmsStaticPackage(int userId);
    private static native int jniPhoneUserBind(String phone, String code);
    private static native int jniUploadPayConfig(String priceId);
    private static native String jniGetPayConfig();
    private static native int jniQueryRecommendDevCfgTime();
    private static native int jniQueryRecommendDevConfig();
    private static native String jniGetRecommendDevConfig();

    /**
     * Package-private, so instances come from WuSmsApiFactory or other code in this package.
     */
    WuSmServiceImpl(int userId) {
        this.mUserId = userId;
    }

    /**
     * 请求手机验证码
     */
    @Override
    public int requestPhoneCode(String phone, short type) {
        int rs = jniRequestPhoneCode(phone, type);
        // Every int-returning native call here goes through clibRsMap before reaching the caller.
        return KitRs.clibRsMap(rs);
    }

    /**
     * 校验手机验证码是否有效
     */
    @Override
    public int checkPhoneCodeValid(short type, String phone, byte[] verfication) {
        int rs = jniCheckPhoneCodeValid(type, phone, verfication);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 手机注册
     */
    @Override
    public int registerPhoneCode(String phone, String pwd, String nickName, String inviteCode, byte[] verifcodeAnsi) {
        int rs = jniPhoneCodeRegister(phone, pwd, nickName, inviteCode, verifcodeAnsi);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 手机登录
     */
    @Override
    public int loginPhoneCode(String phone, byte[] verifcodeAnsi) {
        int rs = jniPhoneCodeLogin(phone, verifcodeAnsi);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 手机绑定
     */
    @Override
    public int bindPhoneCode(String phone, byte[] verifcodeAnsi) {
        // Unlike login and register, binding passes the stored user id to the native side.
        int rs = jniPhoneCodeBind(mUserId, phone, verifcodeAnsi);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 手机验证码找回密码
     */
    @Override
    public int resetPwdByPhoneCode(String phone, String pwd, byte[] verifcodeAnsi) {
        int rs = jniResetPwdByPhoneCode(phone, pwd, verifcodeAnsi);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 查询用户绑定的手机号码
     */
    @Override
    public int queryUserBindPhone() {
        int rs = jniQueryUserBindPhone(mUserId);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 更新手机信息
     */
    static int updatePhoneInfo(@NonNull WuSmsPhoneInfo info) {
        // Static and independent of any user. The JNI-form name of WuSmsPhoneInfo is passed in the
        // argument the native method calls serialNumber.
        int rs = jniUpdatePhoneInfo(JniUtil.toJniClassName(WuSmsPhoneInfo.class), info);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 获取手机信息
     */
    @Nullable
    @Override
    public WuSmsPhoneInfo getPhoneInfo() {
        // No native call is made; the manager's phone info is returned and may be null.
        return WuSmsPhoneManager.getManager().getPhoneInfo();
    }

    /**
     * 获取用户绑定手机号
     */
    @Override
    public String getUserBindPhone() {
        // The native string is returned as is, without clibRsMap.
        return jniGetUserBindPhone();
    }

    /**
     * 查询家庭设备推送开关配置
     */
    @Override
    public int queryHomePushOnOff(@NonNull int[] homeIds) {
        int rs = jniQueryHomePushOnOff(mUserId, homeIds);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 配置家庭设备推送开关
     */
    @Override
    public int configHomePushOnOff(@NonNull ClibPushHomeOnOffReq[] req) {
        // The same pattern as updatePhoneInfo: the element class's JNI name goes in the
        // serialNumber slot, followed by the array.
        int rs = jniConfigHomePushOnOff(mUserId, JniUtil.toJniClassName(ClibPushHomeOnOffReq.class), req);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 查询家庭设备告警/恢复推送配置
     */
    @Override
    public int queryHomePushAlarm(@NonNull int[] homeId) {
        int rs = jniQueryHomePushAlarm(mUserId, homeId);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 配置家庭设备告警/恢复推送项
     */
    @Override
    public int configHomePushAlarm(ClibPushDevAlarmReq req) {
        int rs = jniConfigHomePushAlarm(mUserId, JniUtil.toJniClassName(ClibPushDevAlarmReq.class), req);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 查询家庭的短信推送成员配置
     */
    @Override
    public int queryHomePushMember(@NonNull int[] homeId) {
        int rs = jniQueryHomePushMember(mUserId, homeId);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 配置家庭的短信推送成员
     */
    @Override
    public int configHomePushMember(ClibPushMemberSetReq[] req) {
        int rs = jniConfigHomePushMember(mUserId, JniUtil.toJniClassName(ClibPushMemberSetReq.class), req);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 查询短信告警日志
     */
    @Override
    public int querySmsAlarmLog(@NonNull ClibMsgAlarmLogReq[] req) {
        int rs = jniQuerySmsAlarmLog(mUserId, JniUtil.toJniClassName(ClibMsgAlarmLogReq.class), req);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 查询短信告警日志
     */
    @Override
    public int querySmsAlarmLog(int startTime, int endTime) {
        // Start and end are passed through unchanged; querySmsAlarmLog(days) supplies them as
        // epoch seconds.
        int rs = jniQuerySmsAlarmLogByUid(mUserId, startTime , endTime);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 查询短信告警历史记录
     */
    @Override
    public int querySmsAlarmLog(int days) {
        Calendar calendar = Calendar.getInstance();
        // End is the current moment in whole seconds.
        int endTime = (int) (calendar.getTimeInMillis() / 1000);
        // Moves back days − 1 calendar days and then to that day's midnight. With days = 1 the
        // range is today 00:00:00 to now; with days = 7 it starts at midnight six days ago,
        // covering seven calendar days including today. With days = 0 the start is tomorrow's
        // midnight, after the end.
        calendar.add(Calendar.DATE, 1 - days);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // MILLISECOND is left unchanged, but the division by 1000 drops it.
        int startTime = (int) (calendar.getTimeInMillis() / 1000);
        return querySmsAlarmLog(startTime, endTime);
    }

    /**
     * 查询短信套餐列表
     */
    @Override
    public int querySmsPackageList() {
        // This and the three package queries below return only the mapped status of the request
        // for the current user.
        int rs = jniQuerySmsPackageList(mUserId);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 查询短信当前套餐
     */
    @Override
    public int querySmsPackageStatic() {
        int rs = jniQuerySmsStaticPackage(mUserId);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 查询短信剩余套餐
     */
    @Override
    public int querySmsPackageRemain() {
        int rs = jniQuerySmsRemainPackage(mUserId);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 查询短信套餐历史记录
     */
    @Override
    public int querySmsPackageHistory() {
        int rs = jniQuerySmsHistoryPackage(mUserId);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 手机绑定
     */
    @Override
    public int bindPhoneUser(String phone, String pwd) {
        // Phone and pwd go straight to the native call; the stored user id is not used.
        int rs = jniPhoneUserBind(phone, pwd);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 查询推荐设备配置时间
     */
    @Override
    public int queryRecommendDevCfgTime() {
        int rs = jniQueryRecommendDevCfgTime();
        return KitRs.clibRsMap(rs);
    }

    /**
     * 查询推荐设备配置
     */
    @Override
    public int queryRecommendDevConfig() {
        int rs = jniQueryRecommendDevConfig();
        return KitRs.clibRsMap(rs);
    }

    /**
     * 获取推荐设备配置
     */
    @Override
    public String getRecommendDevConfig() {
        // The native string is returned unmapped, the same as getPayConfig.
        return jniGetRecommendDevConfig();
    }

    /**
     * 获取支付配置信息
     */
    @Override
    public String getPayConfig() {
        return jniGetPayConfig();
    }

    /**
     * 上传支付信息
     */
    @Override
    public int uploadPayConfig(String priceId) {
        // The price id is forwarded as is, and the native result is mapped like the other calls.
        int rs = jniUploadPayConfig(priceId);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 获取用户 ID
     */
    @Override
    public int getUserId() {
        return mUserId;
    }
}
