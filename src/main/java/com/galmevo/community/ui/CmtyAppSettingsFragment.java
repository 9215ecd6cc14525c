package com.galmevo.community.ui;

import android.support.annotation.Nullable;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgAppSettingsFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.R;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * App settings with the rows the account layer adds: display options and network detection,
 * as the private provider offers them.
 */
public class CmtyAppSettingsFragment extends CmpgAppSettingsFragment {

    /**
     * The display option rows (the daily tips switch), led by a section title when withTitle.
     */
    protected List<BaseHolderData> buildDisplayItems(boolean withTitle) {
        List<BaseHolderData> items = new ArrayList<>();
        SimpleCheckData notifyDaily = UiShareData.sPrivProvider.getNotifyDailyItem();
        if (notifyDaily == null) {
            return items;
        }
        if (withTitle) {
            items.add(buildTipsItem(ThemeManager.getString(R.string.cmty_setting_display)));
        }
        items.add(notifyDaily);
        return items;
    }

    /**
     * The gesture lock row. This app has no gesture unlock page (see
     * CmpgManager.gotoAuthGesturePage), so there is no row.
     */
    @Nullable
    protected SimpleNextData buildGestureItem() {
        return null;
    }

    /**
     * The network detection rows, led by a section title when withTitle. Switching detection
     * rebuilds the page, so the detect row shows only while it is on.
     */
    protected List<BaseHolderData> buildNetworkDetectItems(boolean withTitle) {
        List<BaseHolderData> items = new ArrayList<>();
        List<BaseHolderData> detectItems = UiShareData.sPrivProvider.getDetectNetworkItems(getContext(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshPageUi();
                    }
                });
        if (SysUtils.Arrays.isEmpty(detectItems)) {
            return items;
        }
        if (withTitle) {
            items.add(buildTipsItem(ThemeManager.getString(R.string.cmty_setting_network)));
        }
        items.addAll(detectItems);
        return items;
    }
}
