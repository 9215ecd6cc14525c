/*
 * Stores per-device choices of key icons and key names in a named config file, keyed by device
 * serial number and key id. Icons are saved as name strings and mapped back to drawable ids
 * through two parallel 24-entry arrays matched by index. An in-memory list of key/icon pairs
 * caches lookups. Reads go to the cache first, then to the stored name, then to a default icon
 * chosen by position.
 */
package com.galmevo.scpn.impl;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galmevo.scpn.R;
import com.galmevo.wukit.storage.helper.AbsConfigHelper;

import java.util.ArrayList;
import java.util.List;

public class ScpnCpLocKeyIconHelper extends AbsConfigHelper {

    /**
     * Passed to the parent as the name of the store that holds all entries.
     */
    private static final String FILE_NAME = "keys_icon_cache";

    /**
     * Parallel to mIconNameKey: index i of one pairs with index i of the other.
     */
    @DrawableRes
    private int[] mIconResIds;

    private String[] mIconNameKey;

    /**
     * The serial number is folded into every stored key, so devices do not share entries.
     */
    private long mSn;
    /**
     * Holds at most one entry per key id, since both writers update an existing match before
     * adding a new one.
     */
    private List<KeyIcon> mCacheKeyIcon ;

    public ScpnCpLocKeyIconHelper(long sn) {
        super(FILE_NAME);
        mSn = sn;
        mCacheKeyIcon = new ArrayList<>();
        mIconResIds = new int[]{
                R.drawable.scpn_cp_ic_key_icon1,
                R.drawable.scpn_cp_ic_key_icon2,
                R.drawable.scpn_cp_ic_key_icon3,
                R.drawable.scpn_cp_ic_key_icon4,
                R.drawable.scpn_cp_ic_key_icon5,
                R.drawable.scpn_cp_ic_key_icon6,
                R.drawable.scpn_cp_ic_key_icon7,
                R.drawable.scpn_cp_ic_key_icon8,
                R.drawable.scpn_cp_ic_key_icon9,
                R.drawable.scpn_cp_ic_key_icon10,
                R.drawable.scpn_cp_ic_key_icon11,
                R.drawable.scpn_cp_ic_key_icon12,
                R.drawable.scpn_cp_ic_key_icon13,
                R.drawable.scpn_cp_ic_key_icon14,
                R.drawable.scpn_cp_ic_key_icon15,
                R.drawable.scpn_cp_ic_key_icon16,
                R.drawable.scpn_cp_ic_key_icon17,
                R.drawable.scpn_cp_ic_key_icon18,
                R.drawable.scpn_cp_ic_key_icon19,
                R.drawable.scpn_cp_ic_key_icon20,
                R.drawable.scpn_cp_ic_key_icon21,
                R.drawable.scpn_cp_ic_key_icon22,
                R.drawable.scpn_cp_ic_key_icon23,
                R.drawable.scpn_cp_ic_key_icon24
        };

        mIconNameKey = new String[] {
                "ic_chengpu_key_icon1",
                "ic_chengpu_key_icon2",
                "ic_chengpu_key_icon3",
                "ic_chengpu_key_icon4",
                "ic_chengpu_key_icon5",
                "ic_chengpu_key_icon6",
                "ic_chengpu_key_icon7",
                "ic_chengpu_key_icon8",
                "ic_chengpu_key_icon9",
                "ic_chengpu_key_icon10",
                "ic_chengpu_key_icon11",
                "ic_chengpu_key_icon12",
                "ic_chengpu_key_icon13",
                "ic_chengpu_key_icon14",
                "ic_chengpu_key_icon15",
                "ic_chengpu_key_icon16",
                "ic_chengpu_key_icon17",
                "ic_chengpu_key_icon18",
                "ic_chengpu_key_icon19",
                "ic_chengpu_key_icon20",
                "ic_chengpu_key_icon21",
                "ic_chengpu_key_icon22",
                "ic_chengpu_key_icon23",
                "ic_chengpu_key_icon24"
        };
    }

