/*
 * Leaf of the lock tree: a lock's serial number, bind status code and rf version, serialized as
 * sn, bind_status and rf_ver. It has no child lists, and its only reference fields are Strings, so
 * the inherited shallow clone is enough.
 */
package com.galmevo.mcbgw.lock;

import com.alibaba.fastjson.annotation.JSONField;

public class DevLockItem extends AbsDevItem {
    private static final String KEY_SN = "sn";
    private static final String KEY_BIND_STATUS = "bind_status";
    private static final String KEY_RF_VER = "rf_ver";

    private static final int STATUS_BIND = 1;

    @JSONField(name = KEY_SN)
    public long devSn;

    @JSONField(name = KEY_BIND_STATUS)
    public int bindStatus;

    @JSONField(name = KEY_RF_VER)
    public String rfVersion;

    @Override
    protected DevLockItem clone() throws CloneNotSupportedException {
        return (DevLockItem) super.clone();
    }

    @JSONField(serialize = false)
    public long getDevSn() {
        return devSn;
    }

    @JSONField(serialize = false)
    public String getRfVersion() {
        return rfVersion;
    }

    /**
     * Only the code 1 counts as bound; 0, 2 or any other value yields false.
     */
    @JSONField(serialize = false)
    public boolean isBindStatus() {
        return bindStatus == STATUS_BIND;
    }
}
