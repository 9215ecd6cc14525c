package com.galmevo.wusms.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.wusms.data.ClibMsgAlarmLogReq;
import com.galmevo.wusms.data.ClibPushDevAlarmReq;
import com.galmevo.wusms.data.ClibPushHomeOnOffReq;
import com.galmevo.wusms.data.ClibPushMemberSetReq;
import com.galmevo.wusms.data.WuSmsPhoneInfo;

/**
 * 短信推送服务接口
 */
public interface WuSmsInterface {
    /*-------------------------------- 手机验证码接口 --------------------------------*/
    // 类型是注册
    short REQ_TYPE_CODE_REGISTER = 1;
    // 类型是登录
    short REQ_TYPE_CODE_LOGIN = 2;
    // 类型是找回密码
    short REQ_TYPE_CODE_RETRIEVE = 3;
    // 类型是绑定
    short REQ_TYPE_CODE_BIND = 4;

    /**
     * 请求手机验证码。
     * @param serialNumber 手机号码。
     * @param type 请求类型: 注册/登录/找回密码/绑定
     *             【请使用本接口定义好的常量:
     *               {@link #REQ_TYPE_CODE_REGISTER}
     *               {@link #REQ_TYPE_CODE_LOGIN}
     *               {@link #REQ_TYPE_CODE_RETRIEVE}
     *               {@link #REQ_TYPE_CODE_BIND}】。
     * @return 错误码。
     */
    int requestPhoneCode(String serialNumber, short type);

    /**
     * 校验手机验证码是否有效。
     * @param type 验证请求类型: 注册/登录/找回密码/绑定
     *             【请使用本接口定义好的常量:
     *               {@link #REQ_TYPE_CODE_REGISTER}
     *               {@link #REQ_TYPE_CODE_LOGIN}
     *               {@link #REQ_TYPE_CODE_RETRIEVE}
     *               {@link #REQ_TYPE_CODE_BIND}】。
     * @param serialNumber 手机号码。
     * @param verification 验证码。
     * @return 错误码。
     */
    int checkPhoneCodeValid(short type, String serialNumber, byte[] verification);

    /**
     * 注册一个新的手机用户。
     * @param serialNumber 手机号码。
     * @param pwd 密码字符串。
     * @param nickName 注册昵称。
     * @param inviteCode 邀请码。
     * @param verification 验证码。
     * @return 错误码。
     */
    int registerPhoneCode(String serialNumber, String pwd, String nickName,
                          String inviteCode, byte[] verification);

    /**
     * 使用手机验证码登录。
     * @param serialNumber 手机号码。
     * @param code 登录验证码。
     * @return 错误码。
     */
    int loginPhoneCode(String serialNumber, byte[] code);

    /**
     * 绑定手机号码
     * @param serialNumber 手机号码
     * @param code 验证码
     * @return 错误码
     */
    int bindPhoneCode(String serialNumber, byte[] code);

    /**
     * 使用手机验证码找回密码。
     * @param serialNumber 手机号码。
     * @param password 新密码。
     * @param code 找回密码验证码。
     * @return 错误码。
     */
    int resetPwdByPhoneCode(String serialNumber, String password, byte[] code);

    /*-------------------------------- 短信推送接口 --------------------------------*/
    /**
     * 查询用户绑定的手机号码
     */
    int queryUserBindPhone();

    /**
     * 获取短信模块手机配置
     */
    @Nullable
    WuSmsPhoneInfo getPhoneInfo();

    /**
     * 获取用户绑定的手机号
     */
    String getUserBindPhone();

    /**
     * 查询家庭的短信推送配置开关状态
     * @param homeIds 家庭 ID
     * @return 错误码
     */
    int queryHomePushOnOff(@NonNull int[] homeIds);

    /**
     * 配置家庭的短信推送配置开关状态
     * @param req 请求
     * @return 错误码
     */
    int configHomePushOnOff(@NonNull ClibPushHomeOnOffReq[] req);

    /**
     * 查询家庭设备告警或恢复推送配置
     * @param homedId 家庭 ID
     * @return 错误码
     */
    int queryHomePushAlarm(@NonNull int[] homedId);

    /**
     * 配置家庭设备告警或恢复推送配置
     * @return 错误码
     */
    int configHomePushAlarm(ClibPushDevAlarmReq req);

    /**
     * 查询家庭的短信推送成员配置
     * @param homeId 家庭 ID
     * @return 错误码
     */
    int queryHomePushMember(@NonNull int[] homeId);

    /**
     * 配置家庭的短信推送成员
     * @param req 请求
     * @return 错误码
     */
    int configHomePushMember(ClibPushMemberSetReq[] req);

    /**
     * 查询短信告警日志
     * @return 错误码
     */
    int querySmsAlarmLog(@NonNull ClibMsgAlarmLogReq[] req);

    /**
     * 查询短信告警日志
     */
    int querySmsAlarmLog(int startTime, int endTime);

    /**
     * 查询短信告警日志
     * @param days 多少天历史记录
     * @return 错误码
     */
    int querySmsAlarmLog(int days);

    /**
     * 查询短信套餐列表
     * @return 错误码
     */
    int querySmsPackageList();

    /**
     * 查询短信当前套餐
     * @return 错误码
     */
    int querySmsPackageStatic();

    /**
     * 查询短信剩余套餐
     * @return 错误码
     */
    int querySmsPackageRemain();

    /**
     * 查询短信套餐历史记录
     * @return 错误码
     */
    int querySmsPackageHistory();

    /**
     * 手机绑定
     * @param phone 手机号码
     * @param pwd 密码
     */
    int bindPhoneUser(String phone, String pwd);

    /**
     * 查询推荐设备配置时间
     * @return 错误码
     */
    int queryRecommendDevCfgTime();

    /**
     * 查询推荐设备配置
     * @return 错误码
     */
    int queryRecommendDevConfig();

    /**
     * 获取推荐设备配置信息
     */
    String getRecommendDevConfig();

    /**
     * 获取支付配置信息
     */
    String getPayConfig();

    /**
     * 上传支付信息
     * @param priceId 价格 ID
     */
    int uploadPayConfig(String priceId);

    /**
     * 获取用户 ID
     */
    int getUserId();
}
