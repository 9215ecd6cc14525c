/*
 * A variant of the T10 panel with its own name and icons, a horizontal control layout and a
 * six-entry key icon table. Validation, navigation and history behaviour are inherited unchanged.
 */
package com.galmevo.scpn.dev.ys;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;

import com.galmevo.scpn.R;
import com.galmevo.scpn.data.ScpnInfo;
import com.galmevo.scpn.dev.t10.ScpnT10Slave;

public class ScpnYsSlave extends ScpnT10Slave {

    /**
     * Separate from the parent's private table of the same name, which is why both icon getters
     * are overridden to read this one.
     */
    @DrawableRes
    private int[] mKeyIconResIds = new int[]{ R.drawable.scpn_t10_ic_key1_up, R.drawable.scpn_t10_ic_key2_up,
            R.drawable.scpn_t10_ic_key3_up,
            R.drawable.scpn_t10_ic_key4_up, R.drawable.scpn_panel_five_top, R.drawable.scpn_panel_six_top
            };

    public ScpnYsSlave(ScpnInfo info) {
        super(info);
    }

    @Override
    public int getNameRid() {
        return R.string.scpn_ys_dev_name;
    }

    @Override
    public int getIconRid() {
        return R.drawable.scpn_ys_ic_qjmb;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.scpn_colorful_ys_ic_qjmb;
    }

    @Override
    public int getKeyIconResId(byte keyId) {
        // 默认都使用箭头向上的图片
        int res = R.drawable.scpn_t10_ic_key1_up;
        // The inherited 1..8 key range is larger than this table, so keys 7 and 8 fall back to the
        // key-1 up icon.
        if (mKeyIconResIds != null && keyId > 0 && keyId <= mKeyIconResIds.length) {
            res = mKeyIconResIds[keyId - 1];
        }
        return res;
    }

    @Nullable
    @Override
    public int[] getKeyIconResIds() {
        return mKeyIconResIds;
    }

    @Override
    public boolean controlUiVerticalStyle() {
        return false;
    }
}
