/*
 * Builds a colour-temperature and brightness entry: `warn` chooses between the cold and warm
 * labels, and `light` is formatted into the right text. A click packs both values into one int for
 * the colour page.
 */
package com.galmevo.lnkg.ui.data;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.ui.CmtyLnkgUiTypeColorFragment;
import com.galmevo.wukit.tools.system.SysUtils;

public class CmtyUiTypeWarmData extends CmtyUiTypeTextData {
    private static final int    INTERVAL_WARN_COLD_COLOR = 50;

    public int warn;
    public int light;

    public int requestCode;

    CmtyUiTypeWarmData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    protected void updateViewData() {
        super.updateViewData();
        // A value above 50 shows the cold label, and 50 or below shows the warm label. So 50 gives
        // warm and 51 gives cold.
        desc = ThemeManager.getString(warn > INTERVAL_WARN_COLD_COLOR ?
                R.string.lnkg_cold_color :
                R.string.lnkg_warn_color);
        rightDesc = SysUtils.Text.format(ThemeManager.getString(R.string.lnkg_light_desc), light);
    }

    @Override
    protected boolean checkDataValid() {
        // The only check is that a hosting fragment exists.
        return mFragment != null;
    }

    @Override
    public void onClickItem(View view) {
        // light in the top byte, warm value in the lower 24 bits
        int render = (warn & 0xffffff) | (((0xff & light) << 24));
        // For example, `warn` 40 and `light` 80 pack to 0x50000028. `light` is cut to 8 bits, so
        // 256 becomes 0, and any value of 128 or more sets the sign bit, making `render` negative.
        CmtyLnkgUiTypeColorFragment.showThisPage(mFragment, title,
                configName, configIndex, render, 1, requestCode);
    }
}
