/*
 * Lists one row for each wired or WiFi WAN line in the gateway's WAN config, and each row opens
 * the network setting page with the matching setting type. showThisPage passes the device handle
 * in a bundle, and initDatas resolves the device and fails the page unless it is an S3 gateway.
 * refreshPageUi rebuilds the rows from the current WAN config each time it runs.
 */
package com.galmevo.mcbgw.ui;

import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.dev.McbGwS3Dev;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.data.ClibWanConfig;
import com.galmevo.wukit.data.ClibWanPhyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses which WAN line to set when the gateway has two: wired (1) opens the wired WAN setting, WiFi (2) the WiFi WAN setting.
 */
public class McbGwChoseWanPhyFragment extends BaseListFragment {
    /**
     * Set only when the handle's device is a McbGwS3Dev; refreshPageUi reads it without a null
     * check, so it depends on initDatas having returned true.
     */
    private McbGwS3Dev mMcbGwDev;

    public static void showThisPage(BaseFragment from, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(from.getContext(), McbGwChoseWanPhyFragment.class, bundle);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof McbGwS3Dev) {
            mMcbGwDev = (McbGwS3Dev) dev;
        }
        // Returns false when there is no device for the handle or the device is of another type.
        return mMcbGwDev != null;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(R.string.mbgw_outside_net_config);
        setItemDecoration(new SimpleItemDecoration(getContext()));
    }

    @Override
    public void refreshPageUi() {
        List<BaseHolderData> datas = new ArrayList<>();
        ClibWanConfig wanConfig = mMcbGwDev.getWanConfig();
        // A null config or a null item array gives no rows, but updateListDatas is still called
        // with the empty list.
        if (wanConfig != null && wanConfig.getWanPhyItem() != null) {
            for (ClibWanPhyItem item : wanConfig.getWanPhyItem()) {
                // Null items and items of any type other than 1 or 2 get no row; an item of type
                // 3, for example, is skipped.
                if (item == null || (item.getWanType() != 1 && item.getWanType() != 2)) {
                    continue;
                }
                // Maps the WAN type to the setting page's type: 1 gives TYPE_WAN_WIRED (2) and 2
                // gives TYPE_WAN_WIFI (3). It is final so that each row's listener captures its
                // own value.
                final int netType = item.getWanType() == 1 ? McbGwNetSettingFragment.TYPE_WAN_WIRED
                        : McbGwNetSettingFragment.TYPE_WAN_WIFI;
                SimpleNextData data = new SimpleNextData();
                data.title = ThemeManager.getString(item.getWanType() == 1
                        ? R.string.mbgw_wan_wired : R.string.mbgw_wan_wifi);
                data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                    @Override
                    public void onItemClick(View view, BaseHolderData holder) {
                        McbGwNetSettingFragment.showThisPage(McbGwChoseWanPhyFragment.this,
                                mHandle, netType);
                    }
                };
                datas.add(data);
            }
        }
        updateListDatas(datas);
    }
}
