/*
 * Holds one cached linkage entry: a copy of its config items, a device id, and a device with its
 * description. Each setter returns this, so the setters can be chained.
 */
package com.galmevo.lnkg2;

import com.galmevo.base.api.BaseDev;
import com.galmevo.lnkg.parse.LnkgCfgItemBase;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class LiteCacheItem {
    private ArrayList<? extends LnkgCfgItemBase> mCacheConfigs;
    private String mCacheDeviceId;
    private BaseDev mCacheDev;
    private String mCacheDesc;

    public ArrayList<? extends LnkgCfgItemBase> getCacheConfigs() {
        return mCacheConfigs;
    }

    public String getCacheDesc() {
        return mCacheDesc;
    }

    public BaseDev getCacheDev() {
        return mCacheDev;
    }

    public String getCacheDeviceId() {
        return mCacheDeviceId;
    }

    /**
     * Stores a new ArrayList copy, so later changes to the caller's list do not reach the cache. A
     * list that SysUtils.Arrays.isEmpty reports as empty is ignored and leaves the earlier configs
     * in place.
     */
    public LiteCacheItem setCacheConfigs(List<? extends LnkgCfgItemBase> cacheConfigs) {
        if (!SysUtils.Arrays.isEmpty(cacheConfigs)) {
            mCacheConfigs = new ArrayList<>(cacheConfigs);
        }
        return this;
    }

    public LiteCacheItem setCacheDeviceId(String cacheDeviceId) {
        mCacheDeviceId = cacheDeviceId;
        return this;
    }

    public LiteCacheItem setCacheDevs(BaseDev cacheDev, String cacheDesc) {
        mCacheDev = cacheDev;
        mCacheDesc = cacheDesc;
        return this;
    }
}
