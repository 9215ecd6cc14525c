/*
 * Base class for the serializable, cloneable nodes of the lock tree. It holds the nickname and
 * version that every node carries under the JSON keys nick and ver. Its getters are excluded from
 * serialization, so only the annotated public fields are written.
 */
package com.galmevo.mcbgw.lock;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public abstract class AbsDevItem implements Serializable, Cloneable {
    private static final String KEY_NICK = "nick";
    private static final String KEY_VER = "ver";

    @JSONField(name = KEY_NICK)
    public String nickName;

    @JSONField(name = KEY_VER)
    public String version;

    @Override
    protected AbsDevItem clone() throws CloneNotSupportedException {
        return (AbsDevItem) super.clone();
    }

    @JSONField(serialize = false)
    public String getNickName() {
        return nickName;
    }

    @JSONField(serialize = false)
    public String getVersion() {
        return version;
    }
}
