/*
 * Alipay order reply parsed by fastjson. On top of the base success rule, it requires a non-empty
 * order string from the "order" key, which PayManager hands to the Alipay SDK.
 */
package com.galmevo.wusms.pay;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.SysUtils;

public class AlPayResp extends BasePayResp {
    private static final String KEY_ORDER = "order";

    @JSONField(name = KEY_ORDER)
    public String mOrderMsg;

    @Override
    public boolean isSuccessfully() {
        return super.isSuccessfully() && !SysUtils.Text.isEmpty(mOrderMsg);
    }
}
