package com.galmevo.nativestub;

import com.galmevo.wusms.api.WuSmServiceImpl;
import com.galmevo.wusms.data.ClibPushDevAlarmReq;
import com.galmevo.wusms.data.ClibPushHomeOnOffReq;
import com.galmevo.wusms.data.ClibPushMemberSetReq;
import com.galmevo.wusms.data.ClibSmsAlarmTypeConfig;
import com.galmevo.wusms.data.ClibSmsDevAlarmItem;
import com.galmevo.wusms.data.ClibSmsDevStatItem;
import com.galmevo.wusms.data.ClibSmsHomeInfo;
import com.galmevo.wusms.data.ClibSmsPackageHisRecd;
import com.galmevo.wusms.data.ClibSmsPackageItem;
import com.galmevo.wusms.data.ClibSmsPackageRemain;
import com.galmevo.wusms.data.ClibSmsPushMemConfig;
import com.galmevo.wusms.data.WuSmsPhoneInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the SMS push cloud service (not the real library). It answers
 * as the simulated account ({@link SimAccount}): the user has his bound phone, the home's two
 * members have push phones (the user's switched on), the home's push switch is on for all
 * alarms, and no SMS package is bought yet (not valid, nothing used, no purchases), while the
 * cloud offers two packages to buy. The recommended alarm config lists no device type.
 * Every query and command is printed with its arguments and accepted, changes no state, and is
 * answered with the event (2214-2234) that the SMS hook and pages wait for; the data is then read
 * through jniUpdatePhoneInfo and the getters, which print nothing. A code request answers 2214
 * with the seconds until a new code; any code is accepted, as no SMS is sent. A phone-code login
 * logs the account in under the phone as {@link ShadowCmntyUserInfo} does (event 531). An order
 * is answered with an Alipay order, which the Alipay stand-in then leaves unpaid.
 */
@Implements(WuSmServiceImpl.class)
public class ShadowWuSmServiceImpl {
    /** The second member's push phone (the user's is the phone bound to the account). */
    private static final String MEMBER_PHONE = "13800000002";
    /** Seconds until a new verification code can be asked for. */
    private static final int CODE_WAIT_SEC = 60;
    /** When the recommended alarm config last changed (seconds; at least 100, see the SMS hook). */
    private static final int RECOMMEND_CFG_TIME = 1600000000;
    private static final String RECOMMEND_CFG = "{\"version\":\"1\",\"configs\":[]}";

    private static int command(int event, String call, Object... args) {
        return NativeStub.answered(event, 0, 0, "WuSmServiceImpl." + call, args);
    }

    @Implementation
    protected static int jniRequestPhoneCode(String phone, short type) {
        return NativeStub.answered(2214, 0, CODE_WAIT_SEC,
                "WuSmServiceImpl.jniRequestPhoneCode", phone, type);
    }

    @Implementation
    protected static int jniCheckPhoneCodeValid(short type, String phone, byte[] verification) {
        return command(2228, "jniCheckPhoneCodeValid", type, phone, verification);
    }

    @Implementation
    protected static int jniPhoneCodeRegister(String phone, String password, String nickname,
                                              String inviteCode, byte[] verification) {
        return command(2225, "jniPhoneCodeRegister", phone, password, nickname, inviteCode, verification);
    }

    /** Logs the account in under the phone, as a login by account does. */
    @Implementation
    protected static int jniPhoneCodeLogin(String phone, byte[] code) {
        NativeStub.accept("WuSmServiceImpl.jniPhoneCodeLogin", phone, code);
        return ShadowCmntyUserInfo.login(phone);
    }

    @Implementation
    protected static int jniPhoneCodeBind(int userId, String phone, byte[] code) {
        return command(2226, "jniPhoneCodeBind", userId, phone, code);
    }

    @Implementation
    protected static int jniResetPwdByPhoneCode(String phone, String password, byte[] code) {
        return command(2229, "jniResetPwdByPhoneCode", phone, password, code);
    }

    @Implementation
    protected static int jniQueryUserBindPhone(int userId) {
        return command(2232, "jniQueryUserBindPhone", userId);
    }

    @Implementation
    protected static String jniGetUserBindPhone() {
        return SimAccount.isLoggedIn() ? SimAccount.PHONE : "";
    }

    /** Fills info with the account's SMS service state; nothing without a session. */
    @Implementation
    protected static int jniUpdatePhoneInfo(String serialNumber, WuSmsPhoneInfo info) {
        if (!SimAccount.isLoggedIn()) {
            return -4;
        }
        info.mSmsPackageValid = false;
        info.mPackageItems = new ClibSmsPackageItem[]{
                packageItem("sms100", "100 messages", 1000, 100),
                packageItem("sms300", "300 messages", 2500, 300)};
        info.mPackageRemain = new ClibSmsPackageRemain();
        info.mPackageHisRecds = new ClibSmsPackageHisRecd[0];

        ClibSmsHomeInfo home = new ClibSmsHomeInfo();
        home.mHomeId = SimAccount.HOME_ID;
        home.mPushOnOff = true;
        home.mAlarmType = ClibSmsHomeInfo.ALARM_TYPE_ALL;
        home.mDevPushs = new ClibSmsDevAlarmItem[0];
        home.mDevStats = new ClibSmsDevStatItem[0];
        home.mAlarmTypes = new ClibSmsAlarmTypeConfig[0];
        home.mPushMems = new ClibSmsPushMemConfig[]{
                pushMember(SimAccount.USER_ID, SimAccount.PHONE, true),
                pushMember(SimAccount.MEMBER_ID, MEMBER_PHONE, false)};
        info.mHomeInfos = new ClibSmsHomeInfo[]{home};
        return 0;
    }

    private static ClibSmsPackageItem packageItem(String id, String name, int price, int nums) {
        ClibSmsPackageItem item = new ClibSmsPackageItem();
        item.mPackageId = id;
        item.mPackageName = name;
        item.mPrice = price;
        item.mSmsValidNums = (short) nums;
        item.mSmsValidTimes = 12;
        return item;
    }

    private static ClibSmsPushMemConfig pushMember(int userId, String phone, boolean onOff) {
        ClibSmsPushMemConfig member = new ClibSmsPushMemConfig();
        member.mUserId = userId;
        member.mPhoneNumber = phone;
        member.mOnOff = onOff;
        return member;
    }

    @Implementation
    protected static int jniQueryHomePushOnOff(int userId, int[] homeIds) {
        return command(2219, "jniQueryHomePushOnOff", userId, homeIds);
    }

    @Implementation
    protected static int jniConfigHomePushOnOff(int userId, String serialNumber, ClibPushHomeOnOffReq[] req) {
        return command(2220, "jniConfigHomePushOnOff", userId, req);
    }

    @Implementation
    protected static int jniQueryHomePushAlarm(int userId, int[] homeIds) {
        return command(2221, "jniQueryHomePushAlarm", userId, homeIds);
    }

    @Implementation
    protected static int jniConfigHomePushAlarm(int userId, String serialNumber, ClibPushDevAlarmReq req) {
        return command(2222, "jniConfigHomePushAlarm", userId, req);
    }

    @Implementation
    protected static int jniQueryHomePushMember(int userId, int[] homeIds) {
        return command(2223, "jniQueryHomePushMember", userId, homeIds);
    }

    @Implementation
    protected static int jniConfigHomePushMember(int userId, String serialNumber, ClibPushMemberSetReq[] req) {
        return command(2224, "jniConfigHomePushMember", userId, req);
    }

    @Implementation
    protected static int jniQuerySmsAlarmLogByUid(int userId, int startTime, int endTime) {
        return command(2233, "jniQuerySmsAlarmLogByUid", userId, startTime, endTime);
    }

    @Implementation
    protected static int jniQuerySmsPackageList(int userId) {
        return command(2215, "jniQuerySmsPackageList", userId);
    }

    @Implementation
    protected static int jniQuerySmsRemainPackage(int userId) {
        return command(2216, "jniQuerySmsRemainPackage", userId);
    }

    @Implementation
    protected static int jniQuerySmsStaticPackage(int userId) {
        return command(2217, "jniQuerySmsStaticPackage", userId);
    }

    /** Binds the phone to the account named by the phone and password: answered by 2234. */
    @Implementation
    protected static int jniPhoneUserBind(String phone, String pwd) {
        return command(2234, "jniPhoneUserBind", phone, pwd);
    }

    /** Uploads an order: the cloud answers 2227 and makes an Alipay order of it. */
    @Implementation
    protected static int jniUploadPayConfig(String priceId) {
        return command(2227, "jniUploadPayConfig", priceId);
    }

    @Implementation
    protected static String jniGetPayConfig() {
        return "{\"result\":1,\"err_code\":0,\"order\":\"user_id=" + SimAccount.USER_ID + "\"}";
    }

    /** Answered by 2230, whose error field carries the config's time. */
    @Implementation
    protected static int jniQueryRecommendDevCfgTime() {
        return NativeStub.answered(2230, 0, RECOMMEND_CFG_TIME,
                "WuSmServiceImpl.jniQueryRecommendDevCfgTime");
    }

    /** Answered by 2231, whose error field carries the config's time. */
    @Implementation
    protected static int jniQueryRecommendDevConfig() {
        return NativeStub.answered(2231, 0, RECOMMEND_CFG_TIME,
                "WuSmServiceImpl.jniQueryRecommendDevConfig");
    }

    @Implementation
    protected static String jniGetRecommendDevConfig() {
        return RECOMMEND_CFG;
    }
}
