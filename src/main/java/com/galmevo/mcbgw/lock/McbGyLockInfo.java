/*
 * Root of the lock tree: a modification time under the key time and a list of DevE101Item devices
 * under e101. Its public clone cascades down the tree. It clones each DevE101Item, which clones
 * its DevE102Item children, which in turn clone their DevLockItem leaves. Every non-empty list in
 * the copy is therefore a new one.
 */
package com.galmevo.mcbgw.lock;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class McbGyLockInfo implements Serializable ,Cloneable {
    private static final String KEY_TIME = "time";
    private static final String KEY_E101 = "e101";

    @JSONField(name = KEY_TIME)
    public int modifyTime;

    @JSONField(name = KEY_E101)
    public List<DevE101Item> e101Devs;

    @Override
    public McbGyLockInfo clone() throws CloneNotSupportedException {
        final McbGyLockInfo ret = (McbGyLockInfo) super.clone();
        // deep copy of the child list
        if (!SysUtils.Arrays.isEmpty(e101Devs)) {
            ret.e101Devs = new ArrayList<>(e101Devs.size());
            for (DevE101Item e101Dev : e101Devs) {
                ret.e101Devs.add(e101Dev.clone());
            }
        }
        return ret;
    }

    @JSONField(serialize = false)
    public List<DevE101Item> getE101Devs() {
        return e101Devs;
    }

    @JSONField(serialize = false)
    public int getModifyTime() {
        return modifyTime;
    }
}
