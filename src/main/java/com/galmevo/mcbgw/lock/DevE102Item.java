/*
 * Third level of the lock tree: a device with an int id and a list of DevLockItem leaves,
 * serialized under the keys id and lock. Cloning copies this node, then fills a new list with a
 * clone of each lock.
 */
package com.galmevo.mcbgw.lock;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class DevE102Item extends AbsDevItem {
    private static final String KEY_LOCK = "lock";
    private static final String KEY_ID = "id";

    @JSONField(name = KEY_ID)
    public int devId;

    @JSONField(name = KEY_LOCK)
    public List<DevLockItem> lockDevs;

    @Override
    protected DevE102Item clone() throws CloneNotSupportedException {
        final DevE102Item ret = (DevE102Item) super.clone();
        // deep copy of the child list
        if (!SysUtils.Arrays.isEmpty(lockDevs)) {
            ret.lockDevs = new ArrayList<>(lockDevs.size());
            for (DevLockItem lockDev : lockDevs) {
                ret.lockDevs.add(lockDev.clone());
            }
        }
        // When SysUtils.Arrays.isEmpty reports the list empty, the copy keeps the reference set by
        // super.clone, which is the original's own list object.
        return ret;
    }

    @JSONField(serialize = false)
    public int getDevId() {
        return devId;
    }

    @JSONField(serialize = false)
    public List<DevLockItem> getLockDevs() {
        return lockDevs;
    }
}
