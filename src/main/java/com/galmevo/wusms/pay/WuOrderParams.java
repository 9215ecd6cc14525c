/*
 * Parameters posted to the server when an order is placed, serialized by fastjson under the
 * snake_case keys in the constants. The constructor sets the goods id, and the timestamp, platform
 * description, platform and action fields get their values as the object is built. The caller then
 * chains buildAccount and buildPayType, which each return the same object, to add the user and the
 * pay type with its app id.
 */
package com.galmevo.wusms.pay;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.Serializable;

/**
 * 吴控服务器提交订单时需要提交的参数集合
 *
 */
public class WuOrderParams implements Serializable {

    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_GOODS_ID = "goods_id";
    private static final String KEY_PLATFORM_DESC = "platform_desc";
    private static final String KEY_PLATFORM = "platform";
    private static final String KEY_ACTION = "action";
    private static final String KEY_PAY_TYPE = "pay_type";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_APP_ID = "app_id";

    /**
     * The two pay_type strings the field comment lists. buildPayType stores whatever string it is
     * given and does not check it against these.
     */
    public static final String PAY_TYPE_ALPAY = "AliPay";
    public static final String PAY_TYPE_WXPAY = "WeiXin";

    /**
     * Serialized as the number 1, not the string "1", because mAction is an int.
     */
    private static final int ACTION_JSON = 1;
    private static final String PLATFORM_ANDROID = "Android";

    /** 提交订单所使用的用户ID */
    @JSONField(name = KEY_USER_ID)
    public int mUserId;

    /** 提交订单所使用的用户帐号 */
    @JSONField(name = KEY_ACCOUNT)
    public String mAccount;

    /** 商品编号 */
    @JSONField(name = KEY_GOODS_ID)
    public String mGoodsId;

    /** 提交时时间戳 */
    @JSONField(name = KEY_TIMESTAMP)
    public int mTimestamp = SysUtils.Time.getTime();

    /** 下单平台描述 */
    @JSONField(name = KEY_PLATFORM_DESC)
    public String mPlatformDesc = SysUtils.Phone.getFullPhoneDesc();

    /** 平台,固定为"Android" */
    @JSONField(name = KEY_PLATFORM)
    public String mPlatform = PLATFORM_ANDROID;

    /** 执行动作,固定为"1" */
    @JSONField(name = KEY_ACTION)
    public int mAction = ACTION_JSON;

    /** 支付方式,固定为"AliPay","WeiXin" */
    @JSONField(name = KEY_PAY_TYPE)
    public String mPayType;

    /** 平台根据支付方式前面不同参数 */
    @JSONField(name = KEY_APP_ID)
    public String mAppId;


    /**
     * The timestamp is taken when the object is built, so an object reused later still carries its
     * construction time.
     */
    public WuOrderParams(String goodsId) {
        mGoodsId = goodsId;
    }

    public WuOrderParams buildAccount(int userId, String account) {
        mUserId = userId;
        mAccount = account;
        return this;
    }

    /**
     * Both values are stored as given, with no check that appId fits the pay type.
     */
    public WuOrderParams buildPayType(String payType, String appId) {
        mPayType = payType;
        mAppId = appId;
        return this;
    }
}
