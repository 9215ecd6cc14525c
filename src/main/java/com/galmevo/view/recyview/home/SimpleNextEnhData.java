package com.galmevo.view.recyview.home;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.data.SimpleNextData;

/**
 * Next-page row in the grouped-list style: 56dp high by default.
 */
public class SimpleNextEnhData extends SimpleNextData {

    public SimpleNextEnhData() {
        minHeight = ThemeManager.getDimens(R.dimen.fmwk_dimen_56);
    }

    /**
     * Copies every field of the next-page row; 56dp high when none was set
     */
    public SimpleNextEnhData(SimpleNextData src) {
        super(src);
        minHeight = src.minHeight > 0 ? src.minHeight : ThemeManager.getDimens(R.dimen.fmwk_dimen_56);
    }
}
