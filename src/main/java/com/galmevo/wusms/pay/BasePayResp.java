/*
 * Common fields of a payment server reply, mapped from the JSON keys result, err_code and
 * err_desc, plus the success test that AlPayResp builds on.
 */
package com.galmevo.wusms.pay;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class BasePayResp implements Serializable {
    private static final String KEY_RESULT = "result";
    private static final String KEY_ERR_CODE = "err_code";
    private static final String KEY_ERR_DESC = "err_desc";

    /** 命令接收成功,没有网络处理错误时result=1 */
    @JSONField(name = KEY_RESULT)
    public int mResult;

    /** 错误码 */
    @JSONField(name = KEY_ERR_CODE)
    public int mErrCode;

    /** 错误码描述 */
    @JSONField(name = KEY_ERR_DESC)
    public String mErrDesc;

    public String getErrDesc() {
        return mErrDesc;
    }

    public boolean isSuccessfully() {
        // Both conditions must hold. A result of 1 with err_code 0 succeeds, while result 1 with
        // err_code 5, or result 0 with err_code 0, fails.
        return mResult == 1 && mErrCode == 0;
    }
}
