/*
 * Holds one infrared remote as copied from native code: its id, category, validity flag, name and
 * key list. clone gives a deep copy of the keys, and findKey looks up a usable key by id.
 */
package com.galmevo.mcbbldirt.data;

import android.support.annotation.Nullable;

import com.galmevo.commonaircon.data.ClibCmacIrKey;
import com.galmevo.wukit.tools.system.SysUtils;

public class ClibBldIrtDev implements Cloneable {
    public byte mDevId; // 红外设备ID
    public byte mCategoryId; // 设备大类
    public boolean mValid; // 数据是否有效
    public String mName; // 设备名称
    public ClibCmacIrKey[] mKeys; // 按键列表

    /**
     * Lists mValid first, unlike the declaration order. Edit this array together with the layout
     * it describes.
     */
    public static String[] memberSequence() {
        return new String[] {
                "mValid",
                "mDevId",
                "mCategoryId",
                "mName",
                "mKeys"
        } ;
    }

    @Override
    protected ClibBldIrtDev clone() throws CloneNotSupportedException {
        ClibBldIrtDev info = (ClibBldIrtDev) super.clone() ;
        if (mKeys != null) {
            // Both the array and each key are cloned, so editing the copy's keys leaves this
            // object's keys unchanged.
            info.mKeys = this.mKeys.clone() ;
            for (int i = 0; i < mKeys.length; i++) {
                info.mKeys[i] = this.mKeys[i].clone() ;
            }
        }
        return info ;
    }

    public byte getDevId() {
        return mDevId;
    }

    public byte getCategoryId() {
        return mCategoryId;
    }

    public boolean isValid() {
        return mValid;
    }

    public String getName() {
        return mName;
    }

    public ClibCmacIrKey[] getKeys() {
        return mKeys;
    }

    /**
     * 从红外设备中寻找匹配keyId的按键
     * @param keyId 按键id
     * @return 如果按键不存在或按键无效则返回空, 否则返回按键
     */
    @Nullable
    public ClibCmacIrKey findKey(short keyId) {
        // A null or empty key array returns null before the loop runs.
        if (SysUtils.Arrays.isEmpty(mKeys)) {
            return null;
        }

        for (ClibCmacIrKey key : mKeys) {
            // Keys marked invalid are passed over even when the id matches. With keys id 3
            // invalid, then id 3 valid, the second one is returned.
            if (!key.isValid() || key.getId() != keyId) {
                continue;
            }

            return key;
        }

        return null;
    }
}
