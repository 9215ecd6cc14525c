/*
 * WeChat Pay order reply parsed from JSON. createPayReq copies its fields into the SDK's PayReq,
 * and PayManager sends that request only after isSuccessfully passes.
 */
package com.galmevo.wusms.pay;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.SysUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WxPayResp extends BasePayResp {
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_MCH_ID = "mch_id";
    private static final String KEY_NONCE_STR = "nonce_str";
    private static final String KEY_SIGN = "sign";
    private static final String KEY_PREPAY_ID = "prepay_id";
    private static final String KEY_TIMESTAMP = "timestamp";

    /**
     * A fixed package value written into every PayReq; it is not read from the reply.
     */
    private static final String DEF_PACKAGE_VALUE = "Sign=WXPay";

    @JSONField(name = KEY_APP_ID)
    public String appId;

    @JSONField(name = KEY_MCH_ID)
    public String mchId;

    @JSONField(name = KEY_NONCE_STR)
    public String nonceStr;

    @JSONField(name = KEY_SIGN)
    public String sign;

    @JSONField(name = KEY_PREPAY_ID)
    public String prePayId;

    @JSONField(name = KEY_TIMESTAMP)
    public String timestamp;

    public PayReq createPayReq() {
        PayReq req = new PayReq();
        req.appId = appId;
        // The SDK's partnerId takes the merchant id that came under the mch_id key.
        req.partnerId = mchId;
        req.prepayId = prePayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timestamp;
        req.packageValue = DEF_PACKAGE_VALUE;
        req.sign = sign;

        return req;
    }

    @Override
    public boolean isSuccessfully() {
        // Only appId, mchId, prePayId, nonceStr and sign must be non-empty. This override does not
        // call super, so mResult and mErrCode play no part, and timestamp may be empty.
        return !SysUtils.Text.isEmpty(appId) && !SysUtils.Text.isEmpty(mchId)
                && !SysUtils.Text.isEmpty(prePayId) && !SysUtils.Text.isEmpty(nonceStr)
                && !SysUtils.Text.isEmpty(sign);
    }
}
