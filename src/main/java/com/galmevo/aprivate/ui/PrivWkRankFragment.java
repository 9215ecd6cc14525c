package com.galmevo.aprivate.ui;

import com.galmevo.aprivate.R;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 排行榜页, the class the private provider hands out for the rank list. Nothing in the app opens
 * it yet and no rank data source is known, so it shows an empty list.
 */
public class PrivWkRankFragment extends BaseListFragment {

    @Override
    protected void initField() {
        setTitle(ThemeManager.getString(R.string.priv_rank_title));
    }
}
