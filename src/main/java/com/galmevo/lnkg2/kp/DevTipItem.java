/*
 * Describes one device tip loaded from JSON. Tips sort by ascending id, and the full web address
 * is built from the provider's root address plus the relative url.
 */
package com.galmevo.lnkg2.kp;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.base.api.UiShareData;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.Serializable;

public class DevTipItem implements Serializable, Comparable<DevTipItem> {
    public int id;
    public String type;
    public String name;
    public String desc;
    public String url;

    @Override
    public int compareTo(@NonNull DevTipItem o) {
        // Orders by id through subtraction. For example, id 3 against 5 gives -2, so 3 sorts
        // first.
        return id - o.id;
    }

    /**
     * Excluded from fastjson serialization. Returns null when the root address is empty, and
     * otherwise appends url directly, with no separator added.
     */
    @JSONField(serialize = false)
    public String getWebUrl() {
        String liteKnowRootUrl = UiShareData.sPrivProvider.getLiteKnowRootUrl();
        return SysUtils.Text.isEmpty(liteKnowRootUrl) ? null : liteKnowRootUrl + url;
    }

    @Override
    public String toString() {
        return "DevTipItem{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