    private String getSharedPrfKeyName(int keyId) {
        // For example, serial 12 and key 3 give "key_name_12_3". This is separate from the icon
        // key, so a name and an icon can both be stored for the same key.
        return "key_name_" + mSn + "_" + keyId;
    }

    private String getSharedPrfKey(int keyId) {
        return "key_icon_" + mSn + "_" + keyId;
    }

    /**
     * 使用缓存保存图标
     */
    private void setCacheKeyIconResId(int keyId, @DrawableRes int iconResId) {
        if (mCacheKeyIcon != null) {
            // Linear search; an existing entry is updated in place, so the list keeps one entry
            // per key.
            for (KeyIcon each : mCacheKeyIcon) {
                if (keyId == each.mKeyId) {
                    each.mIconResId = iconResId;
                    return;
                }
            }

            mCacheKeyIcon.add(new KeyIcon(keyId, iconResId));
        }
    }

    private int getCacheKeyIconResId(int keyId) {
        if (mCacheKeyIcon != null) {
            for (KeyIcon each : mCacheKeyIcon) {
                if (keyId == each.mKeyId) {
                    return each.mIconResId;
                }
            }
        }

        int ret = 0;
        // On a cache miss, the stored icon name is read; an empty value means nothing was saved.
        String name = mSharedPrfHelper.take(getSharedPrfKey(keyId), "");
        if (!TextUtils.isEmpty(name) && mIconResIds != null && mIconNameKey != null) {
            // The loop stops at the shorter of the two arrays, so a name past either end never
            // matches.
            for (int i = 0 ; i < mIconResIds.length; i++) {
                if (i >= mIconNameKey.length) {
                    break;
                }
                if (name.equals(mIconNameKey[i])) {
                    ret = mIconResIds[i];
                    break;
                }
            }
        }
        // The result is cached even when it is 0, so a later call returns 0 from the list without
        // reading the store again.
        mCacheKeyIcon.add(new KeyIcon(keyId, ret));
        return ret;
    }

    @DrawableRes
    public int getKeyIconResId(int keyId) {
        int iconResId = getCacheKeyIconResId(keyId);
        // 0 means no saved icon, so the default by position is used.
        if (iconResId != 0) {
            return iconResId;
        }
        // For example, keyId 5 with nothing saved gives icon 5, while keyId 0 or 30 gives icon 1.
        if (mIconResIds != null && keyId > 0 && keyId <= mIconResIds.length) {
            return mIconResIds[keyId - 1];
        }
        return R.drawable.scpn_cp_ic_key_icon1;
    }

    @Nullable
    public int[] getKeyIconResIds() {
        return mIconResIds;
    }

    /**
     * 设置本地的按键图标，使用SharedPreference保存
     */
    public void setKeyIconRsId(int keyId, @DrawableRes int iconResId) {
        // The cache always takes the new id, even when that id is not in the table.
        setCacheKeyIconResId(keyId, iconResId);
        if (mIconResIds != null && mIconNameKey != null) {
            for (int i = 0; i < mIconResIds.length; i++) {
                if (i >= mIconNameKey.length) {
                    break;
                }
                // Only ids found in the table are saved, stored as their name; any other id lasts
                // only in this helper's memory.
                if (iconResId == mIconResIds[i]) {
                    mSharedPrfHelper.save(getSharedPrfKey(keyId), mIconNameKey[i]);
                    break;
                }
            }
        }
    }

    public String getKeyIconName(int keyId) {
        // Returns an empty string when no name has been saved for the key.
        return mSharedPrfHelper.take(getSharedPrfKeyName(keyId), "");
    }

    public void setKeyIconName(int keyId, String name) {
        mSharedPrfHelper.save(getSharedPrfKeyName(keyId), name);
    }

    /**
     * One cached key-to-icon pair; mIconResId is 0 when no icon was stored.
     */
    private class KeyIcon {
        private int mKeyId;

        @DrawableRes
        private int mIconResId;

        private KeyIcon(int keyId, @DrawableRes int iconResId) {
            mKeyId = keyId;
            mIconResId = iconResId;
        }

    }
}
