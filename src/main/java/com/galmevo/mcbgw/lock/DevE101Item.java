/*
 * Second level of the lock tree: a device with a serial number and a list of DevE102Item children,
 * serialized under the keys sn and e102. Cloning copies this node, then rebuilds the child list
 * from a clone of each child.
 */
package com.galmevo.mcbgw.lock;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class DevE101Item extends AbsDevItem {
    private static final String KEY_SN = "sn";
    private static final String KEY_E102 = "e102";

    @JSONField(name = KEY_SN)
    public long devSn;

    @JSONField(name = KEY_E102)
    public List<DevE102Item> e102Devs;

    @Override
    protected DevE101Item clone() throws CloneNotSupportedException {
        final DevE101Item ret = (DevE101Item) super.clone();
        // deep copy of the child list
        if (!SysUtils.Arrays.isEmpty(e102Devs)) {
            ret.e102Devs = new ArrayList<>(e102Devs.size());
            for (DevE102Item e102Dev : e102Devs) {
                ret.e102Devs.add(e102Dev.clone());
            }
        }
        // When SysUtils.Arrays.isEmpty reports the list empty, the copy keeps the reference set by
        // super.clone, which is the original's own list object.
        return ret;
    }

    @JSONField(serialize = false)
    public long getDevSn() {
        return devSn;
    }

    @JSONField(serialize = false)
    public List<DevE102Item> getE102Devs() {
        return e102Devs;
    }
}
